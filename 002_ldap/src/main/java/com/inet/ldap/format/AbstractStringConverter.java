package com.inet.ldap.format;

/**
 * Support the generic object to string formatter.
 * 
 * @param <S> source object type.
 */
public abstract class AbstractStringConverter<S> implements TwoWayConverter<S, String>, Formatter<S, String>, Parser<String, S> {

	/**
	 * {@inheritDoc}
	 * 
	 * @see TwoWayConverter#convertTo(Object)
	 */
	@Override
	public S convertTo( String object ) throws ConvertException {
		return parse( object );
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see TwoWayConverter#convertFrom(Object)
	 */
	@Override
	public String convertFrom( S object ) throws ConvertException {
		return format( object );
	}
}
