package com.inet.ldap.format.impl;

import com.inet.ldap.format.AbstractBinaryConverter;
import com.inet.ldap.format.ConvertException;
import com.inet.ldap.util.LdapBinUtils;

/**
 * The long binary converter.
 *
 */
public class LongBinaryConverter extends AbstractBinaryConverter<Long> {
  private static final int ARRAY_SIZE = 8;

  @Override
  public byte[] format(Long value) throws ConvertException {
    if (value == null) {
      return new byte[0];
    }

    byte[] b = new byte[ARRAY_SIZE];
    LdapBinUtils.longToByteArray(value, b, 0);

    return b;
  }

  @Override
  public Long parse(byte[] o) throws ConvertException {
    // Null or empty input gives null, the counterpart of format's empty array.
    if (o == null || o.length == 0) {
      return null;
    }

    byte[] b0 = new byte[ARRAY_SIZE];

    // Short input is right-aligned behind zero bytes, so three bytes fill indexes 5 to 7; longer
    // input keeps only its first eight bytes.
    if (o.length < ARRAY_SIZE) {
      // insert zero bytes from the beginning ( padding )
      LdapBinUtils.longToByteArray(0L, b0, 0);

      System.arraycopy(o, 0, b0, ARRAY_SIZE - o.length, o.length);
    } else {
      System.arraycopy(o, 0, b0, 0, ARRAY_SIZE);
    }

    return LdapBinUtils.byteArrayToLong(b0, 0);
  }
}
