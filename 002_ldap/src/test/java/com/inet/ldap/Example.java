/*
 * Runs the library end to end against a throwaway directory. main starts UnboundID's in-memory
 * server on a free loopback port and seeds the base and ou=people entries. It then drives an
 * LdapTemplate through insert, search, lookup, update, paged search, login and delete on the
 * annotated Employee class, printing each result. The Employee found by lookup is the one object
 * that is updated and then deleted. The paging token from each page is passed into the next call.
 * The server is shut down in a finally block, so it stops even when a step fails.
 */
package com.inet.ldap;

import com.inet.ldap.annotation.Attribute;
import com.inet.ldap.annotation.BaseName;
import com.inet.ldap.annotation.ObjectClass;
import com.inet.ldap.service.LdapType;
import com.inet.ldap.support.DefaultDirObjectFactory;
import com.inet.ldap.support.filter.EqualsFilter;
import com.inet.ldap.support.spring.LdapContextSource;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;

/**
 * The library as a caller uses it: run with {@code mvn -B -q test-compile exec:java}.
 * <p>
 * The LDAP host is UnboundID's in-memory directory server on 127.0.0.1; everything after its start
 * goes through the library.
 */
public class Example {

    /** The caller's mapped class: an employee under ou=people, named by its cn. */
    @ObjectClass(values = { "top", "person", "organizationalPerson", "inetOrgPerson" })
    @BaseName("ou=people,dc=example,dc=com")
    public static class Employee implements ILdapType {

        // Not annotated; it is only set and read through the ILdapType setter and getter.
        private String distinguishedName;

        // The probe in main sets only this field, and lookup still finds the entry, so cn together
        // with BaseName is enough to name it.
        @Attribute(value = "cn", dn = true)
        private String name;

        @Attribute("sn")
        private String surname;

        // A list, so mail can carry several values; the constructor gives it exactly one.
        @Attribute("mail")
        private List<String> mails;

        // A primitive int, so a probe built without a number carries 0 rather than null.
        @Attribute("employeeNumber")
        private int number;

        // Stored as binary; it stays null for Ben and Cid, who are created without a password.
        @Attribute(value = "userPassword", type = LdapType.BINARY)
        private byte[] password;

        public Employee() {
        }

        Employee(String name, String surname, int number, String password) {
            this.name = name;
            this.surname = surname;
            this.number = number;
            this.mails = Arrays.asList(name.toLowerCase().replace(' ', '.') + "@example.com");
            // getBytes() uses the platform charset; the later login passes "ann-secret" as a
            // String.
            this.password = password == null ? null : password.getBytes();
        }

        @Override
        public String getDistinguishedName() {
            return distinguishedName;
        }

        @Override
        public void setDistinguishedName(String dn) {
            this.distinguishedName = dn;
        }

        @Override
        public String toString() {
            return name + " (" + surname + ", #" + number + ", " + mails + ")";
        }
    }

    public static void main(String[] args) throws Exception {
        // the LDAP host: a base with ou=people, listening on 127.0.0.1
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
        config.addAdditionalBindCredentials("cn=admin", "secret");
        // Port 0 lets the system choose a free port, which getListenPort() reads back for the URL.
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName("127.0.0.1"), 0, null));
        InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
        server.startListening();
        // The parents are added straight to the server, because the mapped class places employees
        // under ou=people.
        server.add("dn: dc=example,dc=com", "objectClass: domain", "dc: example");
        server.add("dn: ou=people,dc=example,dc=com", "objectClass: organizationalUnit", "ou: people");
        String url = "ldap://127.0.0.1:" + server.getListenPort();
        try {
            LdapContextSource source = new LdapContextSource();
            source.setUrl(url);
            source.setBase("dc=example,dc=com");
            source.setUserName("cn=admin");
            source.setPassword("secret");
            source.setDirObjectFactory(DefaultDirObjectFactory.class);
            // Must be called after all the setters and before the template is built on this
            // source.
            source.afterPropertiesSet();
            LdapTemplate template = new LdapTemplate(source);

            Employee ann = new Employee("Ann Lee", "Lee", 1, "ann-secret");
            template.insert(ann);
            // The second insert route; with no password, Ben's userPassword field stays null.
            template.insertWithContext(new Employee("Ben Ode", "Ode", 2, null));
            template.insert(new Employee("Cid Roe", "Roe", 3, null));
            System.out.println("insert: " + template.load(Employee.class).size() + " employees");

            // The base "ou=people" is relative to the source's base, and the mapper keeps the
            // first cn value of each entry.
            List<String> names = template.search("ou=people", new EqualsFilter("objectclass", "inetOrgPerson"),
                    new AttributesMapper<String>() {
                        @Override
                        public String mapFromAttributes(Attributes attributes) throws NamingException {
                            return (String) attributes.get("cn").get();
                        }
                    });
            System.out.println("search: " + names);

            // Only the name is set on this probe; the returned object is a different Employee,
            // filled from the entry.
            Employee found = template.lookup(new Employee("Ann Lee", null, 0, null));
            System.out.println("lookup: " + found);

            // The enclosing class may assign the nested class's private fields directly.
            found.surname = "Lee-Park";
            found.number = 10;
            template.update(found);
            // Reads the entry back by its DN relative to the base, to show the stored change.
            System.out.println("update: " + template.lookupWithContext("cn=Ann Lee,ou=people", Employee.class));

            String token = null;
            // Offsets 0 and 2 with a page size of 2 give two pages that together cover the three
            // employees.
            for (int offset = 0; offset < 3; offset += 2) {
                PageResult<Employee> page = template.pagination(Employee.class, token, offset, 2);
                System.out.println("paged search from " + offset + " of " + page.getSize() + ": " + page.getData());
                token = page.getToken();
            }

            // login needs one of the plain context sources, so it gets one of its own
            LdapTemplate login = new LdapTemplate(new com.inet.ldap.support.LdapContextSource(new String[] { url }, "cn=admin",
                    "secret", "dc=example,dc=com", null, null, false, null, true, false));
            // Ann's stored password was written from "ann-secret", so this bind is expected to
            // succeed.
            System.out.println("login with the right password: " + login.login("cn=Ann Lee,ou=people", "ann-secret"));
            System.out.println("login with a wrong password: " + login.login("cn=Ann Lee,ou=people", "guess"));

            // Uses the object found earlier; the count printed next should drop to two.
            template.delete(found);
            System.out.println("delete: " + template.load(Employee.class).size() + " employees left");
        } finally {
            // true also closes connections that are still open.
            server.shutDown(true);
        }
    }
}
