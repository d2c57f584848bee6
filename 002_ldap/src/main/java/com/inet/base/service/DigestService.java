package com.inet.base.service;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Locale;

/**
 * UTF-8 and Base64 helpers, and password hashes in the RFC 2307 form "{METHOD}" + Base64.
 * The methods are SHA and MD5, and their salted forms SSHA and SMD5, whose Base64 part holds the
 * digest of password + salt followed by the salt.
 */
public abstract class DigestService {

    private static final int SALT_LENGTH = 8;

    private static final SecureRandom RANDOM = new SecureRandom();

    public static String utf8decode(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public static byte[] utf8encode(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    public static String base64Encode(byte[] data) {
        return utf8decode(Base64Service.encodeBase64(data));
    }

    public static byte[] base64Decode(String text) {
        return Base64Service.decodeBase64(utf8encode(text));
    }

    /**
     * @param password the clear password
     * @param method SHA, SSHA, MD5 or SMD5, in any case
     * @return the hash, such as "{SSHA}" followed by Base64
     * @throws IllegalArgumentException for any other method
     */
    public static String getPassword(String password, String method) {
        String scheme = method.toUpperCase(Locale.ROOT);
        byte[] salt = new byte[0];
        if (isSalted(scheme)) {
            salt = new byte[SALT_LENGTH];
            RANDOM.nextBytes(salt);
        }
        return "{" + scheme + "}" + base64Encode(hash(password, scheme, salt));
    }

    /**
     * @return the UTF-8 bytes of {@link #getPassword(String, String)}
     */
    public static byte[] getPasswordAsBytes(String password, String method) {
        return utf8encode(getPassword(password, method));
    }

    /**
     * @param password the clear password to check
     * @param hashedPassword a hash written by {@link #getPassword(String, String)}
     * @return true if the password matches; false if not, or if the hash can not be read
     */
    public static boolean verify(String password, String hashedPassword) {
        if (password == null || hashedPassword == null || !hashedPassword.startsWith("{")) {
            return false;
        }
        int end = hashedPassword.indexOf('}');
        if (end < 0) {
            return false;
        }
        String scheme = hashedPassword.substring(1, end).toUpperCase(Locale.ROOT);
        try {
            byte[] stored = base64Decode(hashedPassword.substring(end + 1));
            int digestLength = digest(scheme).getDigestLength();
            if (stored.length < digestLength || (!isSalted(scheme) && stored.length != digestLength)) {
                return false;
            }
            byte[] salt = Arrays.copyOfRange(stored, digestLength, stored.length);
            return MessageDigest.isEqual(stored, hash(password, scheme, salt));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * @param hashedPassword the UTF-8 bytes of a hash
     */
    public static boolean verify(String password, byte[] hashedPassword) {
        return hashedPassword != null && verify(password, utf8decode(hashedPassword));
    }

    private static boolean isSalted(String scheme) {
        return scheme.equals("SSHA") || scheme.equals("SMD5");
    }

    /**
     * @return digest(password + salt) followed by salt
     */
    private static byte[] hash(String password, String scheme, byte[] salt) {
        MessageDigest digest = digest(scheme);
        digest.update(utf8encode(password));
        digest.update(salt);
        byte[] hash = digest.digest();
        byte[] result = Arrays.copyOf(hash, hash.length + salt.length);
        System.arraycopy(salt, 0, result, hash.length, salt.length);
        return result;
    }

    private static MessageDigest digest(String scheme) {
        String algorithm;
        if (scheme.equals("SHA") || scheme.equals("SSHA")) {
            algorithm = "SHA-1";
        } else if (scheme.equals("MD5") || scheme.equals("SMD5")) {
            algorithm = "MD5";
        } else {
            throw new IllegalArgumentException("Unsupported password method: " + scheme);
        }
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException("Unsupported password method: " + scheme, e);
        }
    }
}
