/*
 * Converts a Date to and from a decimal count of whole seconds, measured from an epoch parsed once
 * at class load; the shared date format serves only that static initializer.
 */
package com.inet.ldap.format.impl;

import com.inet.base.util.StringUtils;
import com.inet.ldap.format.AbstractStringConverter;
import com.inet.ldap.format.ConvertException;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * UNIX time stamp string converter.
 *
 */
public class UnixTimeStringConverter extends AbstractStringConverter<Date> {
  private static final Logger LOG = Logger.getLogger(UnixTimeStringConverter.class);

  private static final DateFormat UTC_DATE_FORMAT = new SimpleDateFormat("yyyyMMddHHmmssZ");

  /**
   * If the parse below fails, this keeps its default of 0.
   */
  private static long UTC_EPOCH;

  static {
    try {
      UTC_EPOCH = UTC_DATE_FORMAT.parse("19700101000000+0000").getTime();
    } catch (ParseException e) {
      if (LOG.isDebugEnabled()) {
        LOG.error("could not assign UTC EPOCH.", e);
      }
    }
  }

  @Override
  public String format(Date object) throws ConvertException {
    if (object == null) {
      return null;
    }

    // Integer division truncates toward zero, dropping milliseconds: 1500 ms after the epoch gives
    // "1", 1500 ms before it gives "-1".
    return String.valueOf((object.getTime() - UTC_EPOCH) / 1000);
  }

  @Override
  public Date parse(String object) throws ConvertException {
    if (!StringUtils.hasLength(object)) {
      return null;
    }

    try {
      // Seconds become milliseconds, so "90" gives 90000 ms past the epoch; non-numeric text fails
      // here and is wrapped below.
      return new Date(Long.parseLong(object) * 1000 + UTC_EPOCH);
    } catch (Exception e) {
      LOG.error("could not parse value: {" + object + "} to UNIX time.", e);

      throw new ConvertException("could not parse value to UNIX time.", e);
    }
  }
}
