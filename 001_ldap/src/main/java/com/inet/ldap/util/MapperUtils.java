/*
 * Maps annotated Java classes to LDAP directory entries and back. The parse method reads the
 * @ObjectClass, @BaseName and per-field @Attribute annotations into TypeImpl and FieldImpl models.
 * The other methods look those models up through LdapContextHolder.getType and use them to build
 * objectclass attributes and filters, base and distinguished names, attribute sets, modification
 * items and context values for writes, and mappers that fill new instances from read results.
 * Values are converted in both directions by the converter that LdapContextHolder.getConverter
 * returns for a field's Java type. Most name builders end by stripping the holder context's base
 * DN, so they depend on that context being set up first.
 */
package com.inet.ldap.util;

import com.inet.base.exception.DataAccessException;
import com.inet.base.property.Getter;
import com.inet.base.property.Setter;
import com.inet.base.util.Assert;
import com.inet.base.util.ClassUtils;
import com.inet.base.util.FieldUtils;
import com.inet.base.util.IoUtils;
import com.inet.base.util.ReflectionUtils;
import com.inet.base.util.StringUtils;
import com.inet.ldap.AttributesMapper;
import com.inet.ldap.ContextMapper;
import com.inet.ldap.LdapContextHolder;
import com.inet.ldap.LdapObject;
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

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;

import org.apache.log4j.Logger;

/**
 * The LDAP helper for map mechanism.
 *
 */
public abstract class MapperUtils
{

    /**
     * The LDAP object class.
     */
    public static final String LDAP_OBJECT_CLASS = "objectclass";

    /**
     * The log service.
     */
    private static final Logger LOG = Logger.getLogger(MapperUtils.class);

    /**
     * Get the LDAP object classes.
     * 
     * @param type the object jndi type.
     * @return the mapping for attribute or null
     */
    public static Attribute getObjectClass(Type type)
    {
        // A null type, or a type without an object class array, yields null rather than an empty
        // attribute; object classes {"top", "person"} yield one objectclass attribute holding two
        // values.
        if (type == null || type.getObjectClass() == null)
        {
            return null;
        }
        String[] objectClass = type.getObjectClass();
        Attribute attribute = new BasicAttribute(LDAP_OBJECT_CLASS);
        for (String obj : objectClass)
        {
            // Values are added in array order, and BasicAttribute keeps that order.
            attribute.add(obj);
        }
        return attribute;
    }

    /**
     * Get the LDAP object classes.
     * 
     * @param clazz the mapping class.
     * @return the mapping for attribute or null
     */
    public static <T> Attribute getObjectClass(Class<T> clazz)
    {
        if (clazz == null)
        {
            return null;
        }
        // Same result as the Type overload, once the class has been resolved through the holder's
        // registry; a class for which getType returns null yields null.
        Type type = LdapContextHolder.getType(clazz);
        if (type == null || type.getObjectClass() == null)
        {
            return null;
        }
        String[] objectClass = type.getObjectClass();
        Attribute attribute = new BasicAttribute(LDAP_OBJECT_CLASS);
        for (String obj : objectClass)
        {
            attribute.add(obj);
        }
        return attribute;
    }

    /**
     * Build the object class filter.
     *
     * @param type the type information.
     * @return the and filter set contains all the object classes or null.
     */
    public static Filter buildObjectClass(Type type)
    {
        // Starts from an empty AndFilter and adds one EqualsFilter per object class, so {"top",
        // "person"} becomes the conjunction of objectclass=top and objectclass=person; an empty
        // array leaves an AndFilter with no terms.
        if (type == null || type.getObjectClass() == null)
        {
            return null;
        }
        String[] values = type.getObjectClass();
        AndFilter filter = new AndFilter();
        for (String value : values)
        {
            // The filter returned by and() is kept for the next round, so the code does not depend
            // on and() changing the filter in place.
            filter = filter.and(new EqualsFilter(LDAP_OBJECT_CLASS, value));
        }
        return filter;
    }

    /**
     * Build the object class filter.
     *
     * @param clazz the class information.
     * @param <T> specific the class.
     * @return the and filter set contains all the object classes or null.
     */
    public static <T> Filter buildObjectClass(Class<T> clazz)
    {
        if (clazz == null)
        {
            return null;
        }
        // The class is first resolved to its Type through LdapContextHolder, then handled exactly
        // as in the Type overload.
        Type type = LdapContextHolder.getType(clazz);
        if (type == null || type.getObjectClass() == null)
        {
            return null;
        }
        String[] values = type.getObjectClass();
        AndFilter filter = new AndFilter();
        for (String value : values)
        {
            filter = filter.and(new EqualsFilter(LDAP_OBJECT_CLASS, value));
        }
        return filter;
    }

    /**
     * Get the mapping object base name.
     *
     * @param type the object type information.
     * @return the distinguished name instance or null.
     */
    public static DistinguishedName getBaseName(Type type)
    {
        if (type == null || type.getBaseName() == null)
        {
            return null;
        }
        // The null check above does not reject an empty base name, so only a missing base name
        // stops the build here.
        DistinguishedName name = new DistinguishedName(type.getBaseName());
        // Trimming needs all three conditions: a holder context, a base DN on it, and a name that
        // contain() reports as holding that base DN. The cast requires getBaseDN to return a
        // DistinguishedName at run time.
        if (LdapContextHolder.getContext() != null && LdapContextHolder.getContext().getBaseDN() != null
                && name.contain((DistinguishedName) LdapContextHolder.getContext().getBaseDN()))
        {
            name.removeFirst(LdapContextHolder.getContext().getBaseDN());
        }
        return name;
    }

