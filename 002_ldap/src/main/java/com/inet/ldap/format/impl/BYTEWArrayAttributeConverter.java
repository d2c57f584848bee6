/*
 * Maps a Byte[] value to and from a JNDI attribute. BINARY stores the unboxed bytes directly, and
 * every other type stores the text form from the Byte[]-to-String converter. Parse reverses
 * whichever path the type selects, and a null value gives null in both directions.
 */
package com.inet.ldap.format.impl;

import com.inet.ldap.format.AbstractAttributeConverter;
import com.inet.ldap.format.ConvertException;
import com.inet.ldap.format.TwoWayConverter;
import com.inet.ldap.service.LdapType;

import javax.naming.directory.Attribute;
import javax.naming.directory.BasicAttribute;

import org.apache.commons.lang.ArrayUtils;

/**
 * convert a byte array to LDAP <b><font color='red'>WITHOUT</font></b> primitive value
 * .<pre><font color="#FF0000">Byte[] bytes;</font></pre><br>
 *
 */
public class BYTEWArrayAttributeConverter extends AbstractAttributeConverter<Byte[]> {

    /**
     * Stateless text codec, shared by the non-BINARY branches of format and parse.
     */
    private final TwoWayConverter<Byte[], String> binConverter = new BYTEWArrayStringConverter();

    @Override
    public Attribute format(final Byte[] data, final String attrName, final LdapType type) throws ConvertException {
        if (data == null) {
            return null;
        }
        switch (type) {
            case BINARY:
                // Unboxing throws if any element of data is null, so the array must hold no null
                // elements.
                return new BasicAttribute(attrName, ArrayUtils.toPrimitive(data));
            default:
                return new BasicAttribute(attrName, binConverter.convertFrom(data));
        }
    }

    @Override
    public Byte[] parse(final Attribute attr, final String defaultValue, final LdapType type) throws ConvertException {
        Object obj = getValue(attr);
        if (obj == null) {
            return null;
        }
        switch (type) {
            case BINARY:
                // The cast assumes the stored value is a byte[], as the BINARY branch of format
                // writes it.
                return ArrayUtils.toObject((byte[]) obj);
            default:
                return binConverter.convertTo((String) obj);
        }
    }

}
