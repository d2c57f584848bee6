/*
 * Converts a boxed Byte[] to and from a JNDI BasicAttribute, choosing by LdapType between raw
 * bytes and a text form made by a BYTEWArrayStringConverter, whose format and parse use UTF-8.
 */
package com.inet.ldap.format.impl;

import com.inet.ldap.format.AbstractAttributeConverter;
import com.inet.ldap.format.ConvertException;
import com.inet.ldap.format.TwoWayConverter;
import com.inet.ldap.util.LdapType;

import javax.naming.directory.Attribute;
import javax.naming.directory.BasicAttribute;

import org.apache.commons.lang.ArrayUtils;

/**
 * The Byte array attribute converter, formatting the Byte[] to LDAP attribute
 * and parser the Byte[] value from the attribute see the AbstractAttributeConverter
 * 
 */
public class BYTEWArrayAttributeConverter
    extends AbstractAttributeConverter<Byte[]>
{
    
    /**
     * One stateless helper serves both format and parse, so both directions use the same text
     * encoding for every non-BINARY type.
     */
    private final TwoWayConverter<Byte[], String> binConverter = new BYTEWArrayStringConverter();

    /**
     * @see com.inet.ldap.format.AbstractAttributeConverter#format(java.lang.Object,
     *      java.lang.String, com.inet.ldap.util.LdapType)
     */
    @Override
    public Attribute format( Byte[] value, String name, LdapType type )
        throws ConvertException
    {
        // A null array yields no attribute at all, not an empty one, so callers must handle a null
        // return.
        if( value == null ) {
            return null;
        }
        switch( type ) {
            case BINARY:
                // BINARY unboxes to byte[], so {1, 2} is stored as the two raw octets 1 and 2.
                return new BasicAttribute( name, ArrayUtils.toPrimitive(value) );
            case DATE:
            case BOOLEAN:
            case UTIME:
            case TIMESTAMP:
            case TEXT:
            default:
                return new BasicAttribute( name,
                        binConverter.convertFrom(value) );
        }
    }

    /**
     * @see com.inet.ldap.format.AbstractAttributeConverter#parse(javax.naming.directory.Attribute,
     *      java.lang.String, com.inet.ldap.util.LdapType)
     */
    @Override
    public Byte[] parse( Attribute attribute, String name, LdapType type )
        throws ConvertException
    {

        Object value = getValue( attribute );
        if( value == null ) {
            return null;
        }

        switch( type ) {
            case BINARY:
                // BINARY expects the directory to return a byte[]; any other value type fails this
                // cast.
                return ArrayUtils.toObject((byte[])value);
            case DATE:
            case BOOLEAN:
            case UTIME:
            case TIMESTAMP:
            case TEXT:
            default:
                // Every other type assumes a String value, which the string converter turns back
                // into boxed bytes.
                return binConverter.convertTo((String) value);
        }
    }

}
