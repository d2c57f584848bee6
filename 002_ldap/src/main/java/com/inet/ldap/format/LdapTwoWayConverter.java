package com.inet.ldap.format;

import com.inet.ldap.service.LdapType;

/**
 * Converts in both directions between a source type and a target type for LDAP fields.
 */
public interface LdapTwoWayConverter<S, T> {

	/**
	 * Convert the specific type to the target type.
	 * 
	 * @param object object to convert
	 * @param field current field name
	 * @param type ldap type
	 * @return target specific type
	 * @throws ConvertException {@link ConvertException}
	 */
	public T convertFrom( S object, String field, LdapType type ) throws ConvertException;

	/**
	 * Convert the specific instance to the original type.
	 * 
	 * @param object source  instance
	 * @param field current field name
	 * @param type ldap type
	 * @return source type
	 * @throws ConvertException {@link ConvertException}
	 */
	public S convertTo( T object, String field, LdapType type ) throws ConvertException;
}
