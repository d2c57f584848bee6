/*
 * Tests each job of LdapTemplate against the in-memory server: running the caller's own code on a
 * context, searching with handlers and mappers, counting, paging by cookie and by offset, lookup,
 * error translation, and writes. setUp builds a new template on LdapServer.springSource before
 * each test. Many assertions rely on the directory holding exactly Alice Smith and Bob Jones under
 * ou=people, with ou=groups beside ou=people under the base. The tests that write change that
 * data, and rawWritesChangeTheDirectory ends by checking that the count of people is back to two.
 */
package com.inet.ldap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.inet.ldap.exception.BadLdapGrammarException;
import com.inet.ldap.exception.EntryNotFoundException;
import com.inet.ldap.support.CountSearchResultCallbackHandler;
import com.inet.ldap.support.DirContextAdapter;
import com.inet.ldap.support.DirContextOperations;
import com.inet.ldap.support.DistinguishedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.naming.Name;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.PartialResultException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import org.junit.Before;
import org.junit.Test;

/**
 * The template jobs, each through LdapTemplate and a Spring context source against the in-memory
 * server, on the entries Alice Smith and Bob Jones under ou=people.
 */
public class TemplateJobsTest {

    /**
     * Template names are relative to the source's base, and lookupFindsTheEntryInEachForm shows
     * that getNameInNamespace returns them in this same relative form.
     */
    private static final String ALICE = "cn=Alice Smith,ou=people";

    /**
     * Maps an entry to its name and its sn, joined by a space, for example "cn=Alice
     * Smith,ou=people Smith"; the NamingException from getAttributes is rethrown unchecked, since
     * this method declares none.
     */
    private static final ContextMapper<String, DirContextOperations> DN_AND_SN = new ContextMapper<String, DirContextOperations>() {
        @Override
        public String mapFromContext(DirContextOperations ctx) {
            try {
                // An empty name reads the attributes of the entry itself; get() takes the first sn
                // value.
                return ctx.getNameInNamespace() + " " + ctx.getAttributes("").get("sn").get();
            } catch (NamingException e) {
                throw new IllegalStateException(e);
            }
        }
    };

    private LdapTemplate template;

    @Before
    public void setUp() throws Exception {
        template = new LdapTemplate(LdapServer.springSource());
    }

    /**
     * Sorts in place and returns the same list, so results can be compared as strings whatever
     * order the server returned them in.
     */
    private static <T extends Comparable<T>> List<T> sorted(List<T> list) {
        Collections.sort(list);
        return list;
    }

    private String sn(String dn) {
        return template.lookup(dn, new AttributesMapper<String>() {
            @Override
            public String mapFromAttributes(Attributes attributes) throws NamingException {
                // Gives null instead of failing when the entry has no sn.
                return attributes.get("sn") == null ? null : (String) attributes.get("sn").get();
            }
        });
    }

    @Test
    public void executeRunsOwnCodeOnReadOnlyAndReadWriteContexts() {
        // The write goes through a read-write context and the read through a separate read-only
        // call, so the assertion shows that the change is visible across the two contexts.
        template.executeReadWrite(new ContextExecutor<Object>() {
            @Override
            public Object executeWithContext(DirContext ctx) throws NamingException {
                ctx.modifyAttributes(ALICE, DirContext.REPLACE_ATTRIBUTE, new BasicAttributes("sn", "Doe"));
                return null;
            }
        });
        Object sn = template.executeReadOnly(new ContextExecutor<Object>() {
            @Override
            public Object executeWithContext(DirContext ctx) throws NamingException {
                return ctx.getAttributes(ALICE).get("sn").get();
            }
        });
        assertEquals("Doe", sn);
    }

    @Test
    public void searchHandsEachResultToTheHandler() {
        final List<String> names = new ArrayList<String>();
        // getName() is relative to the search base ou=people, so only the cn part is collected.
        template.search("ou=people", "(objectclass=person)", new SearchResultCallbackHandler() {
            @Override
            public void handleSearchResult(SearchResult result) {
                names.add(result.getName());
            }
        });
        assertEquals("[cn=Alice Smith, cn=Bob Jones]", sorted(names).toString());

        CountSearchResultCallbackHandler counter = new CountSearchResultCallbackHandler();
        template.search(new SearchExecutor<SearchResult>() {
            @Override
            public NamingEnumeration<SearchResult> executeSearch(DirContext ctx) throws NamingException {
                // one level below the base: ou=people and ou=groups
                return ctx.search("", "(objectclass=*)", new SearchControls());
            }
        }, counter);
        // The handler only counts rows; the two organizational units give 2.
        assertEquals(2, counter.getNoOfRows());
    }

