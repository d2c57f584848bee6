package com.inet.ldap.format;

/**
 * convert object to target format
 */
public interface Formatter<S, T> {

	/**
	 * Convert the object to specific type
	 * 
	 * @param object object to convert
	 * @return target object
	 * @throws ConvertException exception in formating the object
	 */
	public T format( S object ) throws ConvertException;
}
