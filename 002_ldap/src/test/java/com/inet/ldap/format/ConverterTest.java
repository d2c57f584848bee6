/*
 * Round-trips values through the converter that LdapContextHolder.getConverter picks for a Java
 * type: convertFrom builds a JNDI Attribute under a requested LdapType, and convertTo reads that
 * attribute back. The check helpers render each stored value, byte arrays through Arrays.toString,
 * join multiple values with |, compare that with the expected stored form, and compare the parsed
 * result using Objects.deepEquals so arrays match by content. Any pairing of type and LdapType
 * that a converter does not accept must throw ConvertException. Other tests cover null and empty
 * input, time zones, and one Date converter used by several threads at once.
 */
package com.inet.ldap.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.inet.ldap.LdapContextHolder;
import com.inet.ldap.service.LdapType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

import javax.naming.directory.Attribute;

import org.junit.Test;

/**
 * The converters of LdapContextHolder, each in the LDAP types its switch accepts: the stored
 * value, and the value parsed back from it. The build runs the tests in a time zone of +05:30, so
 * the time zone arithmetic is exercised.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class ConverterTest {

    private static final Date TIMESTAMP = new Date(1706704245000L); // 2024-01-31 12:30:45 UTC

    /** Formats the value, checks the stored text (or bytes) and that it parses back to the value. */
    private static void check(Class<?> type, LdapType ldapType, Object value, String stored) throws Exception {
        check(type, ldapType, value, stored, value);
    }

    // parsed differs from value where the stored form loses information, as with a nonzero byte
    // under BOOLEAN, which comes back as 1.
    private static void check(Class<?> type, LdapType ldapType, Object value, String stored, Object parsed) throws Exception {
        AbstractAttributeConverter converter = LdapContextHolder.getConverter(type);
        Attribute attribute = converter.convertFrom(value, "attr", ldapType);
        List<String> values = new ArrayList<String>();
        for (int i = 0; i < attribute.size(); i++) {
            Object v = attribute.get(i);
            values.add(v instanceof byte[] ? Arrays.toString((byte[]) v) : String.valueOf(v));
        }
        String where = type.getSimpleName() + " " + ldapType;
        // where names the Java type and LdapType in the failure message.
        assertEquals(where, stored, String.join("|", values));
        assertTrue(where, Objects.deepEquals(parsed, converter.convertTo(attribute, "attr", ldapType)));
    }

    private static void refused(Class<?> type, LdapType ldapType, Object value) {
        try {
            LdapContextHolder.getConverter((Class) type).convertFrom(value, "attr", ldapType);
            fail(type + " " + ldapType);
        } catch (ConvertException expected) {
            // not a form of this type
        }
    }

    @Test
    public void booleans() throws Exception {
        for (Class<?> type : new Class<?>[] { boolean.class, Boolean.class }) {
            check(type, LdapType.TEXT, true, "TRUE");
            check(type, LdapType.BOOLEAN, false, "FALSE");
            // stored as text, and read back as text
            check(type, LdapType.BINARY, true, "TRUE");
            refused(type, LdapType.DATE, true);
        }
    }

    @Test
    public void numbers() throws Exception {
        for (Class<?> type : new Class<?>[] { byte.class, Byte.class }) {
            check(type, LdapType.TEXT, (byte) -5, "-5");
            check(type, LdapType.BINARY, (byte) 5, "[5]");
            // Under BOOLEAN, 0 is stored as TRUE and 5 as FALSE, and FALSE reads back as 1, so 5
            // does not survive the round trip.
            check(type, LdapType.BOOLEAN, (byte) 0, "TRUE");
            check(type, LdapType.BOOLEAN, (byte) 5, "FALSE", (byte) 1);
            refused(type, LdapType.DATE, (byte) 1);
        }
        for (Class<?> type : new Class<?>[] { int.class, Integer.class }) {
            // For int, DATE and UTIME store the plain decimal text just as TEXT does, while
            // TIMESTAMP is refused below.
            for (LdapType ldapType : new LdapType[] { LdapType.TEXT, LdapType.DATE, LdapType.UTIME }) {
                check(type, ldapType, -42, "-42");
            }
            // BINARY writes an int as four big-endian bytes, so 0x01020304 becomes 1, 2, 3, 4.
            check(type, LdapType.BINARY, 0x01020304, "[1, 2, 3, 4]");
            check(type, LdapType.BOOLEAN, 0, "TRUE");
            check(type, LdapType.BOOLEAN, 3, "FALSE", 1);
            refused(type, LdapType.TIMESTAMP, 1);
        }
        for (Class<?> type : new Class<?>[] { long.class, Long.class }) {
            for (LdapType ldapType : new LdapType[] { LdapType.TEXT, LdapType.DATE, LdapType.UTIME }) {
                check(type, ldapType, 12345678901L, "12345678901");
            }
            // A long takes eight big-endian bytes; 258 is 1 × 256 + 2, so the last two bytes are 1
            // and 2.
            check(type, LdapType.BINARY, 258L, "[0, 0, 0, 0, 0, 0, 1, 2]");
            // Under TIMESTAMP a long is taken as milliseconds and written in UTC with a trailing
            // Z, the same text a Date gives.
            check(type, LdapType.TIMESTAMP, TIMESTAMP.getTime(), "20240131123045Z");
            check(type, LdapType.BOOLEAN, 0L, "TRUE");
        }
    }

    @Test
    public void aNullNumberIsStoredAsNoValue() throws Exception {
        for (Class<?> type : new Class<?>[] { Byte.class, Integer.class, Long.class }) {
            // Attribute.get() throws when there are no values, so a null result shows the
            // attribute holds one null value.
            Attribute attribute = LdapContextHolder.getConverter(type).convertFrom(null, "attr", LdapType.TEXT);
            assertEquals(type.getSimpleName(), null, attribute.get());
        }
    }

    @Test
    public void texts() throws Exception {
        check(String.class, LdapType.TEXT, "Grüße", "Grüße");
        // Three characters give four bytes because ü takes two in UTF-8.
        check(String.class, LdapType.BINARY, "Grü", "[71, 114, -61, -68]");
        check(byte[].class, LdapType.BINARY, new byte[] { 0, -1 }, "[0, -1]");
        check(byte[].class, LdapType.TEXT, "Grü".getBytes("UTF-8"), "Grü");
        check(Byte[].class, LdapType.BINARY, new Byte[] { 0, -1 }, "[0, -1]");
        // Under TEXT, a Byte[] is stored as the text its bytes encode.
        check(Byte[].class, LdapType.TEXT, new Byte[] { 71, 114 }, "Gr");
        check(List.class, LdapType.TEXT, Arrays.asList("a", "b"), "a|b");
        // A List is stored as one attribute value per element; under BINARY each element is a byte
        // array.
        check(List.class, LdapType.BINARY, Arrays.asList(new byte[] { 1 }, new byte[] { 2 }), "[1]|[2]");
        // an empty list is written as one null value, so it is removed on update
        check(List.class, LdapType.TEXT, new ArrayList<String>(), "null", Arrays.asList((String) null));
        refused(List.class, LdapType.DATE, Arrays.asList("a"));
    }

    @Test
    public void dates() throws Exception {
        // Parsed at midnight in the default zone; the DATE form keeps only the day in that zone.
        Date day = new SimpleDateFormat("yyyyMMdd").parse("20240131");
        check(Date.class, LdapType.DATE, day, "20240131");
        check(Date.class, LdapType.TEXT, day, "20240131");
        // UTIME stores whole seconds since the epoch, the millisecond value divided by 1000.
        check(Date.class, LdapType.UTIME, TIMESTAMP, "1706704245");
        check(Date.class, LdapType.TIMESTAMP, TIMESTAMP, "20240131123045Z");
        // BINARY stores the milliseconds as eight big-endian bytes, as it does for a long.
        check(Date.class, LdapType.BINARY, TIMESTAMP, Arrays.toString(new byte[] { 0, 0, 1, -115, 95, -128, 17, 8 }));
        // other LDAP forms of a time stamp read back as UTC
        AbstractAttributeConverter converter = LdapContextHolder.getConverter(Date.class);
        // Lower-case z is accepted as well as upper case.
        assertEquals(TIMESTAMP, converter.convertTo(new javax.naming.directory.BasicAttribute("a", "20240131123045z"), "a", LdapType.TIMESTAMP));
        assertEquals(TIMESTAMP, converter.convertTo(new javax.naming.directory.BasicAttribute("a", "20240131123045"), "a", LdapType.TIMESTAMP));
    }

    @Test
    public void aTimeStampJustAfterADaylightSavingChangeIsWrittenInUtc() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is global to the JVM, so it is set only for this check and restored in
        // finally to avoid affecting later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            // 03:30 CEST, one and a half hours after the clocks went forward
            check(Date.class, LdapType.TIMESTAMP, new Date(1774747800000L), "20260329013000Z");
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void datesConvertOnSeveralThreadsAtOnce() throws Exception {
        // All four threads share one converter instance, so a round trip that depends on state
        // kept between calls would fail here.
        final AbstractAttributeConverter converter = LdapContextHolder.getConverter(Date.class);
        final List<Throwable> errors = Collections.synchronizedList(new ArrayList<Throwable>());
        Thread[] threads = new Thread[4];
        for (int t = 0; t < threads.length; t++) {
            // Each thread starts 400 days after the previous one and covers 2000 days, so the
            // ranges overlap: thread 1 starts at day 400 while thread 0 runs on to day 1999.
            final long first = TIMESTAMP.getTime() + t * 400L * 86400000L;
            threads[t] = new Thread() {
                @Override
                public void run() {
                    try {
                        for (int i = 0; i < 2000; i++) {
                            Date date = new Date(first + i * 86400000L);
                            assertEquals(date, converter.convertTo(converter.convertFrom(date, "a", LdapType.TIMESTAMP), "a", LdapType.TIMESTAMP));
                            Date day = (Date) converter.convertTo(converter.convertFrom(date, "a", LdapType.DATE), "a", LdapType.DATE);
                            // The DATE form keeps only the day, so the comparison uses the
                            // yyyyMMdd text; new formatters are made for each call because
                            // SimpleDateFormat is not thread-safe.
                            assertEquals(new SimpleDateFormat("yyyyMMdd").format(date), new SimpleDateFormat("yyyyMMdd").format(day));
                        }
                    } catch (Throwable e) {
                        // A failed assertion in another thread would not fail the test, so each
                        // error is collected for the check after join.
                        errors.add(e);
                    }
                }
            };
            threads[t].start();
        }
        for (Thread thread : threads) {
            thread.join();
        }
        // Comparing as a string puts any collected failures into the assertion message.
        assertEquals("[]", errors.toString());
    }

    @Test
    public void anUnregisteredTypeIsRefused() {
        try {
            // ArrayList gets no converter even though List does, so the lookup does not fall back
            // to an interface the class implements.
            LdapContextHolder.getConverter(ArrayList.class);
            fail();
        } catch (ConvertException expected) {
            assertTrue(expected.getMessage().contains("java.util.ArrayList"));
        }
    }
}
