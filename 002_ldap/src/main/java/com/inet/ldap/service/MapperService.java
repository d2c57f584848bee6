package com.inet.ldap.service;

import com.inet.base.exception.DataAccessException;
import com.inet.base.jsr305.Nonnull;
import com.inet.base.logging.INetLogger;
import com.inet.base.property.Getter;
import com.inet.base.property.Setter;
import com.inet.base.service.Assert;
import com.inet.base.service.ClassService;
import com.inet.base.service.FieldService;
import com.inet.base.service.IOService;
import com.inet.base.service.ReflectionService;
import com.inet.base.service.StringService;
import com.inet.ldap.AttributesMapper;
import com.inet.ldap.ContextMapper;
import com.inet.ldap.ILdapType;
import com.inet.ldap.LdapContextHolder;
import com.inet.ldap.annotation.BaseName;
import com.inet.ldap.annotation.ObjectClass;
import com.inet.ldap.exception.BadLdapGrammarException;
import com.inet.ldap.format.AbstractAttributeConverter;
import com.inet.ldap.map.Field;
import com.inet.ldap.map.Type;
import com.inet.ldap.support.DirContextOperations;
import com.inet.ldap.support.DistinguishedName;
import com.inet.ldap.support.filter.AndFilter;
import com.inet.ldap.support.filter.EqualsFilter;
import com.inet.ldap.support.filter.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;

/**
 * The helpful that used in package internal.
 * 
 * 
 */
public abstract class MapperService
{

    /** The logger */
    private static final INetLogger logger         = INetLogger.getLogger( MapperService.class );

    /** The LDAP identifier value that used the object class. */
    public static final String      LDAP_OBJECT_CLASS = "objectclass"; //$NON-NLS-1$;

    /**
     * Gets the attribute of the object class.
     * 
     * @param type the object type
     * @return the attribute object class or null.
     */
    public static Attribute getObjectClass( Type type )
    {
        if( type == null || type.getObjectClass() == null )
        {
            return null;
        }

        String[] objectClass = type.getObjectClass();
        Attribute attribute = new BasicAttribute( LDAP_OBJECT_CLASS );
        // All object classes go into one multi-valued attribute; an empty array gives an attribute
        // with no values.
        for( String ocl : objectClass )
        {
            attribute.add( ocl );
        }

        return attribute;
    }

    /**
     * Gets the attribute of the object class.
     * 
     * @param clazz the class type
     * @return the attribute object class or null.
     */
    public static <T> Attribute getObjectClass( Class<T> clazz )
    {
        if( clazz == null )
        {
            return null;
        }

        Type type = LdapContextHolder.getType( clazz );
        if( type == null || type.getObjectClass() == null )
        {
            return null;
        }

        String[] objectClass = type.getObjectClass();
        Attribute attribute = new BasicAttribute( LDAP_OBJECT_CLASS );
        for( String ocl : objectClass )
        {
            attribute.add( ocl );
        }

        return attribute;
    }

    /**
     * Builds the object class filter
     * 
     * @param type the object type
     * @return the filter representation of the object class filter.
     */
    public static Filter buildObjectClass( Type type )
    {
        if( type == null || type.getObjectClass() == null )
        {
            return null;
        }

        String[] objectClass = type.getObjectClass();
        // One equality term per object class, all combined with AND. For {"top", "person"} this
        // matches objectclass=top and objectclass=person. An empty array leaves the AndFilter with
        // no terms.
        AndFilter filter = new AndFilter();
        for( String ocl : objectClass )
        {
            filter = filter.and( new EqualsFilter( LDAP_OBJECT_CLASS, ocl ) );
        }

        return filter;
    }

    /**
     * Builds the object class filter
     * 
     * @param clazz the object class
     * @return the filter representation of the object class filter.
     */
    public static <T> Filter buildObjectClass( Class<T> clazz )
    {
        if( clazz == null )
        {
            return null;
        }

        Type type = LdapContextHolder.getType( clazz );
        if( type == null || type.getObjectClass() == null )
        {
            return null;
        }

        String[] objectClass = type.getObjectClass();
        AndFilter filter = new AndFilter();
        for( String ocl : objectClass )
        {
            filter = filter.and( new EqualsFilter( LDAP_OBJECT_CLASS, ocl ) );
        }
        return filter;
    }

    /**
     * Gets the root dc of the object class.
     * 
     * @param type the object type
     * @return the base name of the object type or null if not found.
     */
    public static DistinguishedName getBaseName( Type type )
    {
        // Only null is rejected here. parse stores an empty string when the BaseName annotation is
        // absent, and that passes this check.
        if( type == null || type.getBaseName() == null )
        {
            return null;
        }

        DistinguishedName dn = new DistinguishedName( type.getBaseName() );

        // When the name contains the context's base DN, that part is removed with removeFirst, so
        // the result is relative to the context and the base is not given twice.
        if( LdapContextHolder.getContext() != null && LdapContextHolder.getContext().getBaseDN() != null
                && dn.contain( (DistinguishedName)LdapContextHolder.getContext().getBaseDN() ) )
        {
            dn.removeFirst( LdapContextHolder.getContext().getBaseDN() );
        }

        return dn;
    }

    /**
     * Gets the root dc of the object class.
     * 
     * @param clazz the class
     * @return the base name of the object type or null if not found.
     */
    public static <T> DistinguishedName getBaseName( Class<T> clazz )
    {
        if( clazz == null )
        {
            return null;
        }

        Type type = LdapContextHolder.getType( clazz );
        // As in the Type overload, an empty base name passes this check.
        if( type == null || type.getBaseName() == null )
        {
            return null;
        }

        DistinguishedName dn = new DistinguishedName( type.getBaseName() );

        if( LdapContextHolder.getContext() != null && LdapContextHolder.getContext().getBaseDN() != null
                && dn.contain( (DistinguishedName)LdapContextHolder.getContext().getBaseDN() ) )
        {
            dn.removeFirst( LdapContextHolder.getContext().getBaseDN() );
        }

        return dn;
    }

