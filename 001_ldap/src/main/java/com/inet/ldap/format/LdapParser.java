package com.inet.ldap.format;

import com.inet.ldap.util.LdapType;

import javax.naming.directory.Attribute;

/**
 * The LDAP parser interface, this used to parse the attribute to special type
 * object.
 * 
 */
public interface LdapParser<T>
{

  /**
   * Parsing the attribute to the special object
   * @param attribute
   *          The attribute need to be parse.
   * @param name
   *          The name need be parsed.
   * @param type
   *          The special object type.
   * @return the object of the attribute.
   * @throws ConvertException
   *           when the attribute could not be parsed.
   */
  T parse( Attribute attribute, String name, LdapType type )
      throws ConvertException;
}
