package com.inet.ldap.util;

/**
 * Indicates which types of data can be stored in the LDAP database.
 */
public enum LdapType
{
    /**
     * Type for text data.
     */
    TEXT,
    /**
     * Type for binary data.
     */
    BINARY,
    /**
     * Reordering these constants changes the ordinal() value of every later constant.
     */
    BOOLEAN,
    DATE,
    UTIME,
    TIMESTAMP
}
