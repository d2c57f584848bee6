/*
 * Checks the mapping that DefaultNamingExceptionTranslator applies: each JNDI exception in the
 * case table must come back as the listed DataAccessException class, with the original exception
 * as its cause.
 */
package com.inet.ldap.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.inet.base.exception.DataAccessException;

import javax.naming.CommunicationException;
import javax.naming.ContextNotEmptyException;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.SizeLimitExceededException;
import javax.naming.directory.InvalidAttributesException;
import javax.naming.directory.InvalidSearchControlsException;
import javax.naming.directory.InvalidSearchFilterException;

import org.junit.Test;

/**
 * Each NamingException kind maps to its DataAccessException class and keeps the cause.
 */
public class DefaultNamingExceptionTranslatorTest {

    @Test
    public void mapsEachKind() {
        // Several kinds, such as NameAlreadyBoundException and CommunicationException, map to
        // plain DataAccessException, while a bare NamingException maps to
        // UncategorizedLdapException.
        Object[][] cases = {
            { new NameNotFoundException(), EntryNotFoundException.class },
            { new InvalidSearchFilterException(), BadLdapGrammarException.class },
            { new SizeLimitExceededException(), SearchLimitExceededException.class },
            { new InvalidSearchControlsException(), DataAccessException.class },
            { new NameAlreadyBoundException(), DataAccessException.class },
            { new ContextNotEmptyException(), DataAccessException.class },
            { new InvalidAttributesException(), DataAccessException.class },
            { new CommunicationException(), DataAccessException.class },
            { new NamingException(), UncategorizedLdapException.class },
        };
        NamingExceptionTranslator translator = new DefaultNamingExceptionTranslator();
        for (Object[] c : cases) {
            DataAccessException translated = translator.translator((NamingException) c[0]);
            // getClass is compared exactly, so a subclass of the expected type fails; that is what
            // keeps the plain DataAccessException rows strict.
            assertEquals(c[1], translated.getClass());
            assertSame(c[0], translated.getCause());
        }
    }
}
