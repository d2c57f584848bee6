/*
 * Writes a Boolean into a JNDI attribute as the TRUE/FALSE text of BooleanStringConverter, and
 * reads that text back. DATE is refused on write with a ConvertException, so format and parse are
 * not symmetric for that type.
 */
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

    /**
     * Stateless; format maps true to TRUE and false or null to FALSE, and parse accepts only a
     * case-insensitive TRUE as true.
     */
    private final TwoWayConverter<Boolean, String> converter;

    /**
     * constructor
     */
    public BooleanAttributeConverter() {
        converter = new BooleanStringConverter();
    }

    @Override
    public Attribute format(final Boolean data, final String attrName, final LdapType type) throws ConvertException {
        switch (type) {
            case DATE:
                // A boolean has no date form, so the caller gets an exception instead of an
                // attribute.
                throw new ConvertException("could not convert BOOL value to LDAP DATE value.");
            default:
                return new BasicAttribute(attrName, converter.convertFrom(data));
        }
    }

    @Override
    public Boolean parse(final Attribute attr, final String defaultValue, final LdapType type) throws ConvertException {
        // DATE never reads the attribute and always yields false. Every other type parses the
        // text that format stores for it.
        switch (type) {
            case DATE:
                return Boolean.FALSE;
            case BINARY:
            case TEXT:
            case BOOLEAN:
            default:
                // The cast assumes the attribute value is text; any text other than a
                // case-insensitive TRUE parses as false.
                return converter.convertTo((String) getValue(attr));
        }
    }

}
