/*
 * Keeps the paging state of an LDAP search, made of a total and a map from page number to Page,
 * and turns that state into a Base64 token and back. getToken serializes the whole object through
 * IOService and Base64-encodes the bytes. from reverses this and accepts only the classes listed
 * in TOKEN_CLASSES, so any new field or page type must also be listed there. addPage keys each
 * page by its own number, so adding a page with an existing number replaces the earlier one.
 */
package com.inet.ldap.base;

import com.inet.base.service.DigestService;
import com.inet.base.service.IOService;
import com.inet.base.service.StringService;
import com.inet.ldap.Page;
import com.inet.ldap.PageControl;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Map;

/**
 * Just internal class.
 */
class PageControlImpl implements PageControl, Serializable {

	private static final long serialVersionUID = 8950579827214981709L;

	/** The classes that a token holds; a token with any other class is refused. */
	private static final String TOKEN_CLASSES = "com.inet.ldap.base.PageControlImpl;com.inet.ldap.base.PageImpl;"
			+ "java.util.Hashtable;java.util.Map$Entry;java.lang.Integer;java.lang.Number;!*";

	private int total;

	private Map<Integer, Page> pages;

	public PageControlImpl( int total ) {
		this.total = total;
		pages = new Hashtable<Integer, Page>();
	}

	@Override
	public Page getPage( int page ) {
		return pages.get( page );
	}

	@Override
	public Page getLastPage() {
		if ( pages == null || pages.size() == 0 ) {
			return null;
		}
		// Looks up the key equal to the page count, so this is the last page only while pages are
		// numbered 1 to n without gaps; pages 1, 2 and 3 give page 3.
		return pages.get( pages.size() );
	}

	@Override
	public String getToken() {
		return DigestService.base64Encode( IOService.getStream( this ) );
	}

	@Override
	public void reset() {
		if ( pages == null || pages.size() <= 0 ) {
			return;
		}
		pages.clear();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see PageControl#size()
	 */
	@Override
	public int size() {
		return pages.size();
	}

	@Override
	public int getTotal() {
		return total;
	}

	@Override
	public void addPage( Page page ) {
		pages.put( page.getPage(), page );
	}

	public static PageControl from( String token ) {
		// A null or empty token yields null rather than an empty control.
		if ( !StringService.hasLength( token ) ) {
			return null;
		}
		return (PageControl) IOService.getObject( DigestService.base64Decode( token ), PageControlImpl.class, TOKEN_CLASSES );
	}
}