    /**
     * Gets the root dc of the object class.
     * 
     * @param dn the dn of the base name.
     * @param clazz the class
     * @return the base name of the object type or null if not found.
     */
    public static <T> DistinguishedName getBaseName( String dn, Class<T> clazz )
    {
        DistinguishedName ndn = null;
        // An explicit dn always wins over the class's base name, even when it is an empty string.
        if( dn != null )
        {
            ndn = new DistinguishedName( dn );
        }
        else if( clazz != null )
        {
            Type type = LdapContextHolder.getType( clazz );
            // An empty base name is treated like a missing one here, so the result is null rather
            // than an empty name.
            if( type != null && StringService.hasLength( type.getBaseName() ) )
            {
                ndn = new DistinguishedName( type.getBaseName() );
            }
        }
        if( ndn == null )
        {
            return null;
        }

        if( LdapContextHolder.getContext() != null && LdapContextHolder.getContext().getBaseDN() != null
                && ndn.contain( (DistinguishedName)LdapContextHolder.getContext().getBaseDN() ) )
        {
            ndn.removeFirst( LdapContextHolder.getContext().getBaseDN() );
        }

        return ndn;
    }

    /**
     * Gets the root dc of the object class.
     * 
     * @param name the distinguished name
     * @param clazz the class
     * @return the base name of the object type or null if not found.
     */
    public static <T> DistinguishedName getBaseName( Name name, Class<T> clazz )
    {
        DistinguishedName ndn = null;
        if( name != null )
        {
            ndn = new DistinguishedName( name );
        }
        else if( clazz != null )
        {
            Type type = LdapContextHolder.getType( clazz );
            if( type != null && StringService.hasLength( type.getBaseName() ) )
            {
                ndn = new DistinguishedName( type.getBaseName() );
            }
        }
        if( ndn == null )
        {
            return null;
        }

        if( LdapContextHolder.getContext() != null && LdapContextHolder.getContext().getBaseDN() != null
                && ndn.contain( (DistinguishedName)LdapContextHolder.getContext().getBaseDN() ) )
        {
            ndn.removeFirst( LdapContextHolder.getContext().getBaseDN() );
        }

        return ndn;
    }

    /**
     * Gets the root dc of the object class.
     * 
     * @param object the object type
     * @return the base name of the object type or null if not found.
     */
    public static <T extends ILdapType> DistinguishedName getBaseName( T object )
    {
        if( object == null )
        {
            return null;
        }

        DistinguishedName dn = null;
        // The object's own distinguished name takes precedence over the annotated base name. One
        // component is dropped with removeLast, and buildDistinguished and createCriteria add the
        // dn fields back from their current values.
        if( object.getDistinguishedName() != null && !"".equals( object.getDistinguishedName() ) ) //$NON-NLS-1$
        {
            dn = new DistinguishedName( object.getDistinguishedName() );
            dn.removeLast();
        }
        else
        {
            Type type = LdapContextHolder.getType( object.getClass() );
            if( type != null && StringService.hasLength( type.getBaseName() ) )
            {
                dn = new DistinguishedName( type.getBaseName() );
            }
        }
        if( dn == null )
        {
            return null;
        }

        if( LdapContextHolder.getContext() != null && LdapContextHolder.getContext().getBaseDN() != null
                && dn.contain( (DistinguishedName)LdapContextHolder.getContext().getBaseDN() ) )
        {
            dn.removeFirst( LdapContextHolder.getContext().getBaseDN() );
        }

        return dn;
    }

    /**
     * Gets the root dc of the object class.
     * 
     * @param dn the dn of the base name.
     * @param object the object type
     * @return the base name of the object type or null if not found.
     */
    public static <T extends ILdapType> DistinguishedName getBaseName( String dn, T object )
    {
        if( object == null )
        {
            return null;
        }

        DistinguishedName ndn = null;
        // Order of precedence: explicit dn, then the object's own name less one component, then
        // the annotated base name. An explicit dn is used whole, without removeLast.
        if( dn != null )
        {
            ndn = new DistinguishedName( dn );
        }
        else if( object.getDistinguishedName() != null && !"".equals( object.getDistinguishedName() ) ) //$NON-NLS-1$
        {
            ndn = new DistinguishedName( object.getDistinguishedName() );
            ndn.removeLast();
        }
        else
        {
            Type type = LdapContextHolder.getType( object.getClass() );
            if( type != null && StringService.hasLength( type.getBaseName() ) )
            {
                ndn = new DistinguishedName( type.getBaseName() );
            }
        }
        if( ndn == null )
        {
            return null;
        }

        if( LdapContextHolder.getContext() != null && LdapContextHolder.getContext().getBaseDN() != null
                && ndn.contain( (DistinguishedName)LdapContextHolder.getContext().getBaseDN() ) )
        {
            ndn.removeFirst( LdapContextHolder.getContext().getBaseDN() );
        }

        return ndn;
    }

    /**
     * Gets the base dn of the object class.
     * 
     * @param name the distinguished name of the base name.
     * @param object the object type
     * @return the base name of the object type or null if not found.
     */
    public static <T extends ILdapType> DistinguishedName getBaseName( Name name, T object )
    {
        if( object == null )
        {
            return null;
        }

        DistinguishedName dn = null;
        // Same precedence as the String overload, with an explicit Name taking the place of dn.
        if( name != null )
        {
            dn = new DistinguishedName( name );
        }
        else if( object.getDistinguishedName() != null && !"".equals( object.getDistinguishedName() ) ) //$NON-NLS-1$
        {
            dn = new DistinguishedName( object.getDistinguishedName() );
            dn.removeLast();
        }
        else
        {
            Type type = LdapContextHolder.getType( object.getClass() );
            if( type != null && StringService.hasLength( type.getBaseName() ) )
            {
                dn = new DistinguishedName( type.getBaseName() );
            }
        }
        if( dn == null )
        {
            return null;
        }

        if( LdapContextHolder.getContext() != null && LdapContextHolder.getContext().getBaseDN() != null
                && dn.contain( (DistinguishedName)LdapContextHolder.getContext().getBaseDN() ) )
        {
            dn.removeFirst( LdapContextHolder.getContext().getBaseDN() );
        }

        return dn;
    }

