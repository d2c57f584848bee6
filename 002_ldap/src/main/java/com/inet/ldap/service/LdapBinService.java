package com.inet.ldap.service;

import com.inet.base.service.Assert;

/**
 * Convert Java data to binary data, especially for long and integer
 * 
 * 
 */
public abstract class LdapBinService {

  /** LONG size in byte array */
  private static final byte LONG_SIZE = Long.SIZE / Byte.SIZE;
  /** INT size in byte array */
  private static final byte INT_SIZE = Integer.SIZE / Byte.SIZE;

  /**
   * Convert byte array to long
   * 
   * @param ba
   *            input byte array
   * @param offset
   *            start offset for the byte array
   * @return a long result
   */
  public static long byteArrayToLong( byte ba[], int offset ) {
    // Requires offset + 8 <= ba.length. The order is big-endian: ba[offset] is the most
    // significant byte.
    Assert.isTrue( offset + LONG_SIZE - 1 < ba.length );

    long result = 0;
    for( int i = 0; i < LONG_SIZE; i++ ) {
      // & 0xFF stops a negative byte from sign-extending over the higher bits. Example: bytes 00
      // 00 00 00 00 00 01 02 give 258.
      result |= ( ( ( long )ba[offset + i] & 0xFF ) << ( LONG_SIZE - ( i + 1 ) ) * 8 );
    }

    return result;
  }

  /**
   * Write long to byte array
   * 
   * @param data
   *            long data
   * @param ba
   *            input byte array to store the long data
   * @param offset
   *            start offset in the byte array to store the long data
   */
  public static void longToByteArray( long data, byte ba[], int offset ) {
    Assert.isTrue( offset + LONG_SIZE - 1 < ba.length );

    for( int i = 0; i < LONG_SIZE; i++ ) {
      // >>> shifts the sign bit in as zero, and the cast keeps the low 8 bits. The output is the
      // exact inverse of byteArrayToLong.
      ba[offset + i] = ( byte )( ( data >>> ( LONG_SIZE - ( i + 1 ) ) * 8 & 0xFF ) );
    }
  }

  /**
   * Convert byte array to int
   * 
   * @param ba
   *            the input byte array to store the integer data
   * @param offset
   *            start offset in the byte array to store the integer data
   * @return a integer
   */
  public static int byteArrayToInt( byte ba[], int offset ) {
    // Requires offset + 4 <= ba.length, with the same big-endian order as the long variant.
    Assert.isTrue( offset + INT_SIZE - 1 < ba.length );

    int result = 0;
    for( int i = 0; i < INT_SIZE; i++ ) {
      // Masking keeps byte 0xFF as 255 rather than -1 before it is shifted into place.
      result |= ( ( ( int )ba[offset + i] & 0xFF ) << ( INT_SIZE - ( i + 1 ) ) * 8 );
    }

    return result;
  }

  /**
   * Write integer data to byte array
   * 
   * @param data
   *            The integer data
   * @param ba
   *            The input byte array store the integer data
   * @param offset
   *            start offset in the byte array to store the integer data
   */
  public static void intToByteArray( int data, byte ba[], int offset ) {
    Assert.isTrue( offset + INT_SIZE - 1 < ba.length );

    for( int i = 0; i < INT_SIZE; i++ ) {
      // Writes the most significant byte first, so byteArrayToInt reads back the same value.
      ba[offset + i] = ( byte )( ( data >>> ( INT_SIZE - ( i + 1 ) ) * 8 & 0xFF ) );
    }
  }

}
