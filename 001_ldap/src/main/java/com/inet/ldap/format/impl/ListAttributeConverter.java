/*
 * Maps a Java list to a multi-valued JNDI attribute and back, choosing by LdapType: TEXT treats
 * elements as strings, BINARY passes them through as objects, and any other type fails with
 * ConvertException in both directions.
 */
package com.inet.ldap.format.impl;

import com.inet.ldap.format.AbstractAttributeConverter;
import com.inet.ldap.format.ConvertException;
import com.inet.ldap.util.LdapType;

import java.util.List;

import javax.naming.directory.Attribute;
import javax.naming.directory.BasicAttribute;

/**
 * The list attribute converter.
 *
 */
public class ListAttributeConverter extends AbstractAttributeConverter<List<?>> {
  @Override
  public Attribute format(List<?> list, String name, LdapType type) throws ConvertException {
    if (list == null) {
      return null;
    }

    // An empty list still yields an attribute, created with a null value, whereas a null list
    // yields no attribute at all.
    if (list.isEmpty()) {
      return new BasicAttribute(name, null);
    }

    switch (type) {
      case TEXT:
        Attribute attribute = new BasicAttribute(name);

        // Text attributes are expected to hold string elements. The cast is unchecked, so a
        // non-String element fails here with ClassCastException rather than ConvertException.
        for (String s : (List<String>) list) {
          attribute.add(s);
        }

        return attribute;
      case BINARY:
        attribute = new BasicAttribute(name);

        // Elements are added unchanged, so byte arrays or any other objects reach the attribute as
        // given.
        for (Object o : list) {
          attribute.add(o);
        }

        return attribute;
      default:
        throw new ConvertException("could not convert list object to another LDAP object.");
    }
  }

  @Override
  public List<?> parse(Attribute attribute, String name, LdapType type) throws ConvertException {
    // Reading goes through the base class helpers: string values for TEXT, raw values for BINARY.
    switch (type) {
      case TEXT:
        return getStringValues(attribute);
      case BINARY:
        return getValues(attribute);
      default:
        throw new ConvertException("could not convert LDAP object to list of object");
    }
  }
}
