/*
 * Stores an Integer in a JNDI attribute in a form chosen by type. BINARY uses
 * IntegerBinaryConverter, BOOLEAN uses TRUE/FALSE text with zero meaning true, and TEXT, DATE and
 * UTIME all use plain decimal text. Any other type throws a ConvertException. Parse reverses the
 * same mapping and returns null when the attribute has no value.
 */
package com.inet.ldap.format.impl;

import com.inet.ldap.format.AbstractAttributeConverter;
import com.inet.ldap.format.ConvertException;
import com.inet.ldap.format.TwoWayConverter;
import com.inet.ldap.service.LdapType;

import javax.naming.directory.Attribute;
import javax.naming.directory.BasicAttribute;

/**
 * convert integer attribute to LDAP object.
 *
 */
public class IntegerAttributeConverter extends AbstractAttributeConverter<Integer> {

    /**
     * Used only for BOOLEAN, under the zero-means-true rule.
     */
    private final TwoWayConverter<Boolean, String> boolConverter;

    /**
     * Four-byte form for BINARY; null becomes an empty array.
     */
    private final TwoWayConverter<Integer, byte[]> binConverter;

    private final TwoWayConverter<Integer, String> intConverter;

    /**
     * constructor
     */
    public IntegerAttributeConverter() {
        boolConverter = new BooleanStringConverter();
        binConverter = new IntegerBinaryConverter();
        intConverter = new IntegerStringConverter();
    }

    @Override
    public Attribute format(final Integer data, final String attrName, final LdapType type) throws ConvertException {
        switch (type) {
            case BINARY:
                return new BasicAttribute(attrName, binConverter.convertFrom(data));
            case BOOLEAN:
                // 0 writes TRUE, and null or any nonzero value writes FALSE; e.g. 7 writes FALSE
                // and parses back as 1.
                return new BasicAttribute(attrName, boolConverter.convertFrom(data != null && data == 0));
            case TEXT:
            case DATE:
            case UTIME:
                // DATE and UTIME get no date handling here; the integer is written as its decimal
                // text, so 1700 stays "1700".
                return new BasicAttribute(attrName, intConverter.convertFrom(data));
            default:
                throw new ConvertException("could not convert integer to INVALID LDAP type.");

        }
    }

    @Override
    public Integer parse(final Attribute attr, final String defaultValue, final LdapType type) throws ConvertException {
        Object value = getValue(attr);
        if (value == null) {
            return null;
        }
        switch (type) {
            case BINARY:
                // Shorter arrays are padded and longer ones truncated to four bytes by
                // IntegerBinaryConverter.
                return binConverter.convertTo((byte[]) value);
            case BOOLEAN:
                // TRUE reads as 0 and anything else as 1, the inverse of format.
                return boolConverter.convertTo((String) value) ? 0 : 1;
            case DATE:
            case TEXT:
            case UTIME:
                // Empty text gives null; other non-numeric text throws NumberFormatException.
                return intConverter.convertTo((String) value);
            default:
                throw new ConvertException("could not convert LDAP TYPE to integer.");
        }
    }

}
