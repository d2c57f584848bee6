/*
 * Builds LDAP contexts from the environment that AbstractContextSource assembles, and logs that
 * environment at debug level before connecting.
 */
package com.inet.ldap.support.spring;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.ldap.InitialLdapContext;

import org.springframework.beans.factory.InitializingBean;

/**
 * Design for SUN JNDI <code>InitialLdapContext</code>.
 */
/**
 * @see javax.naming.ldap.InitialLdapContext
 * @see javax.naming.ldap.LdapContext
 * 
 */
public class LdapContextSource extends AbstractContextSource implements InitializingBean
{

    /**
     * {@inheritDoc}
     * 
     * @see AbstractContextSource#getDirContextInstance(java.util.Hashtable)
     */
    protected DirContext getDirContextInstance( Hashtable<Object, Object> environment ) throws NamingException
    {
        // The copy is made only when debug logging is on, so the usual path adds no per-connection
        // cost.
        if ( logger.isDebugEnabled() )
        {
            // keep the credentials out of the log
            Hashtable<Object, Object> loggedEnvironment = new Hashtable<Object, Object>( environment );
            // Removing the key from the copy leaves the credentials in the environment passed to
            // the context below.
            loggedEnvironment.remove( Context.SECURITY_CREDENTIALS );
            logger.debug( "get directory context: [" + loggedEnvironment + "]." );
        }
        // A null control array requests no connection controls.
        return new InitialLdapContext( environment, null );
    }
}
