package com.inet.ldap.support;

import com.inet.base.exception.BaseRuntimeException;
import com.inet.base.util.Assert;
import com.inet.base.util.StringUtils;
import com.inet.ldap.exception.BadLdapGrammarException;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.InvalidNameException;
import javax.naming.Name;

/**
 * Implementation of {@link Name} supporting distinguished names  as defined in <a
 * href="http://www.ietf.org/rfc/rfc2253.txt">RFC2253</a>. This class is not immutable.
 */
// not thread-safe
public class DistinguishedName implements Name, Cloneable {


    /**
     * UID
     */
    private static final long serialVersionUID = 3005867654853488883L;

    /**
     * Matches a single RDN followed by the RDN separator, a ; or , character, or by the end of the string.
     */
    protected static final Pattern NAME_PATTERN = Pattern.compile("(.*?[^\\\\])(,|;|$)");

    /**
     * The empty path. Take care that this is a static one, so never alter it!
     */
    public static final DistinguishedName EMPTY_PATH = new DistinguishedName();

    /**
     * RDNs are kept root first: index 0 is the root and the last element is the leaf. The string
     * form lists them the other way round, so encode, toUrl and parse reverse the order.
     */
    private LinkedList<LdapRdn> names;

    /**
     * Creates a new empty {@link DistinguishedName} instance.
     */
    public DistinguishedName()
    {
        names = new LinkedList<>();
    }

    /**
     * Creates a new {@link DistinguishedName} instance from dn representation.
     *
     * @param dn The DN as String
     */
    public DistinguishedName( String dn )
    {
        parse( dn );
    }

    /**
     * Creates a new {@link DistinguishedName} instance from the list of rdns.
     *
     * @param dn The DN as linked list
     */
    public DistinguishedName( LinkedList<LdapRdn> dn )
    {
        Assert.isNotNull(dn, "The rdn linked list must not be null.");
        // The list is stored as given, not copied, so later changes by the caller show up in this
        // name.
        this.names = dn;
    }

    /**
     * Create a instance of this class from a foreign {@link Name} instance. This instance does not keep a reference on the foreign
     * name instance.
     *
     * @param name The name instance whose content is to be copied
     */
    public DistinguishedName( Name name )
    {
        Assert.isNotNull(name, "The name object must not be null.");
        names = new LinkedList<>();
        for( int i = 0; i < name.size(); i++ )
        {
            // Each component string is parsed as an RDN in the foreign name's index order.
            names.add( new LdapRdn( name.get( i ) ) );
        }
    }

    /**
     * Returns the <code>LdapRdn</code> at the given index.
     *
     * @param posn The index of the LDAP RDN to return
     * @return the <code>LdapRdn</code> at the given index, or null if the index is out of range
     */
    public LdapRdn getLdapRdn( int posn )
    {
        if( posn >= 0 && posn < names.size() )
        {
            return names.get( posn );
        }

        return null;
    }

    /**
     * Returns an ordered collection of <code>LdapRdn</code>.
     *
     * @return the linked list with the order of root node first.
     */
    public LinkedList<LdapRdn> getNames()
    {
        // This is the live list, so changing it changes this name.
        return this.names;
    }

    /**
     * Returns a aequivalent LDAP name representation join RDNs using the ',' character. Note that attribute values containing any
     * of the characters '"','+', ',', ';', '<', '=', '>', '\', or leading and trailing whitespace or empty) must be escaped using
     * a backslash character. The backslash character itself only needs to be escaped if it precedes or occurs at the end of a
     * value.
     *
     * @return The representation of this name as DN string.
     */
    public String encode()
    {
        if( names.isEmpty() )
        {
            return "";
        }

        // from the leaf to the root, reverse encoding
        StringBuffer dn = new StringBuffer( 256 );
        // The loop walks from the leaf back to the root. A comma goes only between RDNs, never
        // after the last one.
        for( ListIterator<LdapRdn> iter = this.names.listIterator( names.size() ); iter.hasPrevious(); )
        {
            LdapRdn rdn = iter.previous();
            dn.append( rdn.getLdapEncode() );
            if( iter.hasPrevious() )
            {
                dn.append( "," );
            }
        }

        return dn.toString();
    }

