package com.inet.ldap.support;

import javax.naming.directory.ModificationItem;

/**
 * An interface designated to configure the objects with a modification
 * operation set acquired from the framework. The interface defines the
 * accessors for attribute modifications
 * 
 *
 */
public interface AttributeModificationsAware {

  /**
   * Get the data modifications based on the LDAP operation
   * 
   * @return all modifications for the LDAP entry
   */
  ModificationItem[] getModificationItems();

}
