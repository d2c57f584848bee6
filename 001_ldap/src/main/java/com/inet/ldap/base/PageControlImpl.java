package com.inet.ldap.base;

import com.inet.base.service.IOService;
import com.inet.base.util.DigestUtils;
import com.inet.base.util.IoUtils;
import com.inet.base.util.StringUtils;
import com.inet.ldap.Page;
import com.inet.ldap.PageControl;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Map;

/**
 * 实现分页操作，提供分页查询
 */
class PageControlImpl
  implements PageControl, Serializable
{

  /**
   * @see Serializable
   */
  private static final long serialVersionUID = 8950579827214981709L;

  /** The classes that a token holds; a token with any other class is refused. */
  private static final String TOKEN_CLASSES = "com.inet.ldap.base.PageControlImpl;com.inet.ldap.base.PageImpl;"
    + "java.util.Hashtable;java.util.Map$Entry;java.lang.Integer;java.lang.Number;!*";

  /** the total records. */
  private int total;

  /** the pages by page number. */
  private Map<Integer, Page> pages;

  /**
   * Create a new instance of PageControlImp
   * 
   * @param total the total of records
   */
  public PageControlImpl( final int total )
  {
    super();
    this.total = total;
    this.pages = new Hashtable<Integer, Page>();
  }

  /**
   * Return the special page by number
   * @param pn the page number
   *
   * @return the page instance or null if not founded
   */
  @Override
  public Page getPage( int pn )
  {
    return pages.get( pn );
  }

  /**
   * @see com.inet.ldap.PageControl#getLastPage()
   */
  @Override
  public Page getLastPage()
  {
    return pages == null || pages.size() == 0 ? null : pages.get( pages.size() );
  }

  /**
   * @see com.inet.ldap.PageControl#getToken()
   */
  @Override
  public String getToken()
  {
    return DigestUtils.base64Encode( IoUtils.toBytes( this ) );
  }

  /**
   *
   * @see com.inet.ldap.PageControl#reset()
   */
  @Override
  public void reset()
  {
    if( pages != null && pages.size() > 0 ) {
      pages.clear();
    }
  }

  /**
   * @see com.inet.ldap.PageControl#size()
   */
  @Override
  public int size()
  {
    return pages.size();
  }

  /**
   * @see com.inet.ldap.PageControl#getTotal()
   */
  @Override
  public int getTotal()
  {
    return total;
  }

  /**
   * @see com.inet.ldap.PageControl#addPage(com.inet.ldap.Page)
   */
  @Override
  public void addPage( Page page )
  {
    pages.put( page.getPage(), page );
  }

  /**
   * 根据字符解析为PageControl对象
   * @param word the token
   * @return the page control or null if the token is empty
   */
  public static PageControl from( String word )
  {
    if( !StringUtils.hasLength( word ) ) return null; // not start first page.

    byte[] content = DigestUtils.base64Decode( word );
    return IOService.getObject( content, PageControlImpl.class, TOKEN_CLASSES );
  }

}
