/*
 * Tests the object-mapping jobs on the annotated Person against the shared in-memory server.
 * Before each test, springSource() resets the server to Alice and Bob, and a new template is built
 * on it. carol() builds a Person with every mapped field set. A test then runs one job and checks
 * the result in one of two ways. stored() reads the raw attributes, bypassing the mapping, and
 * compares them with CAROL_STORED. assertCarol checks the object the mapping gives back. Most jobs
 * are run in both their plain and their WithContext form, which must agree.
 */
package com.inet.ldap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.inet.ldap.exception.EntryNotFoundException;
import com.inet.ldap.support.DefaultDirObjectFactory;
import com.inet.ldap.support.DistinguishedName;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;

import org.junit.Before;
import org.junit.Test;

/**
 * The object mapping jobs with the annotated {@link Person}, through LdapTemplate, MapperService,
 * the type cache and the converters, against the in-memory server.
 */
public class MappingJobsTest {

    /**
     * Relative to the base that springSource sets.
     */
    private static final String CAROL = "cn=Carol White,ou=people";

    private LdapTemplate template;

    private Date since;

    @Before
    public void setUp() throws Exception {
        // springSource() calls reset(), so Carol and any children added by an earlier test are
        // gone.
        template = new LdapTemplate(LdapServer.springSource());
        // Parsed in the default time zone; CAROL_STORED expects it back as title=20240131.
        since = new SimpleDateFormat("yyyyMMdd").parse("20240131");
    }

    /**
     * department 12345678901 is larger than Integer.MAX_VALUE (2147483647), so that field has to
     * be a long to hold it. room is a boxed Integer, so a later test can set it to null.
     */
    private Person carol() {
        Person carol = new Person("Carol White", "White");
        carol.mails = Arrays.asList("carol@example.com", "cw@example.com");
        carol.number = 42;
        carol.room = 7;
        carol.department = 12345678901L;
        carol.active = false;
        carol.since = since;
        carol.photo = new byte[] { 1, 2, 3 };
        carol.password = "carol".getBytes();
        return carol;
    }

    /** The stored attributes, one line each as the server has them. */
    private String stored(String dn) {
        // Goes through an AttributesMapper rather than Person, so the text shows the attributes
        // exactly as the server holds them.
        return template.lookup(dn, new AttributesMapper<String>() {
            @Override
            public String mapFromAttributes(Attributes attributes) throws NamingException {
                List<String> lines = new ArrayList<String>();
                // userPassword is not in this list, so the password is checked only through
                // assertCarol.
                for (String id : new String[] { "cn", "sn", "mail", "employeeNumber", "roomNumber", "departmentNumber",
                        "description", "title", "jpegPhoto" }) {
                    Attribute attribute = attributes.get(id);
                    // A missing attribute prints as null, and byte arrays print through
                    // Arrays.toString. Any other attribute prints through Attribute.toString, with
                    // everything up to the first ": " removed, leaving only the values. For
                    // example, "mail: a, b" becomes "a, b".
                    String text = attribute == null ? null
                            : attribute.get() instanceof byte[] ? Arrays.toString((byte[]) attribute.get())
                            : attribute.toString().replaceFirst("^[^:]*: ", "");
                    lines.add(id + "=" + text);
                }
                return lines.toString();
            }
        });
    }

    /**
     * This pins how the fields are stored: active false becomes description=FALSE, and the date
     * becomes title=20240131.
     */
    private static final String CAROL_STORED = "[cn=Carol White, sn=White, mail=carol@example.com, cw@example.com, "
            + "employeeNumber=42, roomNumber=7, departmentNumber=12345678901, description=FALSE, title=20240131, "
            + "jpegPhoto=[1, 2, 3]]";

    /**
     * since is not checked here; the lookup test compares it separately. The mails are compared by
     * size and containsAll, so their order does not matter.
     */
    private static void assertCarol(Person person) {
        assertEquals("Carol White", person.name);
        assertEquals("White", person.surname);
        assertEquals(2, person.mails.size());
        assertTrue(person.mails.containsAll(Arrays.asList("carol@example.com", "cw@example.com")));
        assertEquals(42, person.number);
        assertEquals(Integer.valueOf(7), person.room);
        assertEquals(12345678901L, person.department);
        assertFalse(person.active);
        assertArrayEquals(new byte[] { 1, 2, 3 }, person.photo);
        assertArrayEquals("carol".getBytes(), person.password);
    }

