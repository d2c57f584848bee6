package com.inet.ldap.format;

import com.inet.ldap.util.LdapType;

import javax.naming.directory.Attribute;

/**
 * The interface object value formatter single-way
 * 
 */
public interface LdapFormatter<S>
{

  /**
   * The method used to create or format the special value to LDAP attribute.
   * @param value The value need be add in the LDAP attribute.
   * @param name The name of the object attribute.
   * @param type The type will be convert.
   * @return an attribute object includes name and value.
   * @throws ConvertException when occurred exception on formatting the value to the LDAP attribute.
   */
  Attribute format( S value, String name, LdapType type )
      throws ConvertException;
}
