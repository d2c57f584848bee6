package com.inet.ldap.format;

import com.inet.ldap.util.LdapType;

/**
 * This interface is used to format authenticate object to LDAP attribute and
 * parse LDAP attribute to authenticate object.
 * This interface is similar to LdapConverter.
 * 
 */
public interface LdapTwoWayConverter<S, T>
{

    /**
     * The method used to create Attribute object contains the special name and
     * value.
     * 
     * @param value
     *          the value need be add in the LDAP attribute.
     * @param name
     *          the name of the object attribute.
     * @param type
     *          the type will be convert.
     * @return an attribute object includes name and value.
     * @throws ConvertException
     *           when occurred exception on formatting the value to the LDAP
     *           attribute.
     */
    T convertFrom(S value, String name, LdapType type) throws ConvertException;

    /**
     * Parsing the attribute to the special object
     * 
     * @param attribute
     *          The attribute need to be parse.
     * @param name
     *          The name need be parsed.
     * @param type
     *          The special object type.
     * @return the object of the attribute.
     * @throws ConvertException
     *           when the attribute could not be parsed.
     */
    S convertTo(T attribute, String name, LdapType type) throws ConvertException;

}