    private static List<String> names(List<Person> people) {
        List<String> names = new ArrayList<String>();
        for (Person person : people) {
            names.add(person.name);
        }
        // Sorted, so the comparisons do not depend on the order in which the server returns
        // entries.
        Collections.sort(names);
        return names;
    }

    @Test
    public void insertWritesEveryMappedAttribute() {
        template.insert(carol());
        assertEquals(CAROL_STORED, stored(CAROL));
    }

    @Test
    public void insertWithContextBindsADirContextAdapter() {
        // Must store exactly the same attributes as the plain insert.
        template.insertWithContext(carol());
        assertEquals(CAROL_STORED, stored(CAROL));
    }

    @Test
    public void lookupMapsTheEntryBackToTheObject() {
        template.insert(carol());
        // Only the name is set; the four lookup forms, by probe and by DN, must each map back the
        // full Carol.
        Person probe = new Person("Carol White", null);
        assertCarol(template.lookup(probe));
        assertEquals(since, template.lookup(probe).since);
        assertCarol(template.lookup(CAROL, Person.class));
        assertCarol(template.lookupWithContext(probe));
        assertCarol(template.lookupWithContext(CAROL, Person.class));
    }

    @Test
    public void lookupOfAMissingObjectThrowsEntryNotFound() {
        // Each pass tries one form; if the lookup returns instead of throwing, fail() ends the
        // test.
        for (int i = 0; i < 2; i++) {
            try {
                if (i == 0) {
                    template.lookup(new Person("Nobody", null));
                } else {
                    template.lookupWithContext(new Person("Nobody", null));
                }
                fail();
            } catch (EntryNotFoundException expected) {
                // both forms
            }
        }
    }

    @Test
    public void aClassWithoutObjectClassIsRefused() {
        try {
            // This anonymous type has no ObjectClass annotation, yet it returns "cn=x" as its DN;
            // the test pins the exact message this insert gives.
            template.insert(new ILdapType() {
                @Override
                public String getDistinguishedName() {
                    return "cn=x";
                }

                @Override
                public void setDistinguishedName(String dn) {
                }
            });
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals("The given inserted distinguished name must not be null.", expected.getMessage());
        }
    }

    @Test
    public void loadGivesEveryEntryOfTheClass() {
        template.insert(carol());
        assertEquals("[Alice Smith, Bob Jones, Carol White]", names(template.load(Person.class)).toString());
        assertEquals("[Alice Smith, Bob Jones, Carol White]", names(template.loadWithContext(Person.class)).toString());
        // The explicit base "ou=people" must find the same three entries as the class's own base.
        assertEquals("[Alice Smith, Bob Jones, Carol White]", names(template.loadWithContext("ou=people", Person.class)).toString());
    }

    @Test
    public void updateWritesTheChangedFields() {
        template.insert(carol());
        // Starts from a looked-up object, so every other field keeps the value it was stored with.
        Person carol = template.lookup(new Person("Carol White", null));
        carol.surname = "Black";
        carol.number = 43;
        // The whole list replaces both old mail values.
        carol.mails = Arrays.asList("black@example.com");
        template.update(carol);
        assertEquals(CAROL_STORED.replace("sn=White", "sn=Black").replace("employeeNumber=42", "employeeNumber=43")
                .replace("carol@example.com, cw@example.com", "black@example.com"), stored(CAROL));

        carol.surname = "Grey";
        carol.active = true;
        // Expected to remove roomNumber; stored() prints null only when an attribute is absent.
        carol.room = null;
        template.updateWithContext(carol);
        assertEquals(CAROL_STORED.replace("sn=White", "sn=Grey").replace("employeeNumber=42", "employeeNumber=43")
                .replace("carol@example.com, cw@example.com", "black@example.com").replace("description=FALSE", "description=TRUE")
                .replace("roomNumber=7", "roomNumber=null"), stored(CAROL));
    }

