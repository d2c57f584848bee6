package com.inet.base.logging;

import org.apache.log4j.Logger;

/**
 * Logging facade of the library, backed by log4j.
 */
public class INetLogger {

    private final Logger logger;

    private INetLogger(Logger logger) {
        this.logger = logger;
    }

    /**
     * @param clazz the class that logs
     * @return a logger named after the class
     */
    public static INetLogger getLogger(Class<?> clazz) {
        return new INetLogger(Logger.getLogger(clazz));
    }

    public boolean isDebugEnabled() {
        return logger.isDebugEnabled();
    }

    public void debug(String message) {
        logger.debug(message);
    }

    public void debug(String message, Throwable t) {
        logger.debug(message, t);
    }

    public void error(String message, Throwable t) {
        logger.error(message, t);
    }
}