    /**
     * Get the mapping object base name.
     *
     * @param clazz the class information.
     * @param <T> specific the class.
     * @return the distinguished name instance or null.
     */
    public static <T> DistinguishedName getBaseName(Class<T> clazz)
    {
        if (clazz == null)
        {
            return null;
        }
        // The class overload behaves like the Type overload after the registry lookup; an unknown
        // class or a type without a base name gives null.
        Type type = LdapContextHolder.getType(clazz);
        if (type == null || type.getBaseName() == null)
        {
            return null;
        }
        DistinguishedName name = new DistinguishedName(type.getBaseName());
        if (LdapContextHolder.getContext() != null && LdapContextHolder.getContext().getBaseDN() != null
                && name.contain((DistinguishedName) LdapContextHolder.getContext().getBaseDN()))
        {
            name.removeFirst(LdapContextHolder.getContext().getBaseDN());
        }
        return name;
    }

    /**
     * Get the mapping object base name.
     * 
     * @param name the customized the distinguished name.
     * @param clazz the class information.
     * @param <T> specific the class.
     * @return the distinguished name instance or null.
     */
    public static <T> DistinguishedName getBaseName(String name, Class<T> clazz)
    {
        // An explicit name takes precedence over the class's mapped base name: passing "ou=people"
        // gives that name even when the class maps to another base. The class is read only when
        // the name is null, and an empty mapped base name is treated as absent.
        DistinguishedName result = null;
        if (name != null)
        {
            result = new DistinguishedName(name);
        }
        else if (clazz != null)
        {
            com.inet.ldap.map.Type type = LdapContextHolder.getType(clazz);
            if (type != null && StringUtils.hasLength(type.getBaseName()))
            {
                result = new DistinguishedName(type.getBaseName());
            }
        }

        // The null result covers both a null name with a null class and a class whose type has no
        // usable base name.
        if (result == null)
        {
            return null;
        }


        // The base DN is stripped last, whichever source supplied the name.
        if (LdapContextHolder.getContext() != null && LdapContextHolder.getContext().getBaseDN() != null
                && result.contain((DistinguishedName) LdapContextHolder.getContext().getBaseDN()))
        {
            result.removeFirst(LdapContextHolder.getContext().getBaseDN());
        }

        return result;

    }

    /**
     * Get the mapping object base name.
     * 
     * @param name the customized the distinguished name.
     * @param clazz the class information.
     * @param <T> specific the class.
     * @return the distinguished name instance or null.
     */
    public static <T> DistinguishedName getBaseName(javax.naming.Name name, Class<T> clazz)
    {
        // Same precedence as the String overload; only the constructor used for an explicit name
        // differs.
        DistinguishedName result = null;
        if (name != null)
        {
            result = new DistinguishedName(name);
        }
        else if (clazz != null)
        {
            com.inet.ldap.map.Type type = LdapContextHolder.getType(clazz);
            if (type != null && StringUtils.hasLength(type.getBaseName()))
            {
                result = new DistinguishedName(type.getBaseName());
            }
        }

        if (result == null)
        {
            return null;
        }


        if (LdapContextHolder.getContext() != null && LdapContextHolder.getContext().getBaseDN() != null
                && result.contain((DistinguishedName) LdapContextHolder.getContext().getBaseDN()))
        {
            result.removeFirst(LdapContextHolder.getContext().getBaseDN());
        }

        return result;

    }

    /**
     * Get the base name from LDAP object.
     *
     * @param object the object instance.
     * @param <T> the type of the object.
     * @return the base name instance or null.
     */
    public static <T extends LdapObject> DistinguishedName getBaseName(T object)
    {
        if (object == null)
        {
            return null;
        }
        DistinguishedName result = null;
        // An object that carries its own DN is placed under the name that DN gives after
        // removeLast, and the mapped base name of its class is ignored.
        if (object.getDistinguishedName() != null && !StringUtils.isEmpty(object.getDistinguishedName()))
        {
            result = new DistinguishedName(object.getDistinguishedName());
            result.removeLast();
        }
        else
        {
            // The class's mapped base name is used only when the object has no DN of its own.
            com.inet.ldap.map.Type type = LdapContextHolder.getType(object.getClass());
            if (type != null && StringUtils.hasLength(type.getBaseName()))
            {
                result = new DistinguishedName(type.getBaseName());
            }
        }

        if (result == null)
        {
            return null;
        }

        // The base DN is stripped after either branch, so callers get the trimmed form in both
        // cases.
        if (LdapContextHolder.getContext() != null && LdapContextHolder.getContext().getBaseDN() != null
                && result.contain((DistinguishedName) LdapContextHolder.getContext().getBaseDN()))
        {
            result.removeFirst(LdapContextHolder.getContext().getBaseDN());
        }

        return result;
    }

    /**
     * Get the mapping object base name.
     * 
     * @param name the customized the distinguished name.
     * @param object the object instance.
     * @param <T> specific the object class.
     * @return the distinguished name instance or null.
     */
    public static <T extends LdapObject> DistinguishedName getBaseName(String name, T object)
    {
        // Precedence has three levels: an explicit name, then the object's own DN after
        // removeLast, then the class's mapped base name. A null object yields null even when an
        // explicit name is given.
        if (object == null)
        {
            return null;
        }
        DistinguishedName result = null;
        if (name != null)
        {
            result = new DistinguishedName(name);
        }
        else if (StringUtils.hasLength(object.getDistinguishedName()))
        {
            // The object's DN is used here only when the explicit name is null, so an explicit
            // name overrides an object that already has a DN.
            result = new DistinguishedName(object.getDistinguishedName());
            result.removeLast();
        }
        else
        {
            com.inet.ldap.map.Type type = LdapContextHolder.getType(object.getClass());
            if (type != null && StringUtils.hasLength(type.getBaseName()))
            {
                result = new DistinguishedName(type.getBaseName());
            }
        }
        if (result == null)
        {
            return null;
        }

        if (LdapContextHolder.getContext() != null && LdapContextHolder.getContext().getBaseDN() != null
                && result.contain((DistinguishedName) LdapContextHolder.getContext().getBaseDN()))
        {
            result.removeFirst(LdapContextHolder.getContext().getBaseDN());
        }

        return result;

    }

