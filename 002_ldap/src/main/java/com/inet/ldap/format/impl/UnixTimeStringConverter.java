/*
 * Converts between a Date and a string of whole seconds since the Unix epoch, in both directions.
 * The epoch is worked out once, when the class loads. A null date or an empty string gives null.
 */
package com.inet.ldap.format.impl;

import com.inet.base.logging.INetLogger;
import com.inet.base.service.StringService;
import com.inet.ldap.format.AbstractStringConverter;
import com.inet.ldap.format.ConvertException;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This class handle the special LDAP date format
 * 
 *  
 */
public class UnixTimeStringConverter extends AbstractStringConverter<Date> {

  private static final INetLogger logger = INetLogger.getLogger( UnixTimeStringConverter.class );
  private static final DateFormat UTC_DATE_FORMAT = new SimpleDateFormat( "yyyyMMddHHmmssZ" );
  private static long UTC_EPOCH;

  static {
    try {
      // Parsing midnight on 1 January 1970 at offset +0000 gives the epoch itself, 0 ms.
      UTC_EPOCH = UTC_DATE_FORMAT.parse( "19700101000000+0000" ).getTime();
    } catch( ParseException e ) {
      if( logger.isDebugEnabled() ) {
        logger.error( "could not assign UTC EPOCH.", e );
      }
    }
  }

  @Override
  public String format( Date value ) throws ConvertException {
    if( value == null ) {
      return null;
    }
    // Integer division drops the milliseconds and truncates toward zero: 1,700,000,000,999 ms
    // gives "1700000000", and -1,500 ms gives "-1".
    return String.valueOf( ( value.getTime() - UTC_EPOCH ) / 1000l );
  }

  @Override
  public Date parse( String value ) throws ConvertException {
    if( !StringService.hasLength( value ) ) {
      return null;
    }

    try {
      // A non-numeric value makes parseLong throw, and that is wrapped in a ConvertException;
      // "1500" gives 1,500,000 ms.
      return new Date( Long.parseLong( value ) * 1000l + UTC_EPOCH );
    } catch( Exception e ) {
      logger.error( "could not parse value: [" + value + "] to UNIX time.", e );
      throw new ConvertException( "could not parse value to UNIX time.", e );
    }
  }
}
