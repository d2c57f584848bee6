/*
 * Opens LDAP directory contexts for an Active Directory server on top of the environment
 * AbstractContextSource assembles, adding SSL settings when loginSsl is set. The trust store path
 * and SSL flag are plain bean properties, read each time a context is created.
 */
package com.inet.ldap.support.spring;

import com.inet.base.util.StringUtils;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.ldap.InitialLdapContext;

/**
 * AD(Active Directory)服务连接器上下文
 *
 */
public class ADContextSource extends AbstractContextSource {
    private static final String TRUSTED_CA_NAME = "javax.net.ssl.trustStore";
    private static final String SSL_PROTOCOL = "ssl";
    private String trustedCaPath;
    private boolean loginSsl;

    public void setTrustedCaPath(String trustedCaPath) {
        this.trustedCaPath = trustedCaPath;
    }

    public String getTrustedCaPath() {
        return this.trustedCaPath;
    }

    public void setLoginSsl(boolean loginSsl) {
        this.loginSsl = loginSsl;
    }

    public boolean isLoginSSL() {
        return this.loginSsl;
    }

    @Override
    protected DirContext getDirContextInstance(Hashtable<Object, Object> environment) throws NamingException {
       // SSL settings apply when loginSsl is on; a trust store path, when given, replaces the
       // JVM's. Otherwise the environment passes through unchanged.
       if (loginSsl) {
           environment.put(Context.SECURITY_AUTHENTICATION,"simple");
           if (StringUtils.hasLength(trustedCaPath)) {
               // This sets a JVM-wide system property, so it affects every later SSL connection in
               // the process, not only this source.
               System.setProperty(TRUSTED_CA_NAME,trustedCaPath);
           }
           environment.put(Context.SECURITY_PROTOCOL,SSL_PROTOCOL);
       }
        return new InitialLdapContext(environment,null);
    }
}
