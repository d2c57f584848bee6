/*
 * Holds one directory entry in memory: its name plus two attribute sets, a copy taken at
 * construction and a working copy that the setters change. getModificationItems compares the two
 * sets and lists the adds, replaces and removes that turn the first into the second. getAttributes
 * with an empty name hands out the working set, which lets JNDI bind the object as an entry. Every
 * DirContext method that would need other entries or a connection throws
 * OperationNotSupportedException.
 */
package com.inet.ldap.support;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * An LDAP entry held in memory: its DN and its attributes. Bound through JNDI, it hands its
 * attributes over with getAttributes(""). The modification items are the difference between the
 * attributes it was created with and the current ones: an attribute that is new is added, one
 * whose values changed is replaced, and one that was set to null is removed.
 * <p>
 * Only the entry itself is held, so the DirContext methods that would reach other entries or the
 * server throw OperationNotSupportedException.
 */
public class DirContextAdapter implements DirContextOperations {

    private final Name dn;

    /**
     * Nothing in this class changes this set after the constructor, so it stays the baseline for
     * getModificationItems.
     */
    private final Attributes originalAttrs;

    /**
     * Working set; both sets ignore the case of attribute IDs, so cn and CN name one attribute.
     */
    private final Attributes attrs;

    /**
     * Only stored and returned through isUpdateMode; no other method of this class reads it.
     */
    private boolean updateMode = false;

    /**
     * A new entry without attributes.
     *
     * @param dn the name of the entry
     */
    public DirContextAdapter(Name dn) {
        // With null attributes both sets start empty, so every attribute set later shows up as
        // ADD_ATTRIBUTE.
        this(null, dn);
    }

    /**
     * An entry read from the directory.
     *
     * @param attrs its attributes, may be null
     * @param dn its name
     */
    public DirContextAdapter(Attributes attrs, Name dn) {
        this.dn = dn;
        // Two separate copies, so changing the working set leaves the baseline untouched and
        // neither set holds the caller's Attribute objects.
        this.originalAttrs = copy(attrs);
        this.attrs = copy(attrs);
    }

    public void setUpdateMode(boolean updateMode) {
        this.updateMode = updateMode;
    }

    @Override
    public boolean isUpdateMode() {
        return updateMode;
    }

    @Override
    public void setAttributeValue(String name, Object value) {
        // A null value removes the attribute; any other value replaces all existing values with
        // just this one.
        setAttributeValues(name, value == null ? null : new Object[] { value });
    }

    @Override
    public void setAttributeValues(String name, Object[] values) {
        // Null or an empty array removes the attribute, which getModificationItems then reports as
        // REMOVE_ATTRIBUTE if the baseline had it.
        if (values == null || values.length == 0) {
            attrs.remove(name);
            return;
        }
        // A fresh attribute replaces the old one as a whole rather than adding to it; as an
        // unordered BasicAttribute it keeps a repeated value only once, so {"a", "a"} stores one
        // value.
        Attribute attribute = new BasicAttribute(name);
        for (Object value : values) {
            attribute.add(value);
        }
        attrs.put(attribute);
    }

    @Override
    public ModificationItem[] getModificationItems() {
        List<ModificationItem> items = new ArrayList<ModificationItem>();
        // Example: with baseline cn=[A], sn=[B], after setAttributeValue("cn", "C"),
        // setAttributeValue("mail", "x") and setAttributeValue("sn", null), this loop yields
        // REPLACE cn and ADD mail, and the second loop yields REMOVE sn.
        for (Enumeration<? extends Attribute> e = attrs.getAll(); e.hasMoreElements();) {
            Attribute attribute = e.nextElement();
            Attribute original = originalAttrs.get(attribute.getID());
            if (original == null) {
                // Clones go into the items, so they share no Attribute object with the working
                // set.
                items.add(new ModificationItem(ADD_ATTRIBUTE, (Attribute) attribute.clone()));
            } else if (!sameValues(original, attribute)) {
                items.add(new ModificationItem(REPLACE_ATTRIBUTE, (Attribute) attribute.clone()));
            }
        }
        // Removals are appended after all adds and replaces; within each group the order follows
        // the sets' enumeration order.
        for (Enumeration<? extends Attribute> e = originalAttrs.getAll(); e.hasMoreElements();) {
            Attribute original = e.nextElement();
            if (attrs.get(original.getID()) == null) {
                // An attribute with no values, which a JNDI remove treats as deleting all of its
                // values.
                items.add(new ModificationItem(REMOVE_ATTRIBUTE, new BasicAttribute(original.getID())));
            }
        }
        return items.toArray(new ModificationItem[items.size()]);
    }

