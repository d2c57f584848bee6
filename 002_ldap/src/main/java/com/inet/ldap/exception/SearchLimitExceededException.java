package com.inet.ldap.exception;

import com.inet.base.exception.DataAccessException;

/**
 * Exception for LDAP searches which exceeded a limit.
 */
public class SearchLimitExceededException extends DataAccessException {

	private static final long serialVersionUID = 1543404796404412890L;

	public SearchLimitExceededException() {
		super();
	}

	/**
	 * @param message exception message
	 */
	public SearchLimitExceededException( String message ) {
		super( message );
	}

	/**
	 * @param cause cause exception instance
	 */
	public SearchLimitExceededException( Throwable cause ) {
		super( cause );
	}

	/**
	 * @param message exception message
	 * @param cause cause exception instance
	 */
	public SearchLimitExceededException( String message, Throwable cause ) {
		super( message, cause );
	}
}
