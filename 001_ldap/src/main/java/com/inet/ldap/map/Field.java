package com.inet.ldap.map;

import com.inet.base.property.Getter;
import com.inet.base.property.Setter;
import com.inet.ldap.util.LdapType;

/**
 * The field declaration of a given POJO.
 *
 */
public interface Field {
  /**
   * The field type.
   *
   * @return {@link Class}.
   */
  Class<?> getType();

  /**
   * The getter instance.
   *
   * @return instance of {@link Getter}.
   */
  Getter getGetter();

  /**
   * The setter instance.
   *
   * @return instance of {@link Setter}.
   */
  Setter getSetter();

  /**
   * The ldap DN.
   *
   * @return ldap DN.
   */
  String getDn();

  /**
   * The ldap type.
   *
   * @return {@link LdapType}.
   */
  LdapType getLdapType();

  /**
   * Define if this field holds the DN.
   * @return {@code true} if this field is the DN field.
   */
  boolean isDn();

  /**
   * Define whether the LDAP attribute should be removed on modification when the instance field is blank.
   * @return {@code true} if the attribute should be remove if instance field is blank.
   */
  boolean isRemoveWhenBlank();

  /**
   * Define if this field is read only.
   * @return {@code true} if this field is read only else {@code false}.
   */
  boolean isReadOnly();
}