    /**
     * Get the mapping object base name.
     * 
     * @param name the customized the distinguished name.
     * @param object the object instance.
     * @param <T> specific the object class.
     * @return the distinguished name instance or null.
     */
    public static <T extends LdapObject> DistinguishedName getBaseName(javax.naming.Name name, T object)
    {
        // Mirrors the String-name overload, with the same three-level precedence and the same null
        // result for a null object.
        if (object == null)
        {
            return null;
        }
        DistinguishedName result = null;
        if (name != null)
        {
            result = new DistinguishedName(name);
        }
        else if (StringUtils.hasLength(object.getDistinguishedName()))
        {
            result = new DistinguishedName(object.getDistinguishedName());
            result.removeLast();
        }
        else
        {
            com.inet.ldap.map.Type type = LdapContextHolder.getType(object.getClass());
            if (type != null && StringUtils.hasLength(type.getBaseName()))
            {
                result = new DistinguishedName(type.getBaseName());
            }
        }
        if (result == null)
        {
            return null;
        }

        if (LdapContextHolder.getContext() != null && LdapContextHolder.getContext().getBaseDN() != null
                && result.contain((DistinguishedName) LdapContextHolder.getContext().getBaseDN()))
        {
            result.removeFirst(LdapContextHolder.getContext().getBaseDN());
        }

        return result;

    }

    /**
     * Build the LDAP object distinguished name.
     * 
     * @param object the object or null
     * @return the distinguished name instance or null.
     */
    public static <T extends LdapObject> javax.naming.Name buildDistinguished(T object)
    {
        // Builds the entry name from the object's base name (already trimmed by getBaseName) plus
        // one component for each DN-flagged TEXT field that has a value, in the order of the
        // type's field list.
        if (object == null)
        {
            return null;
        }

        // An object whose class has no registered mapping yields null before any name is derived.
        com.inet.ldap.map.Type type = LdapContextHolder.getType(object.getClass());
        if (type == null)
        {
            return null;
        }

        DistinguishedName name = getBaseName(object);
        if (name == null)
        {
            return null;
        }
        String baseName = null;
        for (com.inet.ldap.map.Field field : type.getFields())
        {
            if (field.isDn() && field.getLdapType() == LdapType.TEXT)
            {
                // The getter's result is cast to String, so a DN-flagged TEXT field whose getter
                // returns a non-String value throws ClassCastException here.
                baseName = (String) field.getGetter().getValue(object);
                if (StringUtils.hasLength(baseName))
                {
                    // field.getDn() is the attribute name, so a field mapped to "cn" whose value
                    // is "alice" adds the component cn=alice to the base.
                    name.add(field.getDn(), baseName);
                }
            }
        }

        // The strip runs again because getBaseName may have returned a name that was not trimmed,
        // and the added components change what contain() sees.
        if (LdapContextHolder.getContext() != null && LdapContextHolder.getContext().getBaseDN() != null
                && name.contain((DistinguishedName) LdapContextHolder.getContext().getBaseDN()))
        {
            name.removeFirst(LdapContextHolder.getContext().getBaseDN());
        }
        return name;
    }

    /**
     * Build the LDAP object distinguished name.
     * 
     * @param base the context base name.
     * @param object the object or null
     * @return the distinguished name instance or null.
     */
    public static <T extends LdapObject> javax.naming.Name buildDistinguished(String base, T object)
    {
        // A non-null base replaces the base-name lookup completely; it is not merged with the
        // object's DN or with the class's base name.
        if (object == null)
        {
            return null;
        }
        com.inet.ldap.map.Type type = LdapContextHolder.getType(object.getClass());
        if (type == null)
        {
            return null;
        }

        DistinguishedName name = null;
        if (base != null)
        {
            // An explicit base is not trimmed at this point; the base DN strip at the end handles
            // it.
            name = new DistinguishedName(base);
        }
        else
        {
            name = getBaseName(object);
        }

        if (name == null)
        {
            return null;
        }
        String baseName = null;
        // Empty or null DN values are skipped silently, so the result can be just the base name
        // with no entry component.
        for (com.inet.ldap.map.Field field : type.getFields())
        {
            if (field.isDn() && field.getLdapType() == LdapType.TEXT)
            {
                baseName = (String) field.getGetter().getValue(object);
                if (StringUtils.hasLength(baseName))
                {
                    name.add(field.getDn(), baseName);
                }
            }
        }


        if (LdapContextHolder.getContext() != null && LdapContextHolder.getContext().getBaseDN() != null
                && name.contain((DistinguishedName) LdapContextHolder.getContext().getBaseDN()))
        {
            name.removeFirst(LdapContextHolder.getContext().getBaseDN());
        }

        return name;
    }

    /**
     * Build the LDAP object distinguished name.
     * 
     * @param base the context base name.
     * @param object the object or null
     * @return the distinguished name instance or null.
     */
    public static <T extends LdapObject> javax.naming.Name buildDistinguished(javax.naming.Name base, T object)
    {
        // Identical to the String-base overload apart from the Name constructor.
        if (object == null)
        {
            return null;
        }
        com.inet.ldap.map.Type type = LdapContextHolder.getType(object.getClass());
        if (type == null)
        {
            return null;
        }

        DistinguishedName name = null;
        if (base != null)
        {
            name = new DistinguishedName(base);
        }
        else
        {
            name = getBaseName(object);
        }

        if (name == null)
        {
            return null;
        }
        String baseName = null;
        // As in the other overloads, every DN-flagged TEXT field with a value is appended, not
        // just the first.
        for (com.inet.ldap.map.Field field : type.getFields())
        {
            if (field.isDn() && field.getLdapType() == LdapType.TEXT)
            {
                baseName = (String) field.getGetter().getValue(object);
                if (StringUtils.hasLength(baseName))
                {
                    name.add(field.getDn(), baseName);
                }
            }
        }


        if (LdapContextHolder.getContext() != null && LdapContextHolder.getContext().getBaseDN() != null
                && name.contain((DistinguishedName) LdapContextHolder.getContext().getBaseDN()))
        {
            name.removeFirst(LdapContextHolder.getContext().getBaseDN());
        }

        return name;
    }

