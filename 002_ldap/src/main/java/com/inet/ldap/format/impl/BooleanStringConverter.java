/*
 * Maps Boolean to the words TRUE and FALSE and back. Null is written as FALSE, and empty or
 * unmatched text reads as false, so neither direction returns null.
 */
package com.inet.ldap.format.impl;

import com.inet.base.service.StringService;
import com.inet.ldap.format.AbstractStringConverter;
import com.inet.ldap.format.ConvertException;

/**
 * Convert boolean string to a LDAP string value.
 *
 */
public class BooleanStringConverter extends AbstractStringConverter<Boolean> {

    private static final String TRUE_VALUE = "TRUE";
    private static final String FALSE_VALUE = "FALSE";

    @Override
    public String format(final Boolean from) throws ConvertException {
        if (from == null) {
            return FALSE_VALUE;
        }
        return from ? TRUE_VALUE : FALSE_VALUE;
    }

    @Override
    public Boolean parse(final String value) throws ConvertException {
        if (!StringService.hasLength(value)) {
            return Boolean.FALSE;
        }
        // Upper-casing first lets "true" and "True" match, while "yes" or "1" read as false.
        return TRUE_VALUE.equals(value.toUpperCase()) ? Boolean.TRUE : Boolean.FALSE;
    }

}
