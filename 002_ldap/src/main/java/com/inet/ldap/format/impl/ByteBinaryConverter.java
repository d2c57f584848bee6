/*
 * Converts a Byte to a one-element byte array and back. Null becomes an empty array, and an empty
 * or null array reads back as null, so null survives the round trip.
 */
package com.inet.ldap.format.impl;

import com.inet.ldap.format.AbstractBinaryConverter;
import com.inet.ldap.format.ConvertException;

/**
 * convert a byte element to binary LDAP
 *
 */
public class ByteBinaryConverter extends AbstractBinaryConverter<Byte> {

    @Override
    public byte[] format(Byte from) throws ConvertException {
        if (from == null) {
            return new byte[0];
        }
        return new byte[]{from};
    }

    @Override
    public Byte parse(byte[] value) throws ConvertException {
        if (value == null || value.length == 0) {
            return null;
        }
        // Bytes after the first are ignored.
        return value[0];
    }

}
