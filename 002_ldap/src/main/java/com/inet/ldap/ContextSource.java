package com.inet.ldap;

import com.inet.base.exception.DataAccessException;

import javax.naming.Name;
import javax.naming.directory.DirContext;

/**
 * An interface for classes that are able to provide DirContext instances for LDAP operations.
 * 
 */
public interface ContextSource {

    /**
     * Get a read-only DirContext instance. The DirContext must not be used for modifying data, but only for reading
     * data. If DirContext instances are pooled, it might be the case that the base DN is set as an environment
     * property. Otherwise getBaseDN() must return an empty name.
     * 
     * @return a DirContext instance to use for reading data from the directory.
     */
    DirContext getReadOnlyContext() throws DataAccessException;

    /**
     * Get a read/write DirContext instance. If DirContext instances are pooled, it might be the case that the base DN
     * is set as an environment property. Otherwise getBaseDN() must return an empty name.
     * 
     * @return a DirContext instance to use for reading data.
     */
    DirContext getReadWriteContext() throws DataAccessException;

    /**
     * Get the base DN for this ContextSource instance.
     * 
     * @return the base LDAP path, or an empty name if no base path is set.
     */
    Name getBaseDN();

}
