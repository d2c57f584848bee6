package com.inet.ldap.format;

/**
 * Converts in both directions between a source type and a target type.
 */
public interface TwoWayConverter<S, T> {

	/**
	 * Convert the specific type to the target type.
	 * 
	 * @param object source object to convert
	 * @return target specific type
	 * @throws ConvertException exception of the format
	 */
	public T convertFrom( S object ) throws ConvertException;

	/**
	 * Convert the specific instance to the original type.
	 * 
	 * @param object target instance
	 * @return source type
	 * @throws ConvertException exception of the format
	 */
	public S convertTo( T object ) throws ConvertException;
}
