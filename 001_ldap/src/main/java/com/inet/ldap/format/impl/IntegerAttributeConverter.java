/*
 * Converts an Integer to and from a JNDI attribute by LdapType: BINARY as a byte[] via
 * IntegerBinaryConverter, BOOLEAN as TRUE/FALSE text, and TEXT, DATE and UTIME all as the
 * integer's string form. TIMESTAMP and any other type throw ConvertException in both directions.
 */
package com.inet.ldap.format.impl;

import com.inet.ldap.format.AbstractAttributeConverter;
import com.inet.ldap.format.ConvertException;
import com.inet.ldap.format.TwoWayConverter;
import com.inet.ldap.util.LdapType;

import javax.naming.directory.Attribute;
import javax.naming.directory.BasicAttribute;

/**
 * The integer attribute converter, see the AbstractAttributeConverter
 * 
 */
public class IntegerAttributeConverter extends AbstractAttributeConverter<Integer>
{

  /** The boolean converter */
  private final TwoWayConverter<Boolean, String> boolConverter = new BooleanStringConverter();

  /** The binary integer converter */
  private final TwoWayConverter<Integer, byte[]> binConverter = new IntegerBinaryConverter();

  /** the int converter */
  private final TwoWayConverter<Integer, String> intConverter = new IntegerStringConverter();

  /**
   * @see com.inet.ldap.format.AbstractAttributeConverter#format(java.lang.Object,
   *      java.lang.String, com.inet.ldap.util.LdapType)
   */
  @Override
  public Attribute format( Integer value, String name, LdapType type ) throws ConvertException
  {

    switch( type ) {
      case BINARY:
        return new BasicAttribute( name, binConverter.convertFrom( value ) );

      // A null Integer is written as FALSE because the null check runs before the comparison.
      case BOOLEAN:
        // an integer of 0 is stored as TRUE
        return new BasicAttribute( name,
            boolConverter.convertFrom( value != null && value == 0 ) );

      case TEXT:
      // DATE and UTIME are not turned into dates here; the number is written with the same string
      // converter as TEXT.
      case DATE:
      case UTIME:
        return new BasicAttribute( name, intConverter.convertFrom( value ) );

      default:
        throw new ConvertException( "could not convert integer to INVALID LDAP type." );
    }
  }

  /**
   * @see com.inet.ldap.format.AbstractAttributeConverter#parse(javax.naming.directory.Attribute,
   *      java.lang.String, com.inet.ldap.util.LdapType)
   */
  @Override
  public Integer parse( Attribute attribute, String name, LdapType type ) throws ConvertException
  {

    Object value = getValue( attribute );
    if( value == null ) {
      return null;
    }

    switch( type ) {
      case BINARY:
        // BINARY expects a byte[] value from the directory; a String would fail the cast.
        return binConverter.convertTo( (byte[])value );

      case BOOLEAN:
        // TRUE reads back as 0 and any other text as 1, so 0 survives a round trip while 7 is
        // written as FALSE and returns as 1.
        return boolConverter.convertTo( (String)value ) ? 0 : 1;

      case TEXT:
      case DATE:
      case UTIME:
        return intConverter.convertTo( (String)value );

      default:
        throw new ConvertException( "could not convert LDAP TYPE to integer." );
    }
  }
}
