package com.inet.ldap.map;

import com.inet.base.property.Getter;
import com.inet.base.property.Setter;
import com.inet.ldap.service.LdapType;

/**
 * A Java field mapped to an LDAP attribute.
 */
public interface Field {

  /**
   * Get field java type
   * 
   * @return Java class
   */
  Class<?> getType();

  /**
   * Get field getter
   * 
   * @return Getter interface
   */
  Getter getGetter();

  /**
   * Get field setter
   * 
   * @return Setter interface
   */
  Setter getSetter();

  /**
   * Get field mapped LDAP attribute name
   * 
   * @return DN
   */
  String getDn();

  /**
   * Get field mapped LDAP type
   * 
   * @return LdapType
   */
  LdapType getLdapType();

  /**
   * Whether the field represent a DN, the field is mapped LDAP attribute
   * 'distinguishedName'
   * 
   * @return true if it is the distinguishedName
   */
  boolean isDn();

  /**
   * Whether to remove the mapped LDAP attribute, when the Java filed value is
   * blank.
   * 
   * @return true if the attribute is removed when the value is blank
   */
  boolean isRemoveWhenBlank();

  /**
   * Whether the field is read-only, it means that this field will not write to
   * LDAP server
   * 
   * @return true if disable the write access
   */
  boolean isReadOnly();

}
