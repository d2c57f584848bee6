package com.inet.ldap.format.impl;

import com.inet.ldap.format.AbstractBinaryConverter;
import com.inet.ldap.format.ConvertException;
import com.inet.ldap.util.LdapBinUtils;

/**
 * The integer binary converter.
 *
 */
public class IntegerBinaryConverter extends AbstractBinaryConverter<Integer> {
  private static final int ARRAY_SIZE = 4;

  @Override
  public byte[] format(Integer value) throws ConvertException {
    if (value == null) {
      return new byte[0];
    }

    byte[] b = new byte[ARRAY_SIZE];
    LdapBinUtils.intToByteArray(value, b, 0);

    return b;
  }

  @Override
  public Integer parse(byte[] o) throws ConvertException {
    // Null or empty input gives null, the counterpart of format's empty array.
    if (o == null || o.length == 0) {
      return null;
    }

    byte[] b0 = new byte[ARRAY_SIZE];

    // Short input is right-aligned behind zero bytes, so two bytes fill indexes 2 and 3; longer
    // input keeps only its first four bytes.
    if (o.length < ARRAY_SIZE) {
      // insert zero bytes from the beginning ( padding )
      LdapBinUtils.intToByteArray(0, b0, 0);

      System.arraycopy(o, 0, b0, ARRAY_SIZE - o.length, o.length);
    } else {
      System.arraycopy(o, 0, b0, 0, ARRAY_SIZE);
    }

    return LdapBinUtils.byteArrayToInt(b0, 0);
  }
}
