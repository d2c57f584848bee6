package com.inet.ldap;

import java.util.LinkedList;
import java.util.List;

import javax.naming.directory.SearchResult;

/**
 * Collects the objects mapped from each search result into a list
 * and returns it with the <code>getList()</code> method.
 * 
 */
public abstract class CollectingSearchResultCallbackHandler<T> implements SearchResultCallbackHandler {

    /**
     * Grows by one entry per search result, in arrival order. It is never cleared, so reusing a
     * handler keeps earlier results.
     */
    private List<T> listResult = new LinkedList<T>();

    @Override
    public void handleSearchResult(SearchResult result) {
        listResult.add(getObjectFromSearch(result));
    }

    /**
     * Returns the live list, not a copy, so later searches through this handler show up in it.
     */
    public List<T> getList() {
        return listResult;
    }

    protected abstract T getObjectFromSearch(SearchResult result);
}
