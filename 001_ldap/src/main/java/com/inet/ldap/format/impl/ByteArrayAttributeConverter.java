/*
 * Converts a primitive byte[] to and from a JNDI BasicAttribute: BINARY keeps the raw bytes, and
 * every other type goes through a ByteArrayStringConverter, whose format decodes UTF-8 and whose
 * parse encodes it.
 */
package com.inet.ldap.format.impl;

import com.inet.ldap.format.AbstractAttributeConverter;
import com.inet.ldap.format.ConvertException;
import com.inet.ldap.format.TwoWayConverter;
import com.inet.ldap.util.LdapType;

import javax.naming.directory.Attribute;
import javax.naming.directory.BasicAttribute;

/**
 * The Byte array attribute converter, formatting the byte[] to LDAP attribute
 * and parser the byte[] value from the attribute see the AbstractAttributeConverter
 * 
 * @see AbstractAttributeConverter
 */
public class ByteArrayAttributeConverter
    extends AbstractAttributeConverter<byte[]>
{
    
    private final TwoWayConverter<byte[], String> binConverter = new ByteArrayStringConverter();

    /**
     * @see AbstractAttributeConverter#format(java.lang.Object,
     *      java.lang.String, com.inet.ldap.util.LdapType)
     */
    @Override
    public Attribute format( byte[] value, String name, LdapType type )
        throws ConvertException
    {
        // A null array returns no attribute instead of an empty one.
        if( value == null ) {
            return null;
        }
        switch( type ) {
            case BINARY:
                // BINARY stores the array itself as the single attribute value.
                return new BasicAttribute( name, value );
            case DATE:
            case BOOLEAN:
            case UTIME:
            case TIMESTAMP:
            case TEXT:
            default:
                // Text types store the string form; the converter's format, for example, decodes
                // bytes 0x68 0x69 to "hi".
                return new BasicAttribute( name,
                        binConverter.convertFrom(value) );
        }
    }

    /**
     * @see AbstractAttributeConverter#parse(javax.naming.directory.Attribute,
     *      java.lang.String, com.inet.ldap.util.LdapType)
     */
    @Override
    public byte[] parse( Attribute attribute, String name, LdapType type )
        throws ConvertException
    {

        // A missing attribute gives null from getValue and ends the parse early.
        Object value = getValue( attribute );
        if( value == null ) {
            return null;
        }

        switch( type ) {
            case BINARY:
                // BINARY returns the directory's byte[] directly; the cast fails if the server
                // delivered a String.
                return (byte[]) value;
            case DATE:
            case BOOLEAN:
            case UTIME:
            case TIMESTAMP:
            case TEXT:
            default:
                // All other types cast to String and encode it back to bytes.
                return binConverter.convertTo((String) value);
        }
    }

}
