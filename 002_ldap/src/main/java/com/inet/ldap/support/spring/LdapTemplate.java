package com.inet.ldap.support.spring;

import com.inet.base.service.Assert;
import com.inet.ldap.ContextSource;
import com.inet.ldap.LdapOperations;
import com.inet.ldap.base.AbstractLdapTemplate;
import com.inet.ldap.exception.NamingExceptionTranslator;

import org.springframework.beans.factory.InitializingBean;

/**
 * {@link javax.naming.directory.DirContext} template.
 *
 */
/**
 * @see AbstractLdapTemplate
 */
public class LdapTemplate extends AbstractLdapTemplate implements LdapOperations, InitializingBean
{

    /**
     * Creates a template without a context source.
     */
    public LdapTemplate()
    {
        // No context source is set here. afterPropertiesSet fails unless one is supplied before
        // then.
        super();
    }

    /**
     * @param contextSource the context source
     */
    public LdapTemplate( ContextSource contextSource )
    {
        super( contextSource );
    }

    /**
     * @param contextSource the context source
     * @param readOnly read only flag
     */
    public LdapTemplate( ContextSource contextSource, boolean readOnly )
    {
        super( contextSource, readOnly );
    }

    /**
     * @param contextSource the context source
     * @param exceptionTranslator the naming exception translator
     * @param readOnly read only flag
     */
    public LdapTemplate( ContextSource contextSource,
        NamingExceptionTranslator exceptionTranslator, boolean readOnly )
    {
        super( contextSource, exceptionTranslator, readOnly );
    }

    /**
     * {@inheritDoc}
     * @throws Exception 
     * @see org.springframework.beans.factory.InitializingBean#afterPropertiesSet()
     */
    public void afterPropertiesSet() throws Exception
    {
        // Spring calls this after injection, so a template without a context source or translator
        // fails at startup instead of on first use.
        Assert.isNotNull( getContextSource(), "The source context must be not null." );
        Assert.isNotNull( getExceptionTranslator(),
            "The naming exception translator must not be null." );
    }
}
