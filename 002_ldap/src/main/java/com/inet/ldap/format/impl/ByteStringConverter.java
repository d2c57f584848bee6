/*
 * Converts a Byte to decimal text and parses it back with Byte.valueOf.
 */
package com.inet.ldap.format.impl;

import com.inet.ldap.format.AbstractStringConverter;
import com.inet.ldap.format.ConvertException;

/**
 * Convert byte string to LDAP text data
 *
 */
public class ByteStringConverter extends AbstractStringConverter<Byte> {

    /**
     * Decimal text, e.g. -5 becomes "-5".
     */
    @Override
    public String format(final Byte from) throws ConvertException {
        if (from == null) {
            return null;
        }
        return from.toString();
    }

    @Override
    public Byte parse(String value) throws ConvertException {
        // Null, empty or out-of-range text (e.g. "200") throws NumberFormatException, whereas
        // format maps null to null.
        return Byte.valueOf(value);
    }

}
