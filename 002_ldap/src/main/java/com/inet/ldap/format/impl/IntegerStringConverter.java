/*
 * Converts an Integer to decimal text and back; null formats to null.
 */
package com.inet.ldap.format.impl;

import com.inet.ldap.format.AbstractStringConverter;
import com.inet.ldap.format.ConvertException;

/**
 * Convert integer to LDAP text data
 *
 */
public class IntegerStringConverter extends AbstractStringConverter<Integer> {

    @Override
    public String format(final Integer from) throws ConvertException {
        if (from == null) {
            return null;
        }
        return from.toString();
    }

    @Override
    public Integer parse(String value) throws ConvertException {
        // Only the exact empty string maps to null; null, blank or non-numeric text throws
        // NumberFormatException from Integer.valueOf.
        if ("".equals(value)) {
            return null;
        }
        return Integer.valueOf(value);
    }

}
