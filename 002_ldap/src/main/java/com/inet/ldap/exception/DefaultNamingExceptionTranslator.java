/*
 * Maps a JNDI NamingException to a DataAccessException type by testing its class in a fixed order
 * and wrapping the original as the cause; the first instanceof match wins, and any exception no
 * test matches becomes an UncategorizedLdapException.
 */
package com.inet.ldap.exception;

import com.inet.base.exception.DataAccessException;

import javax.naming.CommunicationException;
import javax.naming.ContextNotEmptyException;
import javax.naming.LimitExceededException;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.directory.InvalidAttributesException;
import javax.naming.directory.InvalidSearchControlsException;
import javax.naming.directory.InvalidSearchFilterException;

/**
 * This class is used to convert naming exception to data operation exception.
 * 
 */
public class DefaultNamingExceptionTranslator
  implements NamingExceptionTranslator
{

  /**
   * Translate the DataAccessException class, convert the naming exception to
   * specify InetLib exception.
   * 
   * @see com.inet.ldap.exception.NamingExceptionTranslator#translator(javax.naming.NamingException)
   */
  @Override
  public DataAccessException translator( NamingException e )
  {
    // instanceof also matches subclasses, so any subtype of these JNDI exceptions gets the same
    // mapping.
    if( e instanceof NameNotFoundException ) return new EntryNotFoundException( "Entry not found.", e );

    if( e instanceof InvalidSearchFilterException ) return new BadLdapGrammarException( "Invalid search filter.", e );

    if( e instanceof InvalidSearchControlsException )
      return new DataAccessException( "Invalid search controls supplied by internal API.", e );

    // Several cases share the plain DataAccessException and differ only in message, so callers can
    // tell them apart only by that text or the cause.
    if( e instanceof NameAlreadyBoundException ) return new DataAccessException( "Name already bound.", e );

    if( e instanceof ContextNotEmptyException )
      return new DataAccessException( "The context needs to be empty in order to be removed.", e );

    if( e instanceof InvalidAttributesException ) return new DataAccessException( "Invalid attributes.", e );

    // LimitExceededException is the parent of the JNDI size-limit and time-limit exceptions, so
    // both become SearchLimitExceededException.
    if( e instanceof LimitExceededException ) return new SearchLimitExceededException( "Too many objects found.", e );

    if( e instanceof CommunicationException ) return new DataAccessException( "Unable to communicate with LDAP server.",
        e );

    return new UncategorizedLdapException( "Operation failed.", e );
  }

}
