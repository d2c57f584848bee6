/*
 * Tests each way of starting the library, then runs every resulting template through assertWorks
 * against the in-memory test server: Spring-style sources, a Guice-built source, both Active
 * Directory sources, and each LdapTemplate constructor. setUp gets the server URL from
 * LdapServer.reset before each test and saves the javax.net.ssl.trustStore system property, and
 * restoreTrustStore puts that property back after each test, because the SSL test checks and
 * clears it. CapturingContextFactory lets that SSL test read the JNDI environment a source builds
 * without contacting any server.
 */
package com.inet.ldap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Provider;
import com.google.inject.name.Names;
import com.inet.ldap.exception.DefaultNamingExceptionTranslator;
import com.inet.ldap.support.ADContextSource;
import com.inet.ldap.support.DefaultDirObjectFactory;
import com.inet.ldap.support.DirContextAdapter;
import com.inet.ldap.support.LdapContextSource;
import com.inet.ldap.support.spring.AbstractContextSource;
import com.inet.ldap.support.spring.DirContextSource;

import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import javax.naming.Context;
import javax.naming.directory.BasicAttributes;
import javax.naming.spi.InitialContextFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Each way to start the library: a context source, a template on it, and a search through it.
 */
public class StartsTest {

    /**
     * Key of the JVM system property that names the SSL trust store file.
     */
    private static final String TRUST_STORE = "javax.net.ssl.trustStore";

    private String url;

    private String trustStore;

    @Before
    public void setUp() throws Exception {
        // assertWorks expects exactly Alice Smith and Bob Jones as people, so each test takes the
        // URL from a fresh reset.
        url = LdapServer.reset();
        // Saved here so the @After method can undo anything a test did to the property.
        trustStore = System.getProperty(TRUST_STORE);
    }

    @After
    public void restoreTrustStore() {
        // System.setProperty refuses a null value, so a property that was unset before the test is
        // restored by clearing it.
        if (trustStore == null) {
            System.clearProperty(TRUST_STORE);
        } else {
            System.setProperty(TRUST_STORE, trustStore);
        }
    }

    /** Searches the people and writes through the template, so both context kinds are used. */
    private static void assertWorks(LdapOperations template) {
        // The names are sorted so the comparison does not depend on the order in which the server
        // returns entries.
        List<String> names = template.search("ou=people", "(objectclass=person)", LdapServer.CN);
        Collections.sort(names);
        assertEquals("[Alice Smith, Bob Jones]", names.toString());
        // Binding and then removing a throwaway unit exercises the read-write context as well, and
        // leaves the directory as it was found.
        template.bind("ou=started,ou=groups", null, new BasicAttributes("objectclass", "organizationalUnit"));
        template.unbind("ou=started,ou=groups");
    }

    /**
     * Points a Spring-style source at the test server with the admin login and
     * DefaultDirObjectFactory, and returns the same object so the caller can keep configuring it.
     */
    private <T extends AbstractContextSource> T spring(T source) throws Exception {
        source.setUrls(new String[] { url });
        source.setBase(LdapServer.BASE);
        source.setUserName(LdapServer.ADMIN);
        source.setPassword(LdapServer.ADMIN_PASSWORD);
        source.setDirObjectFactory(DefaultDirObjectFactory.class);
        return source;
    }

    @Test
    public void springSourcesWorkWithAndWithoutCachedEnvironment() throws Exception {
        // Covers four combinations: each of the two source classes, first with pooling and
        // environment caching both on, then with both off.
        for (boolean cached : new boolean[] { true, false }) {
            for (AbstractContextSource source : new AbstractContextSource[] {
                    new com.inet.ldap.support.spring.LdapContextSource(), new DirContextSource() }) {
                spring(source).setPooled(cached);
                source.setCacheEnvironmentProperties(cached);
                // afterPropertiesSet completes the setup; the assertion that follows expects it to
                // have made this source the one LdapContextHolder returns.
                source.afterPropertiesSet();
                assertSame(source, LdapContextHolder.getContext());
                assertWorks(new LdapTemplate(source));
            }
        }
    }

    @Test
    public void guiceInjectsTheContextSource() {
        // Guice accepts no null in toInstance or bindConstant, so the null context factory name is
        // supplied through this provider.
        final Provider<String> nullString = new Provider<String>() {
            @Override
            public String get() {
                return null;
            }
        };
        LdapContextSource source = Guice.createInjector(new AbstractModule() {
            @Override
            protected void configure() {
                // Each setting is bound under a name, and getInstance fails if LdapContextSource
                // asks for a name that has no binding here.
                bind(String[].class).annotatedWith(Names.named("ctx_src_urls")).toInstance(new String[] { url });
                bindConstant().annotatedWith(Names.named("ctx_src_username")).to(LdapServer.ADMIN);
                bindConstant().annotatedWith(Names.named("ctx_src_password")).to(LdapServer.ADMIN_PASSWORD);
                bindConstant().annotatedWith(Names.named("ctx_src_base")).to(LdapServer.BASE);
                bind(String.class).annotatedWith(Names.named("ctx_src_ctx_factory")).toProvider(nullString);
                bindConstant().annotatedWith(Names.named("ctx_src_dir_obj_factory")).to(DefaultDirObjectFactory.class.getName());
                bindConstant().annotatedWith(Names.named("ctx_src_auth_rw")).to(true);
                bind(AuthenticationSource.class).toProvider(new Provider<AuthenticationSource>() {
                    @Override
                    public AuthenticationSource get() {
                        return null;
                    }
                });
                // This source is built with environment caching on and pooling off.
                bindConstant().annotatedWith(Names.named("ctx_src_cache")).to(true);
                bindConstant().annotatedWith(Names.named("ctx_src_pool")).to(false);
            }
        }).getInstance(LdapContextSource.class);
        assertSame(source, LdapContextHolder.getContext());
        // The base bound under ctx_src_base has to come back unchanged from getBaseDN.
        assertEquals(LdapServer.BASE, source.getBaseDN().toString());
        assertWorks(new LdapTemplate(source));
    }

