package com.inet.base.property;

/**
 * Reads the value of one bean property.
 */
public interface Getter {

    /**
     * @param target the bean to read from
     * @return the property value
     */
    Object getValue(Object target);
}
