/*
 * Converts a java.util.Date to and from a JNDI attribute using one of four helpers picked by
 * LdapType: yyyyMMdd text for DATE and TEXT, the TimestampStringConverter form for TIMESTAMP, the
 * UnixTimeStringConverter form for UTIME, and the millisecond count as a byte[] for BINARY.
 * BOOLEAN and any other type throw ConvertException in both directions.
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
 * The date attribute to attribute converter. formatter the timestamp attribute to date object and parse it.
 * see the AbstractAttributeConverter
 * 
 */
public class DateAttributeConverter extends AbstractAttributeConverter<Date>
{

  private final TwoWayConverter<Date, String> converter = new TimestampStringConverter();
  private final TwoWayConverter<Date, String> utConverter = new UnixTimeStringConverter();
  private final TwoWayConverter<Date, String> dConverter = new DateStringConverter();
  /**
   * BINARY goes through a Long, the value of Date.getTime in milliseconds.
   */
  private final TwoWayConverter<Long, byte[]> binConverter = new LongBinaryConverter();

  /**
   * @see com.inet.ldap.format.AbstractAttributeConverter#format(java.lang.Object,
   *      java.lang.String, com.inet.ldap.util.LdapType)
   */
  @Override
  public Attribute format( Date value, String name, LdapType type ) throws ConvertException
  {
    switch( type ) {
      case DATE:
      case TEXT:
        // DATE and TEXT share the yyyyMMdd pattern, so the time of day is lost and a value read
        // back falls at midnight in the default time zone.
        return new BasicAttribute( name, dConverter.convertFrom( value ) );

      case TIMESTAMP:
        return new BasicAttribute( name, converter.convertFrom( value ) );

      case UTIME:
        return new BasicAttribute( name, utConverter.convertFrom( value ) );

      case BINARY:
        // A null Date is written as 0 milliseconds, so an attribute is created even for null.
        return new BasicAttribute( name, binConverter.convertFrom( value == null ? 0L : value.getTime() ) );

      default:
        throw new ConvertException( "could not format the invalidate data to LDAP DATE attribute." );
    }
  }

  /**
   * @see com.inet.ldap.format.AbstractAttributeConverter#parse(javax.naming.directory.Attribute,
   *      java.lang.String, com.inet.ldap.util.LdapType)
   */
  @Override
  public Date parse( Attribute attribute, String name, LdapType type ) throws ConvertException
  {

    Object value = getValue( attribute );
    if( value == null ) {
      return null;
    }

    switch( type ) {
      case DATE:
      case TEXT:
        return dConverter.convertTo( (String)value );

      case TIMESTAMP:
        return converter.convertTo( (String)value );

      case UTIME:
        return utConverter.convertTo( (String)value );

      case BINARY:
        Long intValue = binConverter.convertTo( (byte[])value );
        // Zero and null both read back as null, which undoes the 0 written for a null Date; a Date
        // exactly at the epoch, 0 ms, therefore also returns null.
        return intValue == null || intValue == 0 ? null : new Date( intValue );

      default:
        throw new ConvertException( "could not convert the LDAP value to DATE object." );
    }
  }

}
