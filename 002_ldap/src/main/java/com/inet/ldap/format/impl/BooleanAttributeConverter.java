package com.inet.ldap.format.impl;

import com.inet.ldap.format.AbstractAttributeConverter;
import com.inet.ldap.format.ConvertException;
import com.inet.ldap.format.TwoWayConverter;
import com.inet.ldap.service.LdapType;

import javax.naming.directory.Attribute;
import javax.naming.directory.BasicAttribute;

/**
 * convert boolean attribute to LDAP object.
 *
 */
public class BooleanAttributeConverter extends AbstractAttributeConverter<Boolean> {

    private final TwoWayConverter<Boolean, String> converter;

    /**
     * constructor
     */
    public BooleanAttributeConverter() {
        converter = new BooleanStringConverter();
    }

    @Override
    public Attribute format(final Boolean data, final String attrName, final LdapType type) throws ConvertException {
        // Only DATE is refused; every other type, BINARY included, stores the TRUE/FALSE text.
        switch (type) {
            case DATE:
                throw new ConvertException("could not convert BOOL value to LDAP DATE value.");
            default:
                return new BasicAttribute(attrName, converter.convertFrom(data));
        }
    }

    @Override
    public Boolean parse(final Attribute attr, final String defaultValue, final LdapType type) throws ConvertException {
        // DATE and BINARY never read the attribute and always yield false. Only TEXT and BOOLEAN
        // parse the stored text, and any other type also yields false.
        switch (type) {
            case DATE:
            case BINARY:
                return Boolean.FALSE;
            case TEXT:
            case BOOLEAN:
                return converter.convertTo((String) getValue(attr));
            default:
                return false;
        }
    }

}
