package com.inet.ldap.base;

import com.inet.ldap.Page;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Implements mostly use the simple paged result control.
 */
class PageImpl
  implements Page, Serializable
{

  /**
   * @see Serializable
   * */
  private static final long serialVersionUID = 443827734358450788L;

  /** the page number */
  private int page;

  /** the record cookie */
  private byte[] cookie;

  /**
   * Create a new instance of PageImp
   * @param page the page number
   * @param cookie the Cookie
   */
  public PageImpl( int page, byte[] cookie )
  {
    super();
    this.page = page;
    this.cookie = cookie;
  }

  /**
   * @see com.inet.ldap.Page#getPage()
   */
  @Override
  public int getPage()
  {
    return page;
  }

  /**
   * @see com.inet.ldap.Page#getCookie()
   */
  @Override
  public byte[] getCookie()
  {
    return cookie;
  }

  /**
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals( Object obj )
  {
    if( obj == null || !( obj instanceof Page ) ) return false;

    Page other = (Page)obj;
    return other.getPage() == this.page && Arrays.equals( other.getCookie(), cookie );
  }

  /**
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString()
  {
    return "<page number=\"" + page + "\" cookie=\"" + cookie + "\"/>";
  }

}
