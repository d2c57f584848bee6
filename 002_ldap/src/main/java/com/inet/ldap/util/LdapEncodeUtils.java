package com.inet.ldap.util;

/**
 * Encoding of values for LDAP search filters (RFC 4515).
 */
public abstract class LdapEncodeUtils {

    /**
     * Escapes the characters that have a meaning in a filter value: '\', '*', '(', ')' and NUL
     * become \5c, \2a, \28, \29 and \00. All other characters, whitespace included, stay.
     *
     * @param value the raw value, may be null
     * @return the escaped value, or null for null
     */
    public static String filterEncode(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder encoded = new StringBuilder(value.length() + 8);
        for (char c : value.toCharArray()) {
            switch (c) {
                case '\\':
                    encoded.append("\\5c");
                    break;
                case '*':
                    encoded.append("\\2a");
                    break;
                case '(':
                    encoded.append("\\28");
                    break;
                case ')':
                    encoded.append("\\29");
                    break;
                case '\0':
                    encoded.append("\\00");
                    break;
                default:
                    encoded.append(c);
            }
        }
        return encoded.toString();
    }
}
