package com.inet.base.service;

/**
 * String helpers.
 */
public abstract class StringService {

    /**
     * @return false for null and the empty string, true otherwise (whitespace counts as length)
     */
    public static boolean hasLength(String text) {
        return text != null && text.length() > 0;
    }
}
