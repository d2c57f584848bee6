package com.inet.ldap.support;

import com.inet.base.service.Assert;
import com.inet.base.service.IOService;
import com.inet.ldap.exception.BadLdapGrammarException;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.CompositeName;
import javax.naming.InvalidNameException;
import javax.naming.Name;

import org.apache.commons.lang.StringUtils;

/**
 * Default implement of {@link javax.naming.Name} definition. Each element in
 * this name must be ldap encode and escape.
 */
/**
 * @see javax.naming.CompositeName
 */
public class DistinguishedName implements Name {
    /**
     * Name is Serializable, so this value must stay fixed to keep serialized names readable across
     * builds.
     */
    private static final long serialVersionUID = 3005867654853488883L;

    /**
     * Parse name using 'fast pattern.'
     */
    protected static final Pattern NAME_PATTERN = Pattern.compile("(.*?[^\\\\])(,|;|$)");

    /** An empty path. */
    public static final DistinguishedName EMPTY_PATH = new DistinguishedName();

    /** Default constructor. */
    public DistinguishedName() {
        // An empty list is a name with no components; encode() and toString() give "" for it.
        names = new java.util.LinkedList<LdapRdn>();
    }

    /**
     * Require a ldap encoder string.
     * 
     * @param dn
     */
    public DistinguishedName(String dn) {
        // parse() stores the components in reverse of string order, e.g. "cn=a,dc=b,dc=c" becomes
        // the list [dc=c, dc=b, cn=a].
        parse(dn);
    }

    /**
     * @param names
     */
    public DistinguishedName(LinkedList<LdapRdn> names) {
        // A null list is rejected here rather than failing later in size() or encode().
        Assert.isNotNull(names, "The rdn linked list must not be null.");

        // The list is kept as given, not copied, so later changes to the caller's list show up in
        // this name.
        this.names = names;
    }

    /**
     * Create name using composite name.
     * 
     * @param compositeName
     */
    public DistinguishedName(Name compositeName) {
        Assert.isNotNull(compositeName, "The name object must not be null.");
        names = new java.util.LinkedList<LdapRdn>();
        // Components keep their index order here, unlike the String constructor, which reverses
        // the string order. A CompositeName component, as JNDI hands to object factories, is a
        // whole DN string such as "cn=a,ou=b" and is parsed as one.
        for (int i = 0; i < compositeName.size(); ++i) {
            if (compositeName instanceof CompositeName) {
                names.addAll(new DistinguishedName(compositeName.get(i)).names);
            } else {
                names.add(new LdapRdn(compositeName.get(i)));
            }
        }
    }

    /**
     * Get the <code>offset</code> item in this path.
     * 
     * @param offset the identify of the location. The offset must be valid.
     * @return the corresponding item or <code>null</code> if the offset
     *         isn't valid.
     */
    public LdapRdn getLdapRdn(int offset) {
        // An out-of-range offset gives null instead of an exception.
        if ((offset >= 0) && (offset < names.size())) {
            return names.get(offset);
        }
        return null;
    }

    /**
     * Get all item in this path.
     * 
     * @return the internal list instance, so the user can modify the list.
     */
    public LinkedList<LdapRdn> getNames() {
        // Changes made through this list change this name, including its equals, hashCode and
        // encode results.
        return names;
    }

    /**
     * Generate this DN to ldap encoder string. The list of the RDNs is reverse
     * order to this path, and every RDN are encoded by {@link LdapRdn#getLdapEncode()}
     * method.
     * 
     * @return encoded DN
     */
    public String encode() {
        // An empty name encodes to the empty string.
        if (names.isEmpty()) {
            return "";
        }
        StringBuffer buffer = new StringBuffer(256);
        // Walk from the last element back to the first so the most specific RDN comes first, e.g.
        // [dc=c, dc=b, cn=a] gives "cn=a,dc=b,dc=c".
        ListIterator<LdapRdn> iter = names.listIterator(names.size());
        LdapRdn rdn;
        while (iter.hasPrevious()) {
            rdn = iter.previous();
            buffer.append(rdn.getLdapEncode());
            // Commas go only between components, never after the last one.
            if (iter.hasPrevious()) {
                buffer.append(",");
            }
        }
        return buffer.toString();
    }

