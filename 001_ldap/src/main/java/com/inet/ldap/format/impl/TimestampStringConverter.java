package com.inet.ldap.format.impl;

import com.inet.base.util.StringUtils;
import com.inet.ldap.format.AbstractStringConverter;
import com.inet.ldap.format.ConvertException;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.apache.log4j.Logger;

/**
 * The timestamp string converter.
 *
 */
public class TimestampStringConverter extends AbstractStringConverter<Date> {
  private static final Logger LOG = Logger.getLogger(TimestampStringConverter.class);

  /**
   * Formatting with this pattern uses the default time zone and writes its offset as five
   * characters, such as +0200. A date format is not thread-safe, so each call makes its own from
   * these patterns.
   */
  private static final String LDAP_DATE_FORMAT_WTZ = "yyyyMMddHHmmssZ";
  private static final String LDAP_DATE_FORMAT_WOTZ = "yyyyMMddHHmmss";

  private static final String LDAP_DATE_TIMEZONE = "%sZ";
  private static final String JAVA_DATE_UTC_TIMEZONE = "%s+0000";

  @Override
  public String format(Date date) throws ConvertException {
    if (date == null) {
      return null;
    }
    return formatDate(date);
  }

  @Override
  public Date parse(String object) throws ConvertException {
    if (!StringUtils.hasLength(object)) {
      return null;
    }

    return parseDate(object);
  }

  private static int[] parseTimeZone(String timezone) throws ConvertException {
    // Accepts "0700" or "+0700"; returns {sign, hours, minutes}, where sign 1 means negative.
    if (!StringUtils.hasLength(timezone) || timezone.length() < 4 || timezone.length() > 5) {
      throw new ConvertException("The given timezone must be validate, for" + "examples: +0700");
    }

    int[] numArray = new int[3];

    if (timezone.length() == 4) {
      numArray[0] = 0;
    } else {
      // Any first character other than '-' counts as positive.
      numArray[0] = timezone.charAt(0) == '-' ? 1 : 0;

      //remove the operator.
      timezone = timezone.substring(1);
    }

    // Non-digit input raises NumberFormatException, caught as RuntimeException and rethrown as
    // ConvertException.
    try {
      numArray[1] = Integer.parseInt(timezone.substring(0, 2));
      numArray[2] = Integer.parseInt(timezone.substring(2, 4));
    } catch (RuntimeException e) {
      LOG.error("could not parse the time zone: [" + timezone + "]", e);

      throw new ConvertException("the given timezone must be a number as string.", e);
    }

    return numArray;
  }

  /**
   * Format the given {@link Date} to a string in format of <i>yyyyMMddHHmmssZ</i> in UTC.
   * @param object
   *          instance of {@link Date}.
   * @return a standard LDAP date string.
   */
  private static String formatDate(Date object) throws ConvertException {
    // The offset is read from the default-zone rendering of this same instant, then subtracted to
    // reach UTC wall-clock time.
    String originDate = new SimpleDateFormat(LDAP_DATE_FORMAT_WTZ).format(object);

    // parsing the time zone from the parsed date value.
    String zoneStr = originDate.substring(originDate.length() - 5);

    // parsing the time zone.
    int[] zoneParsed = TimestampStringConverter.parseTimeZone(zoneStr);

    // does the date have a time zone.
    if (zoneParsed[1] != 0 || zoneParsed[2] != 0) {
      // create a calendar instance.
      Calendar calendar = Calendar.getInstance();

      // set the date to the calendar instance.
      calendar.setTime(object);

      // adjust the hours.
      calendar.add(Calendar.HOUR_OF_DAY, zoneParsed[0] == 0 ? -zoneParsed[1] : zoneParsed[1]);

      // adjust the minutes.
      calendar.add(Calendar.MINUTE, zoneParsed[0] == 0 ? -zoneParsed[2] : zoneParsed[2]);

      // The shifted instant, formatted again at the offset of the given one, reads as UTC; Z is
      // appended literally. Example: 14:30 at +0200 becomes 12:30, at -0530 becomes 20:00. The
      // default zone could give the shifted instant another offset across a daylight-saving change.
      DateFormat shifted = new SimpleDateFormat(LDAP_DATE_FORMAT_WOTZ);
      shifted.setTimeZone(TimeZone.getTimeZone("GMT" + zoneStr));
      return String.format(LDAP_DATE_TIMEZONE, shifted.format(calendar.getTime()));
    }
    // no need to adjust the date to utc time zone.
    return String.format(LDAP_DATE_TIMEZONE, new SimpleDateFormat(LDAP_DATE_FORMAT_WOTZ).format(object));
  }

  /**
   * Parsing the given LDAP date string to {@link Date}.
   * @param object
   *          instance of {@link String}.
   * @return the parsed date instance.
   */
  private static Date parseDate(String object) throws ConvertException {
    if (!StringUtils.hasLength(object)) {
      return null;
    }

    String jDate;

    // Any trailing Z is dropped and +0000 appended, so every value, with or without Z, is parsed
    // as UTC.
    if (object.endsWith("Z") || object.endsWith("z")) {
      jDate = String.format(JAVA_DATE_UTC_TIMEZONE, object.substring(0, object.length() - 1));
    } else {
      jDate = String.format(JAVA_DATE_UTC_TIMEZONE, object);
    }

    if (LOG.isDebugEnabled()) {
      LOG.debug("parsing the LDAP date value: [" + jDate + "]");
    }

    try {
      return new SimpleDateFormat(LDAP_DATE_FORMAT_WTZ).parse(jDate);
    } catch (ParseException e) {
      LOG.error("could not parse the LDAP date: [" + jDate + "] to Java Date.", e);

      throw new ConvertException("could not parse the LDAP date to Java Date", e);
    }
  }
}
