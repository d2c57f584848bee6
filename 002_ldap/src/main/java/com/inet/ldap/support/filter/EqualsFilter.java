/*
 * Gives CompareFilter "=" as its operator, so the attribute and the value must be equal.
 */
package com.inet.ldap.support.filter;

/**
 * An equality filter such as "(objectclass=person)".
 */
public class EqualsFilter extends CompareFilter {

    public EqualsFilter(String attribute, String value) {
        super(attribute, value);
    }

    @Override
    protected String getCompareString() {
        return "=";
    }
}