    /**
     * Get the criteria.
     * 
     * @param object the criteria object.
     * @return the search name or null.
     */
    public static <T extends LdapObject> DistinguishedName createCriteria(T object)
    {
        // Like buildDistinguished, but only the first DN-flagged TEXT field counts. The method
        // returns null when there is no such field or when that field's value is empty, so a name
        // comes back only when the object identifies a single entry by that field.
        if (object == null)
        {
            return null;
        }

        com.inet.ldap.map.Type type = LdapContextHolder.getType(object.getClass());
        if (type == null)
        {
            return null;
        }

        DistinguishedName name = getBaseName(object);
        if (name == null)
        {
            return null;
        }
        String baseName = null;
        // isSearch records whether that first DN field supplied a value; it decides between
        // returning the name and returning null.
        boolean isSearch = false;
        for (com.inet.ldap.map.Field field : type.getFields())
        {
            if (field.isDn() && field.getLdapType() == LdapType.TEXT)
            {
                baseName = (String) field.getGetter().getValue(object);
                if (StringUtils.hasLength(baseName))
                {
                    name.add(field.getDn(), baseName);
                    isSearch = true;
                }
                // The loop stops at the first DN-flagged TEXT field whether or not it had a value,
                // so later DN fields are never consulted: an empty first field makes the result
                // null even if a second one is filled.
                break;
            }
        }
        if (!isSearch)
        {
            return null;
        }

        if (LdapContextHolder.getContext() != null && LdapContextHolder.getContext().getBaseDN() != null
                && name.contain((DistinguishedName) LdapContextHolder.getContext().getBaseDN()))
        {
            name.removeFirst(LdapContextHolder.getContext().getBaseDN());
        }

        return name;
    }

    /**
     * Build the distinguished name.
     * 
     * @param object the object or null.
     * @param base the base name.
     * @return the criteria name or null.
     */
    public static <T extends LdapObject> DistinguishedName createCriteria(String base, T object)
    {
        if (object == null)
        {
            return null;
        }
        com.inet.ldap.map.Type type = LdapContextHolder.getType(object.getClass());
        if (type == null)
        {
            return null;
        }
        // The base comes from getBaseName(String, T), so the precedence is: the explicit base,
        // then the object's own DN after removeLast, then the class's base name.
        DistinguishedName name = getBaseName(base, object);
        if (name == null)
        {
            return null;
        }

        String baseName = null;
        boolean isSearch = false;
        for (com.inet.ldap.map.Field field : type.getFields())
        {
            if (field.isDn() && field.getLdapType() == LdapType.TEXT)
            {
                baseName = (String) field.getGetter().getValue(object);
                if (StringUtils.hasLength(baseName))
                {
                    name.add(field.getDn(), baseName);
                    isSearch = true;
                }
                // As in the single-argument form, only the first DN-flagged TEXT field is
                // considered.
                break;
            }
        }
        if (!isSearch)
        {
            return null;
        }


        if (LdapContextHolder.getContext() != null && LdapContextHolder.getContext().getBaseDN() != null
                && name.contain((DistinguishedName) LdapContextHolder.getContext().getBaseDN()))
        {
            name.removeFirst(LdapContextHolder.getContext().getBaseDN());
        }

        return name;
    }

    /**
     * Build the distinguished name.
     * 
     * @param object the object or null.
     * @param base the base name.
     * @return the criteria name or null.
     */
    public static <T extends LdapObject> DistinguishedName createCriteria(javax.naming.Name base, T object)
    {
        if (object == null)
        {
            return null;
        }
        com.inet.ldap.map.Type type = LdapContextHolder.getType(object.getClass());
        if (type == null)
        {
            return null;
        }
        // The Name overload of getBaseName gives the same precedence as the String variant.
        DistinguishedName name = getBaseName(base, object);
        if (name == null)
        {
            return null;
        }

        String baseName = null;
        boolean isSearch = false;
        for (com.inet.ldap.map.Field field : type.getFields())
        {
            if (field.isDn() && field.getLdapType() == LdapType.TEXT)
            {
                baseName = (String) field.getGetter().getValue(object);
                if (StringUtils.hasLength(baseName))
                {
                    name.add(field.getDn(), baseName);
                    isSearch = true;
                }
                // Only the first DN field is read, so the result holds at most one component
                // beyond the base.
                break;
            }
        }
        if (!isSearch)
        {
            return null;
        }


        if (LdapContextHolder.getContext() != null && LdapContextHolder.getContext().getBaseDN() != null
                && name.contain((DistinguishedName) LdapContextHolder.getContext().getBaseDN()))
        {
            name.removeFirst(LdapContextHolder.getContext().getBaseDN());
        }

        return name;
    }

