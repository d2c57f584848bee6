/*
 * Maps a Boolean to and from a JNDI attribute holding the text that BooleanStringConverter
 * produces; DATE is refused on write and read back as false, and every other type, BINARY
 * included, uses the text form.
 */
package com.inet.ldap.format.impl;

import com.inet.ldap.format.AbstractAttributeConverter;
import com.inet.ldap.format.ConvertException;
import com.inet.ldap.format.TwoWayConverter;
import com.inet.ldap.util.LdapType;

import javax.naming.directory.Attribute;
import javax.naming.directory.BasicAttribute;

/**
 * The boolean attribute converter, see the AbstractAttributeConverter
 * 
 */
public class BooleanAttributeConverter extends
    AbstractAttributeConverter<Boolean>
{

  private final TwoWayConverter<Boolean, String> converter = new BooleanStringConverter();

  /**
   * @see com.inet.ldap.format.AbstractAttributeConverter#format(java.lang.Object,
   *      java.lang.String, com.inet.ldap.util.LdapType)
   */
  @Override
  public Attribute format( Boolean value, String name, LdapType type )
      throws ConvertException
  {

    // BINARY is not listed here but falls to default, so it is written as text as well.
    switch( type ) {
      case DATE:
        throw new ConvertException(
            "could not convert BOOL value to LDAP DATE value." );

      case UTIME:
      case BOOLEAN:
      case TIMESTAMP:
      case TEXT:
      default:
        return new BasicAttribute( name, converter.convertFrom( value ) );
    }
  }

  /**
   * @see com.inet.ldap.format.AbstractAttributeConverter#parse(javax.naming.directory.Attribute,
   *      java.lang.String, com.inet.ldap.util.LdapType)
   */
  @Override
  public Boolean parse( Attribute attribute, String name, LdapType type )
      throws ConvertException
  {

    switch( type ) {
      case DATE:
        // Returns false without reading the attribute, which matches format never writing a DATE
        // value.
        return Boolean.FALSE;

      // every other type holds the text that format stored
      case BINARY:
      case TEXT:
      case BOOLEAN:
      case UTIME:
      case TIMESTAMP:
      default:
        // The cast assumes the attribute value is a String; a byte[] value would fail here.
        return converter.convertTo( (String)getValue( attribute ) );
    }
  }

}
