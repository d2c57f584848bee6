/*
 * Test entity mapped to an LDAP entry through annotations: the class carries the object classes
 * and the base name, and each annotated field names the LDAP attribute it maps to, some also the
 * LdapType used to convert it. The distinguished name sits in an unannotated field, read and
 * written only through the ILdapType getter and setter.
 */
package com.inet.ldap;

import com.inet.ldap.annotation.Attribute;
import com.inet.ldap.annotation.BaseName;
import com.inet.ldap.annotation.ObjectClass;
import com.inet.ldap.service.LdapType;

import java.util.Date;
import java.util.List;

/**
 * A caller's mapped class: an inetOrgPerson under ou=people, named by its cn.
 */
@ObjectClass(values = { "top", "person", "organizationalPerson", "inetOrgPerson" })
@BaseName("ou=people,dc=example,dc=com")
public class Person implements ILdapType {

    // Not annotated, so it is not one of the mapped attributes; it changes only through
    // setDistinguishedName.
    private String distinguishedName;

    @Attribute(value = "cn", dn = true)
    String name;

    @Attribute("sn")
    String surname;

    @Attribute("mail")
    List<String> mails;

    @Attribute("employeeNumber")
    int number;

    @Attribute("roomNumber")
    Integer room;

    @Attribute("departmentNumber")
    long department;

    @Attribute(value = "description", type = LdapType.BOOLEAN)
    boolean active;

    @Attribute(value = "title", type = LdapType.DATE)
    Date since;

    @Attribute(value = "jpegPhoto", type = LdapType.BINARY)
    byte[] photo;

    @Attribute(value = "userPassword", type = LdapType.BINARY)
    byte[] password;

    public Person() {
    }

    // Sets only name and surname; the primitive fields keep their zero defaults and the other
    // fields stay null.
    public Person(String name, String surname) {
        this.name = name;
        this.surname = surname;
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
        return name;
    }
}
