package com.inet.ldap.service;

import com.inet.base.service.Base64Service;
import com.inet.base.service.DigestService;

import java.io.UnsupportedEncodingException;

/**
 * Ldap tool service. whenever the character set encoding is involved, please
 * always use UTF-8 character set.
 * 
 * 
 */
public abstract class LdapService {

  /** common UTF-8 charset encoding */
  public static final String UTF_8 = "UTF-8";

  public static byte[] utf8encode( String str ) {
    try {
      // The JVM always supports UTF-8, so the platform-default fallback is not reached in
      // practice.
      return str.getBytes( "UTF-8" );
    } catch( UnsupportedEncodingException e ) {
      return str.getBytes();
    }
  }

  public static String utf8decode( byte[] bytes ) {
    try {
      return new String( bytes, UTF_8 );
    } catch( UnsupportedEncodingException e ) {
      return new String( bytes );
    }
  }

  public static String base64Encode( byte[] bytes ) {
    // Base64 output is pure ASCII, so decoding it as UTF-8 gives the same characters.
    return utf8decode( Base64Service.encodeBase64( bytes ) );
  }

  public static byte[] base64decodeToByteArray( String value ) {
    // The string is turned back into its ASCII bytes before decoding.
    return Base64Service.decodeBase64( utf8encode( value ) );
  }

  /**
   * Get hash password
   * 
   * @param password
   *            clear user password
   * @param method
   *            digest algorithm
   * @return digested password in Base64 format
   */
  public static String getPassword( String password, String method ) {
    // This only delegates; DigestService decides the output format and the accepted method names.
    return DigestService.getPassword( password, method );
  }

  /**
   * Get hash password
   * 
   * @param password
   *            clear user password
   * @param method
   *            digest algorithm
   * @return digested password in buffer array
   */
  public static byte[] getPasswordAsBytes( String password, String method ) {
    return DigestService.getPasswordAsBytes( password, method );
  }

  /**
   * Verify user input raw password with hashed password with algorithm method.
   * 
   * @param password
   *            The user input password string
   * @param hashedPassword
   *            A configured SSHA password in LDAP directory
   * @return true if the user input password matches the stored password
   */
  public static boolean verify( String password, String hashedPassword ) {
    // Matching, and how the algorithm is read from the stored hash, are left entirely to
    // DigestService.
    return DigestService.verify( password, hashedPassword );
  }

  /**
   * Verify user input raw password with hashed password with algorithm method
   * 
   * @param password
   *            user input string
   * @param passwordAsByteArray
   *            a digest password array in a format that defined in RFC 2307
   *            with an algorithm specification such as SHA and MD5
   * @return true if the user input password matches the stored password
   */
  public static boolean verify( String password, byte[] passwordAsByteArray ) {
    return DigestService.verify( password, passwordAsByteArray );
  }

}
