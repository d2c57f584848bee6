/*
 * Uses DistinguishedName as a caller does: parsing and encoding, URL form, equality, conversion
 * from other Name types, editing, cloning and refusal of bad input. Index 0 is the rightmost,
 * root-side RDN. startsWith and removeFirst work from that end, while endsWith, removeLast and add
 * work from the leftmost end.
 */
package com.inet.ldap.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.inet.ldap.exception.BadLdapGrammarException;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;

import org.junit.Test;

/**
 * DistinguishedName with its LdapRdn components, as a caller uses it.
 */
public class DistinguishedNameTest {

    /**
     * The escaped comma belongs to the first value, so the name has four RDNs.
     */
    private static final String DN = "cn=a\\,b,ou=people,dc=example,dc=com";

    @Test
    public void parsesAndEncodesAnEscapedName() {
        DistinguishedName dn = new DistinguishedName(DN);
        assertEquals(4, dn.size());
        // Index 0 holds the rightmost component and index 3 the leftmost.
        assertEquals("dc=com", dn.get(0));
        assertEquals("cn=a\\,b", dn.get(3));
        assertEquals(DN, dn.encode());
        // Only the backslash and comma inside the value are percent-encoded, as %5C and %2C; the
        // separators between RDNs stay plain commas.
        assertEquals("cn=a%5C%2Cb,ou=people,dc=example,dc=com", dn.toUrl());
        // A space becomes %20 and "é" becomes its two UTF-8 bytes, %C3%A9.
        assertEquals("cn=x%20y%5C%2Bz%C3%A9", new DistinguishedName("cn=x y\\+zé").toUrl());
        // escaped in hex, with spaces around the separators
        assertEquals(new DistinguishedName(DN), new DistinguishedName("cn=a\\2cb , ou=people, dc=example,dc=com"));
        // Types and values compare without regard to case.
        assertEquals(new DistinguishedName(DN), new DistinguishedName("CN=A\\,B,OU=People,DC=Example,DC=com"));
        // Names that are equal without regard to case must also give the same hash code.
        assertEquals(new DistinguishedName(DN).hashCode(), new DistinguishedName("CN=A\\,B,OU=People,DC=Example,DC=com").hashCode());
    }

    @Test
    public void aNameOfAnotherKindKeepsItsComponents() throws Exception {
        assertEquals(DN, new DistinguishedName(new LdapName(DN)).encode());
        // The components come from the other Name's contents, and encoding gives the same text
        // back.
        assertEquals("cn=Alice Smith,ou=people", new DistinguishedName(new javax.naming.CompositeName("cn=Alice Smith,ou=people")).encode());
    }

    @Test
    public void buildsAndTakesApartNames() throws Exception {
        DistinguishedName dn = new DistinguishedName("ou=people,dc=example,dc=com");
        // add with a type and a value escapes the comma, which gives cn=a\,b as the new leftmost
        // RDN.
        dn.add("cn", "a,b");
        assertEquals(DN, dn.toString());
        dn.add("uid=x");
        assertEquals("uid=x," + DN, dn.toString());

        DistinguishedName base = new DistinguishedName("dc=example,dc=com");
        // The base matches the root-side components, so it is a start and not an end of this name.
        assertTrue(dn.startsWith(base));
        assertFalse(dn.endsWith(base));
        assertTrue(dn.endsWith(new DistinguishedName("uid=x,cn=a\\,b")));
        // contain accepts an unbroken run of components anywhere in the name.
        assertTrue(dn.contain(new DistinguishedName("cn=a\\,b,ou=people")));
        // a partial match before the full one
        assertTrue(new DistinguishedName("ou=b,ou=a,ou=a,dc=c").contain(new DistinguishedName("ou=b,ou=a")));
        // ou=c comes between ou=a and ou=b, so there is no unbroken run.
        assertFalse(new DistinguishedName("ou=b,ou=c,ou=a,dc=c").contain(new DistinguishedName("ou=b,ou=a")));

        // removeFirst with a name strips that root-side prefix.
        dn.removeFirst(base);
        assertEquals("uid=x,cn=a\\,b,ou=people", dn.toString());
        assertEquals("uid=x", dn.removeLast().getLdapEncode());
        assertEquals("ou=people", dn.removeFirst().getLdapEncode());
        // prepend adds on the root side and append on the leftmost side.
        dn.prepend(new DistinguishedName("ou=people,dc=example,dc=com"));
        dn.append(new DistinguishedName("uid=y"));
        assertEquals("uid=y," + DN, dn.toString());
    }

    @Test
    public void cloneIsADeepCopy() {
        DistinguishedName dn = new DistinguishedName(DN);
        DistinguishedName copy = (DistinguishedName) dn.clone();
        assertEquals(dn, copy);
        // The clone holds its own RDN objects, so removing one from the copy leaves the original
        // whole.
        assertNotSame(dn.getLdapRdn(0), copy.getLdapRdn(0));
        copy.removeLast();
        assertEquals(DN, dn.toString());
    }

    @Test
    public void aMalformedRdnIsRefused() throws Exception {
        // The constructor throws BadLdapGrammarException for an RDN with no "=", with an empty
        // type, or with a space in the type.
        for (String bad : new String[] { "cn=a,novalue", "=x,dc=com", "c n=x" }) {
            try {
                new DistinguishedName(bad);
                fail(bad);
            } catch (BadLdapGrammarException expected) {
                // refused
            }
        }
        // add(String) reports a missing "=" or a dangling backslash as an InvalidNameException.
        for (String bad : new String[] { "novalue", "cn=a\\" }) {
            try {
                new DistinguishedName(DN).add(bad);
                fail(bad);
            } catch (InvalidNameException expected) {
                // add reports it as an invalid name
            }
        }
    }
}