    /**
     * Generate this DN to suit ldap URL rule. The list of the RDNs is reverse
     * order to this path, and every RDN are encoded by {@link LdapRdn#encodeUrl()}.
     * @return LDAP URL
     * @see java.net.URL
     */
    public String toUrl() {
        if (names.isEmpty()) {
            return "";
        }
        StringBuffer buffer = new StringBuffer(256);
        // Same reverse walk as encode(), but each component goes through encodeUrl().
        ListIterator<LdapRdn> iter = names.listIterator(names.size());
        LdapRdn rdn;
        while (iter.hasPrevious()) {
            rdn = iter.previous();
            buffer.append(rdn.encodeUrl());
            if (iter.hasPrevious()) {
                buffer.append(",");
            }
        }
        return buffer.toString();
    }

    /**
     * Check the name: <code>arg</code> is part or all of this path.
     * @param arg check with the given DN.
     * @return <code>true</code> if this path contains the items of <code>arg</code>
     *         in sequence, otherwise return <code>false</code>
     */
    public boolean contain(DistinguishedName arg) {
        List<LdapRdn> paramNames = arg.getNames();
        // An empty argument is never contained, which keeps compareTo from treating an empty name
        // as equal to another name.
        if (paramNames.size() == 0) {
            return false;
        }
        if (names.size() < paramNames.size()) {
            return false;
        }
        Iterator<LdapRdn> iter = names.iterator();
        Iterator<LdapRdn> iterParam = paramNames.iterator();

        // This name is never empty here because its size is at least the argument's size, which is
        // at least 1.
        LdapRdn rdn = iter.next();
        LdapRdn rdnParam = iterParam.next();

        // Scan forward to the first component equal to the argument's first component. A later
        // start is tried at the end when the match from this one breaks off.
        while (rdn.equals(rdnParam) == false && iter.hasNext()) {
            rdn = iter.next();
        }
        if (!rdn.equals(rdnParam)) {
            return false;
        } else if (!iterParam.hasNext() && rdn.equals(rdnParam)) {
            return true;
        } else {
            // Advance both lists in step while the components keep matching and both have more
            // elements.
            while (rdn.equals(rdnParam) && iterParam.hasNext() && iter.hasNext()) {
                rdn = iter.next();
                rdnParam = iterParam.next();
            }
            // The result is true only when every component of the argument was matched in
            // sequence.
            if (!iterParam.hasNext() && rdn.equals(rdnParam)) {
                return true;
            }
        }
        int start = names.indexOf(paramNames.get(0));
        return new DistinguishedName(new LinkedList<LdapRdn>(names.subList(start + 1, names.size()))).contain(arg);
    }

    /**
     * Append a <code>DistinguishedName</code> to this.
     * @param distinguishedName
     */
    public void append(DistinguishedName distinguishedName) {
        // Appended components go to the list end, which puts them at the start of the encoded
        // string. For example, [dc=c] plus [cn=a] encodes as "cn=a,dc=c".
        names.addAll(distinguishedName.getNames());
    }

    /**
     * Prepend a <code>DistinguishedName</code> to this.
     * @param distinguishedName
     */
    public void prepend(DistinguishedName distinguishedName) {
        // Walking backwards while calling addFirst keeps the argument's order. For example, [x,y]
        // prepended to [z] gives [x,y,z].
        ListIterator<LdapRdn> itr = distinguishedName.names.listIterator(distinguishedName.names.size());
        while (itr.hasPrevious()) {
            names.addFirst(itr.previous());
        }
    }

