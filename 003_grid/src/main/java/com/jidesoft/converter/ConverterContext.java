package com.jidesoft.converter;

/**
 * Tells {@link ObjectConverterManager} how to convert a value: a name, and an optional user object.
 * A <code>java.text.Format</code> as user object is used to format and parse the value.
 */
public class ConverterContext {
    private String _name;
    private Object _userObject;

    public ConverterContext(String name) {
        this(name, null);
    }

    public ConverterContext(String name, Object userObject) {
        _name = name;
        _userObject = userObject;
    }

    public String getName() {
        return _name;
    }

    public Object getUserObject() {
        return _userObject;
    }

    /**
     * Two contexts are equal when their names are.
     */
    public boolean equals(Object o) {
        // A null name compares as the text "null". The user object takes no part, so contexts that
        // differ only in their format are equal.
        return o instanceof ConverterContext && String.valueOf(_name).equals(String.valueOf(((ConverterContext) o)._name));
    }

    /**
     * Hashes the same String.valueOf form of the name that equals compares.
     */
    public int hashCode() {
        return String.valueOf(_name).hashCode();
    }

    public String toString() {
        return _name;
    }
}
