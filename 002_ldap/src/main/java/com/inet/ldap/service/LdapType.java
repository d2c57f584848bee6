package com.inet.ldap.service;

/**
 * Enum designed to differentiate the Java storage type along with attribute
 * type in LDAP
 * 
 */
public enum LdapType {

  TEXT, // java.lang.String 
  BINARY, // byte[]
  BOOLEAN, // java.lang.Boolean
  DATE, // java.util.Date

  /**
   * Three constants share java.util.Date and differ only in their LDAP representation.
   */
  UTIME, // java.util.Date
  TIMESTAMP // java.util.Date

}