    @Test
    public void deleteRemovesTheEntryAndRecursivelyItsChildren() {
        template.insert(carol());
        // A fresh carol() is enough to delete the entry, because the name builds the DN.
        template.delete(carol());
        assertEquals(2, template.load(Person.class).size());

        template.insert(carol());
        // Adds a child entry under Carol, so the plain delete has something to refuse.
        template.bind("ou=devices," + CAROL, null, new BasicAttributes("objectclass", "organizationalUnit"));
        try {
            template.delete(carol());
            fail("an entry with children is only deleted recursively");
        } catch (com.inet.base.exception.DataAccessException expected) {
            // the entry stays
        }
        // The recursive form removes Carol and the ou=devices entry below her.
        template.delete(carol(), true);
        // An empty DistinguishedName searches the whole subtree from the base.
        assertEquals(0, template.count(new DistinguishedName(), "(ou=devices)", SearchControls.SUBTREE_SCOPE, "ou"));
        assertEquals(2, template.load(Person.class).size());
    }

    @Test
    public void paginationOverTheClassGivesEachObjectOnce() {
        template.insert(carol());
        List<Person> seen = new ArrayList<Person>();
        List<Person> seenWithContext = new ArrayList<Person>();
        String token = null;
        String tokenWithContext = null;
        // With page size 1, offsets 0 to 2 give three pages. Each page must report a total of 3
        // and hold one object. Each form carries forward its own token.
        for (int offset = 0; offset < 3; offset++) {
            PageResult<Person> page = template.pagination(Person.class, token, offset, 1);
            PageResult<Person> pageWithContext = template.paginationWithContext(Person.class, tokenWithContext, offset, 1);
            assertEquals(3, page.getSize());
            assertEquals(1, page.getData().size());
            seen.addAll(page.getData());
            seenWithContext.addAll(pageWithContext.getData());
            token = page.getToken();
            tokenWithContext = pageWithContext.getToken();
        }
        // Three objects with three distinct names means each entry was seen exactly once.
        assertEquals("[Alice Smith, Bob Jones, Carol White]", names(seen).toString());
        assertEquals("[Alice Smith, Bob Jones, Carol White]", names(seenWithContext).toString());
    }

    @Test
    public void loginChecksThePassword() throws Exception {
        for (boolean byDn : new boolean[] { false, true }) {
            // Two forms times six passwords gives 12 cases. The empty String and the empty array
            // are expected to fail like wrong ones.
            for (Object password : new Object[] { "alice", "alice".getBytes(), "wrong", "wrong".getBytes(), "", new byte[0] }) {
                // A fresh plain source for each case, so one login's outcome cannot affect the
                // next case.
                LdapTemplate login = new LdapTemplate(new com.inet.ldap.support.LdapContextSource(
                        new String[] { LdapServer.url() }, LdapServer.ADMIN, LdapServer.ADMIN_PASSWORD, LdapServer.BASE,
                        null, DefaultDirObjectFactory.class.getName(), false, null, true, false));
                Person alice = new Person("Alice Smith", null);
                boolean ok;
                if (password instanceof String) {
                    ok = byDn ? login.login("cn=Alice Smith,ou=people", (String) password) : login.login(alice, (String) password);
                } else {
                    ok = byDn ? login.login("cn=Alice Smith,ou=people", (byte[]) password) : login.login(alice, (byte[]) password);
                }
                assertEquals(byDn + " " + password, "alice".equals(password) || password instanceof byte[]
                        && "alice".equals(new String((byte[]) password)), ok);
                // the source still writes as the admin, whatever the login gave
                login.modifyAttributes("cn=Bob Jones,ou=people", new ModificationItem[0]);
            }
        }

        // a server that cannot be reached is an error, not a wrong password
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        // Bound and then closed at once, so the port is free and most likely nothing is listening
        // on it.
        socket.close();
        LdapTemplate unreachable = new LdapTemplate(new com.inet.ldap.support.LdapContextSource(
                new String[] { "ldap://127.0.0.1:" + socket.getLocalPort() }, LdapServer.ADMIN, LdapServer.ADMIN_PASSWORD,
                LdapServer.BASE, null, null, false, null, true, false));
        try {
            unreachable.login("cn=Alice Smith,ou=people", "alice");
            fail();
        } catch (com.inet.base.exception.DataAccessException expected) {
            // The cause must be a CommunicationException, not a plain false result, so an
            // unreachable server is told apart from a rejected password.
            assertTrue(expected.getCause() instanceof javax.naming.CommunicationException);
        }
    }
}
