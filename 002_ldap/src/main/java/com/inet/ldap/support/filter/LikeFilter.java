/*
 * Encodes a like-style filter value so each asterisk stays a wildcard while the text between
 * asterisks is filter-encoded.
 */
package com.inet.ldap.support.filter;

import com.inet.ldap.util.LdapEncodeUtils;

/**
 * 类似于 sql语句的like 操作。是相当于含有*的{@link EqualsFilter}情况，例如"value1*value2"
 */
public class LikeFilter extends EqualsFilter {
    public LikeFilter(String attribute, String value) {
        super(attribute,value);
    }

    /**
     * 返回编码后到字符串。见{@linkplain #encode(StringBuffer buf)}
     */
    protected String encodeValue(String value) {
        if (value==null) return null;
        // Limit -1 keeps empty pieces, so "a*b*" splits into "a", "b" and "" and is rejoined as
        // encoded a, *, encoded b, * with the trailing wildcard kept.
        String[] values=value.split("\\*",-1);
        if (values.length==1) {
            return LdapEncodeUtils.filterEncode(values[0]);
        } else {
            StringBuffer b=new StringBuffer();
            for(int i=0;i<values.length;i++) {
                b.append(LdapEncodeUtils.filterEncode(values[i]));
                if (i<values.length-1) b.append("*");
            }
            return b.toString();
        }
    }

}
