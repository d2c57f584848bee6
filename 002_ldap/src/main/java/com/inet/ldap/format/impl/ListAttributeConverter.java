/*
 * Converts a List to a multi-valued JNDI attribute and back. TEXT treats elements as strings and
 * reads them back with getStringValues, and BINARY adds the elements as they are and reads them
 * back with getValues. A null list gives null, and any other type throws a ConvertException.
 */
package com.inet.ldap.format.impl;

import com.inet.ldap.format.AbstractAttributeConverter;
import com.inet.ldap.format.ConvertException;
import com.inet.ldap.service.LdapType;

import java.util.List;

import javax.naming.directory.Attribute;
import javax.naming.directory.BasicAttribute;

/**
 * convert list attribute to LDAP object.
 *
 */
public class ListAttributeConverter extends AbstractAttributeConverter<List<?>> {

    @Override
    public Attribute format(final List<?> data, final String attrName, final LdapType type) throws ConvertException {
        if (data == null) {
            return null;
        }
        if ( data.isEmpty()) {
            // an empty list becomes an attribute with a null value
            return new BasicAttribute(attrName, null);
        }
        switch (type) {
            case TEXT:
                Attribute value = new BasicAttribute(attrName);
                // The unchecked cast is not verified up front; a non-String element throws
                // ClassCastException during the loop.
                for (String v : (List<String>) data) {
                    // A BasicAttribute built this way is unordered, so a value already present is
                    // not added again and duplicates collapse into one.
                    value.add(v);
                }
                return value;
            case BINARY:
                value = new BasicAttribute(attrName);
                for (Object bytes : data) {
                    // Elements are added without any type check or conversion.
                    value.add(bytes);
                }
                return value;
            default:
                throw new ConvertException("could not convert list object to another LDAP object.");
        }
    }

    @Override
    public List<?> parse(final Attribute attr, final String defaultValue, final LdapType type) throws ConvertException {
        // The attribute is passed to the base-class helpers unchecked, so null handling is theirs.
        switch (type){
            case TEXT:
                return getStringValues(attr);
            case BINARY:
                return getValues(attr);
            default:
                throw new ConvertException("could not convert LDAP object to list of object");
        }
    }

}
