package com.inet.ldap.support.filter;

import java.util.ArrayList;
import java.util.List;

/**
 * The conjunction of filters: "(&" followed by each term, then ")".
 */
public class AndFilter extends AbstractFilter {

    private final List<Filter> filters = new ArrayList<Filter>();

    /**
     * Adds a term.
     *
     * @param filter the term
     * @return this filter
     */
    public AndFilter and(Filter filter) {
        filters.add(filter);
        return this;
    }

    @Override
    public void encode(StringBuffer buffer) {
        buffer.append("(&");
        for (Filter filter : filters) {
            filter.encode(buffer);
        }
        buffer.append(')');
    }
}
