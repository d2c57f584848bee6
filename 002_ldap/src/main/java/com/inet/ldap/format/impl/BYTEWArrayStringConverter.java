/*
 * Converts between Byte[] and String. Format unboxes the array and passes the bytes to
 * DigestService.utf8decode. Parse boxes the bytes that DigestService.utf8encode returns.
 */
package com.inet.ldap.format.impl;

import com.inet.base.service.DigestService;
import com.inet.ldap.format.AbstractStringConverter;
import com.inet.ldap.format.ConvertException;

import org.apache.commons.lang.ArrayUtils;

/**
 * convert string attribute to a byte wrapper array
 *
 */
public class BYTEWArrayStringConverter extends AbstractStringConverter<Byte[]> {

    @Override
    public String format(Byte[] from) throws ConvertException {
        // Any null element in from makes the unboxing throw.
        return DigestService.utf8decode(ArrayUtils.toPrimitive(from));
    }

    @Override
    public Byte[] parse(String value) throws ConvertException {
        return ArrayUtils.toObject(DigestService.utf8encode(value));
    }

}
