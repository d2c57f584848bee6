package com.inet.ldap;

import com.inet.ldap.support.DefaultDirObjectFactory;
import com.inet.ldap.support.spring.LdapContextSource;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryDirectoryServerSnapshot;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.net.InetAddress;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;

/**
 * The LDAP server of the tests: UnboundID's in-memory directory server on 127.0.0.1, shared by
 * all tests of the JVM. Each test starts from the same entries through {@link #reset()}.
 */
public final class LdapServer {

    public static final String BASE = "dc=example,dc=com";

    public static final String ADMIN = "cn=admin";

    public static final String ADMIN_PASSWORD = "secret";

    /** Maps an entry to its cn. */
    public static final AttributesMapper<String> CN = new AttributesMapper<String>() {
        @Override
        public String mapFromAttributes(Attributes attributes) throws NamingException {
            return (String) attributes.get("cn").get();
        }
    };

    private static InMemoryDirectoryServer server;

    private static InMemoryDirectoryServerSnapshot snapshot;

    private LdapServer() {
    }

    /**
     * Starts the server once, then puts back the base entries: ou=people with Alice Smith and Bob
     * Jones (passwords "alice" and "bob"), and an empty ou=groups.
     *
     * @return the URL of the server
     */
    public static synchronized String reset() throws Exception {
        if (server == null) {
            InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(BASE);
            config.addAdditionalBindCredentials(ADMIN, ADMIN_PASSWORD);
            config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("default",
                    InetAddress.getByName("127.0.0.1"), 0, null));
            server = new InMemoryDirectoryServer(config);
            server.startListening();
            server.add("dn: " + BASE, "objectClass: top", "objectClass: domain", "dc: example");
            server.add("dn: ou=people," + BASE, "objectClass: top", "objectClass: organizationalUnit", "ou: people");
            server.add("dn: ou=groups," + BASE, "objectClass: top", "objectClass: organizationalUnit", "ou: groups");
            person("Alice Smith", "Smith", "alice");
            person("Bob Jones", "Jones", "bob");
            snapshot = server.createSnapshot();
        }
        server.restoreSnapshot(snapshot);
        return url();
    }

    public static String url() {
        return "ldap://127.0.0.1:" + server.getListenPort();
    }

    public static InMemoryDirectoryServer server() {
        return server;
    }

    /**
     * @return a started Spring context source on the base, bound as the admin, whose searches
     *         return DirContextAdapter objects
     */
    public static LdapContextSource springSource() throws Exception {
        LdapContextSource source = new LdapContextSource();
        source.setUrl(reset());
        source.setBase(BASE);
        source.setUserName(ADMIN);
        source.setPassword(ADMIN_PASSWORD);
        source.setDirObjectFactory(DefaultDirObjectFactory.class);
        source.afterPropertiesSet();
        return source;
    }

    private static void person(String cn, String sn, String uid) throws Exception {
        server.add("dn: cn=" + cn + ",ou=people," + BASE, "objectClass: top", "objectClass: person",
                "objectClass: organizationalPerson", "objectClass: inetOrgPerson", "cn: " + cn, "sn: " + sn,
                "uid: " + uid, "mail: " + uid + "@example.com", "userPassword: " + uid);
    }
}
