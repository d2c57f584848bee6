package com.inet.ldap;

import com.inet.base.service.Assert;
import com.inet.ldap.base.AbstractLdapTemplate;
import com.inet.ldap.exception.NamingExceptionTranslator;

/**
 * <p>
 * The central LDAP template class. It simplifies the use of LDAP: it can be used to search, bind or unbind, modify
 * data in the directory, delete existing nodes or create new ones, and to authenticate requests against the LDAP tree.
 * </p>
 *
 */
public class LdapTemplate extends AbstractLdapTemplate implements LdapOperations {

    /**
     * Every constructor validates after super(...) returns, so a template never finishes
     * construction with a null context source or exception translator.
     */
    public LdapTemplate(ContextSource contextSource) {
        super(contextSource);
        // Called from the constructor, so a subclass override runs before that subclass's own
        // fields are initialized.
        checkingValidityData();
    }
    
    public LdapTemplate(ContextSource contextSource, boolean isReadWrite) {
        super(contextSource, isReadWrite);
        checkingValidityData();
    }
    
    public LdapTemplate(ContextSource contextSource, NamingExceptionTranslator exceptionTranslator, boolean isReadWrite) {
        super(contextSource, exceptionTranslator, isReadWrite);
        checkingValidityData();
    }

    /**
     * 校验数据
     */
    protected void checkingValidityData() throws RuntimeException {
        Assert.isNotNull(getContextSource(), "The context source must not be null.");
        Assert.isNotNull(getExceptionTranslator(), "The naming exception translator must not be null.");
    }
}
