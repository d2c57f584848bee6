package com.inet.ldap.support;

import javax.naming.directory.DirContext;

/**
 * An LDAP entry as a DirContext whose attributes can be set, and which in update mode reports the
 * changes as modification items.
 */
public interface DirContextOperations extends DirContext, AttributeModificationsAware {

    /**
     * @return true if changes are recorded as modifications of an existing entry
     */
    boolean isUpdateMode();

    /**
     * Sets an attribute to one value; null removes the attribute.
     */
    void setAttributeValue(String name, Object value);

    /**
     * Sets an attribute to the values; null or an empty array removes the attribute.
     */
    void setAttributeValues(String name, Object[] values);
}
