package com.inet.ldap.support.filter;

/**
 * Defines a ldap grammar filter.
 *
 */
public interface Filter
{
    /**
     * Returns the string representation.
     *
     * @return the string representation
     */
    public String encode();
    
    /**
     * Appends the string representation to the given buffer.
     *
     * @param buffer the buffer to append to
     */
    public void encode( StringBuffer buffer );


    /**
     * {@inheritDoc}
     *
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals( Object obj );

    
    /**
     * {@inheritDoc}
     *
     * @see java.lang.Object#hashCode()
     */
    public int hashCode();

}
