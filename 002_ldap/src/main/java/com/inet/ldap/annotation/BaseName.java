/*
 * Runtime-retained annotation placed on a type to carry an LDAP base DN string in value.
 */
package com.inet.ldap.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Specify ldap base dn
 */
@Retention( RetentionPolicy.RUNTIME )
@Target( ElementType.TYPE )
public @interface BaseName {

	public String value() default "";
}
