/*
 * Converts between byte[] and String through DigestService: utf8decode produces the text, and
 * utf8encode turns text back into bytes.
 */
package com.inet.ldap.format.impl;

import com.inet.base.service.DigestService;
import com.inet.ldap.format.AbstractStringConverter;
import com.inet.ldap.format.ConvertException;

/**
 * convert string attribute to a byte array
 *
 */
public class ByteArrayStringConverter extends AbstractStringConverter<byte[]> {

    @Override
    public String format(byte[] from) throws ConvertException {
        // Text form used when byte arrays are stored in text attributes.
        return DigestService.utf8decode(from);
    }

    @Override
    public byte[] parse(String value) throws ConvertException {
        return DigestService.utf8encode(value);
    }

}
