package com.inet.ldap.format;

import com.inet.ldap.service.LdapType;

import javax.naming.directory.Attribute;

/**
 * Converts objects to LDAP attributes.
 */
public interface LdapConverter<S> {

	/**
	 * Convert the specific object to javax.naming.directory.Attribute, which is the attribute of LDAP.
	 * 
	 * @param object the object to save as LDAP attribute.
	 * @param field the name of target field.
	 * @param type type of the object
	 * @return the new javax.naming.directory.Attribute.
	 * @throws ConvertException if the conversion fails
	 */
	public Attribute convert( S object, String field, LdapType type ) throws ConvertException;
}
