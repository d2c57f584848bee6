package com.inet.base.service;

import java.util.Base64;

/**
 * Base64 (RFC 4648) on byte arrays.
 */
public abstract class Base64Service {

    /**
     * @return the Base64 text as ASCII bytes
     */
    public static byte[] encodeBase64(byte[] data) {
        return Base64.getEncoder().encode(data);
    }

    public static byte[] decodeBase64(byte[] data) {
        return Base64.getDecoder().decode(data);
    }
}
