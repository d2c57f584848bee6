package com.inet.base.property;

/**
 * Writes the value of one bean property.
 */
public interface Setter {

    /**
     * @param target the bean to write to
     * @param value the new property value
     */
    void setValue(Object target, Object value);
}
