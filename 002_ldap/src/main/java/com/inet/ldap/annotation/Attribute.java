/*
 * Runtime-retained annotation on a method, field or local variable that names the LDAP attribute
 * it maps to, with an LdapType (TEXT unless set) and dn, readonly and removeWhenBlank flags that
 * are all false unless set.
 */
package com.inet.ldap.annotation;

import com.inet.ldap.service.LdapType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Specify the ldap attribute name
 */
@Retention( RetentionPolicy.RUNTIME )
@Target( { ElementType.METHOD, ElementType.FIELD, ElementType.LOCAL_VARIABLE } )
public @interface Attribute {

	public String value();

	public LdapType type() default LdapType.TEXT;
	
	public boolean dn() default false;

	public boolean readonly() default false;

	public boolean removeWhenBlank() default false;
}
