/*
 * Checks the LdapService password hashes, verification and UTF-8 and Base64 helpers, and the
 * LdapBinService big-endian number packing, all through static calls. Each test compares results
 * with fixed values or with a round trip back to its input, and the tests share no state.
 */
package com.inet.ldap.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * LdapService passwords and encodings, and LdapBinService numbers.
 */
public class PasswordTest {

    @Test
    public void hashesVerifyOnlyTheirPassword() {
        // The lower-case "ssha" makes sure method names are accepted in any case, since the
        // expected prefix is built with toUpperCase.
        for (String method : new String[] { "SHA", "SSHA", "MD5", "SMD5", "ssha" }) {
            String hash = LdapService.getPassword("secret", method);
            // The hash is passed as the message so that a failed prefix check shows the value
            // produced.
            assertTrue(hash, hash.startsWith("{" + method.toUpperCase() + "}"));
            assertTrue(LdapService.verify("secret", hash));
            assertFalse(LdapService.verify("Secret", hash));
            // The byte form from getPasswordAsBytes must verify just like the string form.
            assertTrue(LdapService.verify("secret", LdapService.getPasswordAsBytes("secret", method)));
            assertFalse(LdapService.verify("", LdapService.getPasswordAsBytes("secret", method)));
        }
        // RFC 2307 values of other tools
        assertEquals("{SHA}5ee5B1HluIufM5RQsiaJInF/CgC=", LdapService.getPassword("secret", "SHA"));
        assertEquals("{MD5}Xr4ilOzQ4PCOq3aQ0qbuaQ==", LdapService.getPassword("secret", "MD5"));
        // These salted values were not made by getPassword here, so verify gets everything it
        // needs from the password and the stored text alone.
        assertTrue(LdapService.verify("secret", "{SSHA}lHFzXul4wnzRItssVcTnvXWRjNgBAgMEBQYHCA=="));
        assertTrue(LdapService.verify("secret", "{SMD5}yeWhvSFtvhMX4jDO9I847gECAwQFBgcI"));
        // a fresh salt each time
        assertNotEquals(LdapService.getPassword("secret", "SSHA"), LdapService.getPassword("secret", "SSHA"));
    }

    @Test
    public void unreadableHashesAndMethodsAreRefused() {
        // A digest without its braced scheme prefix is refused.
        assertFalse(LdapService.verify("secret", "5ee5B1HluIufM5RQsiaJInF/CgC="));
        // Text that is not valid Base64 gives false rather than an exception.
        assertFalse(LdapService.verify("secret", "{SHA}not base64!"));
        // verify answers false for an unknown scheme, while getPassword throws
        // IllegalArgumentException for it.
        assertFalse(LdapService.verify("secret", "{CRYPT}abc"));
        try {
            LdapService.getPassword("secret", "CRYPT");
            org.junit.Assert.fail();
        } catch (IllegalArgumentException expected) {
            // not a method that is written
        }
    }

    @Test
    public void utf8AndBase64RoundTrip() {
        String text = "Grüße, 東京";
        // In UTF-8 "ü" is the two bytes 0xC3 0xBC, so the first four bytes are G, r and those two.
        assertArrayEquals(new byte[] { 'G', 'r', (byte) 0xC3, (byte) 0xBC }, java.util.Arrays.copyOf(LdapService.utf8encode(text), 4));
        assertEquals(text, LdapService.utf8decode(LdapService.utf8encode(text)));
        assertEquals("R3LDvMOfZQ==", LdapService.base64Encode(LdapService.utf8encode("Grüße")));
        assertEquals("Grüße", LdapService.utf8decode(LdapService.base64decodeToByteArray("R3LDvMOfZQ==")));
    }

    @Test
    public void numbersRoundTripAsBigEndianBytesAtAnOffset() {
        byte[] bytes = new byte[10];
        // The int fills bytes 1 to 4 with the most significant byte first, so 0x01020304 becomes
        // 1, 2, 3, 4.
        LdapBinService.intToByteArray(0x01020304, bytes, 1);
        assertArrayEquals(new byte[] { 0, 1, 2, 3, 4, 0, 0, 0, 0, 0 }, bytes);
        assertEquals(0x01020304, LdapBinService.byteArrayToInt(bytes, 1));
        // At offset 6 the value fills the last four of the ten bytes, and -2 checks that the sign
        // survives.
        LdapBinService.intToByteArray(-2, bytes, 6);
        assertEquals(-2, LdapBinService.byteArrayToInt(bytes, 6));

        // The long covers bytes 2 to 9 and overwrites the int values written before.
        LdapBinService.longToByteArray(-1234567890123L, bytes, 2);
        assertEquals(-1234567890123L, LdapBinService.byteArrayToLong(bytes, 2));
        LdapBinService.longToByteArray(258L, bytes, 0);
        // 258 is 0x0102, so of the eight bytes only the last two are 1 and 2.
        assertArrayEquals(new byte[] { 0, 0, 0, 0, 0, 0, 1, 2 }, java.util.Arrays.copyOf(bytes, 8));
        try {
            // Offset 3 plus eight bytes needs eleven, and the expected failure is
            // IllegalArgumentException, not an index error.
            LdapBinService.byteArrayToLong(bytes, 3);
            org.junit.Assert.fail("eight bytes do not fit from offset 3 of ten");
        } catch (IllegalArgumentException expected) {
            // refused
        }
    }
}