    /**
     * Parse the type information.
     * 
     * @param clazz the mapping class.
     * @return the type attribute model.
     */
    public static Type parse(Class<?> clazz)
    {
        // A class without @ObjectClass is not mapped at all and yields null; a missing @BaseName
        // is stored as an empty base name rather than null.
        if (clazz == null)
        {
            return null;
        }

        ObjectClass objectClass = clazz.getAnnotation(ObjectClass.class);
        if (objectClass == null)
        {
            return null;
        }

        BaseName baseName = clazz.getAnnotation(BaseName.class);
        // The Type records the class's fully qualified name, which TypeImpl.equals and hashCode
        // rely on.
        Type type = new TypeImpl(clazz.getName(), baseName == null ? "" : baseName.value(), objectClass.values());


        // The mapped field order follows the list that FieldUtils.findAll returns. That order
        // decides which DN field createCriteria and getObjectDn pick first.
        List<java.lang.reflect.Field> fields = FieldUtils.findAll(clazz, true);
        Field field;
        for (java.lang.reflect.Field attribute : fields)
        {
            // Reflected fields without an @Attribute annotation come back as null and are skipped,
            // so only annotated fields are mapped.
            field = parse(clazz, attribute);
            if (field == null)
            {
                continue;
            }
            type.getFields().add(field);
        }
        // The debug output uses TypeImpl.toString, which prints the type and each of its fields in
        // an XML-like layout.
        if (LOG.isDebugEnabled())
        {
            LOG.debug("Mapping type: {" + type + "}");
        }
        return type;

    }

    /**
     * Build AttributesMapper
     * 
     * @param clazz the mapping class
     * @return the mapper instance.
     */
    public static <T> AttributesMapper<T> attributesMapper(final Class<T> clazz)
    {
        // A null class yields no mapper. The mapper creates a fresh instance through the
        // no-argument constructor and looks up the Type on every call, so the class must have been
        // registered with LdapContextHolder before results are mapped.
        if (clazz == null)
        {
            return null;
        }
        return new AttributesMapper<T>()
        {
            /**
             * {@inheritDoc}
             */
            @Override
            public T mapFromAttributes(Attributes attrs) throws NamingException
            {
                try
                {
                    T object = clazz.newInstance();
                    Type mapper = LdapContextHolder.getType(clazz);
                    for (Field field : mapper.getFields())
                    {
                        try
                        {
                            // The attribute is looked up by the field's attribute name; when the
                            // entry lacks it, null is passed on and the converter decides the
                            // value.
                            Attribute attr = attrs.get(field.getDn());
                            AbstractAttributeConverter converter = LdapContextHolder.getConverter(field.getType());
                            Object value = converter.convertTo(attr, field.getDn(), field.getLdapType());

                            // A failure on one field is logged at warn level and skipped, so that
                            // field keeps its constructor default while the remaining fields are
                            // still mapped.
                            field.getSetter().setValue(object, value);
                        }
                        catch (Throwable ex)
                        {
                            LOG.warn(ex);
                        }

                    }
                    return object;

                }
                catch (InstantiationException e)
                {
                    // Only instantiation and access failures abort the mapping; they are logged
                    // and rethrown as DataAccessException.
                    String errorInfo = "Could not create object from given class {" + clazz.getName() + "}.";
                    LOG.error(errorInfo, e);
                    throw new DataAccessException(errorInfo, e);
                }
                catch (IllegalAccessException e)
                {
                    String errorInfo = "Could not access the class information{" + clazz.getName() + "}.";
                    LOG.error(errorInfo, e);
                    throw new DataAccessException(errorInfo, e);
                }

            }
        };
    }

    /**
     * Build object context.
     * 
     * @param clazz the mapping class.
     * @return the retrieved mapping object.
     */
    public static <T> ContextMapper<T, DirContextOperations> contextMapper(final Class<T> clazz)
    {
        // Unlike attributesMapper there is no null check on the class, so a null class fails only
        // when the mapper is first used.
        return new ContextMapper<T, DirContextOperations>()
        {

            /**
             * {@inheritDoc}
             */
            @Override
            public T mapFromContext(DirContextOperations ctx)
            {
                try
                {
                    T object = clazz.newInstance();
                    Type mapper = LdapContextHolder.getType(clazz);
                    // The empty name refers to the context's own entry, so every attribute of the
                    // entry being mapped is fetched once, before the field loop.
                    Attributes attributes = ctx.getAttributes("");
                    for (Field field : mapper.getFields())
                    {
                        try
                        {

                            Attribute attr = attributes.get(field.getDn());
                            AbstractAttributeConverter converter = LdapContextHolder.getConverter(field.getType());
                            Object value = converter.convertTo(attr, field.getDn(), field.getLdapType());

                            // As in attributesMapper, per-field failures are logged and do not
                            // stop the other fields from being filled.
                            field.getSetter().setValue(object, value);
                        }
                        catch (Throwable ex)
                        {
                            LOG.warn(ex);
                        }
                    }
                    return object;
                }
                catch (InstantiationException e)
                {
                    String errorInfo = "Could not create object from the class {" + clazz.getName() + "}.";
                    LOG.error(errorInfo, e);
                    throw new DataAccessException(errorInfo, e);
                }
                catch (IllegalAccessException e)
                {
                    String errorInfo = "Could not access the class information {" + clazz.getName() + "}.";
                    LOG.error(errorInfo, e);
                    throw new DataAccessException(errorInfo, e);
                }
                catch (NamingException e)
                {
                    // A failure to read the attributes aborts the whole mapping and is rethrown as
                    // DataAccessException.
                    LOG.error(e);
                    throw new DataAccessException(e);
                }
            }
        };
    }

