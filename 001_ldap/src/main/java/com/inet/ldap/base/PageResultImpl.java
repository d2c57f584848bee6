package com.inet.ldap.base;

import com.inet.base.util.StringUtils;
import com.inet.ldap.Page;
import com.inet.ldap.PageControl;
import com.inet.ldap.PageResult;

import java.io.Serializable;
import java.util.List;

/**
 * Support search paged result.
 */
class PageResultImpl<T> implements PageResult<T>, Serializable
{

  /**
   * @see Serializable
   */
  private static final long serialVersionUID = -1174661643061487705L;

  /** the total size of records. */
  private int size;

  /** the page result data. */
  private List<T> data;

  /** the page control */
  private PageControl control;

  /**
   * Create a new instance of PageResultImpl
   * @param size the total records
   * @param data the page result
   * @param token the unique token of the result
   */
  public PageResultImpl( int size, List<T> data, String token )
  {
    super();
    this.size = size;
    this.data = data;
    this.control = !StringUtils.hasLength( token ) ? new PageControlImpl( size ) : PageControlImpl.from( token );
  }

  /**
   * Create a new instance of PageResultImpl with the given page control
   * @param size the total records
   * @param data the page result
   * @param control the page control
   */
  public PageResultImpl( int size, List<T> data, PageControl control )
  {
    super();
    this.size = size;
    this.data = data;
    this.control = control;
  }

  /**
   * @see com.inet.ldap.PageResult#getData()
   */
  @Override
  public List<T> getData()
  {
    return data;
  }

  /**
   * @see com.inet.ldap.PageResult#getSize()
   */
  @Override
  public int getSize()
  {
    return size;
  }

  /**
   * Add the page to the page control, if there is one.
   * @param page the page to add
   */
  public void addPage( Page page )
  {
    if( control != null ) {
      control.addPage( page );
    }
  }

  /**
   * @see com.inet.ldap.PageResult#getToken()
   */
  @Override
  public String getToken()
  {
    return control != null ? control.getToken() : "";
  }

  /**
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString()
  {
    return "<page-result size=\"" + size + "\" token=\"" + ( control != null ? control.getToken() : "" ) + "\"/>";
  }

}