    /**
     * Return the URL representation of this DN.
     *
     * @return the URL represantation
     */
    public String toUrl()
    {
        if( names.isEmpty() )
        {
            return "";
        }

        // from the leaf to the root, reverse encoding
        StringBuffer dn = new StringBuffer( 256 );
        // This has the same order and separators as encode, but uses the URL form of each RDN.
        for( ListIterator<LdapRdn> iter = this.names.listIterator( names.size() ); iter.hasPrevious(); )
        {
            LdapRdn rdn = iter.previous();
            dn.append( rdn.encodeUrl() );
            if( iter.hasPrevious() )
            {
                dn.append( "," );
            }
        }

        return dn.toString();
    }

    /**
     * Checks if the RDNs of the given distinguished name are contained as a consecutive sequence in this name. Returns
     * <code>false</code> if the given name is empty or longer than this name.
     *
     * @param compareTo The given distinguished name to compare with this name
     * @return <code>true</code> if the given name is contained in this name.
     */
    public boolean contain(DistinguishedName compareTo)
    {
        List<LdapRdn> cmpNames = compareTo.getNames();
        if( cmpNames.size() == 0 )
        {
            return false;
        }
        if( names.size() < cmpNames.size() )
        {
            return false;
        }

        // search the first RDN in this name which matches to the given name
        Iterator<LdapRdn> iterThis = names.iterator();
        Iterator<LdapRdn> iterCmp = cmpNames.iterator();
        // Both lists are known to be non-empty here, so the first next() calls cannot fail.
        LdapRdn rdnThis = iterThis.next();
        LdapRdn rdnCmp = iterCmp.next();
        // The first RDN of this name that equals the first RDN of compareTo is tried as a start
        // point first. Matching continues from there; later start points are tried at the end.
        while( !rdnThis.equals( rdnCmp ) )
        {
            if( !iterThis.hasNext() )
            {
                return false;
            }
            rdnThis = iterThis.next();
        }

        // check rest only if cmpName has more than one RDN
        if( !iterCmp.hasNext() && rdnThis.equals( rdnCmp ) )
        {
            return true;
        }

        // Both lists advance in step until a pair differs or either list runs out.
        while( rdnThis.equals( rdnCmp ) )
        {
            if( !iterCmp.hasNext() || !iterThis.hasNext() )
            {
                break;
            }
            rdnThis = iterThis.next();
            rdnCmp = iterCmp.next();
        }

        // when at the end all are equal the cmpName is contain in this
        if( !iterCmp.hasNext() && rdnThis.equals( rdnCmp ) )
        {
            return true;
        }

        int start = names.indexOf( cmpNames.get( 0 ) );
        return new DistinguishedName( new LinkedList<>( names.subList( start + 1, names.size() ) ) ).contain( compareTo );
    }

    /**
     * Append given name to the end of this name. The given name must not belong to another name. This name and other name do not
     * share any changes by any means
     *
     * @param name The LdapName to append to this name.
     */
    public void append( DistinguishedName name )
    {
        // The RDN objects of the given name are shared, not copied.
        names.addAll( name.getNames() );
    }

    /**
     * Append given name to the beginning of this name. The given name must not belong to another name. This name and other name
     * do not share any changes by any means
     *
     * @param name The LdapName to append to this name.
     */
    public void prepend( DistinguishedName name )
    {
        // The given name is walked backwards and each RDN is pushed to the front, which keeps its
        // order. Prepending [a,b] to [c] gives [a,b,c].
        for( ListIterator<LdapRdn> iterator = name.names.listIterator( name.names.size() ); iterator.hasPrevious(); )
        {
            names.addFirst( iterator.previous() );
        }
    }

    /**
     * Removes the root (first) LDAP RDN component from this LDAP DN and returns it.
     *
     * @return the LdapRDN removed from this distinguished name
     */
    public LdapRdn removeFirst()
    {
        // LinkedList throws NoSuchElementException when the name is empty.
        return names.removeFirst();
    }

