/*
 * Builds Getter and Setter objects for a named field declared in a class or in one of its
 * superclasses. Each accessor uses a matching public method when there is one, and otherwise reads
 * or writes the field itself, which findField has made accessible. Failures inside reflection or
 * inside the called method come back as BaseRuntimeException.
 */
package com.inet.base.service;

import com.inet.base.exception.BaseRuntimeException;
import com.inet.base.property.Getter;
import com.inet.base.property.Setter;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Finds the accessors of a bean property by its field name: the public getter (get or is) and
 * setter when the class has them, otherwise the field itself.
 */
public abstract class ReflectionService {

    /**
     * @return a getter for the field, never null
     * @throws BaseRuntimeException if the class has no such field
     */
    public static Getter getGetter(Class<?> clazz, String fieldName) {
        // findField runs first, so an unknown or empty name fails there before charAt is reached,
        // and the field's type is ready for the checks below.
        final Field field = findField(clazz, fieldName);
        String suffix = Character.toUpperCase(fieldName.charAt(0)) + fieldName.substring(1);
        // get is tried before is, and a method counts only if it has no parameters and returns
        // exactly the field's type: for a boolean field active, isActive() returning boolean is
        // used, while getActive() returning Boolean is skipped.
        for (String name : new String[] { "get" + suffix, "is" + suffix }) {
            final Method method = findMethod(clazz, name);
            if (method != null && method.getParameterCount() == 0 && method.getReturnType() == field.getType()) {
                return new Getter() {
                    @Override
                    public Object getValue(Object target) {
                        return invoke(method, target);
                    }
                };
            }
        }
        // With no matching method the field is read directly, private or not, because findField
        // called setAccessible on it.
        return new Getter() {
            @Override
            public Object getValue(Object target) {
                try {
                    return field.get(target);
                } catch (IllegalAccessException e) {
                    throw new BaseRuntimeException("Could not read field " + field.getName(), e);
                }
            }
        };
    }

    /**
     * @return a setter for the field, never null
     * @throws BaseRuntimeException if the class has no such field
     */
    public static Setter getSetter(Class<?> clazz, String fieldName) {
        final Field field = findField(clazz, fieldName);
        // The setter must be public and take exactly the field's type, so for a String field
        // setName(Object) is ignored and the field is written instead.
        final Method method = findMethod(clazz, "set" + Character.toUpperCase(fieldName.charAt(0)) + fieldName.substring(1),
                                         field.getType());
        if (method != null) {
            return new Setter() {
                @Override
                public void setValue(Object target, Object value) {
                    invoke(method, target, value);
                }
            };
        }
        return new Setter() {
            @Override
            public void setValue(Object target, Object value) {
                try {
                    field.set(target, value);
                } catch (IllegalAccessException e) {
                    throw new BaseRuntimeException("Could not write field " + field.getName(), e);
                }
            }
        };
    }

    private static Field findField(Class<?> clazz, String fieldName) {
        // Because the search goes upward, a subclass field hides a superclass field of the same
        // name.
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new BaseRuntimeException("No field " + fieldName + " in " + clazz.getName());
    }

    private static Method findMethod(Class<?> clazz, String name, Class<?>... parameterTypes) {
        try {
            // getMethod finds public methods only, inherited ones included; a null result sends
            // the callers to the field.
            return clazz.getMethod(name, parameterTypes);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    private static Object invoke(Method method, Object target, Object... args) {
        try {
            return method.invoke(target, args);
        } catch (IllegalAccessException e) {
            throw new BaseRuntimeException("Could not call " + method.getName(), e);
        } catch (InvocationTargetException e) {
            // The called method's own exception becomes the cause, not the reflective wrapper.
            throw new BaseRuntimeException("Could not call " + method.getName(), e.getCause());
        }
    }
}
