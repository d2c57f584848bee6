package com.inet.ldap;

/**
 * Supplies the bind DN and password used to log in to the directory.
 */
public interface AuthenticationSource {

    /**
     * @return the userDn to use to log in to the LDAP server.
     */
    String getPrincipal();

    /**
     * @return the password credentials to use to log in to the LDAP server.
     */
    String getCredentials();

}
