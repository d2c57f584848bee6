/*
 * Keeps process-wide LDAP state in static fields: the current ContextSource, a cache of parsed
 * mapping Types keyed by class name, and a table of attribute converters keyed by Java type.
 * getType fills the cache on demand through holdObject, which asks MapperService to parse the
 * class, and clearContext drops the context and every cached Type. The converter table is built
 * once when the class loads and is afterwards only read, through getConverter.
 */
package com.inet.ldap;

import com.inet.base.service.SoftHashMap;
import com.inet.ldap.format.AbstractAttributeConverter;
import com.inet.ldap.format.ConvertException;
import com.inet.ldap.format.impl.BYTEWArrayAttributeConverter;
import com.inet.ldap.format.impl.BooleanAttributeConverter;
import com.inet.ldap.format.impl.ByteArrayAttributeConverter;
import com.inet.ldap.format.impl.ByteAttributeConverter;
import com.inet.ldap.format.impl.DateAttributeConverter;
import com.inet.ldap.format.impl.IntegerAttributeConverter;
import com.inet.ldap.format.impl.ListAttributeConverter;
import com.inet.ldap.format.impl.LongAttributeConverter;
import com.inet.ldap.format.impl.StringAttributeConverter;
import com.inet.ldap.map.Type;
import com.inet.ldap.service.MapperService;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;

/**
 * Defines the SoftHashMap to group all Ldap classes.
 * 
 */
public class LdapContextHolder {

    private static ContextSource                         context      = null;

    /**
     * Cache of parsed Types keyed by fully qualified class name, filled by holdObject and emptied
     * by clearContext.
     */
    private final static SoftHashMap<String, Type>       objectHolder = new SoftHashMap<String, Type>();

    /**
     * Lookup is by exact Class, so a primitive and its wrapper each need their own entry; a
     * subtype such as ArrayList finds no converter because only List.class is registered.
     */
    private final static Map<Class<?>, AbstractAttributeConverter<?>> converter    = new HashMap<Class<?>, AbstractAttributeConverter<?>>();
    static {
        converter.put(boolean.class, new BooleanAttributeConverter());
        converter.put(Boolean.class, new BooleanAttributeConverter());

        converter.put(byte.class, new ByteAttributeConverter());
        converter.put(Byte.class, new ByteAttributeConverter());
        converter.put(int.class, new IntegerAttributeConverter());
        converter.put(Integer.class, new IntegerAttributeConverter());
        converter.put(long.class, new LongAttributeConverter());
        converter.put(Long.class, new LongAttributeConverter());
        converter.put(String.class, new StringAttributeConverter());
        converter.put(List.class, new ListAttributeConverter());
        converter.put(Date.class, new DateAttributeConverter());
        // These two keys are byte[].class and Byte[].class, taken from the runtime classes of the
        // empty arrays.
        converter.put(ArrayUtils.EMPTY_BYTE_ARRAY.getClass(), new ByteArrayAttributeConverter());
        converter.put(ArrayUtils.EMPTY_BYTE_OBJECT_ARRAY.getClass(), new BYTEWArrayAttributeConverter());
    }

    public static void setContext(ContextSource context) {
        LdapContextHolder.context = context;
    }

    public static ContextSource getContext() {
        return LdapContextHolder.context;
    }

    /**
     * After this call getContext returns null until setContext runs again, and the next getType
     * for any class parses it anew.
     */
    public static void clearContext() {
        if (LdapContextHolder.context != null) {
            LdapContextHolder.context = null;
        }
        objectHolder.clear();
    }

    public static Type getType(Class<?> clazz) {
        if (clazz == null) {
            return null;
        }

        String className = clazz.getName();

        // Example: the first getType(SomeEntity.class) misses here, so holdObject parses and
        // stores it; a later call returns the stored Type without parsing again.
        if (objectHolder.containsKey(className)) {
            return objectHolder.get(className);
        }
        holdObject(clazz);
        return objectHolder.get(className);
    }

    public static void holdObject(Class<?> clazz) {

        if (objectHolder.containsKey(clazz.getName())) {
            return;
        }
        // getType finds this entry only if the parsed type's getClassName() equals
        // clazz.getName(). A class without @ObjectClass parses to null and is not held, so
        // getType gives null for it.
        Type type = MapperService.parse(clazz);
        if (type != null) {
            objectHolder.put(type.getClassName(), type);
        }
    }

    @SuppressWarnings("unchecked")
	public static <T>  AbstractAttributeConverter<T> getConverter(Class<T> clazz) throws ConvertException {

        // Example: getConverter(int.class) returns the IntegerAttributeConverter registered above,
        // while an unregistered type such as Short.class throws ConvertException naming the class.
        if (converter.containsKey(clazz)) {
            return (AbstractAttributeConverter<T> ) converter.get(clazz);
        }
        throw new ConvertException("could not support the given type: [" + clazz + "]");
    }
}
