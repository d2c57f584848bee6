package com.inet.ldap.format.impl;

import com.inet.base.util.DigestUtils;
import com.inet.ldap.format.AbstractStringConverter;
import com.inet.ldap.format.ConvertException;

/**
 * String formatter used to format the byte[] to string. when formatter the byte[]
 * to string, using UTF-8 to decode the byte[]. when convert string
 * to byte[] using UTF-8 to encode the value to byte[].
 * see the AbstractStringConverter
 * 
 */
public class ByteArrayStringConverter extends AbstractStringConverter<byte[]>
{

    /**
     * When formatter the byte[] to string, use UTF-8 to formatter
     * the byte[] to string.
     * 
     * @see AbstractStringConverter#format(Object)
     * @return a string formatter by byte[].
     */
    @Override
    public String format(byte[] value) throws ConvertException {
        return DigestUtils.utf8decode(value);
    }

    /**
     * When parser the string to byte[], use UTF-8 to parser the
     * value to byte[].
     * 
     * @param value
     *          The string formatter value.
     * @see AbstractStringConverter#parse(java.lang.String)
     * @return a byte[] of the string.
     */
    @Override
    public byte[] parse(String value) throws ConvertException
    {
        return DigestUtils.utf8encode(value);
    }
    
}
