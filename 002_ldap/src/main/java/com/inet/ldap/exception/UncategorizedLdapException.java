package com.inet.ldap.exception;

import com.inet.base.exception.DataAccessException;

/**
 * Exception for LDAP errors which are none of the following:
 * <ul>
 * <li> {@link BadLdapGrammarException}</li>
 * <li> {@link EntryNotFoundException}</li>
 * <li> {@link SearchLimitExceededException}</li>
 * </ul>
 */
public class UncategorizedLdapException extends DataAccessException {

	private static final long serialVersionUID = -1567626008031026592L;

	public UncategorizedLdapException() {
		super();
	}

	/**
	 * @param message exception message
	 */
	public UncategorizedLdapException( String message ) {
		super( message );
	}

	/**
	 * @param cause cause exception instance
	 */
	public UncategorizedLdapException( Throwable cause ) {
		super( cause );
	}

	/**
	 * @param message exception message
	 * @param cause cause exception instance
	 */
	public UncategorizedLdapException( String message, Throwable cause ) {
		super( message, cause );
	}
}