    /**
     * Remove the first component.
     * @return the name of deleted item
     */
    public LdapRdn removeFirst() {
        // This throws NoSuchElementException on an empty name.
        return names.removeFirst();
    }

    /**
     * Remove the last component.
     * @return the name of deleted item
     */
    public LdapRdn removeLast() {
        return names.removeLast();
    }

    /**
     * Remove the first n components from self.
     * @param name
     */
    public void removeFirst(Name name) {
        // Components are removed only when name is a prefix. An empty or non-matching name leaves
        // this unchanged.
        if ((name != null) && startsWith(name)) {
            for (int i = 0; i < name.size(); ++i) {
                this.removeFirst();
            }
        }
    }

    /**
     * Remove the last n components from self.
     * @param name
     */
    public void removeLast(Name name) {
        // Components are removed only when name is a suffix. An empty or non-matching name leaves
        // this unchanged.
        if ((name != null) && endsWith(name)) {
            for (int i = 0; i < name.size(); ++i) {
                this.removeLast();
            }
        }
    }

    /**
     * Add a new RDN to the end of this path.
     * 
     * @param type type of RDN
     * @param value string value of RDN
     */
    public void add(String type, String value) {
        names.add(new LdapRdn(type, value));
    }

    /**
     * Add rdn to end of the name
     * @param rdn
     * @return the object of this path
     * @throws InvalidNameException
     */
    public Name add(String rdn) throws InvalidNameException {
        return add(names.size(), rdn);
    }

    /**
     * @param pos the index in which to add the new rdn
     * @param rdn
     * @return the current name
     * @throws InvalidNameException
     */
    public Name add(int pos, String rdn) throws InvalidNameException {
        // pos == size() is allowed and appends at the end.
        if (pos > names.size()) {
            throw new ArrayIndexOutOfBoundsException();
        }
        try {
            names.add(pos, new LdapRdn(rdn));
        } catch (BadLdapGrammarException e) {
            throw new InvalidNameException("Failed to parse rdn '" + rdn + "'");
        }
        return this;
    }

    /**
     * @param suffix to the end of this path.
     * @return the current name
     * @throws InvalidNameException
     */
    public Name addAll(Name suffix) throws InvalidNameException {
        return this.addAll(names.size(), suffix);
    }

    /**
     * @param pos the index in which to insert the first component of suffix
     * @param suffix the components to be added
     * @return this name
     * @throws InvalidNameException
     */
    public Name addAll(int pos, Name suffix) throws InvalidNameException {
        Assert.isNotNull(suffix, "The name object must not be null.");
        if (pos > names.size()) {
            throw new ArrayIndexOutOfBoundsException();
        }
        // Only DistinguishedName suffixes are accepted, because their parsed components are
        // inserted directly.
        if (!(suffix instanceof DistinguishedName)) {
            throw new InvalidNameException("Invalid name type.");
        }
        // The same LdapRdn objects are added, so both names then refer to shared components.
        names.addAll(pos, ((DistinguishedName) suffix).names);
        return this;
    }

    /**
     * Compare the DN encode string.
     */
    public int compareTo(Object obj) {
        Assert.isInstanceOf(DistinguishedName.class, obj, "The object must be instanceof DistinguishedName");

        DistinguishedName arg = (DistinguishedName) obj;

        // Containment with equal sizes means the same components in the same order.
        if (contain(arg) && (names.size() == arg.names.size())) {
            return 0;
        }
        // This name contains the argument and is longer, so it sorts after it.
        if (contain(arg)) {
            return 1;
        }
        // The argument contains this name, so this name sorts first.
        if (arg.contain(this)) {
            return -1;
        }

        // Otherwise the encoded strings decide the order.
        return toString().compareTo(arg.toString());
    }

