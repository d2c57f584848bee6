/*
 * Stores a Long in a JNDI attribute under one of four encodings picked by LdapType, each with its
 * own converter built in the constructor: bytes for BINARY, a boolean string for BOOLEAN, a
 * timestamp string for TIMESTAMP, and LongStringConverter text for every other type. Parsing takes
 * the attribute's value through getValue and reverses the same choice.
 */
package com.inet.ldap.format.impl;

import com.inet.ldap.format.AbstractAttributeConverter;
import com.inet.ldap.format.ConvertException;
import com.inet.ldap.format.TwoWayConverter;
import com.inet.ldap.util.LdapType;

import java.util.Date;

import javax.naming.directory.Attribute;
import javax.naming.directory.BasicAttribute;

/**
 * The long attribute converter.
 *
 */
public class LongAttributeConverter extends AbstractAttributeConverter<Long> {
  private final TwoWayConverter<Long, byte[]> binConverter;
  private final TwoWayConverter<Long, String> strConverter;
  private final TwoWayConverter<Date, String> dateConverter;
  private final TwoWayConverter<Boolean, String> boolConverter;


  public LongAttributeConverter() {
    this.binConverter = new LongBinaryConverter();
    this.strConverter = new LongStringConverter();
    this.dateConverter = new TimestampStringConverter();
    this.boolConverter = new BooleanStringConverter();
  }

  @Override
  public Attribute format(Long object, String name, LdapType type) throws ConvertException {
    switch (type) {
      case BINARY:
        return new BasicAttribute(name, binConverter.convertFrom(object));
      case BOOLEAN:
        // A value of 0 is written as true and anything else, including null, as false; parse
        // mirrors this, so true reads back as 0L and false as 1L.
        return new BasicAttribute(name, boolConverter.convertFrom(object != null && object == 0));
      case TIMESTAMP:
        // The Long is taken as epoch milliseconds for the Date; a null Long passes on as a null
        // Date.
        return new BasicAttribute(name, dateConverter.convertFrom(object == null ? null : new Date(object)));
      default:
        return new BasicAttribute(name, strConverter.convertFrom(object));
    }
  }

  @Override
  public Long parse(Attribute attribute, String name, LdapType type) throws ConvertException {
    Object value = getValue(attribute);

    // An attribute with no value parses to null for every type, before any cast is tried.
    if (value == null) {
      return null;
    }

    switch (type) {
      case BINARY:
        // Each branch casts the raw value, so a value of the wrong class for the type, such as a
        // String under BINARY, fails with ClassCastException.
        return binConverter.convertTo((byte[]) value);
      case BOOLEAN:
        return boolConverter.convertTo((String) value) ? 0L : 1L;
      case TIMESTAMP:
        return dateConverter.convertTo((String) value).getTime();
      default:
        return strConverter.convertTo((String) value);
    }
  }
}
