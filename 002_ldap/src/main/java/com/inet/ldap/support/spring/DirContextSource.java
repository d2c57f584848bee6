/*
 * Builds plain JNDI directory contexts for AbstractContextSource, which prepares the environment
 * (provider URL, factory, pooling flag, optional credentials) and calls this hook from
 * createContext.
 */
package com.inet.ldap.support.spring;

import java.util.Hashtable;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

/**
 * Design for SUN JNDI <code>InitialDirContext</code>. 
 */
/**
 * @see javax.naming.directory.InitialDirContext
 * @see javax.naming.directory.DirContext
 *
 */
public class DirContextSource extends AbstractContextSource
{

    /**
     * {@inheritDoc}
     * @see AbstractContextSource#getDirContextInstance(java.util.Hashtable)
     */
    protected DirContext getDirContextInstance( Hashtable<Object, Object> environment ) throws NamingException
    {
        // A NamingException thrown here propagates to createContext, which translates it.
        return new InitialDirContext( environment );
    }
}