    /**
     * Builds the object distinguished name. this name was inner distinguished fields.
     * 
     * @param object the object type
     * @return the build name or null if object is null or mapping failed.
     */
    public static <T extends ILdapType> Name buildDistinguished( T object )
    {
        if( object == null )
        {
            return null;
        }

        Type type = LdapContextHolder.getType( object.getClass() );
        if( type == null )
        {
            return null;
        }

        // getBaseName has already removed the context base DN; the check is repeated at the end
        // because dn fields are added in between.
        DistinguishedName dn = getBaseName( object );
        if( dn == null )
        {
            return null;
        }

        // Every dn field of TEXT type with a non-empty value is added, in mapping order. dn fields
        // of other types are ignored, and an empty value is skipped without failing.
        for( Field field : type.getFields() )
        {
            if( field.isDn() )
            {
                if( field.getLdapType() == LdapType.TEXT )
                {
                    String value = (String)field.getGetter().getValue( object );
                    if( StringService.hasLength( value ) )
                    {
                        dn.add( field.getDn(), value );
                    }
                }
            }
        }

        if( LdapContextHolder.getContext() != null && LdapContextHolder.getContext().getBaseDN() != null
                && dn.contain( (DistinguishedName)LdapContextHolder.getContext().getBaseDN() ) )
        {
            dn.removeFirst( LdapContextHolder.getContext().getBaseDN() );
        }

        return dn;
    }

    /**
     * Builds the object distinguished name. this name was inner distinguished fields.
     * 
     * @param cn is base name of the object.
     * @param object the object type
     * @return the build name or null if object is null or mapping failed.
     */
    public static <T extends ILdapType> Name buildDistinguished( String cn, T object )
    {
        if( object == null )
        {
            return null;
        }

        Type type = LdapContextHolder.getType( object.getClass() );
        if( type == null )
        {
            return null;
        }

        Object result = null;
        DistinguishedName dn = null;
        // An explicit cn is used as is: unlike getBaseName, no component is removed, and the base
        // DN is stripped only at the end.
        if( cn != null )
        {
            dn = new DistinguishedName( cn );
        }
        else
        {
            dn = getBaseName( object );
        }
        if( dn == null )
        {
            return null;
        }

        for( Field field : type.getFields() )
        {
            if( field.isDn() )
            {
                if( field.getLdapType() == LdapType.TEXT )
                {
                    String value = (String)field.getGetter().getValue( object );
                    if( StringService.hasLength( value ) )
                    {
                        dn.add( field.getDn(), value );
                    }
                }
            }
        }

        if( LdapContextHolder.getContext() != null && LdapContextHolder.getContext().getBaseDN() != null
                && dn.contain( (DistinguishedName)LdapContextHolder.getContext().getBaseDN() ) )
        {
            dn.removeFirst( LdapContextHolder.getContext().getBaseDN() );
        }

        return dn;
    }

    /**
     * Builds the object distinguished name. this name was inner distinguished fields.
     * 
     * @param dn is base name of the object.
     * @param object the object type
     * @return the build name or null if object is null or mapping failed.
     */
    public static <T extends ILdapType> Name buildDistinguished( Name dn, T object )
    {
        if( object == null )
        {
            return null;
        }

        Type type = LdapContextHolder.getType( object.getClass() );
        if( type == null )
        {
            return null;
        }

        Object result = null;
        DistinguishedName ndn = null;
        // An explicit Name is used as is, like cn in the String overload.
        if( dn != null )
        {
            ndn = new DistinguishedName( dn );
        }
        else
        {
            ndn = getBaseName( object );
        }
        if( ndn == null )
        {
            return null;
        }

        for( Field field : type.getFields() )
        {
            if( field.isDn() )
            {
                if( field.getLdapType() == LdapType.TEXT )
                {
                    String value = (String)field.getGetter().getValue( object );
                    if( StringService.hasLength( value ) )
                    {
                        ndn.add( field.getDn(), value );
                    }
                }
            }
        }

        if( LdapContextHolder.getContext() != null && LdapContextHolder.getContext().getBaseDN() != null
                && ndn.contain( (DistinguishedName)LdapContextHolder.getContext().getBaseDN() ) )
        {
            ndn.removeFirst( LdapContextHolder.getContext().getBaseDN() );
        }

        return ndn;
    }

    /**
     * Builds the full object distinguished name. this name was inner distinguished fields.
     * 
     * @param object the object type
     * @return the build name or null if object is null or mapping failed.
     * @deprecated use {@link #buildDistinguished(ILdapType)}
     */
    @Deprecated
    public static <T extends ILdapType> Name buildFullDistinguished( T object )
    {
        if( object == null )
        {
            return null;
        }

        Type type = LdapContextHolder.getType( object.getClass() );
        if( type == null )
        {
            return null;
        }

        DistinguishedName dn = getBaseName( object );
        if( dn == null )
        {
            return null;
        }

        for( Field field : type.getFields() )
        {
            if( field.isDn() )
            {
                if( field.getLdapType() == LdapType.TEXT )
                {
                    String value = (String)field.getGetter().getValue( object );
                    if( StringService.hasLength( value ) )
                    {
                        dn.add( field.getDn(), value );
                    }
                }
            }
        }

        // No base DN removal follows the added dn fields; only what getBaseName already stripped
        // is gone.
        return dn;
    }

