package com.inet.ldap;

import com.inet.base.exception.DataAccessException;
import com.inet.ldap.support.DirContextOperations;

import javax.naming.Name;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;

/**
 * <p>LdapCrudOperators interface.</p>
 *
 */
public interface LdapCrudOperators {
  /**
   * Create entity from given object.
   *
   * @param object a T object.
   * @param <T> a T object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T extends LdapObject> void insert(T object) throws DataAccessException;

  /**
   * Bind the provide distinguished name with entity from given object.
   *
   * @param distinguishedName a {@link java.lang.String} object.
   * @param object a T object.
   * @param <T> a T object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T extends LdapObject> void insert(String distinguishedName, T object) throws DataAccessException;

  /**
   * Bind the provide distinguished name with entity from given object.
   *
   * @param name a {@link javax.naming.Name} object.
   * @param object a T object.
   * @param <T> a T object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T extends LdapObject> void insert(Name name, T object) throws DataAccessException;

  /**
   * Create entity from given object.<br>
   *
   * @param object a T object.
   * @param <T> a T object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T extends LdapObject> void insertWithContext(T object) throws DataAccessException;

  /**
   * Bind the provide distinguished name with entity from given object.
   *
   * @param distinguishedName a {@link java.lang.String} object.
   * @param object a T object.
   * @param <T> a T object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T extends LdapObject> void insertWithContext(String distinguishedName, T object) throws DataAccessException;

  /**
   * Bind the provide distinguished name with entity from given object.
   *
   * @param name a {@link javax.naming.Name} object.
   * @param object a T object.
   * @param <T> a T object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T extends LdapObject> void insertWithContext(Name name, T object) throws DataAccessException;

  /**
   * Update an entity that use a distinguished name to query entity for the given object.
   *
   * @param object a T object.
   * @param <T> a T object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T extends LdapObject> void update(T object) throws DataAccessException;

  /**
   * Update an entity that use a filter to query entity.
   *
   * @param filter a {@link java.lang.String} object.
   * @param object a T object.
   * @param <T> a T object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T extends LdapObject> void update(String filter, T object) throws DataAccessException;

  /**
   * Update an entity that use a filter to query entity for the given object.
   *
   * @param filter a {@link javax.naming.Name} object.
   * @param object a T object.
   * @param <T> a T object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T extends LdapObject> void update(Name filter, T object) throws DataAccessException;

  /**
   * Update an entity that use a distinguished name to query entity for the given object.<br>
   *
   * @param object a T object.
   * @param <T> a T object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T extends LdapObject> void updateWithContext(T object) throws DataAccessException;

  /**
   * Update an entity that use a filter to query entity.
   *
   * @param filter a {@link java.lang.String} object.
   * @param object a T object.
   * @param <T> a T object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T extends LdapObject> void updateWithContext(String filter, T object) throws DataAccessException;

  /**
   * Update an entity that use a filter to query entity for the given object.
   *
   * @param filter a {@link javax.naming.Name} object.
   * @param object a T object.
   * @param <T> a T object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T extends LdapObject> void updateWithContext(Name filter, T object) throws DataAccessException;

  /**
   * Delete an entity that use a distinguished name to query entity for the given object.
   *
   * @param object a T object.
   * @param <T> a T object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T extends LdapObject> void delete(T object) throws DataAccessException;

  /**
   * Delete an entity that use a filter to query entity for the given object.
   *
   * @param filter a {@link java.lang.String} object.
   * @param object a T object.
   * @param <T> a T object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T extends LdapObject> void delete(String filter, T object) throws DataAccessException;

  /**
   * Delete an entity that use a filter to query entity for the given object.
   *
   * @param filter a {@link javax.naming.Name} object.
   * @param object a T object.
   * @param <T> a T object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T extends LdapObject> void delete(Name filter, T object) throws DataAccessException;

  /**
   * Delete an entity that use a distinguished name to query entity for the given object.
   *
   * @param object    a T object.
   * @param recursive a boolean.
   * @param <T> a T object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T extends LdapObject> void delete(T object, boolean recursive) throws DataAccessException;

  /**
   * Delete an entity that use a filter to query entity for the given object.
   *
   * @param filter    a {@link java.lang.String} object.
   * @param object    a T object.
   * @param recursive a boolean.
   * @param <T> a T object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T extends LdapObject> void delete(String filter, T object, boolean recursive) throws DataAccessException;

  /**
   * Delete an entity that use a filter to query entity for the given object.
   *
   * @param filter    a {@link javax.naming.Name} object.
   * @param object    a T object.
   * @param recursive a boolean.
   * @param <T> a T object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T extends LdapObject> void delete(Name filter, T object, boolean recursive) throws DataAccessException;

  /**
   * Search and populate an entity that use a distinguished name to query entity for the given object.
   *
   * @param object a T object.
   * @param <T> a T object.
   * @return a T object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T extends LdapObject> T lookup(T object) throws DataAccessException;

  /**
   * Search and populate an entity that use a filter to query entity for the given object.
   *
   * @param filter a {@link java.lang.String} object.
   * @param object a T object.
   * @param <T> a T object.
   * @return a T object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T extends LdapObject> T lookup(String filter, T object) throws DataAccessException;

  /**
   * Search and populate an entity that use a filter to query entity for the given object.
   *
   * @param filter a {@link javax.naming.Name} object.
   * @param object a T object.
   * @param <T> a T object.
   * @return a T object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T extends LdapObject> T lookup(Name filter, T object) throws DataAccessException;

  /**
   * Search and populate an entity that use a distinguished name to query entity for the given object.<br>
   *
   * @param object a T object.
   * @param <T> a T object.
   * @return a T object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T extends LdapObject> T lookupWithContext(T object) throws DataAccessException;

  /**
   * Search and populate an entity that use a filter to query entity for the given object.
   *
   * @param filter a {@link java.lang.String} object.
   * @param object a T object.
   * @param <T> a T object.
   * @return a T object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T extends LdapObject> T lookupWithContext(String filter, T object) throws DataAccessException;

  /**
   * Search and populate an entity that use a filter to query entity for the given object.
   *
   * @param filter a {@link javax.naming.Name} object.
   * @param object a T object.
   * @param <T> a T object.
   * @return a T object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T extends LdapObject> T lookupWithContext(Name filter, T object) throws DataAccessException;

  /**
   * <p>lookup.</p>
   *
   * @param distinguishedName a {@link javax.naming.Name} object.
   * @param mapper            a {@link com.inet.ldap.AttributesMapper} object.
   * @param <T> a T object.
   * @return a T object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T> T lookup(Name distinguishedName, AttributesMapper<T> mapper) throws DataAccessException;

  /**
   * <p>lookup.</p>
   *
   * @param distinguishedName a {@link javax.naming.Name} object.
   * @param type              a {@link java.lang.Class} object.
   * @param <T> a T object.
   * @return a T object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T> T lookup(Name distinguishedName, Class<T> type) throws DataAccessException;

  /**
   * <p>lookupWithContext.</p>
   *
   * @param filter a {@link javax.naming.Name} object.
   * @param type   a {@link java.lang.Class} object.
   * @param <T> a T object.
   * @return a T object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T> T lookupWithContext(Name filter, Class<T> type) throws DataAccessException;

  /**
   * <p>lookup.</p>
   *
   * @param distinguishedName a {@link java.lang.String} object.
   * @param mapper            a {@link com.inet.ldap.AttributesMapper} object.
   * @param <T> a T object.
   * @return a T object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T> T lookup(String distinguishedName, AttributesMapper<T> mapper) throws DataAccessException;

  /**
   * <p>lookup.</p>
   *
   * @param distinguishedName a {@link java.lang.String} object.
   * @param type              a {@link java.lang.Class} object.
   * @param <T> a T object.
   * @return a T object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T> T lookup(String distinguishedName, Class<T> type) throws DataAccessException;

  /**
   * <p>lookupWithContext.</p>
   *
   * @param distinguishedName a {@link java.lang.String} object.
   * @param type              a {@link java.lang.Class} object.
   * @param <T> a T object.
   * @return a T object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T> T lookupWithContext(String distinguishedName, Class<T> type) throws DataAccessException;

  /**
   * <p>lookup.</p>
   *
   * @param distinguishedName a {@link javax.naming.Name} object.
   * @param mapper            a {@link com.inet.ldap.ContextMapper} object.
   * @param <T> a T object.
   * @param <V> a V object.
   * @return a T object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T, V extends DirContextOperations> T lookup(Name distinguishedName, ContextMapper<T, V> mapper) throws DataAccessException;

  /**
   * <p>lookup.</p>
   *
   * @param distinguishedName a {@link java.lang.String} object.
   * @param mapper            a {@link com.inet.ldap.ContextMapper} object.
   * @param <T> a T object.
   * @param <V> a V object.
   * @return a T object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T, V extends DirContextOperations> T lookup(String distinguishedName, ContextMapper<T, V> mapper) throws DataAccessException;

  /**
   * Binds a name to an entry in LDAP. All names in the parameter list must be
   * relative to the base context of the OperatorContext.
   *
   * @param name       The name relative to the base context to bind.
   * @param ctx        The content to bind (<code>DirContext</code>).
   * @param attributes The attr. to bind (maybe <code>null</code>).
   * @param <T> a T object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T extends DirContext> void bind(Name name, T ctx, Attributes attributes) throws DataAccessException;

  /**
   * Binds a name to an entry in LDAP. All names in the parameter list must be
   * relative to the base context of the OperatorContext.
   *
   * @param name       The name relative to the base context to bind.
   * @param ctx        The content to bind (<code>DirContext</code>).
   * @param attributes The attr. to bind (maybe <code>null</code>).
   * @param <T> a T object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T extends DirContext> void bind(String name, T ctx, Attributes attributes) throws DataAccessException;

  /**
   * Rebinds a name to an entry in LDAP. All names in the parameter list must be
   * relative to the base context of the OperatorContext.
   *
   * @param name       The name relative to the base context to rebind.
   * @param ctx        The content to rebind (<code>DirContext</code>).
   * @param attributes The attr. to bind (maybe <code>null</code>).
   * @param <T> a T object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T extends DirContext> void rebind(Name name, T ctx, Attributes attributes) throws DataAccessException;

  /**
   * Rebinds a name to an entry in LDAP. All names in the parameter list must be
   * relative to the base context of the OperatorContext.
   *
   * @param name       The name relative to the base context to rebind.
   * @param ctx        The content to rebind (<code>DirContext</code>).
   * @param attributes The attr. to bind (maybe <code>null</code>).
   * @param <T> a T object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T extends DirContext> void rebind(String name, T ctx, Attributes attributes) throws DataAccessException;

  /**
   * Unbinds the named object. Removes the terminal atomic name in name
   * from the target context--that named by all but the terminal atomic
   * part of name.
   * <p/>
   * <p>This method is idempotent. It succeeds even if the terminal atomic
   * name is not bound in the target context, but throws
   * NameNotFoundException if any of the intermediate contexts does not
   * exist.
   * <p/>
   * Unbinding a name from an LDAP entry means remove a DN and all its
   * attributes.
   *
   * @param name the name to unbind; may not be empty
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  void unbind(Name name) throws DataAccessException;

  /**
   * Unbinds the named object. Removes the terminal atomic name in name
   * from the target context--that named by all but the terminal atomic
   * part of name.
   * <p/>
   * <p>This method is idempotent. It succeeds even if the terminal atomic
   * name is not bound in the target context, but throws
   * NameNotFoundException if any of the intermediate contexts does not
   * exist.
   * <p/>
   * Unbinding a name from an LDAP entry means remove a DN and all its
   * attributes.
   *
   * @param name the name to unbind; may not be empty
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  void unbind(String name) throws DataAccessException;

  /**
   * Unbinds the named object.
   * Removes the terminal atomic name in name from the target context--that
   * named by all but the terminal atomic part of name.
   *
   * <p> If {@code recursive} is {@code true},
   * all of the target's subcontext are recursively removed, along with their
   * bindings. In this case,
   * this method is equivalent to {@link #unbind(javax.naming.Name)} followed by
   * {@link DirContext#destroySubcontext(javax.naming.Name)}.
   * Use with caution. Recall that name spaces are potentially infinite in
   * size, and some contexts have mechanisms to generate subcontexts on demand
   * when looked up.
   *
   * @param name      the name to unbind; may not be empty
   * @param recursive if {@code true}, recursively unbind all subcontexts
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  void unbind(Name name, boolean recursive) throws DataAccessException;

  /**
   * Unbinds the named object.
   * Removes the terminal atomic name in name from the target context--that
   * named by all but the terminal atomic part of name.
   *
   * <p> If {@code recursive} is {@code true},
   * all of the target's subcontext are recursively removed, along with their
   * bindings. In this case,
   * this method is equivalent to {@link #unbind(String)} followed by
   * {@link DirContext#destroySubcontext(javax.naming.Name)}.
   * Use with caution. Recall that name spaces are potentially infinite in
   * size, and some contexts have mechanisms to generate subcontexts on demand
   * when looked up.
   *
   * @param name      the name to unbind; may not be empty
   * @param recursive if {@code true}, recursively unbind all subcontexts
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  void unbind(String name, boolean recursive) throws DataAccessException;

  /**
   * Renames an existing binding. Since LDAP don't support "moves"
   * all names in the parameter list must be within this context.
   *
   * @param oldName the name of the existing binding; may not be empty
   * @param newName the name of the new binding; may not be empty
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  void rename(Name oldName, Name newName) throws DataAccessException;

  /**
   * Renames an existing binding. Since LDAP don't support "moves"
   * all names in the parameter list must be within this context.
   *
   * @param oldName the name of the existing binding; may not be empty
   * @param newName the name of the new binding; may not be empty
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  void rename(String oldName, String newName) throws DataAccessException;

  /**
   * Modifies an existing binding.
   *
   * @param name               the name relative to the base context to modify.
   * @param modificationItems  modified entries ({@link javax.naming.directory.ModificationItem})
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  void modifyAttributes(Name name, ModificationItem[] modificationItems) throws DataAccessException;

  /**
   * Modifies an existing binding.
   *
   * @param name               the name relative to the base context to modify.
   * @param modificationItems  modified entries ({@link javax.naming.directory.ModificationItem})
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  void modifyAttributes(String name, ModificationItem[] modificationItems) throws DataAccessException;

}
