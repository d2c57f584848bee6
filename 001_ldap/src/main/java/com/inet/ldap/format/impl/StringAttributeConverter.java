/*
 * Stores a String in a JNDI attribute either as is or, for BINARY, as bytes produced by
 * ByteArrayStringConverter, and reads it back the same way; every other type uses the plain string
 * form.
 */
package com.inet.ldap.format.impl;

import com.inet.ldap.format.AbstractAttributeConverter;
import com.inet.ldap.format.ConvertException;
import com.inet.ldap.format.TwoWayConverter;
import com.inet.ldap.util.LdapType;

import javax.naming.directory.Attribute;
import javax.naming.directory.BasicAttribute;

/**
 * The string attribute converter.
 *
 */
public class StringAttributeConverter extends AbstractAttributeConverter<String> {
  private final TwoWayConverter<byte[], String> strConverter;

  public StringAttributeConverter() {
    this.strConverter = new ByteArrayStringConverter();
  }

  @Override
  public Attribute format(String object, String name, LdapType type) throws ConvertException {
    switch (type) {
      case BINARY:
        // convertTo turns the string into bytes, the reverse of the convertFrom call in parse.
        return new BasicAttribute(name, strConverter.convertTo(object));
      default:
        return new BasicAttribute(name, object);
    }
  }

  @Override
  public String parse(Attribute attribute, String name, LdapType type) throws ConvertException {
    Object value = getValue(attribute);

    if (value == null) {
      return null;
    }

    switch (type) {
      case BINARY:
        return strConverter.convertFrom((byte[]) value);
      default:
        // Non-binary values must already be strings; anything else throws ClassCastException.
        return (String) value;
    }
  }
}
