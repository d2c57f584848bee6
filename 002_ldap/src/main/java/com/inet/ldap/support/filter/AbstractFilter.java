package com.inet.ldap.support.filter;

/**
 * Default implement of {@link Filter} interface.
 * 
 * @see Filter
 */
public abstract class AbstractFilter implements Filter {

    /**
     * {@inheritDoc}
     * @see Filter#encode()
     */
    public String encode() {
        // Subclasses implement only encode(StringBuffer). This method builds the string from it.
        StringBuffer buffer = new StringBuffer(256);
        encode(buffer);
        return buffer.toString();
    }

    /**
     * {@inheritDoc}
     * @see Filter#encode(java.lang.StringBuffer)
     */
    public abstract void encode(StringBuffer buffer);
    
    /**
     * {@inheritDoc}
     */
    public String toString() {
        // toString always returns the filter string itself.
        return encode();
    }
    
}
