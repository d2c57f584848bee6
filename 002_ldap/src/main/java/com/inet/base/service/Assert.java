package com.inet.base.service;

/**
 * Argument checks. A failed check throws an IllegalArgumentException with the given message.
 */
public abstract class Assert {

    public static void isTrue(boolean expression) {
        isTrue(expression, "The expression must be true.");
    }

    public static void isTrue(boolean expression, String message) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void isNotNull(Object object, String message) {
        isTrue(object != null, message);
    }

    /**
     * Fails on null and on the empty string.
     */
    public static void hasLength(String text, String message) {
        isTrue(StringService.hasLength(text), message);
    }

    /**
     * Fails on null and on an empty array.
     */
    public static void isNotEmpty(Object[] array, String message) {
        isTrue(array != null && array.length > 0, message);
    }

    public static void isInstanceOf(Class<?> type, Object object, String message) {
        isTrue(type.isInstance(object), message);
    }
}
