/*
 * Converts a Byte to and from a JNDI attribute in one of three forms chosen by LdapType:
 * TRUE/FALSE text for BOOLEAN, the string form for TEXT and a byte[] for BINARY; every other type
 * throws ConvertException in both directions.
 */
package com.inet.ldap.format.impl;

import com.inet.ldap.format.AbstractAttributeConverter;
import com.inet.ldap.format.ConvertException;
import com.inet.ldap.format.TwoWayConverter;
import com.inet.ldap.util.LdapType;

import javax.naming.directory.Attribute;
import javax.naming.directory.BasicAttribute;

/**
 * The byte attribute converter, see the AbstractAttributeConverter
 * 
 */
public class ByteAttributeConverter extends AbstractAttributeConverter<Byte>
{

  /**
   * Three stateless helpers, one for each supported LdapType, shared by format and parse.
   */
  private final TwoWayConverter<Byte, String> converter = new ByteStringConverter();
  private final TwoWayConverter<Byte, byte[]> binConverter = new ByteBinaryConverter();
  private final TwoWayConverter<Boolean, String> boolConverter = new BooleanStringConverter();

  /**
   * @see com.inet.ldap.format.AbstractAttributeConverter#format(java.lang.Object,
   *      java.lang.String, com.inet.ldap.util.LdapType)
   */
  @Override
  public Attribute format( Byte value, String name, LdapType type ) throws ConvertException
  {
    switch( type ) {
      // A null value is written as FALSE, since the null check comes before the comparison with 0.
      case BOOLEAN:
        // a byte of 0 is stored as TRUE
        return new BasicAttribute( name,
            boolConverter.convertFrom( value != null && value == 0 ) );

      case TEXT:
        return new BasicAttribute( name, converter.convertFrom( value ) );

      case BINARY:
        return new BasicAttribute( name, binConverter.convertFrom( value ) );

      default:
        throw new ConvertException( "could not convert the byte to invalidate LDAP value." );
    }
  }

  /**
   * @see com.inet.ldap.format.AbstractAttributeConverter#parse(javax.naming.directory.Attribute,
   *      java.lang.String, com.inet.ldap.util.LdapType)
   */
  @Override
  public Byte parse( Attribute attribute, String name, LdapType type ) throws ConvertException
  {

    Object value = getValue( attribute );
    if( value == null ) {
      return null;
    }

    switch( type ) {
      case BOOLEAN:
        // Reverses the BOOLEAN mapping: TRUE reads back as 0 and anything else as 1, so 0 survives
        // a round trip while 5 is written as FALSE and read back as 1.
        return (byte)( boolConverter.convertTo( (String)value ) ? 0 : 1 );

      case TEXT:
        return converter.convertTo( (String)value );

      case BINARY:
        // BINARY requires the directory to return a byte[]; a String value fails this cast.
        return binConverter.convertTo( (byte[])value );

      default:
        throw new ConvertException( "could not convert LDAP value to BYTE." );
    }
  }

}
