package com.inet.ldap.format;

import com.inet.base.exception.BaseRuntimeException;

/**
 * Exception thrown by {@link LdapFormatter}.
 */
public class ConvertException extends BaseRuntimeException {

	private static final long serialVersionUID = -1284010082448417877L;

	/**
	 * constructor
	 */
	public ConvertException() {
	}

	/**
	 * @param message message of the exception
	 */
	public ConvertException( String message ) {
		super( message );
	}

	/**
	 * @param cause cause exception instance
	 */
	public ConvertException( Throwable cause ) {
		super( cause );
	}

	/**
	 * @param message message of the exception
	 * @param cause cause exception instance
	 */
	public ConvertException( String message, Throwable cause ) {
		super( message );
		initCause( cause );
	}
}