    /**
     * Create a distinguished name with unique value, is working only when the the base name and first dn attribute
     * exist. this dn don't will add the base dn in root context name.
     * 
     * @param object the object type
     * @return the build name.
     */
    public static <T extends ILdapType> DistinguishedName createCriteria( T object )
    {
        if( object == null )
        {
            return null;
        }

        Type type = LdapContextHolder.getType( object.getClass() );
        if( type == null )
        {
            return null;
        }

        DistinguishedName dn = getBaseName( object );
        if( dn == null )
        {
            return null;
        }

        // Only the first dn field of TEXT type decides the result: the loop stops there, and the
        // name is returned only if that field has a value. Example: with uid (dn, TEXT, "jdoe")
        // followed by cn (dn, TEXT), the result is the base name plus uid=jdoe. An empty uid gives
        // null even if cn is set.
        boolean include = false;
        for( Field field : type.getFields() )
        {
            if( field.isDn() )
            {
                // Reset for every dn field, so a dn field of another type seen before the first
                // TEXT one can never make include true.
                include = false;
                if( field.getLdapType() == LdapType.TEXT )
                {
                    String value = (String)field.getGetter().getValue( object );
                    if( StringService.hasLength( value ) )
                    {
                        dn.add( field.getDn(), value );
                        include = true;
                    }
                    break;
                }
            }
        }

        if( !include )
        {
            return null;
        }

        if( LdapContextHolder.getContext() != null && LdapContextHolder.getContext().getBaseDN() != null
                && dn.contain( (DistinguishedName)LdapContextHolder.getContext().getBaseDN() ) )
        {
            dn.removeFirst( LdapContextHolder.getContext().getBaseDN() );
        }

        return dn;
    }

    /**
     * Create a distinguished name with unique value, is working only when the the base name and first dn attribute
     * exist. this dn don't will add the base dn in root context name.
     * 
     * @param cn is base name of the object. 
     * @param object the object type
     * @return the build name.
     */
    public static <T extends ILdapType> DistinguishedName createCriteria( String cn, T object )
    {
        if( object == null )
        {
            return null;
        }

        Type type = LdapContextHolder.getType( object.getClass() );
        if( type == null )
        {
            return null;
        }

        // Base resolution prefers cn, then the object's own name less one component, then the
        // annotated base name. Only the first TEXT dn field is then used, as in createCriteria(T).
        DistinguishedName dn = getBaseName( cn, object );
        if( dn == null )
        {
            return null;
        }

        boolean include = false;
        for( Field field : type.getFields() )
        {
            if( field.isDn() )
            {
                include = false;
                if( field.getLdapType() == LdapType.TEXT )
                {
                    String value = (String)field.getGetter().getValue( object );
                    if( StringService.hasLength( value ) )
                    {
                        dn.add( field.getDn(), value );
                        include = true;
                    }
                    break;
                }
            }
        }

        if( !include )
        {
            return null;
        }

        if( LdapContextHolder.getContext() != null && LdapContextHolder.getContext().getBaseDN() != null
                && dn.contain( (DistinguishedName)LdapContextHolder.getContext().getBaseDN() ) )
        {
            dn.removeFirst( LdapContextHolder.getContext().getBaseDN() );
        }

        return dn;
    }

    /**
     * Create a distinguished name with unique value, is working only when the the base name and first dn attribute
     * exist. this dn don't will add the base dn in root context name.
     * 
     * @param name is base name of the object. 
     * @param object the object type
     * @return the build name.
     */
    public static <T extends ILdapType> DistinguishedName createCriteria( Name name, T object )
    {
        if( object == null )
        {
            return null;
        }

        Type type = LdapContextHolder.getType( object.getClass() );
        if( type == null )
        {
            return null;
        }

        // Same precedence as the String overload, with an explicit Name taking the place of cn.
        DistinguishedName dn = getBaseName( name, object );
        if( dn == null )
        {
            return null;
        }

        boolean include = false;
        for( Field field : type.getFields() )
        {
            if( field.isDn() )
            {
                include = false;
                if( field.getLdapType() == LdapType.TEXT )
                {
                    String value = (String)field.getGetter().getValue( object );
                    if( StringService.hasLength( value ) )
                    {
                        dn.add( field.getDn(), value );
                        include = true;
                    }
                    break;
                }
            }
        }

        if( !include )
        {
            return null;
        }

        if( LdapContextHolder.getContext() != null && LdapContextHolder.getContext().getBaseDN() != null
                && dn.contain( (DistinguishedName)LdapContextHolder.getContext().getBaseDN() ) )
        {
            dn.removeFirst( LdapContextHolder.getContext().getBaseDN() );
        }

        return dn;
    }

    /**
     * Parse the given Class for building the meta-information of the mapping.
     * 
     * @param clazz the Class to parse.
     * @return the mapping type or null if the given class not have the required LDAP annotation.
     */
    public static Type parse( Class<?> clazz )
    {
        if( clazz == null )
        {
            return null;
        }

        // Only classes annotated with ObjectClass are mapped; any other class yields null.
        ObjectClass oc = clazz.getAnnotation( ObjectClass.class );
        if( oc == null )
        {
            return null;
        }

        // Without a BaseName annotation the base name is stored as an empty string, never null,
        // which TypeImpl.hashCode relies on.
        BaseName baseName = clazz.getAnnotation( BaseName.class );

        // Parse the class components.
        Type type = new TypeImpl( clazz.getName(), baseName == null ? "" : baseName.value(), oc.values() );

        // Fields are kept in the order FieldService.findAll returns them. That order decides which
        // dn field createCriteria and getObjectDn pick first.
        List<java.lang.reflect.Field> list = FieldService.findAll( clazz, true );
        for( java.lang.reflect.Field f : list )
        {
            Field field = parse( clazz, f );
            if( field != null )
            {
                type.getFields().add( field );
            }
        }

        if( logger.isDebugEnabled() )
        {
            logger.debug( "Mapping type: [\n" + type + "\n]" ); //$NON-NLS-1$ //$NON-NLS-2$
        }

        return type;
    }

