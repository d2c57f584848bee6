package com.inet.ldap.exception;

import com.inet.base.exception.DataAccessException;

/**
 * Exception for LDAP requests with bad grammar.
 */
public class BadLdapGrammarException extends DataAccessException {

	private static final long serialVersionUID = -3563651228799371745L;

	public BadLdapGrammarException() {
		super();
	}

	/**
	 * @param message exception message
	 */
	public BadLdapGrammarException( String message ) {
		super( message );
	}

	/**
	 * @param cause cause exception instance
	 */
	public BadLdapGrammarException( Throwable cause ) {
		super( cause );
	}

	/**
	 * @param message exception message
	 * @param cause cause exception instance
	 */
	public BadLdapGrammarException( String message, Throwable cause ) {
		super( message, cause );
	}
}