    /**
     * Determines if this name ends with the components of the given name,
     * <code>suffix</code>. If <code>suffix</code> is an empty name
     * (i.e., has no components), this method returns <code>false</code>.
     * @param suffix the name to compare against.
     * @return <code>true</code> if this name ends with the components of the
     *         given name, <code>suffix</code>. <code>false</code> is
     *         returned otherwise.
     */
    public boolean endsWith(Name suffix) {
        Assert.isNotNull(suffix, "The name object must not be null.");
        // Other Name types give false instead of an exception.
        if (!(suffix instanceof DistinguishedName)) {
            return false;
        }

        // This size check also keeps itr.previous() below from running past the start of this
        // list.
        if ((suffix.size() == 0) || (suffix.size() > this.size())) {
            return false;
        }
        DistinguishedName otherPath = ((DistinguishedName) suffix);
        // Compare both lists from their last elements backwards.
        ListIterator<LdapRdn> itr = names.listIterator(names.size());
        ListIterator<LdapRdn> otherItr = otherPath.names.listIterator(otherPath.names.size());
        while (otherItr.hasPrevious()) {
            if (itr.previous().equals(otherItr.previous()) == false) {
                return false;
            }
        }
        return true;
    }

    /**
     * Retrieves a component of this name.
     * 
     * @param offset the 0-based index of the component to retrieve. Must be in
     *            the range <code>[0,size())</code>.
     * @return the ldap encoder string of the component at index <code>offset</code>
     *         or null if the offset isn't valid.
     */
    public String get(int offset) {
        // On an empty name, size() - 1 is -1, so every offset gives null.
        if ((offset < 0) || (offset > (names.size() - 1))) {
            return null;
        }
        return names.get(offset).getLdapEncode();
    }

    /**
     * Retrieves the components of this name as an enumeration of
     * string. The effect on the enumeration of updates to this name is
     * undefined. If the name has zero components, an empty
     * (non-null) enumeration is returned.
     */
    public Enumeration<String> getAll() {
        LinkedList<String> allNames = new LinkedList<String>();
        for (LdapRdn rdn : names) {
            allNames.add(rdn.getLdapEncode());
        }
        return Collections.enumeration(allNames);
    }

    /**
     * Creates a new name whose components consist of a prefix of the components
     * of this name. Subsequent changes to this name
     * do not affect the name that is returned and vice versa.
     * 
     * @param posn the 0-based index of the component at which to stop.
     *            Must be in the range <code>[0,size()]</code>.
     * @return a name consisting of the components at indexes in the range
     *         <code>[0,posn)</code>.
     */
    public Name getPrefix(int posn) {
        // posn == size() returns the whole name, and 0 returns an empty name.
        if ((posn < 0) || (posn > names.size())) {
            throw new ArrayIndexOutOfBoundsException();
        }
        LinkedList<LdapRdn> newNames = new LinkedList<LdapRdn>();
        for (int i = 0; i < posn; ++i) {
            // The list is new, but its LdapRdn elements are shared with this name.
            newNames.add(names.get(i));
        }
        return new DistinguishedName(newNames);
    }

    /**
     * Creates a new name whose components consist of a suffix of the
     * components in this name. Subsequent changes to this name do not
     * affect the name that is returned and vice versa.
     * @param posn position of the component at which to start.
     *            Must be in the range <code>[0,size()-1]</code>.
     * @return the names
     * @exception ArrayIndexOutOfBoundsException if posn is outside the specified range
     */
    public Name getSuffix(int posn) {
        // posn == size() is rejected here, unlike getPrefix, so an empty name always throws.
        if ((posn < 0) || (posn > (names.size() - 1))) {
            throw new ArrayIndexOutOfBoundsException();
        }
        LinkedList<LdapRdn> newNames = new LinkedList<LdapRdn>();
        for (int i = posn; i < names.size(); ++i) {
            newNames.add(names.get(i));
        }
        return new DistinguishedName(newNames);
    }

    /**
     * Determines whether this name is empty. An empty name is one with
     * zero components.
     */
    public boolean isEmpty() {
        return (names.size() == 0);
    }

