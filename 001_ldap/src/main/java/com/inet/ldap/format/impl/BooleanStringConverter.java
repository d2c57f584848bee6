package com.inet.ldap.format.impl;

import com.inet.base.util.StringUtils;
import com.inet.ldap.format.AbstractStringConverter;
import com.inet.ldap.format.ConvertException;

/**
 * Boolean string formatter, bool object while be format to string just like
 * {@link BooleanStringConverter#TRUE_VALUE} and {@link BooleanStringConverter#FALSE_VALUE}
 * see the AbstractStringConverter.
 */
public class BooleanStringConverter extends AbstractStringConverter<Boolean>
{

    /** The static string formatter for TRUE value. */
    private static final String TRUE_VALUE = "TRUE";

    /** The static string formatter for FALSE value. */
    private static final String FALSE_VALUE = "FALSE";

    /** 
     * trans boolean value to string
     * @see com.inet.ldap.format.AbstractStringConverter#format(Object)
     */
    @Override
    public String format(Boolean value) throws ConvertException {
        if (value == null) {
            return BooleanStringConverter.FALSE_VALUE;
        }
        return value ? BooleanStringConverter.TRUE_VALUE : BooleanStringConverter.FALSE_VALUE;
    }

    /**
     * parse the string to the boolean object
     * @see com.inet.ldap.format.AbstractStringConverter#parse(java.lang.String)
     */
    @Override
    public Boolean parse(String value) throws ConvertException
    {
        if( !StringUtils.hasLength( value ) ) {
            return Boolean.FALSE;
        }
        
        return BooleanStringConverter.TRUE_VALUE.equals( value.toUpperCase() ) ? Boolean.TRUE :
                Boolean.FALSE;
    }
}