    /**
     * Build the attributes mapping information.
     * 
     * @param object the update object.
     * @return the attribute information instance.
     */
    public static <T> Attributes buildAttributes(T object)
    {
        // Collects the attributes for creating an entry from the object. The object must not be
        // null, because its class is read before any check; an unmapped class yields null.
        Attributes attrs = new BasicAttributes();

        // the object class information.
        Type type = LdapContextHolder.getType(object.getClass());
        if (type == null)
        {
            return null;
        }

        // The objectclass attribute is put first and always present for a mapped type; its values
        // come straight from the type.
        String[] objectClass = type.getObjectClass();
        Attribute attribute = new BasicAttribute(LDAP_OBJECT_CLASS);
        for (String name : objectClass)
        {
            attribute.add(name);
        }
        attrs.put(attribute);

        for (com.inet.ldap.map.Field field : type.getFields())
        {

            // Read-only fields are never written, whatever their value.
            if (field.isReadOnly())
            {
                continue;
            }

            // The converter for the field's Java type turns the getter's value into an attribute
            // named after the field's attribute name.
            Attribute attr = LdapContextHolder.getConverter(field.getType()).convertFrom(
                    field.getGetter().getValue(object), field.getDn(), field.getLdapType());

            if (LOG.isDebugEnabled())
            {
                LOG.debug("The attribute information: [" + attr + "]");
            }
            // A field is left out entirely when the converter returned null, when its first value
            // is null, or when that value is an empty string or an empty byte array, so a new
            // entry gets no empty attributes.
            if (isNullAttribute(attr) || isBlankAttribute(attr) || attr == null)
            {
                continue;
            }


            attrs.put(attr);
        }
        return attrs;
    }