    /**
     * Creates the {@link AttributesMapper} of the specified class type.
     * 
     * @param clazz the mapping class type.
     * @return a mapper or null if parameter is null.
     */
    public static <T> AttributesMapper<T> attributesMapper( final Class<T> clazz )
    {
        if( clazz == null )
        {
            return null;
        }

        return new AttributesMapper<T>()
        {
            /**
             * {@inheritDoc}
             * 
             * @see com.inet.ldap.AttributesMapper#mapFromAttributes(javax.naming.directory.Attributes)
             */
            public T mapFromAttributes( Attributes attrs ) throws NamingException
            {
                T object;
                try
                {
                    // Needs an accessible no-argument constructor. Failures here become
                    // NamingException, while a failure on a single field below is only logged at
                    // debug level and leaves that field at its default.
                    object = clazz.newInstance();

                    // The class must be registered with LdapContextHolder, because type is used
                    // without a null check.
                    Type type = LdapContextHolder.getType( clazz );
                    for( Field field : type.getFields() )
                    {
                        try
                        {
                            // attrs.get returns null for an attribute the entry lacks. The
                            // converter receives that null and decides the field value.
                            Attribute attribute = attrs.get( field.getDn() );
                            AbstractAttributeConverter converter = LdapContextHolder.getConverter( field.getType() );
                            field.getSetter()
                                    .setValue( object, converter.convertTo( attribute, field.getDn(), field.getLdapType() ) );
                        }
                        catch( Throwable ex )
                        {
                            if( logger.isDebugEnabled() )
                            {
                                logger.debug( "EXCEPTION: ", ex ); //$NON-NLS-1$
                            }
                        }
                    }
                }
                catch( InstantiationException e )
                {
                    logger.error( "InstantiationException: ", e ); //$NON-NLS-1$
                    throw new NamingException( "Could not create object from given class: " + e.getMessage() ); //$NON-NLS-1$
                }
                catch( IllegalAccessException e )
                {
                    logger.error( "IllegalAccessException: ", e ); //$NON-NLS-1$
                    throw new NamingException( "Could not access: " + e.getMessage() ); //$NON-NLS-1$
                }

                return object;
            }
        };
    }

    /**
     * Creates the {@link ContextMapper} of the specified class type.
     * 
     * @param clazz the mapping class type.
     * @return a mapper.
     */
    public static <T> ContextMapper<T, DirContextOperations> contextMapper( final Class<T> clazz )
    {
        return new ContextMapper<T, DirContextOperations>()
        {
            /**
             * {@inheritDoc}
             * 
             * @see com.inet.ldap.ContextMapper#mapFromContext(com.inet.ldap.support.DirContextOperations)
             */
            public T mapFromContext( DirContextOperations ctx )
            {
                T object;
                try
                {
                    // Same instantiation rule as attributesMapper, but failures surface as
                    // DataAccessException.
                    object = clazz.newInstance();

                    Type type = LdapContextHolder.getType( clazz );
                    Attributes attrs = ctx.getAttributes( "" );
                    for( Field field : type.getFields() )
                    {
                        try
                        {
                            Attribute attribute = attrs.get( field.getDn() );
                            AbstractAttributeConverter converter = LdapContextHolder.getConverter( field.getType() );
                            field.getSetter()
                                    .setValue( object, converter.convertTo( attribute, field.getDn(), field.getLdapType() ) );
                        }
                        catch( Throwable ex )
                        {
                            if( logger.isDebugEnabled() )
                            {
                                logger.debug( "EXCEPTION: ", ex ); //$NON-NLS-1$
                            }
                        }
                    }
                }
                catch( InstantiationException e )
                {
                    logger.error( "InstantiationException: ", e ); //$NON-NLS-1$
                    throw new DataAccessException( "Could not create object from given class: " + e.getMessage() ); //$NON-NLS-1$
                }
                catch( IllegalAccessException e )
                {
                    logger.error( "IllegalAccessException: ", e ); //$NON-NLS-1$
                    throw new DataAccessException( "Could not access: " + e.getMessage() ); //$NON-NLS-1$
                }
                catch( NamingException e )
                {
                    // Reading the attributes is the step that throws NamingException here. It is
                    // rethrown wrapped in DataAccessException, keeping the cause.
                    logger.error( "NamingException: [" + e.getMessage() + "]", e ); //$NON-NLS-1$ //$NON-NLS-2$
                    throw (DataAccessException)new DataAccessException( "NamingException, message: [" + e.getMessage() + "]", e ) //$NON-NLS-1$ //$NON-NLS-2$
                            .setData( 800, "com/inet/ldap/service/MapperService.java" ); //$NON-NLS-1$
                }

                return object;
            }
        };
    }

    /**
     * Builds the Attributes of the specified object.
     * 
     * @param object the object to build.
     * @return the attributes or null if the object type is not mapped.
     */
    public static <T> Attributes buildAttributes( T object )
    {
        // The object must be non-null, since its class is dereferenced before any check.
        Attributes attributes = new BasicAttributes();

        Type type = LdapContextHolder.getType( object.getClass() );
        if( type == null )
        {
            return null;
        }
        // objectclass is always added, even when the type has no mapped fields.
        String[] objectClass = type.getObjectClass();
        Attribute attribute = new BasicAttribute( LDAP_OBJECT_CLASS );
        for( String ocl : objectClass )
        {
            attribute.add( ocl );
        }
        attributes.put( attribute );

        for( Field field : type.getFields() )
        {
            // Read-only fields are never written; the mappers still fill them when reading from
            // LDAP.
            if( field.isReadOnly() )
            {
                continue;
            }

            AbstractAttributeConverter converter = LdapContextHolder.getConverter( field.getType() );
            attribute = converter.convertFrom( field.getGetter().getValue( object ), field.getDn(), field.getLdapType() );

            if( logger.isDebugEnabled() )
            {
                logger.debug( "The attribute information: [" + attribute + "]" ); //$NON-NLS-1$ //$NON-NLS-2$
            }

            // Attributes that are missing, have no values, or whose first value is null, an empty
            // string or an empty byte array are left out, so a new entry never carries empty
            // values.
            if( !(isNullAttribute( attribute ) || isBlankAttribute( attribute ) || attribute == null) )
            {
                attributes.put( attribute );
            }
        }

        return attributes;
    }

