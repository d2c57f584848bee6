/*
 * Base for converters between a value of type S and a JNDI Attribute. convertFrom and convert both
 * delegate to the subclass's format, and convertTo delegates to its parse, so one format/parse
 * pair serves the LdapTwoWayConverter, LdapConverter, LdapFormatter and LdapParser views. The
 * protected helpers read raw values from an Attribute for subclasses, return null for a null
 * attribute, and log any NamingException before wrapping it in a ConvertException.
 */
package com.inet.ldap.format;

import com.inet.base.logging.INetLogger;
import com.inet.ldap.service.LdapType;

import java.util.ArrayList;
import java.util.List;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;

/**
 * Support the generic object to {@link Attribute} formatter.
 * 
 * @param <S> source object type.
 */
public abstract class AbstractAttributeConverter<S> implements LdapTwoWayConverter<S, Attribute>, LdapFormatter<S>, LdapParser<S>,
		LdapConverter<S> {

	private static final INetLogger logger = INetLogger.getLogger( AbstractAttributeConverter.class );

	/**
	 * {@inheritDoc}
	 * 
	 * @see LdapTwoWayConverter#convertFrom(Object, String, LdapType)
	 */
	@Override
	public Attribute convertFrom( S object, String field, LdapType type ) throws ConvertException {
		return format( object, field, type );
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see LdapTwoWayConverter#convertTo(Object, String, LdapType)
	 */
	@Override
	public S convertTo( Attribute attribute, String field, LdapType type ) throws ConvertException {
		return parse( attribute, field, type );
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see LdapConverter#convert(Object, String, LdapType)
	 */
	@Override
	public Attribute convert( S object, String field, LdapType type ) throws ConvertException {
		return format( object, field, type );
	}

	protected Object getValue( Attribute attribute ) throws ConvertException {
		if ( attribute == null ) {
			return null;
		}

		if ( logger.isDebugEnabled() ) {
			logger.debug( "load attribute value: [" + attribute.getID() + "]" );
		}
		try {
			// Attribute.get returns a single value, so extra values of a multi-valued attribute
			// are ignored here; use getValues to read every one.
			return attribute.get();
		}
		catch ( NamingException e ) {
			logger.error( "could not get value from the LDAP attribute: [" + attribute + "]", e );
			throw new ConvertException( "could not get value from the LDAP attribute.", e );
		}
	}

	protected List<Object> getValues( Attribute attribute ) throws ConvertException {
		if ( attribute == null ) {
			return null;
		}

		if ( logger.isDebugEnabled() ) {
			logger.debug( "load attribute value: " + attribute.getID() + "]" );
		}
		try {
			// Reads each index from 0 to size-1 in order, so an attribute with three values gives
			// get(0), get(1), get(2); an attribute with no values gives an empty list, not null.
			List<Object> list = new ArrayList<Object>( attribute.size() );
			for ( int i = 0; i < attribute.size(); i++ ) {
				list.add( attribute.get( i ) );
			}
			return list;
		}
		catch ( NamingException e ) {
			logger.error( "could not get value from the LDAP attribute: [" + attribute + "]", e );
			throw new ConvertException( "could not get values from the LDAP attribute.", e );
		}
	}

	protected List<String> getStringValues( Attribute attribute ) throws ConvertException {
		if ( attribute == null ) {
			return null;
		}

		if ( logger.isDebugEnabled() ) {
			logger.debug( "load attribute value: " + attribute.getID() + "]" );
		}
		try {
			List<String> list = new ArrayList<String>( attribute.size() );
			for ( int i = 0; i < attribute.size(); i++ ) {
				// If a value is not a String, such as a byte[] from a binary attribute, the cast
				// throws ClassCastException rather than ConvertException.
				list.add( (String) attribute.get( i ) );
			}
			return list;
		}
		catch ( NamingException e ) {
			logger.error( "could not get value from the LDAP attribute: [" + attribute + "]", e );
			throw new ConvertException( "could not get values from the LDAP attribute.", e );
		}
	}
}
