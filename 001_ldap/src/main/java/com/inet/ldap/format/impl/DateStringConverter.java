package com.inet.ldap.format.impl;

import com.inet.base.util.StringUtils;
import com.inet.ldap.format.AbstractStringConverter;
import com.inet.ldap.format.ConvertException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * The LDAP date string convert to java date object. convert the date object
 * to the string of the format: yyyyMMdd, see the AbstractStringConverter
 * 
 */
public class DateStringConverter extends AbstractStringConverter<Date>
{

  private static final Logger LOG = Logger.getLogger( DateStringConverter.class );

  /**
   * The LDAP date pattern. A date format is not thread-safe, so each call makes its own.
   */
  private static final String LDAP_DATE_FORMAT = "yyyyMMdd";

  /**
   * @see com.inet.ldap.format.AbstractStringConverter#format(Object)
   */
  @Override
  public String format(Date value) throws ConvertException {
    if( value == null ) {
      return null;
    }

    return new SimpleDateFormat( LDAP_DATE_FORMAT ).format( value );
  }

  /**
   * @see com.inet.ldap.format.AbstractStringConverter#parse(java.lang.String)
   */
  @Override
  public Date parse( String value ) throws ConvertException
  {
    if( !StringUtils.hasLength( value ) ) {
      return null;
    }

    try {
      return new SimpleDateFormat( LDAP_DATE_FORMAT ).parse( value );
    }
    catch( ParseException e ) {
      LOG.error( "could not parsing value: {" + value + "} to date.", e );
      throw new ConvertException( "could not parsing value: {" + value
          + "} to date.", e );
    }
  }

}
