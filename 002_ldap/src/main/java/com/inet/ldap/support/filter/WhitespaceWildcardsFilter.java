package com.inet.ldap.support.filter;

import com.inet.ldap.util.LdapEncodeUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * 相当于filter中含义通配符的{@link com.inet.ldap.support.filter.EqualsFilter}.
 *
 */
public class WhitespaceWildcardsFilter extends EqualsFilter {
    /**
     * Compiled once and shared. Each call makes its own Matcher.
     */
    private static Pattern wsPattern = Pattern.compile("\\s+");

    /**
     * Construct an instance of the WhitespaceWildcardsFilter.
     *
     * @param attribute The name of the attribute to compare.
     * @param value     The value of the attribute for comparing.
     */
    public WhitespaceWildcardsFilter(String attribute,String value) {
        super(attribute,value);
    }

    /**
     * 编码值：去掉首尾空白后编码，把连续的空白替换为*，并在首尾加上*；空值返回"*"。
     *
     * @param value 未编码的值
     */
    protected String encodeValue(String value) {
        // A null, empty or whitespace-only value becomes "*", which matches any value present.
        if (value==null||StringUtils.isBlank(value)) {
            return "*";
        } else {
            String trimmedValue = value.trim();
            // Whitespace is replaced after escaping, so the inserted "*" are never escaped.
            String encodedValue= LdapEncodeUtils.filterEncode(trimmedValue);
            Matcher m = wsPattern.matcher(encodedValue);
            // The capacity is only a starting size; the buffer grows as needed.
            StringBuffer buf = new StringBuffer(trimmedValue.length() + 2);
            buf.append("*");
            // Each run of whitespace becomes one "*". With the stars added at both ends, " John
            // Smith " becomes "*John*Smith*".
            while (m.find()) {
                m.appendReplacement(buf, "*");
            }
            m.appendTail(buf);
            buf.append("*");
            return buf.toString();
        }
    }
}
