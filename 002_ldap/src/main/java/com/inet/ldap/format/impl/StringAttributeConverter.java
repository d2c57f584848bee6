/*
 * Stores a String in a JNDI attribute as text for every type except BINARY, which holds the bytes
 * from ByteArrayStringConverter. Parse reverses the chosen path and returns null when the
 * attribute has no value.
 */
package com.inet.ldap.format.impl;

import com.inet.ldap.format.AbstractAttributeConverter;
import com.inet.ldap.format.ConvertException;
import com.inet.ldap.format.TwoWayConverter;
import com.inet.ldap.service.LdapType;

import javax.naming.directory.Attribute;
import javax.naming.directory.BasicAttribute;

/**
 * Convert string to LDAP object
 *
 */
public class StringAttributeConverter extends AbstractAttributeConverter<String> {

    /**
     * Used in the reverse direction here: convertTo gives bytes from text, and convertFrom gives
     * text from bytes.
     */
    private final TwoWayConverter<byte[], String> strConverter;

    /**
     * constructor
     */
    public StringAttributeConverter() {
        strConverter = new ByteArrayStringConverter();
    }

    @Override
    public Attribute format(final String data, final String attrName, final LdapType type) throws ConvertException {
        switch (type) {
            case BINARY:
                // The attribute holds the encoded bytes of the string, not the string itself.
                return new BasicAttribute(attrName, strConverter.convertTo(data));
            default:
                return new BasicAttribute(attrName, data);
        }
    }

    @Override
    public String parse(final Attribute attr, final String defaultValue, final LdapType type) throws ConvertException {
        Object value = getValue(attr);
        if (value == null) {
            return null;
        }
        switch (type) {
            case BINARY:
                // The cast assumes a BINARY attribute holds a byte[].
                return strConverter.convertFrom((byte[]) value);
            default:
                // The cast assumes non-BINARY attributes hold text, as format writes it.
                return (String) value;
        }
    }

}
