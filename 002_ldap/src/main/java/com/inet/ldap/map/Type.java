package com.inet.ldap.map;

import java.util.List;

/**
 * Interface to define LDAP entry mapped to Java object
 * 
 * 
 */
public interface Type {

  /**
   * Get the associated Java class name
   * 
   * @return Java class name
   */
  String getClassName();

  /**
   * Get the list of object classes to mark the LDAP entry
   * 
   * @return LDAP entry object class
   */
  String[] getObjectClass();

  /**
   * A foundation name, the name will be append when building DN, format: cn=
   * <base name>,ou=sample,dc=sample,dc=com the base name might be 'cn' or 'ou'
   * 
   * @return base name
   */
  String getBaseName();

  /**
   * Get all fields mapped to LDAP
   * 
   * @return List<Field> all filed defined for the entry
   */
  List<Field> getFields();

}
