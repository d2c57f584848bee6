package com.inet.ldap.format;

import com.inet.ldap.util.LdapType;

import java.util.ArrayList;
import java.util.List;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;

import org.apache.log4j.Logger;

/**
 * Base class for converters between values and LDAP attributes.
 * 
 */
public abstract class AbstractAttributeConverter<S> implements
    LdapTwoWayConverter<S, Attribute>, LdapFormatter<S>, 
    LdapParser<S>, LdapConverter<S>
{

  private static final Logger LOG = Logger
      .getLogger( AbstractAttributeConverter.class );

  /**
   * @see com.inet.ldap.format.LdapTwoWayConverter#convertFrom(java.lang.Object,
   *      java.lang.String, com.inet.ldap.util.LdapType)
   */
  @Override
  public Attribute convertFrom( S value, String name, LdapType type )
      throws ConvertException
  {
    return format( value, name, type );
  }

  /**
   * @see com.inet.ldap.format.LdapTwoWayConverter#convertTo(java.lang.Object,
   *      java.lang.String, com.inet.ldap.util.LdapType)
   */
  @Override
  public S convertTo( Attribute attribute, String name, LdapType type )
      throws ConvertException
  {
    return parse( attribute, name, type );
  }

  /**
   * @see com.inet.ldap.format.LdapConverter#convert(java.lang.Object,
   *      java.lang.String, com.inet.ldap.util.LdapType)
   */
  @Override
  public Attribute convert( S value, String name, LdapType type )
      throws ConvertException
  {
    return format( value, name, type );
  }

  /**
   * Get value from the LDAP attribute.
   * @param attribute the LDAP attribute.
   * @return The attribute value.
   * @throws ConvertException not get value from the attribute.
   */
  protected Object getValue( final Attribute attribute ) throws ConvertException
  {

    if( attribute == null ) {
      return null;
    }

    if( LOG.isDebugEnabled() ) {
      LOG.debug( "load attribute value: [" + attribute.getID() + "]" );
    }

    try {
      return attribute.get();
    }
    catch( NamingException e ) {
      LOG.error(
          "could not get value from the LDAP attribute: [" + attribute + "]", e );
      throw new ConvertException(
          "could not get value from the LDAP attribute.", e );
    }
  }
  
  /**
   * Get values from the LDAP attribute.
   * @param attribute the LDAP attribute.
   * @return The attribute values.
   * @throws ConvertException not get value from the attribute.
   */
  protected List<Object> getValues( final Attribute attribute ) throws ConvertException
  {
    if( attribute == null ) {
      return null;
    }
    
    if( LOG.isDebugEnabled() ) {
      LOG.debug( "load attribute value: " + attribute.getID() + "]" );
    }
    
    try {
      List<Object> objs = new ArrayList<Object>( attribute.size() );
      for ( int i = 0; i < attribute.size(); i++ ) {
        objs.add( attribute.get( i ) );
      }
      return objs;
    }
    catch( NamingException e ) {
      LOG.error(
          "could not get value from the LDAP attribute: [" + attribute + "]", e );
      throw new ConvertException(
          "could not get values from the LDAP attribute.", e );
    }
    
  }
  
  /**
   * Get values from the LDAP attribute.
   * @param attribute the LDAP attribute.
   * @return The attribute string values.
   * @throws ConvertException not get value from the attribute.
   */
  protected List<String> getStringValues( final Attribute attribute ) throws ConvertException
  {
    if( attribute == null ) {
      return null;
    }
    
    if( LOG.isDebugEnabled() ) {
      LOG.debug( "load attribute value: " + attribute.getID() + "]" );
    }
    
    try {
      List<String> objs = new ArrayList<String>( attribute.size() );
      for ( int i = 0; i < attribute.size(); i++ ) {
        objs.add( (String)attribute.get( i ) );
      }
      return objs;
    }
    catch( NamingException e ) {
      LOG.error(
          "could not get value from the LDAP attribute: [" + attribute + "]", e );
      throw new ConvertException(
          "could not get values from the LDAP attribute.", e );
    }
    
  }

}
