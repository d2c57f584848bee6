package com.inet.ldap;

/**
 * <p>LdapObject interface.</p>
 *
 */
public interface LdapObject {

  /**
   * <p>getDistinguishedName.</p>
   *
   * @return a {@link java.lang.String} object.
   */
  String getDistinguishedName();

  /**
   * <p>setDistinguishedName.</p>
   *
   * @param dn a {@link java.lang.String} object.
   */
  void setDistinguishedName(final String dn);

}
