/*
 * One page of mapped results, with its size and the token for this paging.
 */
package com.inet.ldap;

import java.util.List;

public interface PageResult<T> {

  List<T> getData();

  int getSize();

    String getToken();
}