    @Test
    public void activeDirectorySourcesWorkWithoutSsl() throws Exception {
        // The trust store path given here does not exist; with SSL login off, as the test name
        // says, the source must still work.
        assertWorks(new LdapTemplate(new ADContextSource(new String[] { url }, LdapServer.ADMIN, LdapServer.ADMIN_PASSWORD,
                LdapServer.BASE, null, null, false, null, true, true, "/no/ssl", false)));
        // The Spring-style Active Directory source is set up by the shared helper, with the same
        // missing trust store path.
        com.inet.ldap.support.spring.ADContextSource source = spring(new com.inet.ldap.support.spring.ADContextSource());
        source.setTrustedCAPath("/no/ssl");
        source.afterPropertiesSet();
        assertWorks(new LdapTemplate(source));
    }

    /** Takes the environment that a context is created with, and gives an empty entry. */
    public static class CapturingContextFactory implements InitialContextFactory {

        /**
         * Static because the source creates this factory itself from its class name, so the test
         * has no instance to ask.
         */
        static Hashtable<?, ?> environment;

        @Override
        public Context getInitialContext(Hashtable<?, ?> env) {
            environment = env;
            // An empty adapter is enough, since only the captured environment is checked.
            return new DirContextAdapter(null);
        }
    }

    /**
     * After checking the environment of the last context that was created, clears both the
     * captured environment and the trust store property, so the next source is checked from a
     * clean start.
     */
    private static void assertSslEnvironment(String trustStore) {
        assertEquals("ssl", CapturingContextFactory.environment.get(Context.SECURITY_PROTOCOL));
        assertEquals("simple", CapturingContextFactory.environment.get(Context.SECURITY_AUTHENTICATION));
        assertEquals(trustStore, System.getProperty(TRUST_STORE));
        CapturingContextFactory.environment = null;
        System.clearProperty(TRUST_STORE);
    }

    @Test
    public void activeDirectorySslLoginSetsProtocolAndTrustStore() throws Exception {
        // without a trust store path the login still goes over SSL, with the JVM's trust store
        for (String trustStore : new String[] { "/etc/ca.jks", null }) {
            // With CapturingContextFactory as the context factory, getting a context only records
            // its environment, so no server at ad.example.com is needed.
            ADContextSource plain = new ADContextSource(new String[] { "ldaps://ad.example.com:636" }, "user", "pw", "dc=example,dc=com",
                    CapturingContextFactory.class.getName(), null, false, null, true, false, trustStore, true);
            plain.getReadWriteContext();
            assertSslEnvironment(trustStore);

            com.inet.ldap.support.spring.ADContextSource spring = new com.inet.ldap.support.spring.ADContextSource();
            spring.setUrl("ldaps://ad.example.com:636");
            spring.setContextFactory(CapturingContextFactory.class.getName());
            spring.setTrustedCAPath(trustStore);
            spring.setLoginSSL(true);
            spring.afterPropertiesSet();
            // The plain source above is checked through the read-write context and this one
            // through the read-only context, so both getters are covered.
            spring.getReadOnlyContext();
            assertSslEnvironment(trustStore);
        }
    }

    @Test
    public void everyTemplateConstructorWorks() throws Exception {
        // One Spring source is shared by all five templates below.
        ContextSource source = LdapServer.springSource();
        assertWorks(new LdapTemplate(source));
        assertWorks(new LdapTemplate(source, true));
        assertWorks(new LdapTemplate(source, new DefaultNamingExceptionTranslator(), false));

        // The bean form needs setContextSource before afterPropertiesSet; the next test shows
        // afterPropertiesSet failing without it.
        com.inet.ldap.support.spring.LdapTemplate bean = new com.inet.ldap.support.spring.LdapTemplate();
        bean.setContextSource(source);
        bean.afterPropertiesSet();
        assertWorks(bean);
        assertWorks(new com.inet.ldap.support.spring.LdapTemplate(source, false));
    }

    @Test
    public void aTemplateWithoutContextSourceIsRefused() throws Exception {
        // The two template kinds refuse a missing source at different points, the plain one in its
        // constructor and the bean in afterPropertiesSet, and with different messages.
        try {
            new LdapTemplate(null);
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals("The context source must not be null.", expected.getMessage());
        }
        try {
            new com.inet.ldap.support.spring.LdapTemplate().afterPropertiesSet();
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals("The source context must be not null.", expected.getMessage());
        }
    }
}
