package com.inet.ldap;

import static org.junit.Assert.assertEquals;

import java.util.Collections;
import java.util.List;

import javax.naming.directory.Attributes;

import org.junit.Before;
import org.junit.Test;

/**
 * The template jobs run through LdapTemplate against the in-memory server.
 */
public class TemplateJobsTest {

    private LdapTemplate template;

    @Before
    public void setUp() throws Exception {
        template = new LdapTemplate(LdapServer.springSource());
    }

    @Test
    public void searchMapsEachEntryWithAnAttributesMapper() {
        List<String> names = template.search("ou=people", "(objectclass=person)", new AttributesMapper<String>() {
            @Override
            public String mapFromAttributes(Attributes attributes) throws javax.naming.NamingException {
                return attributes.get("cn").get() + " <" + attributes.get("mail").get() + ">";
            }
        });
        Collections.sort(names);
        assertEquals("[Alice Smith <alice@example.com>, Bob Jones <bob@example.com>]", names.toString());
    }
}
