package com.inet.base.exception;

/**
 * Base of the unchecked exceptions. It can carry the source location (line and file) of the place
 * that raised it, which is then shown in the message.
 */
public class BaseRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 5329416318164287384L;

    private int line = -1;

    private String file;

    public BaseRuntimeException() {
        super();
    }

    /**
     * Sets only the message; a cause may still be given later with initCause.
     */
    public BaseRuntimeException(String message) {
        super(message);
    }

    public BaseRuntimeException(Throwable cause) {
        super(cause);
    }

    public BaseRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Records where the exception was raised.
     *
     * @param line the line number
     * @param file the source file
     * @return this exception, so the call can be chained into a throw
     */
    public BaseRuntimeException setData(int line, String file) {
        this.line = line;
        this.file = file;
        return this;
    }

    @Override
    public String getMessage() {
        String message = super.getMessage();
        if (file == null) {
            return message;
        }
        return message + " {[line=" + line + ", file=" + file + "]}";
    }
}