    /**
     * Get the modification items.
     * 
     * @param object the update object.
     * @return the retrieved modification items.
     */
    public static <T> ModificationItem[] buildModifiedItems(T object)
    {
        // Builds one REPLACE item for each writable field that converts to an attribute. A null
        // object, or a result with no items, gives null rather than an empty array.
        if (object == null)
        {
            return null;
        }
        // The type is used without a null check, so the object's class must be registered with
        // LdapContextHolder.
        Type type = LdapContextHolder.getType(object.getClass());

        List<ModificationItem> items = new ArrayList<>();
        for (com.inet.ldap.map.Field field : type.getFields())
        {

            // the skip and read only attribute field.
            if (field.isReadOnly())
            {
                continue;
            }
            Attribute attr = LdapContextHolder.getConverter(field.getType()).convertFrom(
                    field.getGetter().getValue(object), field.getDn(), field.getLdapType());

            if (LOG.isDebugEnabled())
            {
                LOG.debug("The attribute information: [" + attr + "]");
            }

            // A field whose converter returns null produces no modification, leaving the stored
            // attribute unchanged.
            if (attr == null)
            {
                continue;
            }
            // If empty and remove update attribute.
            if (isBlankAttribute(attr))
            {
                // A blank value either becomes a REPLACE carrying the attribute ID with a null
                // value (when removeWhenBlank is set) or is dropped. So an empty "mail" field
                // clears mail only when the field allows it.
                attr = field.isRemoveWhenBlank() ? new BasicAttribute(attr.getID(), null) : null;
            }
            if (attr != null)
            {
                // Attributes whose first value is null but which are not blank are still sent as a
                // REPLACE.
                items.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE, attr));
            }
        }
        if (items.isEmpty())
        {
            return null;
        }
        return items.toArray(new ModificationItem[items.size()]);
    }

    /**
     * Build LDAP context information.
     * 
     * @param ctx the LDAP context information.
     * @param object the object information.
     */
    public static <T> void buildContext(DirContextOperations ctx, T object)
    {
        // build the object class information
        Type type = LdapContextHolder.getType(object.getClass());
        // The object must not be null and its class must be registered; object classes are set
        // before any field so that they are always written.
        ctx.setAttributeValues(LDAP_OBJECT_CLASS, type.getObjectClass());

        // build the instance information.
        for (com.inet.ldap.map.Field field : type.getFields())
        {
            if (field.isReadOnly())
            {
                continue;
            }

            Attribute attr = LdapContextHolder.getConverter(field.getType()).convertFrom(
                    field.getGetter().getValue(object), field.getDn(), field.getLdapType());
            if (LOG.isDebugEnabled())
            {
                LOG.debug("The attribute information: [" + attr + "]");
            }

            // A null attribute from the converter leaves the context value as it was.
            if (attr == null)
            {
                continue;
            }

            // In update mode, empty or null-valued attributes are not written as values. In create
            // mode this block is skipped and such attributes fall through to be set like any
            // other.
            if ((isBlankAttribute(attr) || isNullAttribute(attr)) && ctx.isUpdateMode())
            {
                // A blank value clears the attribute only when the field allows removal; a blank
                // value on a field without removeWhenBlank is skipped, leaving the stored value
                // unchanged.
                if (isBlankAttribute(attr) && field.isRemoveWhenBlank())
                {
                    // remove attribute.
                    ctx.setAttributeValue(attr.getID(), null);
                }
                else if (isNullAttribute(attr))
                {
                    // reset attribute.
                    ctx.setAttributeValue(attr.getID(), null);
                }
                // The continue stops empty and null attributes from reaching the value-setting
                // code below in update mode.
                continue;
            }

            // A single value is set with setAttributeValue; zero or several values go through
            // setAttributeValues. For example, ["a", "b"] writes both values, while ["a"] writes
            // just "a".
            Object[] values = getValue(attr);
            if (values == null || values.length != 1)
            {
                ctx.setAttributeValues(field.getDn(), values);
            }
            else
            {
                ctx.setAttributeValue(field.getDn(), values[0]);
            }
        }
    }

    /**
     * Get the LDAP object distinguished name.
     * 
     * @param clazz the LDAP object class.
     * @return the distinguished name of LDAP object.
     */
    public static <T> String getObjectDn(Class<T> clazz) throws BadLdapGrammarException
    {
        // Returns the attribute name, not the value, of the first field marked as DN in the type's
        // field order. Unlike the name builders this does not require LdapType.TEXT.
        // BadLdapGrammarException is thrown when no field is marked.
        Assert.isNotNull(clazz, "The object class must be not null.");
        com.inet.ldap.map.Type type = LdapContextHolder.getType(clazz);
        for (Field field : type.getFields())
        {
            if (field.isDn())
            {
                return field.getDn();
            }
        }
        throw new BadLdapGrammarException("Could not found the object distinguished name");
    }

    /**
     * Get the LDAP object distinguished name.
     * 
     * @param object the LDAP object instance.
     * @param <T> specify the class of object.
     * @return the distinguished name of object.
     */
    public static <T> String getObjectDn(T object) throws BadLdapGrammarException
    {
        // The runtime class is used, so a subclass's own registered mapping is consulted rather
        // than the declared type's.
        Assert.isNotNull(object, "The object must be not null.}");
        return getObjectDn(object.getClass());
    }

    /**
     * Get the fields.
     * 
     * @param clazz the mapping class.
     * @return the retrieved mapping attribute.
     */
    public static <T> String[] getFields(Class<T> clazz)
    {
        // Returns the attribute names of all mapped fields, read-only and DN fields included, in
        // the type's field order; the array has exactly one entry per field.
        Assert.isNotNull(clazz, "The object class must be not null.");
        com.inet.ldap.map.Type type = LdapContextHolder.getType(clazz);
        List<String> fields = new ArrayList<>(type.getFields().size());
        for (Field field : type.getFields())
        {
            fields.add(field.getDn());
        }
        return fields.toArray(new String[fields.size()]);
    }

    /**
     * Get the fields.
     *
     * @param object the mapping object.
     * @return the retrieved mapping attribute.
     */
    public static <T> String[] getFields(T object)
    {
        // Delegates with the runtime class, like getObjectDn(T).
        Assert.isNotNull(object, "The object instance must be not null.");
        return getFields(object.getClass());
    }

    /**
     * Parse the field information.
     * 
     * @param clazz the class information.
     * @param field the field information.
     * @return the field model.
     */
    private static Field parse(Class<?> clazz, java.lang.reflect.Field field)
    {
        // Converts one reflected field into the mapping model, or returns null when the field has
        // no @Attribute annotation, which tells the public parse to skip it.
        if (field == null)
        {
            return null;
        }
        com.inet.ldap.annotation.Attribute attribute = field
                .getAnnotation(com.inet.ldap.annotation.Attribute.class);
        if (attribute == null)
        {
            return null;
        }

        // Accessors are resolved on the class being parsed by field name, so inherited fields are
        // looked up through that class and not through the class that declares them.
        Getter getter = ReflectionUtils.getGetter(clazz, field.getName());
        Setter setter = ReflectionUtils.getSetter(clazz, field.getName());
        // The annotation's value() becomes the attribute name returned by getDn, while its dn()
        // flag becomes the isDn marker; the two are easy to confuse.
        return new FieldImpl(attribute.value(), getter, setter, attribute.type(), field.getType(),
                attribute.dn(), attribute.readonly(), attribute.removeWhenBlank());
    }

    /**
     * Get the values from attribute.
     * 
     * @param attribute the attribute instance.
     * @return the attribute values or null
     */
    private static Object[] getValue(Attribute attribute)
    {
        // Returns every value of the attribute in index order; a null attribute gives null.
        if (attribute == null)
        {
            return null;
        }

        // The array length always equals attribute.size(). A value that cannot be read stays null
        // in its slot, so with size 3 and a failure at index 1 the result is [v0, null, v2].
        Object[] values = new Object[attribute.size()];
        for (int i = 0; i < attribute.size(); i++)
        {
            try
            {
                Object value = attribute.get(i);
                values[i] = value;
            }
            catch (NamingException ex)
            {
                // A read failure is logged and the loop goes on, so one bad value does not hide
                // the others.
                LOG.warn("Could not retrieved attribute: {" + attribute.getID() + "} value.", ex);
            }
        }
        return values;
    }

    /**
     * Check the attribute information, whether or not it has value.
     * 
     * @param attribute the attribute information.
     * @return true indicate the attribute has not value, otherwise false.
     */
    private static boolean isBlankAttribute(Attribute attribute)
    {
        // Only the first value is examined. A null attribute is not blank, while an attribute with
        // no values at all (NoSuchElementException) is.
        if (attribute == null)
        {
            return false;
        }
        Object obj = null;
        try
        {
            obj = attribute.get();
        }
        catch (NamingException ex)
        {
            // A NamingException leaves the value null, which the check below treats as not blank.
            LOG.warn(ex);
        }
        catch (NoSuchElementException ex)
        {
            LOG.warn(ex);
            return true;
        }
        catch (Exception ex)
        {
            LOG.warn(ex);
        }

        if (LOG.isDebugEnabled())
        {
            LOG.debug("the first attribute: {" + attribute.getID() + "} value: {" + obj + "}.");
        }

        // A null first value counts as not blank here; isNullAttribute handles that case
        // separately, so callers combine the two checks.
        if (obj == null)
        {
            return false;
        }
        // A String is blank when StringUtils.isEmpty reports it empty, for example "".
        if (obj instanceof String)
        {
            return StringUtils.isEmpty((String) obj);
        }
        else
        {
            try
            {
                // Any other value is assumed to be a byte array, and only a zero-length array is
                // blank. A value of another type, such as an Integer, fails the cast, is logged,
                // and counts as not blank.
                byte[] value = (byte[]) obj;
                if (value.length == 0)
                {
                    return true;
                }
                return false;
            }
            catch (Exception ex)
            {
                LOG.warn("Could not convert value to byte array.", ex);
            }
        }
        return false;
    }

    /**
     * Check the attribute information, whether or not it has value.
     * 
     * @param attribute the attribute information.
     * @return true indicate the attribute has not value, otherwise false.
     */
    private static boolean isNullAttribute(Attribute attribute)
    {
        // A null attribute counts as null. So does one whose first value is null or cannot be
        // read, because every exception leaves the value null; an attribute with no values is
        // therefore both null and blank.
        if (attribute == null)
        {
            return true;
        }
        Object obj = null;
        try
        {
            obj = attribute.get();
        }
        catch (NamingException ex)
        {
            LOG.warn(ex);
        }
        catch (Exception ex)
        {
            LOG.warn(ex);
        }
        if (obj == null)
        {
            return true;
        }
        return false;
    }

    /**
     * The attribute implement.
     *
     */
    private static class FieldImpl implements Field
    {


        /**
         * The distinguished name.
         */
        private String dn;

        /**
         * Mark the DN.
         */
        private boolean rootInclude;

        /**
         * Remove this attribute when is blank.
         */
        private boolean removeWhenBlank;

        /**
         * The attribute value read only.
         */
        private boolean readOnly;

        /**
         * The getter.
         */
        private Getter getter;

        /**
         * The setter.
         */
        private Setter setter;

        /**
         * The LDAP attribute type .
         */
        private LdapType ldapType;

        /**
         * The field type.
         */
        private Class<?> type;

        /**
         * The default construct method.
         * 
         * @param dn the distinguished name.
         * @param getter the getter method.
         * @param setter the setter method.
         * @param ldapType the ldap type.
         * @param type the field type.
         * @param rootInclude mark this field is the distinguished name.
         * @param readOnly mark this field is read only.
         * @param removeWhenBlank remove this field information in LDAP object.
         */
        public FieldImpl(String dn, Getter getter, Setter setter, LdapType ldapType, Class<?> type,
                boolean rootInclude, boolean readOnly, boolean removeWhenBlank)
        {
            // Values are stored exactly as parse passes them, including whatever getter and setter
            // ReflectionUtils returned.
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
         */
        @Override
        public String getDn()
        {
            return dn;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Getter getGetter()
        {
            return getter;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public LdapType getLdapType()
        {
            return ldapType;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Setter getSetter()
        {
            return setter;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Class<?> getType()
        {
            return type;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean isDn()
        {
            // Returns the annotation's dn() flag, which marks the field as part of the entry name;
            // getDn returns the attribute name instead.
            return rootInclude;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean isReadOnly()
        {
            return readOnly;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean isRemoveWhenBlank()
        {
            return removeWhenBlank;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public String toString()
        {
            StringBuilder builder = new StringBuilder();
            // The XML-like fragment is embedded by TypeImpl.toString in the type's debug output.
            builder.append("<field dn='").append(dn);
            builder.append("' ldap-type='").append(ldapType);
            builder.append("' field-type='").append(ClassUtils.getQualifiedName(type));
            builder.append("' include-dn='").append(rootInclude);
            builder.append("' read-only='").append(readOnly);
            builder.append("' remove-when-blank='").append(removeWhenBlank);
            builder.append("'/>");
            return builder.toString();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean equals(Object other)
        {
            // Equality is identity: two distinct FieldImpl objects with identical settings never
            // compare equal, because the final comparison is again a reference check.
            if (other == this)
            {
                return true;
            }
            if (other == null)
            {
                return false;
            }
            if (!(other instanceof FieldImpl))
            {
                return false;
            }
            FieldImpl field = (FieldImpl) other;
            return field == this;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public int hashCode()
        {
            // Because + binds tighter than ^, each term is (previous * 31 + next hash) XOR 0x11.
            // The += then adds the running result again, so each step effectively multiplies by 32
            // before adding the next hash.
            int result = dn.hashCode() * 31 + type.hashCode() ^ 0x11;
            result += result * 31 + getter.hashCode() ^ 0x11;
            result += result * 31 + setter.hashCode() ^ 0x11;
            return result;
        }
    }

    /**
     * The type implement.
     *
     */
    private static class TypeImpl implements Type
    {
        /**
         * The ident.
         */
        private static final String INDENT = "  ";

        /**
         * The base name.
         */
        private String baseName;

        /**
         * The object class.
         */
        private String[] objectClass;

        /**
         * The attributes.
         */
        private List<Field> fields;

        /**
         * The class name.
         */
        private String className;

        /**
         * The default construct method.
         * 
         * @param className the class name.
         * @param baseName the base name.
         * @param objectClass the object classes.
         */
        public TypeImpl(String className, String baseName, String[] objectClass)
        {
            // The field list starts empty and mutable; parse fills it through getFields().add
            // after construction.
            this.className = className;
            this.baseName = baseName;
            this.objectClass = objectClass;
            this.fields = new ArrayList<>();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public String getBaseName()
        {
            return baseName;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public List<Field> getFields()
        {
            // The live list is returned, so additions by callers change the mapping itself.
            return fields;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public String[] getObjectClass()
        {
            return objectClass;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public String getClassName()
        {
            return className;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public String toString()
        {
            StringBuilder builder = new StringBuilder();
            builder.append("<type class='").append(className).append("' base-dn='").append(baseName);
            builder.append("' objectclass='");
            // Object classes are joined with ", ", so {"top", "person"} prints as top, person.
            for (int i = 0; i < objectClass.length; i++)
            {
                builder.append(objectClass[i]);
                if (i < objectClass.length - 1)
                {
                    builder.append(", ");
                }
            }
            builder.append("'>").append(IoUtils.LINE_SEPARATOR);
            // Each field is printed on its own indented line, using FieldImpl.toString.
            for (Field field : getFields())
            {
                builder.append(INDENT).append(field.toString()).append(IoUtils.LINE_SEPARATOR);
            }
            builder.append("</type>");
            return builder.toString();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean equals(Object other)
        {
            // Types are equal when their class names match; base name, object classes and fields
            // play no part in the comparison.
            if (other == this)
            {
                return true;
            }
            if (other == null)
            {
                return false;
            }
            if (!(other instanceof TypeImpl))
            {
                return false;
            }
            Type type = (Type) other;
            // The cast is to the Type interface, but the instanceof check above has already
            // limited other objects to TypeImpl.
            return className.equals(type.getClassName());
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public int hashCode()
        {
            // The hash also includes the base name, which parse never leaves null because a
            // missing @BaseName becomes an empty string.
            return className.hashCode() * 31 + baseName.hashCode() ^ 0x11;
        }
    }
}
