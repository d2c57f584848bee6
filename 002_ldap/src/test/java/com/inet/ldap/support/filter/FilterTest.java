/*
 * Checks the text that the EqualsFilter, LikeFilter, WhitespaceWildcardsFilter and AndFilter
 * classes produce, including how each escapes or keeps "*".
 */
package com.inet.ldap.support.filter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The filters a caller combines, encoded.
 */
public class FilterTest {

    @Test
    public void andCombinesEqualsFilters() {
        AndFilter filter = new AndFilter().and(new EqualsFilter("objectclass", "top")).and(new EqualsFilter("objectclass", "person"));
        assertEquals("(&(objectclass=top)(objectclass=person))", filter.encode());
    }

    @Test
    public void equalsEscapesTheSpecialCharacters() {
        // "*", "(", ")" and "\" become lower-case hex escapes, and the space stays as it is.
        assertEquals("(cn=a\\2ab\\28c\\29\\5cd e)", new EqualsFilter("cn", "a*b(c)\\d e").encode());
    }

    @Test
    public void likeKeepsItsWildcards() {
        // The asterisks stay wildcards, while the parentheses are still escaped.
        assertEquals("(cn=J*n \\28x\\29*)", new LikeFilter("cn", "J*n (x)*").encode());
        assertEquals("(cn=*)", new LikeFilter("cn", "*").encode());
    }

    @Test
    public void whitespaceBecomesWildcards() {
        // Leading, trailing and repeated whitespace each collapse into a single "*".
        assertEquals("(cn=*John*Smith*)", new WhitespaceWildcardsFilter("cn", " John   Smith ").encode());
        // Only whitespace makes wildcards, so an asterisk in the value is escaped.
        assertEquals("(cn=*a\\2ab*)", new WhitespaceWildcardsFilter("cn", "a*b").encode());
        assertEquals("(cn=*)", new WhitespaceWildcardsFilter("cn", "  ").encode());
    }
}