    @Override
    public Attributes getAttributes(Name name) throws NamingException {
        // An empty Name prints as the empty string and so passes the check below.
        return getAttributes(name.toString());
    }

    /**
     * @param name must be empty: the entry itself
     * @return a copy of the current attributes
     */
    @Override
    public Attributes getAttributes(String name) throws NamingException {
        // Null is treated like the empty name; any other name would point to a different entry,
        // and that entry is not held.
        if (name != null && name.length() > 0) {
            throw new NameNotFoundException("Only the entry itself is held: " + name);
        }
        // A clone, so adding or removing attributes on the result changes neither this entry nor
        // its modification items.
        return (Attributes) attrs.clone();
    }

    /**
     * @return the DN of the entry as it was given
     */
    @Override
    public String getNameInNamespace() {
        // A null DN, possible through either constructor, yields the empty string instead of an
        // exception.
        return dn == null ? "" : dn.toString();
    }

    @Override
    public Hashtable<?, ?> getEnvironment() {
        // A new empty table on each call, so changes made to it are not kept.
        return new Hashtable<Object, Object>();
    }

    /**
     * Nothing is held open, so closing does nothing and the entry stays usable.
     */
    @Override
    public void close() {
    }

    @Override
    public String toString() {
        // Shows the DN and the working attributes, not the baseline.
        return getClass().getName() + ":" + getNameInNamespace() + " " + attrs;
    }

    private static Attributes copy(Attributes attrs) {
        // true makes the set ignore the case of attribute IDs, so lookups by cn and by CN find the
        // same attribute in both sets.
        Attributes copy = new BasicAttributes(true);
        if (attrs != null) {
            for (Enumeration<? extends Attribute> e = attrs.getAll(); e.hasMoreElements();) {
                // Each attribute is cloned, so a later change to the caller's attribute reaches
                // neither set.
                copy.put((Attribute) e.nextElement().clone());
            }
        }
        return copy;
    }

    private static boolean sameValues(Attribute first, Attribute second) {
        // Different sizes always mean a change; with equal sizes the values must all be found in
        // the second attribute, in any order, so [a, b] and [b, a] count as equal.
        if (first.size() != second.size()) {
            return false;
        }
        try {
            for (NamingEnumeration<?> e = first.getAll(); e.hasMore();) {
                if (!second.contains(e.next())) {
                    return false;
                }
            }
        } catch (NamingException e) {
            // A value that cannot be read counts as a difference, so the attribute is sent as
            // REPLACE_ATTRIBUTE.
            return false;
        }
        return true;
    }

    private static OperationNotSupportedException notSupported() {
        // Every unsupported method throws a new exception from here, each with the same message.
        return new OperationNotSupportedException("DirContextAdapter holds a single entry only.");
    }

    // The DirContext methods below reach beyond the held entry and are not supported.

    @Override
    public Attributes getAttributes(Name name, String[] attrIds) throws NamingException {
        // Unlike the one-argument forms, the forms with attribute IDs throw even for the empty
        // name; getAttributes("") returns the whole set.
        throw notSupported();
    }

    @Override
    public Attributes getAttributes(String name, String[] attrIds) throws NamingException {
        throw notSupported();
    }

    @Override
    public void modifyAttributes(Name name, int modOp, Attributes attrs) throws NamingException {
        // The entry changes only through the setters, never through modifyAttributes.
        throw notSupported();
    }

    @Override
    public void modifyAttributes(String name, int modOp, Attributes attrs) throws NamingException {
        throw notSupported();
    }

    @Override
    public void modifyAttributes(Name name, ModificationItem[] mods) throws NamingException {
        throw notSupported();
    }

    @Override
    public void modifyAttributes(String name, ModificationItem[] mods) throws NamingException {
        throw notSupported();
    }

    @Override
    public void bind(Name name, Object obj, Attributes attrs) throws NamingException {
        throw notSupported();
    }

    @Override
    public void bind(String name, Object obj, Attributes attrs) throws NamingException {
        throw notSupported();
    }

    @Override
    public void rebind(Name name, Object obj, Attributes attrs) throws NamingException {
        throw notSupported();
    }

    @Override
    public void rebind(String name, Object obj, Attributes attrs) throws NamingException {
        throw notSupported();
    }

    @Override
    public DirContext createSubcontext(Name name, Attributes attrs) throws NamingException {
        throw notSupported();
    }

    @Override
    public DirContext createSubcontext(String name, Attributes attrs) throws NamingException {
        throw notSupported();
    }

    @Override
    public DirContext getSchema(Name name) throws NamingException {
        throw notSupported();
    }

