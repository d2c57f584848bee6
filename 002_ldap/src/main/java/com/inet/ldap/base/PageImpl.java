/*
 * A page number paired with a cookie byte array, kept serializable so it can travel inside a
 * PageControlImpl token.
 */
package com.inet.ldap.base;

import com.inet.base.service.CompareService;
import com.inet.ldap.Page;

import java.io.Serializable;

/**
 * Just internal class.
 */
class PageImpl implements Page, Serializable {

	private static final long serialVersionUID = 443827734358450788L;

	private int page;

	private byte[] cookie;

	public PageImpl( int page, byte[] cookie ) {
		this.page = page;
		this.cookie = cookie;
	}

	@Override
	public int getPage() {
		return page;
	}

	@Override
	public byte[] getCookie() {
		return cookie;
	}

	@Override
	public boolean equals( Object target ) {
		if ( target == null || !( target instanceof Page ) ) {
			return false;
		}
		Page other = (Page) target;

		// Matches any Page implementation, not only PageImpl, that has the same number and a
		// cookie CompareService finds equal.
		return other.getPage() == page && CompareService.equals( other.getCookie(), cookie );
	}

	@Override
	public String toString() {
		return "<page number=\"" + page + "\" cookie=\"" + cookie + "\"/>";
	}
}
