package com.inet.ldap.format.impl;

import com.inet.base.logging.INetLogger;
import com.inet.base.service.StringService;
import com.inet.ldap.format.AbstractStringConverter;
import com.inet.ldap.format.ConvertException;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * LDAP date, datetime and timestamp converter
 * 
 * 
 */
public class TimestampStringConverter extends AbstractStringConverter<Date> {

  private static final INetLogger logger = INetLogger.getLogger( TimestampStringConverter.class );
  /**
   * Pattern letter Z writes and reads a numeric offset such as +0200, so its output always ends in
   * five offset characters. A date format is not thread-safe, so each call makes its own from these
   * patterns.
   */
  private static final String LDAP_DATE_FORMAT_WTZ = "yyyyMMddHHmmssZ";
  private static final String LDAP_DATE_FORMAT_WOTZ = "yyyyMMddHHmmss";
  private static final String LDAP_DATE_TIMEZONE = "%sZ";
  private static final String JAVA_DATE_UTC_TIMEZONE = "%s+0000";

  @Override
  public String format( Date object ) throws ConvertException {
    // A null date formats to null instead of failing.
    if( object == null ) {
      return null;
    }
    return formatDate( object );
  }

  @Override
  public Date parse( String value ) throws ConvertException {
    // Null and empty strings both parse to null.
    if( !StringService.hasLength( value ) ) {
      return null;
    }
    return parseDate( value );
  }

  /**
   * Parse a time zone offset such as +0700, -0130 or 0200.
   * 
   * @param timezone
   *            the time zone offset string
   * @return sign (0 = positive, 1 = negative), hours and minutes
   * @throws ConvertException
   *             if the time zone is not valid
   */
  private static int[] parseTimeZone( String timezone ) throws ConvertException {
    // Only 4 or 5 characters are accepted; a 4-character value has no sign and counts as positive.
    if( !StringService.hasLength( timezone ) || timezone.length() < 4 || timezone.length() > 5 ) {
      throw new ConvertException( "The given timezone must be validate, for" + "examples: +0700" );
    }

    int[] result = new int[3];

    if( timezone.length() == 4 ) {
      result[0] = 0;
    } else {
      // Any first character other than '-' counts as positive. Example: "-0130" gives {1, 1, 30}.
      result[0] = timezone.charAt( 0 ) == '-' ? 1 : 0;
      timezone = timezone.substring( 1 );
    }

    try {
      // The first two digits are hours and the next two are minutes; a non-digit raises
      // ConvertException.
      result[1] = Integer.parseInt( timezone.substring( 0, 2 ) );
      result[2] = Integer.parseInt( timezone.substring( 2, 4 ) );
    } catch( RuntimeException e ) {
      logger.error( "could not parse the time zone: [" + timezone + "]", e );
      throw new ConvertException( "the given timezone must be a number as string.", e );
    }

    return result;
  }

  /**
   * LDAP datetime format=Z e.g. - yyyyMMddHHmmssZ, the simple display for Ldap
   * date time format is:
   * <ul>
   * <li>yyyyMMddHHmmss.0Z</li>
   * <li>yyyyMMddHHmmss.00Z</li>
   * <li>yyyyMMddHHmmss.000Z</li>
   * </ul>
   * According to LDAP RFC2252,
   * <ul>
   * <li>yyyyMMddHHmmssZ</li>
   * <li>yyyyMMddHHmmss+hhmm</li>
   * <li>yyyyMMddHHmmss-hhmm</li>
   * </ul>
   * Which is here just simplified the format to:
   * <ul>
   * <li>yyyyMMddHHmmssZ</li>
   * </ul>
   * 
   * @param date
   *            input Java date
   * @return LDAP formatted date time string
   * @throws ConvertException
   */
  private static String formatDate( Date date ) throws ConvertException {
    String originDate = new SimpleDateFormat( LDAP_DATE_FORMAT_WTZ ).format( date );

    // Reads back the local offset that the formatter appended, e.g. "+0200".
    String zone = originDate.substring( originDate.length() - 5 );
    int[] timeZone = parseTimeZone( zone );
    // At a zero offset the local wall clock already is UTC, so no shift is needed.
    if( timeZone[1] == 0 && timeZone[2] == 0 ) {
      return String.format( LDAP_DATE_TIMEZONE, new SimpleDateFormat( LDAP_DATE_FORMAT_WOTZ ).format( date ) );
    }

    // time zone shift
    Calendar calendar = Calendar.getInstance(); // local time zone
    calendar.setTime( date );
    // Moving against the offset gives the UTC wall clock in local fields. Example: 14:00 at +0200
    // becomes 12:00 and is written as ...120000Z.
    calendar.add( Calendar.HOUR_OF_DAY, timeZone[0] == 0 ? -timeZone[1] : timeZone[1] );
    calendar.add( Calendar.MINUTE, timeZone[0] == 0 ? -timeZone[2] : timeZone[2] );

    // The shifted instant is written at the offset of the given one: a daylight-saving change
    // between the two would give it another offset in the default zone.
    DateFormat shifted = new SimpleDateFormat( LDAP_DATE_FORMAT_WOTZ );
    shifted.setTimeZone( TimeZone.getTimeZone( "GMT" + zone ) );
    return String.format( LDAP_DATE_TIMEZONE, shifted.format( calendar.getTime() ) );
  }

  /**
   * Parse LDAP date, datetime and timestamp
   * 
   * @param date
   *            input date string
   * @return Java object Date
   * @throws ConvertException
   *             which encapsulate the parse exception
   */
  private static Date parseDate( String date ) throws ConvertException {
    if( !StringService.hasLength( date ) ) {
      return null;
    }

    // the trailing 'Z' (UTC) is replaced by an explicit '+0000' offset
    String jdkDate = null;
    // Both 'Z' and 'z' are stripped. Every input gets "+0000" appended, so values without Z are
    // read as UTC as well.
    if( date.endsWith( "Z" ) || date.endsWith( "z" ) ) {
      // remove the Z/z char and append '+0000'
      jdkDate = String.format( JAVA_DATE_UTC_TIMEZONE, date.substring( 0, date.length() - 1 ) );
    } else {
      jdkDate = String.format( JAVA_DATE_UTC_TIMEZONE, date );
    }

    if( logger.isDebugEnabled() ) {
      logger.debug( "parsing the LDAP date value: [" + jdkDate + "]" );
    }

    try {
      // Example: yyyyMMddHHmmssZ arrives as yyyyMMddHHmmss+0000, which fits the pattern of
      // LDAP_DATE_FORMAT_WTZ.
      return new SimpleDateFormat( LDAP_DATE_FORMAT_WTZ ).parse( jdkDate );
    } catch( ParseException e ) {
      logger.error( "could not parse the LDAP date: [" + jdkDate + "] to Java Date.", e );
      throw new ConvertException( "could not parse the LDAP date to Java Date", e );
    }
  }

}
