package com.inet.ldap;

/**
 * A common interface for all domain objects that reference an entry in an LDAP tree.
 * 
 */
public interface ILdapType {

    /**
     * Get the distinguished name which relative to the base context of the LDAP tree..
     * 
     * @return the distinguished name of this entry.
     */
    String getDistinguishedName();
    
    /**
     * Set the distinguished name for this object.
     */
    void setDistinguishedName(String dn);
}
