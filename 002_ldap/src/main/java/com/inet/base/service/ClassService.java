package com.inet.base.service;

/**
 * Class helpers.
 */
public abstract class ClassService {

    /**
     * @return a readable type name, such as "java.lang.String" or "byte[]"
     */
    public static String getQualifiedName(Class<?> clazz) {
        return clazz == null ? "null" : clazz.getTypeName();
    }
}
