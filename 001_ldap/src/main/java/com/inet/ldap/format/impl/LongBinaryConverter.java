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

    byte[] bytes = new byte[ARRAY_SIZE];
    LdapBinUtils.longToByteArray(value, bytes, 0);

    return bytes;
  }

  @Override
  public Long parse(byte[] value) throws ConvertException {
    // Null or empty input gives null, the counterpart of format's empty array.
    if (value == null || value.length == 0) {
      return null;
    }

    byte[] dest = new byte[ARRAY_SIZE];

    // Short input is right-aligned behind zero bytes, so three bytes fill indexes 5 to 7; longer
    // input keeps only its first eight bytes.
    if (value.length < ARRAY_SIZE) {
      // insert zero bytes from the beginning ( padding )
      LdapBinUtils.longToByteArray(0L, dest, 0);

      System.arraycopy(value, 0, dest, ARRAY_SIZE - value.length, value.length);
    } else {
      System.arraycopy(value, 0, dest, 0, ARRAY_SIZE);
    }

    return LdapBinUtils.byteArrayToLong(dest, 0);
  }
}