    /**
     * Removes the component at a specified position from this name.
     * 
     * @param posn the index of the component to remove.
     *            Must be in the range <code>[0,size())</code>.
     * @return the ldap encoder string of the component removed.
     */
    public Object remove(int posn) throws InvalidNameException {
        if ((posn < 0) || (posn > (names.size() - 1))) {
            throw new ArrayIndexOutOfBoundsException();
        }
        LdapRdn foundRdn = names.remove(posn);

        // The removed component is returned as its encoded string, not as the LdapRdn.
        return foundRdn.getLdapEncode();
    }

    /**
     * Retrieves the number of components of this name.
     */
    public int size() {
        return names.size();
    }

    /**
     * Determines whether this name starts with the components of the given name,
     * <code>prefix</code>. If <code>prefix</code> is an empty name
     * (i.e., has no components), this method returns <code>false</code>.
     * @param prefix the name to compare against.
     * @return <code>true</code> if this name starts with the components of the
     *         given name, <code>prefix</code>. <code>false</code> is returned
     *         otherwise.
     */
    public boolean startsWith(Name prefix) {
        Assert.isNotNull(prefix, "The name must not be null.");
        if (!(prefix instanceof DistinguishedName)) {
            return false;
        }

        // This size check also keeps itr.next() below from running past the end of this list.
        if ((prefix.size() == 0) || (prefix.size() > this.size())) {
            return false;
        }
        DistinguishedName otherPath = ((DistinguishedName) prefix);
        Iterator<LdapRdn> itr = names.iterator();
        Iterator<LdapRdn> otherItr = otherPath.names.iterator();
        while (otherItr.hasNext()) {
            if (itr.next().equals(otherItr.next()) == false) {
                return false;
            }
        }
        return true;
    }

    /**
     * Creates a copy of this object.
     * @return a copy of this object
     */
    public Object clone() {
        return IOService.makeNewObject(this, DistinguishedName.class);
    }

    /**
     * Get the encode of this Distinguished Name.
     */
    public String toString() {
        // The string uses LDAP order (most specific first), which is the reverse of get(0..n).
        return encode();
    }

    /**
     * Compare the list objects in this path with the list objects in
     * <code>obj</code>. The two objects, this and <code>obj</code>, are
     * equal if they have the same type (<code>DistinguishName</code>) and
     * they contain the same items in the same order.
     */
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        }
        if (!(object instanceof DistinguishedName)) {
            return false;
        }
        DistinguishedName other = (DistinguishedName) object;
        
        // List equality is order-sensitive and relies on LdapRdn.equals for each component.
        return names.equals(other.names);
    }

    /**
     * Combines the class hash code with the hash code of the items.
     */
    public int hashCode() {
        // This is based on the same list as equals, so equal names have equal hash codes.
        return getClass().hashCode() ^ this.getNames().hashCode();
    }

    /**
     * Parse ldap encoder string to assemble path.
     * 
     * @param dn ldap encoder string
     */
    protected void parse(String dn) {
        // Any existing components are dropped before parsing.
        if (names != null) {
            names.clear();
            names = null;
        }
        names = new LinkedList<LdapRdn>();
        // A null or blank input gives an empty name.
        if (StringUtils.isNotBlank(dn)) {
            // Each match is text up to the first ',' or ';' not preceded by a backslash, or up to
            // the end. For example, "cn=a\,b,dc=c" yields "cn=a\,b" and "dc=c".
            Matcher m = NAME_PATTERN.matcher(dn);
            String rdnStr;
            LdapRdn rdn;
            while (m.find()) {
                rdnStr = m.group(1);
                rdn = new LdapRdn(rdnStr);
                // Inserting at index 0 makes the leftmost RDN of the string the last list element.
                names.add(0, rdn);
            }
        }
    }

    /** Store all items. */
    private LinkedList<LdapRdn> names;
}
