package com.inet.ldap;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/**
 * @param <T> The type of result object returned by the executeWithContext method.
 */
public interface ContextExecutor<T> {

    /**
     * Execute with the supplied DirContext. The DirContext should not be closed nor used outside the scope of this
     * method. The DirContext should not be returned as the result of this method - instead return some object or value
     * created from the accessed data.
     * 
     * @param dirContext a DirContext instance. The DirContext mustn't be closed.
     * 
     * @return the object constructed from the DirContext data.
     * 
     * @throws NamingException if a NamingException is encountered.
     */
    T executeWithContext(DirContext dirContext) throws NamingException;

}
