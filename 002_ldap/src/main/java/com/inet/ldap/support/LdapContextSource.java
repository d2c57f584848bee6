/*
 * Supplies LDAP directory contexts: Guice-injected connection settings go straight to the base
 * class, and each context is built here as an InitialLdapContext from the environment table it is
 * given.
 */
package com.inet.ldap.support;

import com.google.inject.Inject;
import com.google.inject.internal.Nullable;
import com.google.inject.name.Named;
import com.inet.ldap.AuthenticationSource;

import java.util.Hashtable;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.ldap.InitialLdapContext;

public class LdapContextSource extends AbstractContextSource {
    @Inject
    public LdapContextSource(@Named("ctx_src_urls") String[] ldapUrls,
                             @Named("ctx_src_username") String bindUser,
                             @Named("ctx_src_password") String bindPassword,
                             @Named("ctx_src_base") String startRoot,
                             @Named("ctx_src_ctx_factory") @Nullable String ctxFactoryClass,
                             @Named("ctx_src_dir_obj_factory") String dirObjFactory,
                             @Named("ctx_src_auth_rw") boolean readWrite,
                             @Nullable AuthenticationSource authenticationSource,
                             @Named("ctx_src_cache") boolean usePreferences,
                             @Named("ctx_src_pool") boolean usePooling) {
        super(ldapUrls, bindUser, bindPassword, startRoot, ctxFactoryClass,
                dirObjFactory, readWrite, authenticationSource, usePreferences, usePooling);
    }

    @Override
    protected DirContext getDirContextInstance(Hashtable<Object, Object> env) throws NamingException {
        // The null second argument means no connection request controls are set on the new
        // context.
        return new InitialLdapContext( env, null );
    }
}
