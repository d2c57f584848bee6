/*
 * Stores a Long in a JNDI attribute in a form chosen by type. BINARY uses eight bytes, TIMESTAMP
 * treats the value as milliseconds since the epoch and writes it through the timestamp text codec,
 * and BOOLEAN uses TRUE/FALSE text with zero meaning true. Every other type uses decimal text.
 * Parse returns null when the attribute has no value.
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
 * Convert long object to LDAP object
 *
 */
public class LongAttributeConverter extends AbstractAttributeConverter<Long> {

    private final TwoWayConverter<Long, byte[]> binConverter;

    private final TwoWayConverter<Long, String> strConverter;

    /**
     * Used only for TIMESTAMP.
     */
    private final TwoWayConverter<Date, String> dateConverter;

    private final TwoWayConverter<Boolean, String> boolConverter;

    /**
     * constructor
     */
    public LongAttributeConverter() {
        binConverter = new LongBinaryConverter();
        strConverter = new LongStringConverter();
        dateConverter = new TimestampStringConverter();
        boolConverter = new BooleanStringConverter();
    }

    @Override
    public Attribute format(final Long data, final String attrName, final LdapType type) throws ConvertException {
        switch (type) {
            case BINARY:
                return new BasicAttribute(attrName, binConverter.convertFrom(data));
            case TIMESTAMP:
                // The long is taken as epoch milliseconds, the same unit Date uses, so getTime on
                // parse yields the same number at the codec's precision.
                return new BasicAttribute(attrName, dateConverter.convertFrom(data == null ? null : new Date(data)));
            case BOOLEAN:
                // 0 writes TRUE, and null or nonzero writes FALSE; e.g. 42 reads back as 1.
                return new BasicAttribute(attrName, boolConverter.convertFrom(data != null && data == 0));
            default:
                return new BasicAttribute(attrName, strConverter.convertFrom(data));
        }
    }

    @Override
    public Long parse(final Attribute attr, final String defaultValue, final LdapType type) throws ConvertException {
        Object value = getValue(attr);
        if (value == null) {
            return null;
        }
        switch (type) {
            case BINARY:
                return binConverter.convertTo((byte[]) value);
            case TIMESTAMP:
                Date date = dateConverter.convertTo((String) value);
                return date.getTime();
            case BOOLEAN:
                // TRUE reads as 0 and anything else as 1.
                return boolConverter.convertTo((String) value) ? 0L : 1L;
            default:
                // Non-numeric or empty text throws NumberFormatException from Long.valueOf.
                return strConverter.convertTo((String) value);
        }
    }

}
