/*
 * Holds one page of search results: a size, the data list and a PageControl that records pages and
 * yields the resume token. The String constructor starts a fresh PageControlImpl whose total is
 * size when the token is null or empty, and otherwise rebuilds the control from the token.
 */
package com.inet.ldap.base;

import com.inet.base.service.StringService;
import com.inet.ldap.Page;
import com.inet.ldap.PageControl;
import com.inet.ldap.PageResult;

import java.io.Serializable;
import java.util.List;

/**
 * Just internal class.
 */
class PageResultImpl<T> implements PageResult<T>, Serializable {

	private static final long serialVersionUID = -1174661643061487705L;

	private int size;

	private List<T> data;

	private PageControl control;

	public PageResultImpl( int size, List<T> data, String token ) {
		this.size = size;
		this.data = data;
		this.control = !StringService.hasLength( token ) ? new PageControlImpl( size ) : PageControlImpl.from( token );
	}

	public PageResultImpl( int size, List<T> data, PageControl control ) {
		this.size = size;
		this.data = data;
		this.control = control;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see PageResult#getData()
	 */
	@Override
	public List<T> getData() {
		return data;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see PageResult#getSize()
	 */
	@Override
	public int getSize() {
		return size;
	}

	public void addPage( Page page ) {
		// control may be null, since the second constructor takes any value, and then addPage does
		// nothing and getToken returns an empty string.
		if ( control != null ) {
			control.addPage( page );
		}
	}

	@Override
	public String getToken() {
		return control != null ? control.getToken() : "";
	}

	@Override
	public String toString() {
		return "<page-result size=\"" + size + "\" token=\"" + ( control != null ? control.getToken() : "" ) + "\"/>";
	}
}
