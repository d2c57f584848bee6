package com.inet.ldap.format;

/**
 * Support the generic object to byte array formatter.
 * 
 * @param <S> source object type.
 */
public abstract class AbstractBinaryConverter<S> implements TwoWayConverter<S, byte[]>, Formatter<S, byte[]>, Parser<byte[], S> {

	/**
	 * {@inheritDoc}
	 * 
	 * @see TwoWayConverter#convertFrom(Object)
	 */
	@Override
	public byte[] convertFrom( S object ) throws ConvertException {
		return format( object );
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see TwoWayConverter#convertTo(Object)
	 */
	@Override
	public S convertTo( byte[] object ) throws ConvertException {
		return parse( object );
	}
}
