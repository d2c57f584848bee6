/*
 * One page of a paged search: its page number, its cookie bytes, and a shared zero-length cookie.
 */
package com.inet.ldap;

public interface Page {

  byte[] EMPTY_COOKIE = new byte[0];

  int getPage();

  byte[] getCookie();
}
