package com.inet.ldap;

import javax.naming.NamingException;

/**
 * <p>OperatorContext interface.</p>
 *
 */
public interface OperatorContext {
    /**
     * Executor used to retrieve information from LDAP server.
     *
     * @param function a {@link com.inet.ldap.ContextExecutor} object.
     * @param <T>      a T object.
     * @return a T object.
     * @throws javax.naming.NamingException if any.
     */
    <T> T executeReadOnly(final ContextExecutor<T> function) throws NamingException;

    /**
     * Executor used to update LDAP server information.
     *
     * @param function a {@link com.inet.ldap.ContextExecutor} object.
     * @param <T>      a T object.
     * @return a T object.
     * @throws javax.naming.NamingException if any.
     */
    <T> T executeReadWrite(final ContextExecutor<T> function) throws NamingException;

    /**
     * Retrieve the context used for process operations.
     *
     * @return a {@link com.inet.ldap.ContextSource} object.
     */
    ContextSource getContext();

}