    /**
     * Removes the leaf (last) LDAP RDN component from this LDAP DN and returns it.
     *
     * @return the LdapRDN removed from this distinguished name
     */
    public LdapRdn removeLast()
    {
        return names.removeLast();
    }

    /**
     * Removes the root (first) LDAP RDN components from this LDAP DN based on the given <code>containedDN</code>.
     *
     * @param containedRDNs The DN which defines the part thats has to been removed
     */
    public void removeFirst( Name containedRDNs )
    {
        // Nothing is removed unless startsWith holds, and startsWith is false for an empty name or
        // any type other than DistinguishedName.
        if( containedRDNs != null && startsWith( containedRDNs ) )
        {
            for( int i = 0; i < containedRDNs.size(); i++ )
            {
                removeFirst();
            }
        }
    }

    /**
     * Removes the leaf (last) LDAP RDN components from this LDAP DN based on the given <code>containedDN</code>.
     *
     * @param containedRDNs The DN which defines the part thats has to been removed
     */
    public void removeLast( Name containedRDNs )
    {
        // Nothing is removed unless endsWith holds, with the same empty-name and type rules as
        // removeFirst.
        if( containedRDNs != null && endsWith( containedRDNs ) )
        {
            for( int i = 0; i < containedRDNs.size(); i++ )
            {
                removeLast();
            }
        }
    }

    /**
     * Add an LdapRdn to the end of this ldap name.
     *
     * @param key The rdn key
     * @param value The value to add
     */
    public void add( String key, String value )
    {
        names.add( new LdapRdn( key, value ) );
    }

    /**
     * Add an rdn with given key,value pair to the end of this ldap name.
     *
     * @param comp The string representing the rdn in the format key=value
     * @throws InvalidNameException If the component is not a valid rdn representatio
     */
    @Override
    public Name add( String comp ) throws InvalidNameException
    {
        return add( names.size(), comp );
    }

    /**
     * Add an rdn with given key,value pair to the given position in this ldap name.
     *
     * @param posn The position to add the rdn
     * @param comp The string representing the rdn in the format key=value
     * @throws InvalidNameException If the component is not a valid rdn representatio
     */
    @Override
    public Name add( int posn, String comp ) throws InvalidNameException
    {
        // posn equal to size() appends at the end. A negative posn reaches LinkedList.add, which
        // throws IndexOutOfBoundsException.
        if( posn > names.size() )
        {
            throw new ArrayIndexOutOfBoundsException();
        }

        try
        {
            names.add( posn, new LdapRdn( comp ) );
            return this;
        }
        catch( BadLdapGrammarException e )
        {
            // The parse failure is turned into the checked exception that the Name contract
            // declares. The cause is not attached.
            throw new InvalidNameException( "Failed to parse rdn '" + comp + "'" );
        }
    }

    /**
     * Add given name to the end of this name. The given name must not belong to another name. This name and other name do not
     * share any changes by any means
     *
     * @param name The LdapName to append to this name.
     */
    @Override
    public Name addAll( Name name ) throws InvalidNameException
    {
        return addAll( names.size(), name );
    }

    /**
     * Add given name to the given position of this name. The given name must not belong to another name. This name and other name
     * do not share any changes by any means
     *
     * @param posn The position to add the given name
     * @param name The LdapName to append to this name.
     */
    @Override
    public Name addAll( int posn, Name name ) throws InvalidNameException
    {
        Assert.isNotNull(name, "The name object must not be null.");
        if( posn > names.size() )
        {
            throw new ArrayIndexOutOfBoundsException();
        }
        // Only DistinguishedName is accepted. Any other Name is rejected even if it holds valid
        // RDNs.
        if( !(name instanceof DistinguishedName) )
        {
            throw new InvalidNameException( "Invalid name type." );
        }
        // The RDN objects are shared with the given name.
        names.addAll( posn, ( (DistinguishedName)name ).names );
        return this;
    }

    /* comparison and listing */

