/*
 * Tracks the pages of a paged search by index, with a total count and a token.
 */
package com.inet.ldap;

public interface PageControl {
  
  Page getPage(int index);

  void addPage(Page page);

  Page getLastPage();
  
  int getTotal();

  int size();

  void reset();

    String getToken();
}
