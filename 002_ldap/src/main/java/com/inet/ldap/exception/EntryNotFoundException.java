package com.inet.ldap.exception;

import com.inet.base.exception.DataAccessException;

/**
 * Exception for LDAP entries which could not be found.
 */
public class EntryNotFoundException extends DataAccessException {

	private static final long serialVersionUID = -5593487760025719618L;

	public EntryNotFoundException() {
		super();
	}

	/**
	 * @param message exception message
	 */
	public EntryNotFoundException( String message ) {
		super( message );
	}

	/**
	 * @param cause cause exception instance
	 */
	public EntryNotFoundException( Throwable cause ) {
		super( cause );
	}

	/**
	 * @param message exception message
	 * @param cause cause exception instance
	 */
	public EntryNotFoundException( String message, Throwable cause ) {
		super( message, cause );
	}
}
