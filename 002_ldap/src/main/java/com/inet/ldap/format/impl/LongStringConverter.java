package com.inet.ldap.format.impl;

import com.inet.ldap.format.AbstractStringConverter;
import com.inet.ldap.format.ConvertException;

/**
 * convert long value to LDAP value
 *
 */
public class LongStringConverter extends AbstractStringConverter<Long> {

    /**
     * Plain decimal text; from must not be null.
     */
    @Override
    public String format(final Long from) throws ConvertException {
        return from.toString();
    }

    /**
     * Accepts decimal text only; empty or null input throws NumberFormatException.
     */
    @Override
    public Long parse(String value) throws ConvertException {
        return Long.valueOf(value);
    }

}