    @Test
    public void searchMapsEachEntryWithAnAttributesMapper() {
        List<String> names = template.search("ou=people", "(objectclass=person)", new AttributesMapper<String>() {
            @Override
            public String mapFromAttributes(Attributes attributes) throws NamingException {
                // get() takes only the first value, so an entry with several mails would show just
                // one.
                return attributes.get("cn").get() + " <" + attributes.get("mail").get() + ">";
            }
        });
        assertEquals("[Alice Smith <alice@example.com>, Bob Jones <bob@example.com>]", sorted(names).toString());
    }

    @Test
    public void searchMapsDirContextAdaptersWithDnRelativeToTheBase() {
        // Searching from the base itself, each name comes back with ou=people included, because
        // names are relative to the base and not to the search name.
        assertEquals("[cn=Alice Smith,ou=people Smith, cn=Bob Jones,ou=people Jones]",
                sorted(template.search("", "(objectclass=person)", DN_AND_SN)).toString());
    }

    @Test
    public void countCountsTheMatchingEntries() {
        // An empty DistinguishedName means the base itself: a subtree search from there finds both
        // people, while the one-level search on ou=people for sn=Jones finds only Bob.
        assertEquals(2, template.count(new DistinguishedName(), "(objectclass=person)", SearchControls.SUBTREE_SCOPE, "cn"));
        assertEquals(1, template.count("ou=people", "(sn=Jones)", SearchControls.ONELEVEL_SCOPE, "cn"));
    }

    @Test
    public void countStopsAtReferralsOnlyWhenPartialResultsAreIgnored() {
        // Every context from this source throws PartialResultException on search, with the message
        // JNDI uses for referrals it did not follow.
        ContextSource referring = new ContextSource() {
            @Override
            public DirContext getReadOnlyContext() {
                // Both search overloads are overridden, because count is called below with a
                // String name and with a DistinguishedName, and either one may be used.
                return new DirContextAdapter(null) {
                    @Override
                    public NamingEnumeration<SearchResult> search(String name, String filter, SearchControls cons) throws NamingException {
                        throw new PartialResultException("Unprocessed Continuation Reference(s)");
                    }

                    @Override
                    public NamingEnumeration<SearchResult> search(Name name, String filter, SearchControls cons) throws NamingException {
                        throw new PartialResultException("Unprocessed Continuation Reference(s)");
                    }
                };
            }

            @Override
            public DirContext getReadWriteContext() {
                return getReadOnlyContext();
            }

            @Override
            public Name getBaseDN() {
                return new DistinguishedName(LdapServer.BASE);
            }
        };
        LdapTemplate referred = new LdapTemplate(referring);
        // With the default setting the exception reaches the caller as a DataAccessException, with
        // the original exception as its cause.
        try {
            referred.count("ou=people", "(sn=Jones)", SearchControls.ONELEVEL_SCOPE, "cn");
            fail();
        } catch (com.inet.base.exception.DataAccessException expected) {
            assertTrue(expected.getCause() instanceof PartialResultException);
        }
        // Once partial results are ignored, count returns what it had gathered, which is 0 here
        // because the exception came before any result.
        referred.setIgnorePartialResultException(true);
        assertEquals(0, referred.count("ou=people", "(sn=Jones)", SearchControls.ONELEVEL_SCOPE, "cn"));
        assertEquals(0, referred.count(new DistinguishedName("ou=people"), "(sn=Jones)", SearchControls.ONELEVEL_SCOPE, "cn"));
    }

    @Test
    public void pagedSearchWalksThePagesWithTheCookie() {
        List<String> all = new ArrayList<String>();
        // The same handler is passed to both page calls, so its list gathers the results of both
        // pages.
        CollectingSearchResultCallbackHandler<String> handler = new CollectingSearchResultCallbackHandler<String>() {
            @Override
            protected String getObjectFromSearch(SearchResult result) {
                return result.getName();
            }
        };
        // One entry per page with no cookie starts the walk; while more entries remain, the
        // returned cookie must be non-empty.
        Page page = template.pagination("ou=people", "(objectclass=person)", SearchControls.ONELEVEL_SCOPE, 1, null, 1, handler);
        assertEquals(1, handler.getList().size());
        assertEquals(1, page.getPage());
        assertTrue(page.getCookie().length > 0);

        // The first page's cookie continues the same search, and the page number passed in comes
        // back from getPage.
        page = template.pagination("ou=people", "(objectclass=person)", SearchControls.ONELEVEL_SCOPE, 1, page.getCookie(), 2, handler);
        assertEquals(2, page.getPage());
        assertEquals("[cn=Alice Smith, cn=Bob Jones]", sorted(new ArrayList<String>(handler.getList())).toString());
        // the last page returns no cookie, which ends the walk
        assertTrue(page.getCookie() == null || page.getCookie().length == 0);
    }

