/*
 * Stores a Byte in a JNDI attribute in one of three forms chosen by type: TRUE/FALSE text for
 * BOOLEAN, decimal text for TEXT, and a single byte for BINARY. Any other type throws a
 * ConvertException, both on write and on read. Parse returns null when the attribute has no value.
 */
package com.inet.ldap.format.impl;

import com.inet.ldap.format.AbstractAttributeConverter;
import com.inet.ldap.format.ConvertException;
import com.inet.ldap.format.TwoWayConverter;
import com.inet.ldap.service.LdapType;

import javax.naming.directory.Attribute;
import javax.naming.directory.BasicAttribute;

/**
 * convert byte object to LDAP object
 *
 */
public class ByteAttributeConverter extends AbstractAttributeConverter<Byte> {

    private final TwoWayConverter<Byte, String> converter = new ByteStringConverter();

    private final TwoWayConverter<Byte, byte[]> binConverter = new ByteBinaryConverter();

    private final TwoWayConverter<Boolean, String> boolConverter = new BooleanStringConverter();

    @Override
    public Attribute format(final Byte data, final String attrName, final LdapType type) throws ConvertException {
        switch (type) {
            case BOOLEAN:
                // Zero means true here: 0 writes TRUE, while null or any nonzero value writes
                // FALSE. For example, 5 writes FALSE and parses back as 1, so only 0 and 1 survive
                // a round trip.
                return new BasicAttribute(attrName, boolConverter.convertFrom(data != null && data == 0));
            case TEXT:
                // A null byte formats to null text.
                return new BasicAttribute(attrName, converter.convertFrom(data));
            case BINARY:
                // Writes one byte, or an empty array for null.
                return new BasicAttribute(attrName, binConverter.convertFrom(data));
            default:
                throw new ConvertException("could not convert the byte to invalidate LDAP value.");
        }
    }

    @Override
    public Byte parse(final Attribute attr, final String defaultValue, final LdapType type) throws ConvertException {
        Object value = getValue(attr);
        if (value == null) {
            return null;
        }
        switch (type) {
            case BOOLEAN:
                // Inverse of the zero-means-true rule: TRUE reads as 0 and anything else as 1.
                return (byte) (boolConverter.convertTo((String) value) ? 0 : 1);
            case TEXT:
                // Byte.valueOf throws NumberFormatException for non-numeric text or values outside
                // -128..127.
                return converter.convertTo((String) value);
            case BINARY:
                // Only the first byte is read, and any further bytes are ignored.
                return binConverter.convertTo((byte[]) value);
            default:
                throw new ConvertException("could not convert LDAP value to BYTE.");
        }
    }

}
