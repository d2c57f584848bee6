/*
 * Maps a primitive byte[] to and from a JNDI attribute. BINARY stores the array itself as the
 * attribute value, and every other type stores the text from ByteArrayStringConverter. Parse picks
 * the matching path by type, and null yields null either way.
 */
package com.inet.ldap.format.impl;

import com.inet.ldap.format.AbstractAttributeConverter;
import com.inet.ldap.format.ConvertException;
import com.inet.ldap.format.TwoWayConverter;
import com.inet.ldap.service.LdapType;

import javax.naming.directory.Attribute;
import javax.naming.directory.BasicAttribute;

/**
 * convert a primitive byte array to LDAP value
 * .<pre><font color="#FF0000">byte[] bytes;</font></pre><br>
 *
 */
public class ByteArrayAttributeConverter extends AbstractAttributeConverter<byte[]> {

    /**
     * Stateless codec between byte[] and String, used by the non-BINARY branches.
     */
    private final TwoWayConverter<byte[], String> binConverter = new ByteArrayStringConverter();

    @Override
    public Attribute format(final byte[] data, final String attrName, final LdapType type) throws ConvertException {
        if (data == null) {
            return null;
        }
        switch (type) {
            case BINARY:
                return new BasicAttribute(attrName, data);
            default:
                return new BasicAttribute(attrName, binConverter.convertFrom(data));
        }
    }

    @Override
    public byte[] parse(final Attribute attr, final String defaultValue, final LdapType type) throws ConvertException {
        Object obj = getValue(attr);
        if (obj == null) {
            return null;
        }
        switch (type) {
            case BINARY:
                // The cast assumes a BINARY attribute holds a byte[], as format writes it.
                return (byte[]) obj;
            default:
                // The cast assumes non-BINARY attributes hold text, as format writes it.
                return binConverter.convertTo((String) obj);
        }
    }

}