    /**
     * Builds the modification items of the specified object.
     * 
     * @param object the object to build.
     * @return the modification items or null if there is nothing to modify.
     */
    public static <T> ModificationItem[] buildModifiedItems( T object )
    {
        if( object == null )
        {
            return null;
        }

        // The object's class must be mapped, because type is used without a null check.
        Type type = LdapContextHolder.getType( object.getClass() );
        List<ModificationItem> list = new ArrayList<ModificationItem>();
        for( Field field : type.getFields() )
        {
            if( field.isReadOnly() )
            {
                continue;
            }
            AbstractAttributeConverter converter = LdapContextHolder.getConverter( field.getType() );
            Attribute attribute = converter.convertFrom( field.getGetter().getValue( object ),
                                                         field.getDn(),
                                                         field.getLdapType() );

            if( logger.isDebugEnabled() )
            {
                logger.debug( "The attribute information: [" + attribute + "]" ); //$NON-NLS-1$ //$NON-NLS-2$
            }

            if( attribute == null )
            {
                continue;
            }
            // A blank value either clears the attribute, when the field is marked removeWhenBlank,
            // or is left out of the change. An attribute whose first value is null is not blank
            // and is sent as a replace.
            if( isBlankAttribute( attribute ) )
            {
                // The replacement keeps the same ID and carries a single null value.
                attribute = field.isRemoveWhenBlank() ? new BasicAttribute( attribute.getID(), null ) : null;
            }
            if( attribute != null )
            {
                // Every change is a REPLACE, so existing values of that attribute are overwritten
                // rather than added to.
                list.add( new ModificationItem( DirContext.REPLACE_ATTRIBUTE, attribute ) );
            }
        }
        // Callers get null, not an empty array, when no field produced a change.
        if( list.isEmpty() )
        {
            return null;
        }
        return list.toArray( new ModificationItem[list.size()] );
    }

    /**
     * Fills the {@link DirContextOperations} with the attributes of the specified object.
     * 
     * @param ctx the Context that will be connected.
     * @param object the object to build.
     */
    public static <T> void buildContext( DirContextOperations ctx, T object )
    {
        // The object must be non-null and its class mapped; both are dereferenced without a check.
        Type type = LdapContextHolder.getType( object.getClass() );
        ctx.setAttributeValues( LDAP_OBJECT_CLASS, type.getObjectClass() );

        for( Field field : type.getFields() )
        {
            if( field.isReadOnly() )
            {
                continue;
            }
            AbstractAttributeConverter converter = LdapContextHolder.getConverter( field.getType() );
            Attribute attribute = converter.convertFrom( field.getGetter().getValue( object ),
                                                         field.getDn(),
                                                         field.getLdapType() );

            if( logger.isDebugEnabled() )
            {
                logger.debug( "The attribute information: [" + attribute + "]" ); //$NON-NLS-1$ //$NON-NLS-2$
            }

            if( attribute == null )
            {
                continue;
            }

            // Only in update mode are blank or null values turned into removals. When not in
            // update mode they fall through to the else branch and are written as they are.
            if( (isBlankAttribute( attribute ) || isNullAttribute( attribute )) && ctx.isUpdateMode() )
            {
                // An attribute with no values is both blank and null, so it is cleared even
                // without removeWhenBlank. An empty string or empty byte array is cleared only
                // when removeWhenBlank is set; otherwise nothing is written and the stored value
                // stays.
                if( isBlankAttribute( attribute ) && field.isRemoveWhenBlank() )
                {
                    ctx.setAttributeValue( attribute.getID(), null );
                }
                else if( isNullAttribute( attribute ) )
                {
                    // the null attribute might change to remove...
                    ctx.setAttributeValue( attribute.getID(), null );
                }
            }
            else
            {
                Object[] value = getValue( attribute );
                // A single value goes through setAttributeValue; anything else, including an empty
                // array, goes through setAttributeValues. Writes use the field's mapped name,
                // while removals above use the ID the converter put on the attribute.
                if( value != null && value.length == 1 )
                {
                    ctx.setAttributeValue( field.getDn(), value[0] );
                }
                else
                {
                    ctx.setAttributeValues( field.getDn(), value );
                }
            }
        }
    }

    /**
     * Gets the distinguished name of the specified object.
     * 
     * @param clazz the object class type.
     * @return the object distinguished name.
     * @throws BadLdapGrammarException if class does not have the containing some mapping information.
     */
    public static <T> String getObjectDn( @Nonnull Class<T> clazz ) throws BadLdapGrammarException
    {
        Assert.isNotNull( clazz, "The object class must be not null. {ASSERTION [line=969, file=com/inet/ldap/service/MapperService.java]}" );

        Type type = LdapContextHolder.getType( clazz );
        // Returns the attribute name of the first dn field in mapping order, not a full
        // distinguished name. The class must be mapped.
        for( Field field : type.getFields() )
        {
            if( field.isDn() )
            {
                return field.getDn();
            }
        }

        // Reached when no field of the type is marked as dn.
        throw (BadLdapGrammarException)new BadLdapGrammarException( "Could not found the object distinguished name" )
                .setData( 979, "com/inet/ldap/service/MapperService.java" );
    }

    /**
     * Gets the distinguished name of the specified object.
     * 
     * @param object the object instance.
     * @return the object distinguished name.
     * @throws BadLdapGrammarException if class does not have the containing some mapping information.
     */
    public static <T> String getObjectDn( @Nonnull T object )
        throws BadLdapGrammarException
    {
        Assert.isNotNull( object, "The object must be not null. {ASSERTION [line=992, file=com/inet/ldap/service/MapperService.java]}" );

        return getObjectDn( object.getClass() );
    }

    /**
     * Gets all defined fields query name in the specified class type.
     * 
     * @param clazz the object class type.
     * @return the all query names.
     */
    public static <T> String[] getFields( @Nonnull Class<T> clazz )
    {
        Assert.isNotNull( clazz, "The object class must be not null. {ASSERTION [line=1006, file=com/inet/ldap/service/MapperService.java]}" );

        Type type = LdapContextHolder.getType( clazz );
        List<String> fields = new ArrayList<String>( type.getFields().size() );

        // Includes read-only and dn fields, in mapping order.
        for( Field field : type.getFields() )
        {
            fields.add( field.getDn() );
        }
        return fields.toArray( new String[fields.size()] );
    }

