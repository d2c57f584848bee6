package com.inet.ldap;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;

/**
 *  An Object reprenting a LDAP search result mapper class.
 * 
 */
public interface AttributesMapper<T> {

    /**
     * Implementations must implement this method to map each <code>Attributes</code> object.
     * 
     * @param attributes the <code>Attributes</code> to map from.
     * 
     * @return the mapped object.
     * 
     * @throws NamingException if a NamingException is encountered.
     */
    T mapFromAttributes(Attributes attributes) throws NamingException;

}
