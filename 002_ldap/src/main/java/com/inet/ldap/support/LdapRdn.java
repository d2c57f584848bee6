package com.inet.ldap.support;

import com.inet.ldap.exception.BadLdapGrammarException;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * One component "type=value" of a {@link DistinguishedName}. The value is held unescaped; the
 * escaping of RFC 4514 is applied by {@link #getLdapEncode()}. Two components are equal when
 * type and value are equal ignoring case.
 */
public class LdapRdn implements Serializable {

    private static final long serialVersionUID = -4364358637651587624L;

    /** The characters that are escaped with a backslash wherever they stand in a value. */
    private static final String SPECIAL = ",+\"\\<>;";

    private final String type;

    private final String value;

    /**
     * Parses an encoded component such as "cn=a\,b".
     *
     * @param rdn the encoded component
     * @throws BadLdapGrammarException if it is not "type=value" with a valid type and escapes
     */
    public LdapRdn(String rdn) {
        if (rdn == null) {
            throw new BadLdapGrammarException("The rdn must not be null.");
        }
        int equals = rdn.indexOf('=');
        if (equals < 0) {
            throw new BadLdapGrammarException("Missing '=' in rdn '" + rdn + "'.");
        }
        this.type = checkType(rdn.substring(0, equals).trim(), rdn);
        this.value = unescape(rdn.substring(equals + 1), rdn);
    }

    /**
     * @param type the attribute type, such as "cn"
     * @param value the raw, unescaped value
     */
    public LdapRdn(String type, String value) {
        this.type = checkType(type == null ? "" : type.trim(), type + "=" + value);
        if (value == null) {
            throw new BadLdapGrammarException("The rdn value must not be null.");
        }
        this.value = value;
    }

    /**
     * @return the escaped form "type=value"
     */
    public String getLdapEncode() {
        StringBuilder encoded = new StringBuilder(type.length() + value.length() + 8);
        encoded.append(type).append('=');
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (SPECIAL.indexOf(c) >= 0 || (i == 0 && (c == ' ' || c == '#')) || (i == value.length() - 1 && c == ' ')) {
                encoded.append('\\').append(c);
            } else if (c == '\0') {
                encoded.append("\\00");
            } else {
                encoded.append(c);
            }
        }
        return encoded.toString();
    }

    /**
     * @return the escaped form, percent-encoded for the DN part of an LDAP URL
     */
    public String encodeUrl() {
        StringBuilder url = new StringBuilder();
        for (byte b : getLdapEncode().getBytes(StandardCharsets.UTF_8)) {
            char c = (char) (b & 0xFF);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || "-._~=".indexOf(c) >= 0) {
                url.append(c);
            } else {
                url.append('%').append(String.format("%02X", b & 0xFF));
            }
        }
        return url.toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof LdapRdn)) {
            return false;
        }
        LdapRdn other = (LdapRdn) obj;
        return type.equalsIgnoreCase(other.type) && value.equalsIgnoreCase(other.value);
    }

    @Override
    public int hashCode() {
        return type.toLowerCase(Locale.ROOT).hashCode() ^ value.toLowerCase(Locale.ROOT).hashCode();
    }

    @Override
    public String toString() {
        return getLdapEncode();
    }

    private static String checkType(String type, String rdn) {
        if (!type.matches("[A-Za-z][A-Za-z0-9-]*|[0-9]+(\\.[0-9]+)*")) {
            throw new BadLdapGrammarException("Invalid attribute type in rdn '" + rdn + "'.");
        }
        return type;
    }

    /**
     * Resolves the escapes "\c" and "\hh" (a UTF-8 byte in hex); unescaped spaces around the
     * value are dropped.
     */
    private static String unescape(String encoded, String rdn) {
        int start = 0;
        int end = encoded.length();
        while (start < end && encoded.charAt(start) == ' ') {
            start++;
        }
        while (end > start && encoded.charAt(end - 1) == ' ' && !isEscaped(encoded, end - 1)) {
            end--;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int i = start; i < end; i++) {
            char c = encoded.charAt(i);
            if (c != '\\') {
                int next = Character.isHighSurrogate(c) && i + 1 < end ? i + 2 : i + 1;
                bytes.writeBytes(encoded.substring(i, next).getBytes(StandardCharsets.UTF_8));
                i = next - 1;
            } else if (i + 1 >= end) {
                throw new BadLdapGrammarException("Dangling escape in rdn '" + rdn + "'.");
            } else if (i + 2 < end && isHex(encoded.charAt(i + 1)) && isHex(encoded.charAt(i + 2))) {
                bytes.write(Integer.parseInt(encoded.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                i++;
                bytes.writeBytes(encoded.substring(i, i + 1).getBytes(StandardCharsets.UTF_8));
            }
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static boolean isEscaped(String text, int index) {
        int backslashes = 0;
        while (index - backslashes - 1 >= 0 && text.charAt(index - backslashes - 1) == '\\') {
            backslashes++;
        }
        return backslashes % 2 == 1;
    }

    private static boolean isHex(char c) {
        return Character.digit(c, 16) >= 0;
    }
}
