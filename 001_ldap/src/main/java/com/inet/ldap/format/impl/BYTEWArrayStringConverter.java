package com.inet.ldap.format.impl;

import com.inet.base.util.DigestUtils;
import com.inet.ldap.format.AbstractStringConverter;
import com.inet.ldap.format.ConvertException;

import org.apache.commons.lang.ArrayUtils;

/**
 * String formatter used to format the Byte[] to string. when formatter the Byte[]
 * to string, using UTF-8 to decode the bytes. when convert string
 * to Byte[] using UTF-8 to encode the value.
 * see the AbstractStringConverter
 * 
 */
public class BYTEWArrayStringConverter extends AbstractStringConverter<Byte[]>
{

    /**
     * When formatter the Byte[] to string, use UTF-8 to formatter
     * the bytes to string.
     * 
     * @see com.inet.ldap.format.AbstractStringConverter#format(Object)
     * @return a string formatter by Byte[].
     */
    @Override
    public String format(Byte[] value) throws ConvertException {
        return DigestUtils.utf8decode(ArrayUtils.toPrimitive(value));
    }

    /**
     * When parser the string to Byte[], use UTF-8 to parser the
     * value to bytes.
     * 
     * @param value
     *          The string formatter value.
     * @see com.inet.ldap.format.AbstractStringConverter#parse(java.lang.String)
     * @return a Byte[] of the string.
     */
    @Override
    public Byte[] parse(String value) throws ConvertException
    {
        return ArrayUtils.toObject( DigestUtils.utf8encode(value));
    }
    
}
