/*
 * Converts a Long to decimal text and parses it back with Long.valueOf.
 */
package com.inet.ldap.format.impl;

import com.inet.ldap.format.AbstractStringConverter;
import com.inet.ldap.format.ConvertException;

/**
 * convert long value to LDAP value
 *
 */
public class LongStringConverter extends AbstractStringConverter<Long> {

    /**
     * Plain decimal text.
     */
    @Override
    public String format(final Long from) throws ConvertException {
        if (from == null) {
            return null;
        }
        return from.toString();
    }

    @Override
    public Long parse(String value) throws ConvertException {
        // Null, empty or out-of-range text throws NumberFormatException.
        return Long.valueOf(value);
    }

}
