package com.inet.ldap.support;

import com.inet.ldap.SearchResultCallbackHandler;

import javax.naming.directory.SearchResult;

/**
 * Search result count callback handler
 * 
 * 
 */
public class CountSearchResultCallbackHandler implements SearchResultCallbackHandler {

  private int noOfRows = 0;

  /**
   * {@inheritDoc}
   */
  @Override
  public void handleSearchResult( SearchResult searchResult ) {
    // Counts every delivered result. The counter is never reset, so reuse adds up across searches.
    noOfRows++;
  }

  /**
   * Get the retrieved entry count
   * 
   * @return retrived count
   */
  public int getNoOfRows() {
    return noOfRows;
  }

}
