package com.inet.ldap;

import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/**
 * The callback interface for code that runs an LDAP search.
 * 
 * @param <T> search result to process
 */
public interface SearchExecutor<T extends NameClassPair> {

	/**
	 * Start the ldap io with the given DirContext which could not be null.
	 * 
	 * @param ctx the DirContext instance to start the io, shouldn't be null.
	 * @return the naming enumeration of the T type.
	 * @throws NamingException if the search fails
	 */
	public NamingEnumeration<T> executeSearch( DirContext ctx ) throws NamingException;
}