    /**
     * Gets all defined fields query name in the specified object instance.
     * 
     * @param object the object instance.
     * @return the all query names.
     */
    public static <T> String[] getFields( @Nonnull T object )
    {
        Assert.isNotNull( object, "The object instance must be not null. {ASSERTION [line=1025, file=com/inet/ldap/service/MapperService.java]}" );

        return getFields( object.getClass() );
    }

    /**
     * Parse the java.lang.reflect.Field
     * 
     * @param clazz the class declaring the field.
     * @param field the Field to parse.
     * @return the mapping Field or null if the given field not have the required LDAP annotation.
     */
    private static Field parse( Class<?> clazz, java.lang.reflect.Field field )
    {
        if( field == null )
        {
            return null;
        }

        com.inet.ldap.annotation.Attribute attribute = field.getAnnotation( com.inet.ldap.annotation.Attribute.class );

        if( attribute == null )
        {
            return null;
        }

        // Getter and setter are looked up by field name on the parsed class.
        Getter getter = ReflectionService.getGetter( clazz, field.getName() );
        Setter setter = ReflectionService.getSetter( clazz, field.getName() );

        // attribute.value() becomes the LDAP attribute name returned by getDn(), and
        // attribute.dn() becomes rootInclude, which isDn reports.
        return new FieldImpl( attribute.value(),
                              getter,
                              setter,
                              attribute.type(),
                              field.getType(),
                              attribute.dn(),
                              attribute.readonly(),
                              attribute.removeWhenBlank() );
    }

    /**
     * Gets the valid value of the specified attribute.
     * 
     * @param attribute the attribute.
     * @return the attribute value or null if the given attribute is null.
     */
    private static Object[] getValue( Attribute attribute )
    {
        if( attribute == null )
        {
            return null;
        }
        // The array always has attribute.size() slots. A value that cannot be read stays null in
        // its slot rather than shortening the array.
        Object[] value = new Object[attribute.size()];

        for( int i = 0; i < attribute.size(); i++ )
        {
            try
            {
                value[i] = attribute.get( i );
            }
            catch( NamingException e )
            {
                if( logger.isDebugEnabled() )
                {
                    logger.debug( "Could not retrieved attribute: [" + attribute.getID() + "] value.", e );
                }
            }
        }
        return value;
    }

    /**
     * @param attribute the attribute value.
     * @return true if the attribute has no value or its first value is an empty string or byte array.
     */
    private static boolean isBlankAttribute( Attribute attribute )
    {
        if( attribute == null )
        {
            return false;
        }
        Object first = null;
        // An attribute with no values makes get() throw NoSuchElementException, which counts as
        // blank. Any other failure leaves first null, which does not count as blank.
        try
        {
            first = attribute.get();
        }
        catch( NoSuchElementException e )
        {
            return true;
        }
        catch( NamingException e )
        {
            // no warning was given by this exception.
        }
        catch( Exception e )
        {
            // no warning was given by this exception.
        }
        if( logger.isDebugEnabled() )
        {
            logger.debug( "the first attribute: [" + attribute.getID() + "] value: [" + first + "]" );
        }
        if( first == null )
        {
            return false;
        }
        if( first instanceof String )
        {
            return "".equals( first );
        }

        // Any value that is not a String is treated as a byte array. Values of other types fail
        // the cast and are reported as not blank. For example, new byte[0] is blank but an Integer
        // 0 is not.
        try
        {
            return ((byte[])first).length == 0;
        }
        catch( Exception e )
        {
            logger.debug( "Could not convert value to byte array." );
            return false;
        }
    }

    /**
     * @param attribute the attribute value.
     * @return true if the attribute or its first value is null.
     */
    private static boolean isNullAttribute( Attribute attribute )
    {
        // A missing attribute counts as null here, while isBlankAttribute reports it as not blank.
        if( attribute == null )
        {
            return true;
        }
        Object first = null;
        // An attribute with no values also ends up null here: get() throws NoSuchElementException,
        // the generic handler catches it, and first stays null. Such an attribute therefore counts
        // as both null and blank.
        try
        {
            first = attribute.get();
        }
        catch( NamingException e )
        {
            // no warning was given by this exception.
        }
        catch( Exception e )
        {
            // no warning was given by this exception.
        }
        return first == null;
    }

