package com.inet.ldap.format;

import com.inet.ldap.service.LdapType;

import javax.naming.directory.Attribute;

/**
 * How to convert the {@link Attribute} to the Object.
 */
public interface LdapParser<T> {

	/**
	 * Convert the specific ldap attribute to the object.
	 * 
	 * @param attribute {@link Attribute} to parse
	 * @param field field name
	 * @param type type of the attribute
	 * @return object converted
	 * @throws ConvertException conversion exception
	 */
	public T parse( Attribute attribute, String field, LdapType type ) throws ConvertException;
}
