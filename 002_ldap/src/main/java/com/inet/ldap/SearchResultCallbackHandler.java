package com.inet.ldap;

import javax.naming.directory.SearchResult;

/**
 * Callback handler which is called for each returned LDAP search result.
 */
public interface SearchResultCallbackHandler {

	/**
	 * Handle one returned search result.
	 * 
	 * @param searchResult the search result to handle.
	 */
	public void handleSearchResult( SearchResult searchResult );
}
