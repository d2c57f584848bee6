package com.inet.ldap.format.impl;

import com.inet.base.logging.INetLogger;
import com.inet.base.service.StringService;
import com.inet.ldap.format.AbstractStringConverter;
import com.inet.ldap.format.ConvertException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Convert date to LDAP date string. and vice versa
 *
 */
public class DateStringConverter extends AbstractStringConverter<Date> {

    private static final INetLogger logger = INetLogger.getLogger(DateStringConverter.class);

    /**
     * Day precision only: any time on a given day writes the same eight digits and reads back as
     * midnight of that day in the JVM default time zone. A date format is not thread-safe, so each
     * call makes its own from this pattern.
     */
    private static final String LDAP_DATE_FORMAT = "yyyyMMdd";

    @Override
    public String format(final Date from) throws ConvertException {
        if (from == null) {
            return null;
        }
        return new SimpleDateFormat(LDAP_DATE_FORMAT).format(from);
    }

    @Override
    public Date parse(final String value) throws ConvertException {
        // Null and empty text map to null instead of failing; format likewise maps a null date to
        // null.
        if (!StringService.hasLength(value)) {
            return null;
        }
        try {
            return new SimpleDateFormat(LDAP_DATE_FORMAT).parse(value);
        } catch (ParseException e) {
            // The bad value is logged and the cause kept before it is rethrown as
            // ConvertException.
            logger.error("could not parsing value: [" + value + "] to date.", e);
            throw new ConvertException("could not parsing value: [" + value + "] to date.", e);
        }
    }

}
