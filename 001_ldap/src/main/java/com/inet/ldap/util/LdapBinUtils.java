package com.inet.ldap.util;

import com.inet.base.util.Assert;

/**
 * Offers methods to convert data type from java to ldap binary data.
 * 
 */
public abstract class LdapBinUtils
{
    private static final byte LONG_SIZE = 8;

    private static final byte INT_SIZE = 4;

    /**
     * @param data the array of bytes
     * @param offset the offset
     * @return the long resulting of the conversion.
     */
    public static long byteArrayToLong( byte[] data, int offset )
    {
        Assert.isTrue( offset+LONG_SIZE-1 < data.length );

        long longValue = 0L;

        for( int i = 0; i < LONG_SIZE; i++ )
        {
            // Big-endian: data[offset] is the most significant byte, so bytes 00 00 00 00 00 00 01
            // 02 give 258.
            int shift = ( LONG_SIZE - ( i + 1 ) ) * 8;
            // The long mask stops a negative byte from sign-extending, and keeps shifts up to 56
            // in 64-bit arithmetic.
            longValue = longValue | ( ( data[i + offset] & 0x00000000000000FFL ) << shift );
        }
        return longValue;
    }

    /**
     * Writes a long number on to the array of bytes.
     * @param longValue the long number to write.
     * @param data the array of bytes
     * @param offset the offset
     */
    public static void longToByteArray( long longValue, byte[] data, int offset )
    {
        Assert.isTrue( offset+LONG_SIZE-1 < data.length );
        
        for ( int i = 0; i < LONG_SIZE; i++ )
        {
            int shift = ( LONG_SIZE - ( i + 1 ) ) * 8;
            // Writes most significant byte first, matching byteArrayToLong.
            long value = ( longValue >>> shift ) & 0x00000000000000FFL;
            data[i + offset] = (byte) value;
        }
    }

    /**
     * @param data the array of bytes
     * @param offset the offset
     * @return the int resulting of the conversion.
     */
    public static int byteArrayToInt( byte[] data, int offset )
    {
        Assert.isTrue( offset+INT_SIZE-1 < data.length );

        int intValue = 0;

        for( int i = 0; i < INT_SIZE; i++ )
        {
            int shift = ( INT_SIZE - ( i + 1 ) ) * 8;
            // Without the mask, a byte 0xFF would widen to -1 and set every upper bit.
            intValue = intValue | ( data[i + offset] & 0x000000FF ) << shift;
        }
        return intValue;
    }

    /**
     * Writes an int number on to the array of bytes.
     * @param intValue the int number to write.
     * @param data the array of bytes
     * @param offset the offset
     */
    public static void intToByteArray( int intValue, byte[] data, int offset )
    {
        Assert.isTrue( offset+INT_SIZE-1 < data.length );

        for( int i = 0; i < INT_SIZE; i++ )
        {
            int shift = ( INT_SIZE - ( i + 1 ) ) * 8;
            int value = ( intValue >>> shift ) & 0x000000FF;
            data[i + offset] = (byte)value;
        }

    }
}
