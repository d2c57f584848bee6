/*
 * Converts a Long to a fixed eight-byte array through LdapBinService and back. Null writes as an
 * empty array, and a null or empty array reads as null.
 */
package com.inet.ldap.format.impl;

import com.inet.ldap.format.AbstractBinaryConverter;
import com.inet.ldap.format.ConvertException;
import com.inet.ldap.service.LdapBinService;

/**
 * convert a long value to LDAP
 *
 */
public class LongBinaryConverter extends AbstractBinaryConverter<Long> {

    /**
     * 64 bits / 8 = 8 bytes.
     */
    private static final int ARRAY_SIZE = Long.SIZE / Byte.SIZE;

    @Override
    public byte[] format(Long from) throws ConvertException {
        if (from == null) {
            return new byte[0];
        }
        byte[] bytes = new byte[ARRAY_SIZE];
        LdapBinService.longToByteArray(from, bytes, 0);
        return bytes;
    }

    @Override
    public Long parse(byte[] value) throws ConvertException {
        if (value == null || value.length == 0) {
            return null;
        }
        byte[] dest = new byte[ARRAY_SIZE];
        if (value.length < ARRAY_SIZE) {
            LdapBinService.longToByteArray(0L, dest, 0);
            System.arraycopy(value, 0, dest, ARRAY_SIZE - value.length, value.length);
        } else {
            System.arraycopy(value, 0, dest, 0, ARRAY_SIZE);
        }
        return LdapBinService.byteArrayToLong(dest, 0);
    }

}
