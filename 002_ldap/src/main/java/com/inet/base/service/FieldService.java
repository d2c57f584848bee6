package com.inet.base.service;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reflection on declared fields.
 */
public abstract class FieldService {

    /**
     * @param clazz the class to inspect
     * @param inherited true to add the fields of the superclasses after those of the class
     * @return the fields in declaration order, the class's own first
     */
    public static List<Field> findAll(Class<?> clazz, boolean inherited) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = inherited ? c.getSuperclass() : null) {
            fields.addAll(Arrays.asList(c.getDeclaredFields()));
        }
        return fields;
    }
}
