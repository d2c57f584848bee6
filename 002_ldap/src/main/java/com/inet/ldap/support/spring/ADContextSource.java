package com.inet.ldap.support.spring;

import com.inet.base.service.StringService;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.ldap.InitialLdapContext;

/**
 * Active Directory (AD) context source is same as normal context source except
 * those active directory attributes. Simple authentication.
 *
 */
public class ADContextSource extends AbstractContextSource
{
    /**
     * This is the JSSE system property naming the trust store file.
     */
    private static final String TRUSTED_CA_NAME = "javax.net.ssl.trustStore";

    /**
     * This is the value given for Context.SECURITY_PROTOCOL to request an SSL connection.
     */
    private static final String SSL_PROTOCOL = "ssl";

    /** Trusted CA path to SSL. */
    private String trustedCAPath;
    
    /** login directly with ssl flag. */
    private boolean loginSSL; 

    /**
     * This is a bean-style constructor. Configuration comes through the setters.
     */
    public ADContextSource()
    {
    }

    /**
     * Setup the trusted CA.
     *
     * @param trustedCAPath path to trusted CA
     */
    public void setTrustedCAPath(String trustedCAPath)
    {
        this.trustedCAPath = trustedCAPath;
    }

    /**
     * @return Returns the trustedCAPath.
     */
    public String getTrustedCAPath()
    {
        return trustedCAPath;
    }

    /**
     * Setup login with SSL so login must over a SSL port. Without a trusted CA path
     * the JVM's trust store is used.
     *
     * @see #setTrustedCAPath(String)
     */
    public void setLoginSSL(boolean loginSSL)
    {
        this.loginSSL = loginSSL;
    }

    /**
     * @return Returns the loginSSL.
     */
    public boolean isLoginSSL()
    {
        return loginSSL;
    }

    /**
     * {@inheritDoc}
     * @see AbstractContextSource#getDirContextInstance(java.util.Hashtable)
     */
    protected DirContext getDirContextInstance( Hashtable<Object, Object> environment ) throws NamingException
    {
        // SSL login needs the flag; a CA path, when given, replaces the JVM's trust store.
        // Otherwise the environment is passed on unchanged.
        if ( loginSSL )
        {
            // The environment can be the cached anonymous table, so these entries then stay in it
            // for later contexts.
            environment.put( Context.SECURITY_AUTHENTICATION, "simple" );

            if ( StringService.hasLength( trustedCAPath ) )
            {
                // This is a JVM-wide system property and affects every SSL connection in the
                // process, not just this source.
                System.setProperty( TRUSTED_CA_NAME, trustedCAPath );
            }
            environment.put( Context.SECURITY_PROTOCOL, SSL_PROTOCOL );
        }
        return new InitialLdapContext( environment, null );
    }

}
