/*
 * Stores a Date in a JNDI attribute through one of four codecs chosen by type. DATE and TEXT use
 * day-precision yyyyMMdd text, UTIME uses the Unix-time string codec, TIMESTAMP uses the timestamp
 * string codec, and BINARY uses milliseconds since the epoch as an eight-byte long. Other types
 * throw a ConvertException. Parse returns null when the attribute has no value.
 */
package com.inet.ldap.format.impl;

import com.inet.ldap.format.AbstractAttributeConverter;
import com.inet.ldap.format.ConvertException;
import com.inet.ldap.format.TwoWayConverter;
import com.inet.ldap.service.LdapType;

import java.util.Date;

import javax.naming.directory.Attribute;
import javax.naming.directory.BasicAttribute;

/**
 * convert date attribute to LDAP object.
 *
 */
public class DateAttributeConverter extends AbstractAttributeConverter<Date> {

    /**
     * Timestamp text codec used for TIMESTAMP.
     */
    private final TwoWayConverter<Date, String> converter;

    private final TwoWayConverter<Date, String> utConverter;

    /**
     * Day-precision codec shared by DATE and TEXT.
     */
    private final TwoWayConverter<Date, String> dConverter;

    /**
     * Encodes the date's millisecond value for BINARY.
     */
    private final TwoWayConverter<Long, byte[]> binConverter;

    /**
     * constructor
     */
    public DateAttributeConverter() {
        converter = new TimestampStringConverter();
        utConverter = new UnixTimeStringConverter();
        dConverter = new DateStringConverter();
        binConverter = new LongBinaryConverter();
    }

    @Override
    public Attribute format(final Date data, final String attrName, final LdapType type) throws ConvertException {
        switch (type) {
            case DATE:
            case TEXT:
                // Only the day is kept, so a time of 14:30 is lost and reads back as midnight.
                return new BasicAttribute(attrName, dConverter.convertFrom(data));
            case UTIME:
                return new BasicAttribute(attrName, utConverter.convertFrom(data));
            case TIMESTAMP:
                return new BasicAttribute(attrName, converter.convertFrom(data));
            case BINARY:
                // A null date is written as 0 milliseconds.
                return new BasicAttribute(attrName, binConverter.convertFrom(data == null ? 0L : data.getTime()));
            default:
                throw new ConvertException("could not format the invalidate data to LDAP DATE attribute.");
        }
    }

    @Override
    public Date parse(final Attribute attr, final String defaultValue, final LdapType type) throws ConvertException {
        Object obj = getValue(attr);
        if (obj == null) {
            return null;
        }
        switch (type) {
            case DATE:
            case TEXT:
                return dConverter.convertTo((String) obj);
            case TIMESTAMP:
                return converter.convertTo((String) obj);
            case UTIME:
                return utConverter.convertTo((String) obj);
            case BINARY:
                Long value = binConverter.convertTo((byte[]) obj);
                // Zero reads as null, mirroring how format writes null, so a date exactly at the
                // epoch also reads back as null.
                return value != null && value != 0 ? new Date(value) : null;
            default:
                throw new ConvertException("could not convert the LDAP value to DATE object.");
        }
    }

}
