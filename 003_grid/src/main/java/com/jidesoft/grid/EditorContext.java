package com.jidesoft.grid;

/**
 * Names the kind of editing a cell editor is for beyond the value class (e.g. "Month/Year" for a
 * Calendar that is edited by month). Two contexts with the same name are equal.
 */
public class EditorContext {
    private String _name;

    public EditorContext(String name) {
        _name = name;
    }

    public String getName() {
        return _name;
    }

    public boolean equals(Object o) {
        // A null name compares as "null". Kept in step with hashCode so that equal contexts can
        // serve as map keys.
        return o instanceof EditorContext && String.valueOf(_name).equals(String.valueOf(((EditorContext) o)._name));
    }

    public int hashCode() {
        return String.valueOf(_name).hashCode();
    }

    public String toString() {
        return _name;
    }
}
