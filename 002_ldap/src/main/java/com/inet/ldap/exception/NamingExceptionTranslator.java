package com.inet.ldap.exception;

import com.inet.base.exception.DataAccessException;

import javax.naming.NamingException;

/**
 * Translate the {@link NamingException}
 */
public interface NamingExceptionTranslator {

	/**
	 * @param namingException the naming exception caught from ldap.
	 * @return a converted  <code>DataAccessException</code>.
	 */
	public DataAccessException translator( NamingException namingException );
}
