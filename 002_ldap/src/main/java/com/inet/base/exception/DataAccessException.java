package com.inet.base.exception;

/**
 * The root of all LDAP data access errors. A NamingExceptionTranslator maps each
 * javax.naming.NamingException to this class or one of its subclasses.
 */
public class DataAccessException extends BaseRuntimeException {

    private static final long serialVersionUID = -2416436409476151216L;

    public DataAccessException() {
        super();
    }

    public DataAccessException(String message) {
        super(message);
    }

    public DataAccessException(Throwable cause) {
        super(cause);
    }

    public DataAccessException(String message, Throwable cause) {
        super(message, cause);
    }
}