    @Override
    public DirContext getSchema(String name) throws NamingException {
        throw notSupported();
    }

    @Override
    public DirContext getSchemaClassDefinition(Name name) throws NamingException {
        throw notSupported();
    }

    @Override
    public DirContext getSchemaClassDefinition(String name) throws NamingException {
        throw notSupported();
    }

    @Override
    public NamingEnumeration<SearchResult> search(Name name, Attributes matchingAttributes, String[] attributesToReturn)
            throws NamingException {
        throw notSupported();
    }

    @Override
    public NamingEnumeration<SearchResult> search(String name, Attributes matchingAttributes, String[] attributesToReturn)
            throws NamingException {
        throw notSupported();
    }

    @Override
    public NamingEnumeration<SearchResult> search(Name name, Attributes matchingAttributes) throws NamingException {
        throw notSupported();
    }

    @Override
    public NamingEnumeration<SearchResult> search(String name, Attributes matchingAttributes) throws NamingException {
        throw notSupported();
    }

    @Override
    public NamingEnumeration<SearchResult> search(Name name, String filter, SearchControls cons) throws NamingException {
        throw notSupported();
    }

    @Override
    public NamingEnumeration<SearchResult> search(String name, String filter, SearchControls cons) throws NamingException {
        throw notSupported();
    }

    @Override
    public NamingEnumeration<SearchResult> search(Name name, String filterExpr, Object[] filterArgs, SearchControls cons)
            throws NamingException {
        throw notSupported();
    }

    @Override
    public NamingEnumeration<SearchResult> search(String name, String filterExpr, Object[] filterArgs, SearchControls cons)
            throws NamingException {
        throw notSupported();
    }

    /**
     * lookup, bind, list and the other name-based operations have no other entries to act on, so
     * they all throw.
     */
    @Override
    public Object lookup(Name name) throws NamingException {
        throw notSupported();
    }

    @Override
    public Object lookup(String name) throws NamingException {
        throw notSupported();
    }

    @Override
    public void bind(Name name, Object obj) throws NamingException {
        throw notSupported();
    }

    @Override
    public void bind(String name, Object obj) throws NamingException {
        throw notSupported();
    }

    @Override
    public void rebind(Name name, Object obj) throws NamingException {
        throw notSupported();
    }

    @Override
    public void rebind(String name, Object obj) throws NamingException {
        throw notSupported();
    }

    @Override
    public void unbind(Name name) throws NamingException {
        throw notSupported();
    }

    @Override
    public void unbind(String name) throws NamingException {
        throw notSupported();
    }

    @Override
    public void rename(Name oldName, Name newName) throws NamingException {
        throw notSupported();
    }

    @Override
    public void rename(String oldName, String newName) throws NamingException {
        throw notSupported();
    }

    @Override
    public NamingEnumeration<NameClassPair> list(Name name) throws NamingException {
        throw notSupported();
    }

    @Override
    public NamingEnumeration<NameClassPair> list(String name) throws NamingException {
        throw notSupported();
    }

    @Override
    public NamingEnumeration<Binding> listBindings(Name name) throws NamingException {
        throw notSupported();
    }

    @Override
    public NamingEnumeration<Binding> listBindings(String name) throws NamingException {
        throw notSupported();
    }

    @Override
    public void destroySubcontext(Name name) throws NamingException {
        throw notSupported();
    }

    @Override
    public void destroySubcontext(String name) throws NamingException {
        throw notSupported();
    }

    @Override
    public Context createSubcontext(Name name) throws NamingException {
        throw notSupported();
    }

    @Override
    public Context createSubcontext(String name) throws NamingException {
        throw notSupported();
    }

    @Override
    public Object lookupLink(Name name) throws NamingException {
        throw notSupported();
    }

    @Override
    public Object lookupLink(String name) throws NamingException {
        throw notSupported();
    }

    @Override
    public NameParser getNameParser(Name name) throws NamingException {
        throw notSupported();
    }

    @Override
    public NameParser getNameParser(String name) throws NamingException {
        throw notSupported();
    }

    @Override
    public Name composeName(Name name, Name prefix) throws NamingException {
        throw notSupported();
    }

    @Override
    public String composeName(String name, String prefix) throws NamingException {
        throw notSupported();
    }

    /**
     * The environment can be read through getEnvironment but never changed, because both
     * environment setters throw.
     */
    @Override
    public Object addToEnvironment(String propName, Object propVal) throws NamingException {
        throw notSupported();
    }

    @Override
    public Object removeFromEnvironment(String propName) throws NamingException {
        throw notSupported();
    }
}