    /**
     * Compare the the given objects canonical distinguished name with this. The one with the shorter length of components is a
     * depencency of the instance with the longer one. The one with the same name
     *
     * @param obj The object the current object should compare against.
     * @return a negative integer, zero, or a positive integer as this object is logical a depencency to the specified object, is
     *         the same as the specified object, or is logical independent from the specified object
     * @see java.lang.Comparable#compareTo(Object)
     */
    @Override
    public int compareTo( Object obj )
    {
        Assert.isInstanceOf( DistinguishedName.class, obj, "The object must be instanceof DistinguishedName" );
        DistinguishedName other = (DistinguishedName)obj;
        // Order of checks: mutual containment with the same size gives 0, containing other gives
        // 1, and being contained gives -1. Otherwise the encoded strings are compared.
        if( contain( other ) && names.size() == other.names.size() )
        {
            return 0;
        }
        if( contain( other ) )
        {
            return 1;
        }
        if( other.contain( this ) )
        {
            return -1;
        }
        return this.toString().compareTo( other.toString() );
    }

    /**
     * Determine wether this name end with the components of the given name.
     *
     * @param name The given name to check for matching components.
     * @return Returns true if the given name is trailing sub structure of this name.
     */
    @Override
    public boolean endsWith( Name name )
    {
        Assert.isNotNull(name, "The name object must not be null.");
        if( !( name instanceof DistinguishedName ) )
        {
            return false;
        }
        // An empty name never counts as a suffix.
        if( name.size() == 0 || name.size() > this.size() )
        {
            return false;
        }
        DistinguishedName ldapName = (DistinguishedName)name;
        // Both iterators start past the leaf. The size check above means this iterator cannot run
        // out before iterator2.
        ListIterator<LdapRdn> iterator = this.names.listIterator( names.size() );
        ListIterator<LdapRdn> iterator2 = ldapName.names.listIterator( ldapName.names.size() );

        while( iterator2.hasPrevious() )
        {
            if( !iterator.previous().equals( iterator2.previous() ) )
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Get the component at the given position.
     *
     * @param posn The given position to fetch the position of.
     * @return Returns the component at the given position. The component is represented in the format key=value.
     */
    @Override
    public String get( int posn )
    {
        // An index out of range gives null rather than an exception.
        if( posn >= 0 && posn <= names.size() - 1 )
        {
            return names.get( posn ).getLdapEncode();
        }
        return null;
    }

    /**
     * Get the list of components.
     *
     * @return The list of components.
     */
    @Override
    public Enumeration<String> getAll()
    {
        LinkedList<String> dnCollect = new LinkedList<String>();
        for( LdapRdn rdn : this.names )
        {
            dnCollect.add( rdn.getLdapEncode() );
        }
        return Collections.enumeration( dnCollect );
    }

    /**
     * Get the prefix at the given position of this Name instance.
     *
     * @param posn The given position to spit the array.
     * @return Returns the part of this name from the begin to the given position.
     */
    @Override
    public Name getPrefix( int posn )
    {
        // posn may equal size(), which returns the whole name, and posn 0 returns an empty name.
        // The RDN objects are shared.
        if( posn >= 0 && posn <= this.names.size() )
        {
            LinkedList<LdapRdn> rdns = new LinkedList<LdapRdn>();
            for( int i = 0; i < posn; i++ )
            {
                rdns.add( this.names.get( i ) );
            }
            return new DistinguishedName( rdns );
        }
        throw new ArrayIndexOutOfBoundsException();
    }

    /**
     * Get the suffix at the given position of this Name instance.
     *
     * @param posn The given position to spit the array.
     * @return Returns the part of this name from the given position to the end.
     */
    @Override
    public Name getSuffix( int posn )
    {
        // posn must be less than size(), so the empty suffix at size() is rejected, unlike in
        // getPrefix.
        if( posn >= 0 && posn <= this.names.size() - 1 )
        {
            LinkedList<LdapRdn> rdns = new LinkedList<LdapRdn>();
            for( int i = posn; i < this.names.size(); i++ )
            {
                rdns.add( this.names.get( i ) );
            }
            return new DistinguishedName( rdns );
        }
        throw new ArrayIndexOutOfBoundsException();
    }

    /**
     * Determine if this instance represents the empty path.
     *
     * @return true if this instance represents the empty path.
     */
    @Override
    public boolean isEmpty()
    {
        return names.size() == 0;
    }

    /**
     * Removes the rdn component from the given position of this LDAP DN and returns it.
     *
     * @param posn The given position to remove.
     * @return Returns the component that was removed from the Name.
     */
    @Override
    public Object remove( int posn ) throws InvalidNameException
    {
        // The removed RDN is returned in encoded key=value form, not as an LdapRdn.
        if( posn >= 0 && posn <= this.names.size() - 1 )
        {
            LdapRdn rdn = names.remove( posn );
            return rdn.getLdapEncode();
        }
        throw new ArrayIndexOutOfBoundsException();
    }

    /**
     * Get the number of components of this name.
     *
     * @return the number of components of this name.
     */
    @Override
    public int size()
    {
        return names.size();
    }

    /**
     * Determine wether this name starts wit the components of the given name.
     *
     * @param name The given name to check for matching components.
     * @return Returns true if the given name is leading sub structure of this name.
     */
    @Override
    public boolean startsWith( Name name )
    {
        Assert.isNotNull(name, "The name must not be null.");
        if( !( name instanceof DistinguishedName ) )
        {
            return false;
        }
        // An empty name never counts as a prefix.
        if( name.size() == 0 || name.size() > this.size() )
        {
            return false;
        }
        DistinguishedName ldapName = (DistinguishedName)name;
        Iterator<LdapRdn> iterator = this.names.iterator();
        Iterator<LdapRdn> iterator2 = ldapName.names.iterator();

        // The size check above keeps iterator.next() from running past this name.
        while( iterator2.hasNext() )
        {
            if( !iterator.next().equals( iterator2.next() ) )
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Generates a new LdapName with a deep copy
     *
     * @return A new LdapName with a deep copy from this
     */
    @Override
    public Object clone()
    {
        try
        {
            DistinguishedName cloneName = (DistinguishedName)super.clone();
            // super.clone copies only the list reference. A new list of cloned RDNs keeps the
            // clone and this name from sharing changes.
            cloneName.names = new LinkedList<LdapRdn>();
            for( Iterator<LdapRdn> iter = this.names.iterator(); iter.hasNext(); )
            {
                LdapRdn lrdn = (LdapRdn)iter.next().clone();
                cloneName.names.add( lrdn );
            }
            return cloneName;
        }
        catch( CloneNotSupportedException e )
        {
            // shouldn't be get this
            throw new BaseRuntimeException( "Could not clone this object.", e );
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString()
    {
        return encode();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals( Object other )
    {
        if( other == null )
        {
            return false;
        }
        if( !( other instanceof DistinguishedName ) )
        {
            return false;
        }
        DistinguishedName o = (DistinguishedName)other;
        // Equality is ordered list equality using LdapRdn.equals, which matches hashCode below.
        return names.equals( o.names );
    }

    /**
     * Creates the hash code for this object
     *
     * @return a hash code for this object
     */
    @Override
    public int hashCode()
    {
        return names.hashCode();
    }

    /**
     * This method clears this instance if contains an DN before and than parses an DN in the string representation. This
     * representation should be the same as rfc2253.
     *
     * @param name The DN string
     */
    protected void parse( String name )
    {
        // Any previous RDNs are dropped. From the String constructor, names is still null here.
        if( names != null )
        {
            names.clear();
            names = null;
        }
        names = new LinkedList<LdapRdn>();
        // When hasLength rejects the input, the result is the empty name.
        if( StringUtils.hasLength( name ) )
        {
            // Group 1 must end in a character other than a backslash, so an escaped "\," or "\;"
            // does not split an RDN. A "," or ";" that follows a backslash stays inside the value.
            Matcher matcher = NAME_PATTERN.matcher( name );
            while( matcher.find() )
            {
                String rdnStr = matcher.group( 1 );
                LdapRdn rdn = new LdapRdn( rdnStr );
                // Each RDN is inserted at the front because the string starts at the leaf. For
                // example, "cn=a,ou=b,dc=c" becomes [dc=c, ou=b, cn=a].
                names.add( 0, rdn );
            }
        }
    }
}