    @Test
    public void offsetPagingContinuesWithTheToken() {
        PageResult<String> first = template.pagination("ou=people", "(objectclass=person)", "cn",
                SearchControls.ONELEVEL_SCOPE, null, 0, 1, LdapServer.CN);
        // getSize gives the total number of matches, 2, while getData holds only the one entry
        // that was asked for.
        assertEquals(2, first.getSize());
        assertEquals(1, first.getData().size());

        // Skip 1 and count 1, with the first call's token, give the other entry.
        PageResult<String> second = template.pagination("ou=people", "(objectclass=person)", "cn",
                SearchControls.ONELEVEL_SCOPE, first.getToken(), 1, 1, LdapServer.CN);
        assertEquals(1, second.getData().size());
        List<String> both = new ArrayList<String>(first.getData());
        both.addAll(second.getData());
        assertEquals("[Alice Smith, Bob Jones]", sorted(both).toString());

        // going back to the first page with the later token gives the first page again
        PageResult<String> again = template.pagination("ou=people", "(objectclass=person)", "cn",
                SearchControls.ONELEVEL_SCOPE, second.getToken(), 0, 1, LdapServer.CN);
        assertEquals(first.getData(), again.getData());

        // a skip past the last entry gives an empty page
        for (int skip : new int[] { 2, 5 }) {
            // Skip 2 equals the number of entries and skip 5 goes past it; both give an empty list
            // rather than an exception.
            assertEquals(Collections.emptyList(), template.pagination("ou=people", "(objectclass=person)", "cn",
                    SearchControls.ONELEVEL_SCOPE, null, skip, 1, LdapServer.CN).getData());
        }
    }

    @Test
    public void lookupFindsTheEntryInEachForm() {
        // Without a mapper, lookup returns the entry as a DirContextAdapter, whose name in the
        // namespace is the same relative string that was looked up.
        DirContextAdapter raw = (DirContextAdapter) template.lookup(ALICE);
        assertEquals(ALICE, raw.getNameInNamespace());
        assertEquals("Alice Smith", template.lookup(ALICE, LdapServer.CN));
        assertEquals(ALICE + " Smith", template.lookup(ALICE, DN_AND_SN));
    }

    @Test
    public void lookupOfAMissingEntryThrowsEntryNotFound() {
        try {
            // The server's NameNotFoundException reaches the caller as EntryNotFoundException,
            // with the original kept as cause.
            template.lookup("cn=Nobody,ou=people", LdapServer.CN);
            fail();
        } catch (EntryNotFoundException expected) {
            assertTrue(expected.getCause() instanceof javax.naming.NameNotFoundException);
        }
    }

    @Test(expected = BadLdapGrammarException.class)
    public void aBadFilterThrowsBadLdapGrammar() {
        // The filter lacks its closing parenthesis.
        template.search("ou=people", "(objectclass=person", LdapServer.CN);
    }

    @Test
    public void rawWritesChangeTheDirectory() {
        String carol = "cn=Carol White,ou=people";
        // true makes attribute ids case-insensitive, so "objectclass" matches whatever case the
        // server uses.
        Attributes attrs = new BasicAttributes(true);
        BasicAttribute objectClass = new BasicAttribute("objectclass");
        objectClass.add("top");
        objectClass.add("person");
        attrs.put(objectClass);
        attrs.put("cn", "Carol White");
        attrs.put("sn", "White");
        // The null is the object to bind; the entry is created from the attributes alone.
        template.bind(carol, null, attrs);
        assertEquals("White", sn(carol));

        attrs.put("sn", "Black");
        // rebind replaces the existing entry with the changed attribute set, so sn becomes Black.
        template.rebind(carol, null, attrs);
        assertEquals("Black", sn(carol));

        template.modifyAttributes(carol, new ModificationItem[] {
                new ModificationItem(DirContext.REPLACE_ATTRIBUTE, new BasicAttribute("sn", "Grey")) });
        assertEquals("Grey", sn(carol));

        template.rename(carol, "cn=Carol Grey,ou=people");
        // The sn read at the new name shows that the entry moved together with its attributes.
        assertEquals("Grey", sn("cn=Carol Grey,ou=people"));
        template.unbind("cn=Carol Grey,ou=people");
        // Back to two people, so the entry is gone and ou=people is as it was before the test.
        assertEquals(2, template.count("ou=people", "(objectclass=person)", SearchControls.ONELEVEL_SCOPE, "cn"));
    }

    @Test
    public void recursiveUnbindRemovesTheSubtree() {
        try {
            // A plain unbind of an entry with children is refused, and the server's error is kept
            // as the cause of the DataAccessException.
            template.unbind("ou=people");
            fail("an entry with children is only removed recursively");
        } catch (com.inet.base.exception.DataAccessException expected) {
            assertNotNull(expected.getCause());
        }
        // true asks for the whole subtree to be removed, the people included.
        template.unbind("ou=people", true);
        assertEquals(0, template.count(new DistinguishedName(), "(objectclass=person)", SearchControls.SUBTREE_SCOPE, "cn"));
        // ou=groups lies outside the removed subtree and must still be present.
        assertEquals(1, template.count(new DistinguishedName(), "(ou=groups)", SearchControls.SUBTREE_SCOPE, "ou"));
    }
}
