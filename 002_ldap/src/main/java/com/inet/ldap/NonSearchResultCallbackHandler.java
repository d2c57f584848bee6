/*
 * Callback handler that ignores every search result it receives, so a search can run without
 * collecting anything.
 */
package com.inet.ldap;

import javax.naming.directory.SearchResult;

public class NonSearchResultCallbackHandler<T> implements SearchResultCallbackHandler {

    public NonSearchResultCallbackHandler() { }
    
    @Override
    public void handleSearchResult(SearchResult sr) {

    }

}
