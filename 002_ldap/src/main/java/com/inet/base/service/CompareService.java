package com.inet.base.service;

import java.util.Arrays;

/**
 * Null-safe comparisons.
 */
public abstract class CompareService {

    /**
     * @return true if both arrays are null, or have the same length and content
     */
    public static boolean equals(byte[] first, byte[] second) {
        return Arrays.equals(first, second);
    }
}
