/*
 * Converts an Integer to a fixed four-byte array through LdapBinService and back. Null writes as
 * an empty array, and a null or empty array reads as null. Input shorter or longer than four bytes
 * is fitted to four before decoding.
 */
package com.inet.ldap.format.impl;

import com.inet.ldap.format.AbstractBinaryConverter;
import com.inet.ldap.format.ConvertException;
import com.inet.ldap.service.LdapBinService;

/**
 * convert integer element to binary LDAP attribute
 *
 */
public class IntegerBinaryConverter extends AbstractBinaryConverter<Integer> {

    /**
     * 32 bits / 8 = 4 bytes.
     */
    private static final int ARRAY_SIZE = Integer.SIZE / Byte.SIZE;

    @Override
    public byte[] format(Integer from) throws ConvertException {
        if (from == null) {
            return new byte[0];
        }
        byte[] bytes = new byte[ARRAY_SIZE];
        LdapBinService.intToByteArray(from, bytes, 0);
        return bytes;
    }

    @Override
    public Integer parse(byte[] value) throws ConvertException {
        if (value == null || value.length == 0) {
            return null;
        }
        byte[] dest = new byte[ARRAY_SIZE];
        if (value.length < ARRAY_SIZE) {
            LdapBinService.intToByteArray(0, dest, 0);
            // Shorter input is right-aligned behind zero bytes; e.g. two bytes land in slots 2 and
            // 3, and slots 0 and 1 stay zero.
            System.arraycopy(value, 0, dest, ARRAY_SIZE - value.length, value.length);
        } else {
            // Only the first four bytes are used, and the rest are ignored.
            System.arraycopy(value, 0, dest, 0, ARRAY_SIZE);
        }
        return LdapBinService.byteArrayToInt(dest, 0);
    }

}
