package com.inet.ldap.support.filter;

import com.inet.ldap.util.LdapEncodeUtils;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * 比较类型的Fiter。filter 可以是{@linkplain com.inet.ldap.support.filter.EqualsFilter}、
 * 大于等于或者小于等于的比较filter，
 * 略微的更改可能存在的值。
 *
 */
public abstract class CompareFilter extends AbstractFilter {
    private String attribute;
    private String value;
    private String encodeValue;

    /**
     * Construct an instance of the CompareFilter.
     *
     * @param attribute The name of the attribute to compare.
     * @param value     The value of the attribute for comparing.
     */
    public CompareFilter(String attribute, String value) {
        this.attribute = attribute;
        this.value = value;
        // encodeValue may be overridden and runs here, during construction, before any subclass
        // fields are set. Overrides must use only their argument and static state.
        this.encodeValue = encodeValue(this.value);
    }

    /**
     * Construct an instance of the CompareFilter.
     *
     * @param attribute The name of the attribute to compare.
     * @param value     an <code> int</code> that value of the comparison of attribute.
     */
    public CompareFilter(String attribute, int value) {
        this.attribute = attribute;
        this.value = String.valueOf(value);
        // The int goes through its decimal text first, so both constructors encode alike: 42
        // becomes "42" and -5 becomes "-5".
        this.encodeValue = encodeValue(this.value);
    }

    /**
     * {@inheritDoc}
     */
    public void encode(StringBuffer buf) {
        // This writes "(" + attribute + compare symbol + encoded value + ")". For an equals
        // symbol, attribute "cn" and value "x", the output is "(cn=x)".
        buf.append('(');
        buf.append(attribute);
        buf.append(getCompareString());
        buf.append(encodeValue);
        buf.append(')');
    }

    /**
     * Return the string of the compare symbol. Example for an equal filter it
     * would return the string "=".
     *
     * @return a <code>String</code> contains the compare symbol.
     */
    protected abstract String getCompareString();

    /**
     * Develop the value of filter to appropriate encoded presentation.
     *
     * @param value a <code>String</code> contains uncoded value.
     * @return a <code> String </code> that contains the encoded value.
     */
    protected String encodeValue(String value) {
        // Escapes the whole value as one piece. Subclasses that need "*" kept as a wildcard
        // override this.
        return LdapEncodeUtils.filterEncode(value);
    }

    /**
     * Return the encoded value.
     *
     * @return a <code>String</code> contains the encoded value.
     */
    public String getEncodeValue() {
        // Computed once in the constructor, never recomputed.
        return encodeValue;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // Uses the attribute and the raw value, which equals compares too.
        HashCodeBuilder hcb=new HashCodeBuilder();
        hcb.append(attribute);
        hcb.append(value);
        return hcb.toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj==null) return false;
        // Equality ignores the encoded value. It depends on the attribute, the raw value and the
        // compare symbol.
        if (!(obj instanceof CompareFilter)) return false;
        CompareFilter cf=(CompareFilter)obj;
        EqualsBuilder eq=new EqualsBuilder();
        eq.append(attribute,cf.attribute);
        eq.append(value,cf.value);
        eq.append(getCompareString(),cf.getCompareString());
        return eq.isEquals();
    }
}