    /** 
     * The {@link Type} object implementation.
     * 
     *
     */
    private static class TypeImpl
        implements Type
    {

        /** The indentation of the nested fields. */
        private static final String INDENT = "  "; //$NON-NLS-1$

        /** The implementation class name. */
        private String              className;

        /** The parsed base distinguished name. */
        private String              baseName;

        /** The added list of object class. */
        private String[]            objectClass;

        /** The class fields list. */
        private List<Field>         fields;

        /**
         * Creates a new object of <code>TypeImp</code>.
         * 
         * @param className the mapping class name qualifies name.
         * @param baseName the parsed base distinguish name.
         * @param objectClass the added list of object class.
         */
        public TypeImpl( String className, String baseName, String[] objectClass )
        {
            this.className = className;
            this.baseName = baseName;
            this.objectClass = objectClass;

            fields = new ArrayList<Field>();
        }

        /**
         * {@inheritDoc}
         * 
         * @see com.inet.ldap.map.Type#getBaseName()
         */
        public String getBaseName()
        {
            return baseName;
        }

        /**
         * {@inheritDoc}
         * 
         * @see com.inet.ldap.map.Type#getFields()
         */
        public List<Field> getFields()
        {
            return fields;
        }

        /**
         * {@inheritDoc}
         * 
         * @see com.inet.ldap.map.Type#getObjectClass()
         */
        public String[] getObjectClass()
        {
            return objectClass;
        }

        /**
         * {@inheritDoc}
         * 
         * @see com.inet.ldap.map.Type#getClassName()
         */
        public String getClassName()
        {
            return className;
        }

        /**
         * {@inheritDoc}
         * 
         * @see java.lang.Object#toString()
         */
        @Override
        public String toString()
        {
            StringBuilder builder = new StringBuilder();

            builder.append( "<type class='" ); //$NON-NLS-1$
            builder.append( className );
            builder.append( "' base-dn='" ); //$NON-NLS-1$
            builder.append( baseName );
            builder.append( "' objectclass='" ); //$NON-NLS-1$

            // Object classes are joined with ", " and no trailing separator, e.g. top, person.
            for( int i = 0; i < objectClass.length; i++ )
            {
                builder.append( objectClass[i] );
                if( i < (objectClass.length - 1) )
                {
                    builder.append( ", " ); //$NON-NLS-1$
                }
            }

            builder.append( "'/>" ); //$NON-NLS-1$
            builder.append( IOService.LINE_SEPARATOR );

            for( Field field : getFields() )
            {
                builder.append( INDENT ).append( field.toString() ).append( IOService.LINE_SEPARATOR );
            }
            builder.append( "</type>" ); //$NON-NLS-1$

            return builder.toString();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean equals( Object obj )
        {
            if( obj == null )
            {
                return false;
            }
            if( !(obj instanceof TypeImpl) )
            {
                return false;
            }

            // Equality compares the class name only.
            return className.equals( ( (Type)obj ).getClassName() );
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public int hashCode()
        {
            // Both class name and base name are dereferenced, so neither may be null. parse always
            // supplies a non-null base name.
            return ( className.hashCode() ^ baseName.hashCode() ) + 2018;
        }
    }

    /** 
     * The {@link Field} object implementation.
     * 
     *
     */
    private static class FieldImpl
        implements Field
    {

        /** The mapping for dn attribute. */
        private String    dn;

        /** The simple LDAP type that used the converters. */
        private LdapType  ldapType;

        /** The field type. */
        private Class<?>  type;

        /** The value getter. */
        private Getter    getter;

        /** The value setter. */
        private Setter    setter;

        /** true include the root dn. true include in the object root dn; otherwise if false, this dn will add to the single attribute. */
        private boolean   rootInclude;

        /** true if the field is read-only; false is writeable. */
        private boolean   readOnly;

        /** true if the attribute will be removed when empty string is assigned. */
        private boolean   removeWhenBlank;

        /**
         * Creates the field object.
         * 
         * @param dn the mapping for dn attribute.
         * @param getter the value getter.
         * @param setter the value setter.
         * @param ldapType the simple LDAP type that used the converters.
         * @param rootInclude true include the root dn; false is a single attribute.
         * @param readOnly if true is read-only fields.
         * @param removeWhenBlank if true empty string will be null.
         * @param type the field type.
         */
        public FieldImpl( String dn, Getter getter, Setter setter, LdapType ldapType, Class<?> type, boolean rootInclude, boolean readOnly, boolean removeWhenBlank )
        {
            this.dn = dn;
            this.getter = getter;
            this.setter = setter;
            this.ldapType = ldapType;
            this.type = type;
            this.rootInclude = rootInclude;
            this.readOnly = readOnly;
            this.removeWhenBlank = removeWhenBlank;
        }

        /**
         * {@inheritDoc}
         * 
         * @see com.inet.ldap.map.Field#getDn()
         */
        public String getDn()
        {
            return dn;
        }

        /**
         * {@inheritDoc}
         * 
         * @see com.inet.ldap.map.Field#getGetter()
         */
        public Getter getGetter()
        {
            return getter;
        }

        /**
         * {@inheritDoc}
         * 
         * @see com.inet.ldap.map.Field#getLdapType()
         */
        public LdapType getLdapType()
        {
            return ldapType;
        }

        /**
         * {@inheritDoc}
         * 
         * @see com.inet.ldap.map.Field#getSetter()
         */
        public Setter getSetter()
        {
            return setter;
        }

        /**
         * {@inheritDoc}
         * 
         * @see com.inet.ldap.map.Field#getType()
         */
        public Class<?> getType()
        {
            return type;
        }

        /**
         * {@inheritDoc}
         * 
         * @see com.inet.ldap.map.Field#isDn()
         */
        public boolean isDn()
        {
            // The dn flag from the Attribute annotation, stored as rootInclude.
            return rootInclude;
        }

        /**
         * {@inheritDoc}
         * 
         * @see com.inet.ldap.map.Field#isReadOnly()
         */
        public boolean isReadOnly()
        {
            return readOnly;
        }

        /**
         * {@inheritDoc}
         * 
         * @see com.inet.ldap.map.Field#isRemoveWhenBlank()
         */
        public boolean isRemoveWhenBlank()
        {
            return removeWhenBlank;
        }

        /**
         * {@inheritDoc}
         * 
         * @see java.lang.Object#toString()
         */
        @Override
        public String toString()
        {
            StringBuffer buffer = new StringBuffer();
            buffer.append( "<field dn='" ); //$NON-NLS-1$
            buffer.append( dn );
            buffer.append( "' ldap-type='" ); //$NON-NLS-1$
            buffer.append( ldapType.toString() );
            buffer.append( "' field-type='" ); //$NON-NLS-1$
            buffer.append( ClassService.getQualifiedName( type ) );
            buffer.append( "' include-dn='" ); //$NON-NLS-1$
            buffer.append( rootInclude );
            buffer.append( "' read-only='" ); //$NON-NLS-1$
            buffer.append( readOnly );
            buffer.append( "' remove-when-blank='" ); //$NON-NLS-1$
            buffer.append( removeWhenBlank );
            buffer.append( "'/>" ); //$NON-NLS-1$

            return buffer.toString();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean equals( Object obj )
        {
            if( obj == null )
            {
                return false;
            }
            if( !(obj instanceof FieldImpl) )
            {
                return false;
            }

            // Two fields are equal only when they are the same instance.
            return obj == this;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public int hashCode()
        {
            // dn, type, getter and setter must all be non-null for this to succeed.
            return ( dn.hashCode() ^ type.hashCode() ^ getter.hashCode() ^ setter.hashCode() ) + 2018;
        }

    }
}
