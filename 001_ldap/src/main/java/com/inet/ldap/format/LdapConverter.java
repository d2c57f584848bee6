package com.inet.ldap.format;

import com.inet.ldap.util.LdapType;

import javax.naming.directory.Attribute;

/**
 * This interface is used to format authenticate object to LDAP attribute.
 * This interface is similar to LdapTwoWayConverter.
 * 
 */
public interface LdapConverter<S>
{

  /**
   * The method used to create Attribute object contains the special name and
   * value.
   * 
   * @param value
   *          the value need be add in the LDAP attribute.
   * @param name
   *          the name of the object attribute.
   * @param type
   *          the type will be convert.
   * @return an attribute object includes name and value.
   * @throws ConvertException
   *           when occurred exception on formatting the value to the LDAP
   *           attribute.
   */
  Attribute convert( S value, String name, LdapType type )
      throws ConvertException;
}
