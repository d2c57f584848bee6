/*
 * Opens LDAP directory contexts from the environment table that the base class builds and passes
 * to getDirContextInstance. When the SSL flag is set, each new context is switched to simple
 * authentication over SSL; otherwise the table is used as it comes.
 */
package com.inet.ldap.support;

import com.inet.base.service.StringService;
import com.inet.ldap.AuthenticationSource;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.ldap.InitialLdapContext;

public class ADContextSource extends AbstractContextSource {

  private static final String TRUSTED_CA_NAME = "javax.net.ssl.trustStore";
  private static final String SSL_PROTOCOL = "ssl";
  private String trustedCAPath;
  private boolean loginSSL;

  public ADContextSource( String[] url, String username, String password, String base, String contextFactory,
      String dirObjectFactory, boolean authenticatedReadWrite, AuthenticationSource authenticationSource,
      boolean cacheEnvironmentProperties, boolean pooled, String trustedCAPath, boolean loginSSL ) {
    // The superclass constructor ends by running its setup, so the two SSL fields below are still
    // unset during that call.
    super( url, username, password, base, contextFactory, dirObjectFactory, authenticatedReadWrite,
        authenticationSource, cacheEnvironmentProperties, pooled );
    this.loginSSL = loginSSL;
    this.trustedCAPath = trustedCAPath;
  }

  @Override
  protected DirContext getDirContextInstance( Hashtable<Object, Object> environment ) throws NamingException {
    // SSL is switched on by the flag; a truststore path, when given, replaces the JVM's.
    if( loginSSL ) {
      environment.put( Context.SECURITY_AUTHENTICATION, "simple" );
      if( StringService.hasLength( trustedCAPath ) ) {
        System.setProperty( TRUSTED_CA_NAME, trustedCAPath );
      }
      // These entries go into the table passed in, not into a copy.
      environment.put( Context.SECURITY_PROTOCOL, SSL_PROTOCOL );
    }

    return new InitialLdapContext( environment, null );
  }

}
