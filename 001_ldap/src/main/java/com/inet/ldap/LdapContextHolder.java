package com.inet.ldap;

import com.inet.base.ref.SoftHashMap;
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
import com.inet.ldap.util.MapperUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;

/**
 * <p>LdapContextHolder class.</p>
 *
 */
public class LdapContextHolder {

  private static ContextSource context;
  /**
   * Parsed type definitions, keyed by fully qualified class name. holdObject fills the cache on
   * demand and clearContext empties it.
   */
  private static final SoftHashMap<String, Type> objectHolder = new SoftHashMap<>();

  /**
   * Written only in the static block below. Lookups match the exact Class, so subtypes such as
   * ArrayList find no converter.
   */
  private static final Map<Class<?>, AbstractAttributeConverter<?>> converter = new HashMap<Class<?>, AbstractAttributeConverter<?>>();

  static {
    // Primitive and wrapper classes are registered separately because an exact-key lookup does not
    // map one to the other.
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
    // The class of an empty array stands for byte[] here and for Byte[] on the next line.
    converter.put(ArrayUtils.EMPTY_BYTE_ARRAY.getClass(), new ByteArrayAttributeConverter());
    converter.put(ArrayUtils.EMPTY_BYTE_OBJECT_ARRAY.getClass(), new BYTEWArrayAttributeConverter());
  }

  /**
   * Set the context being held. The context can be reused
   * in the future.<br>
   *
   * @param context a {@link com.inet.ldap.ContextSource} object.
   */
  public static void setContext(ContextSource context) {
    LdapContextHolder.context = context;
  }

  /**
   * Get the context being held.<br>
   *
   * @return a {@link com.inet.ldap.ContextSource} object.
   */
  public static ContextSource getContext() {
    return context;
  }

  /**
   * Clear the held context and all cached type definitions.<br>
   */
  public static void clearContext() {
    if (context != null) {
      context = null;
    }
    // Cleared together with the context so that the next getType parses its class again.
    objectHolder.clear();
  }

  /**
   * Return the type define from given class.
   *
   * @param c {@link java.lang.Class} object.
   * @return {@link com.inet.ldap.map.Type} object.
   */
  public static Type getType(final Class<?> c) {

    if (c == null) return null;

    final String name = c.getName();

    if (objectHolder.containsKey(name)) {
      return objectHolder.get(name);
    }

    holdObject(c);

    // Found only if the parsed Type's getClassName() equals c.getName(). Otherwise this returns
    // null.
    return objectHolder.get(name);
  }

  /**
   * Parse the given class and cache its type definition, unless it is already cached.
   *
   * @param c a {@link java.lang.Class} object.
   */
  public static void holdObject(final Class<?> c) {

    // c must not be null, since unlike getType there is no null check.
    if (objectHolder.containsKey(c.getName())) return;

    Type type = MapperUtils.parse(c);
    objectHolder.put(type.getClassName(), type);

  }

  /**
   * <p>getConverter.</p>
   *
   * @param type a {@link java.lang.Class} object.
   * @param <T>  a T object.
   * @return a {@link com.inet.ldap.format.AbstractAttributeConverter} object.
   * @throws com.inet.ldap.format.ConvertException if any.
   */
  public static <T> AbstractAttributeConverter<T> getConverter(final Class<T> type) throws ConvertException {
    // An unregistered type ends in ConvertException rather than a null converter.
    if (converter.containsKey(type)) {
      return (AbstractAttributeConverter<T>) converter.get(type);
    }

    throw new ConvertException("could not support the given type: {" + type + "}.");
  }

}
