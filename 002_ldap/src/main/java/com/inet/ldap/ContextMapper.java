package com.inet.ldap;

import com.inet.ldap.support.DirContextOperations;

/**
 * @param <T> the type which the Attributes of the supplied DirContextOperations should be mapped to.
 */
public interface ContextMapper<T,V extends DirContextOperations> {

    /**
     * Map the supplied DirContextOperations object's attributes to an object.
     * 
     * @param dirContextOperations the DirContextOperations object to map attributes from.
     * 
     * @return the object constructed from the context attributes.
     */
    T mapFromContext(V dirContextOperations);

}
