package com.inet.ldap;

import com.google.inject.Inject;
import com.google.inject.name.Named;
import com.inet.base.exception.DataAccessException;
import com.inet.base.util.Assert;
import com.inet.ldap.base.AbstractLdapTemplate;
import com.inet.ldap.exception.NamingExceptionTranslator;

/**
 * LDAP template to retrieve data from the LDAP server.<br>
 *
 */
public class LdapTemplate extends AbstractLdapTemplate implements LdapOperations {

  /**
   * <p>Constructor for LdapTemplate.</p>
   *
   * @param operation                     a {@link com.inet.ldap.OperatorContext} object.
   * @param ignorePartialResultException  a boolean.
   * @param ignoreNameNotFoundException   a boolean.
   * @param namingExceptionTranslator     a {@link NamingExceptionTranslator} object.
   */
  @Inject
  public LdapTemplate(final OperatorContext operation, final NamingExceptionTranslator namingExceptionTranslator,
                      @Named("ignorePartialResultException") final boolean ignorePartialResultException,
                      @Named("ignoreNameNotFoundException") final boolean ignoreNameNotFoundException) {

    // Both flags are passed on unchanged and come from the injection bindings with the matching
    // names.
    super(operation, namingExceptionTranslator, ignorePartialResultException, ignoreNameNotFoundException);

  }


  /** {@inheritDoc} */
  @Override
  protected void validateContext() throws DataAccessException {
    // Fails with this message whenever getContext() yields null, so operations never run without
    // an OperatorContext.
    Assert.isNotNull(getContext(), "The OperatorContext must not be null.");
  }

}
