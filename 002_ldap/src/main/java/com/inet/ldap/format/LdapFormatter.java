package com.inet.ldap.format;

import com.inet.ldap.service.LdapType;

import javax.naming.directory.Attribute;

/**
 * Provide way to format objects into LDAP attributes.
 */
public interface LdapFormatter<S> {

	/**
	 * Convert the specific object to {@link Attribute}.
	 * 
	 * @param object object to convert
	 * @param field field name
	 * @param type type of the object
	 * @return {@link Attribute} instance
	 * @throws ConvertException conversion exception
	 */
	public Attribute format( S object, String field, LdapType type ) throws ConvertException;
}
