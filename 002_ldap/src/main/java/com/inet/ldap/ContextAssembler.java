package com.inet.ldap;

import com.inet.ldap.support.DirContextOperations;

/**
 * Adds the write direction to ContextMapper by copying an object's state into the context
 * operations.
 */
public interface ContextAssembler<T, V extends DirContextOperations> extends ContextMapper<T, V> {

    /**
     * Map from the supplied object, and bind the state to the supplied DirContextOperations object.
     * 
     * @param dirContextOperations the DirContextOperations object containing the state data.
     */
    void mapToContext(T object, V dirContextOperations);

}
