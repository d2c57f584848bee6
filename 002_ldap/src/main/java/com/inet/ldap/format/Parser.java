package com.inet.ldap.format;

/**
 * Define the object parser which handles custom type parsing.
 */
public interface Parser<S, T> {

	/**
	 * Convert the specific object to a new object.
	 * 
	 * @param object object to parse
	 * @return object parsed
	 * @throws ConvertException conversion exception
	 */
	public T parse( S object ) throws ConvertException;
}
