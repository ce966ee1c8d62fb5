package kaos.kpat.models;

import java.io.Serializable;

/**
 * A named attribute of an attribute-style policy. An attribute may be allowed without being
 * selected; only the selected ones are in force.
 */
public class ModelAttribute implements Comparable, Serializable {

    private String _name;
    private Object _value;
    private boolean _selected;

    public ModelAttribute(String name, Object value, boolean selected) {
        _name = name;
        _value = value;
        _selected = selected;
    }

    public String getName() { return _name; }

    public void setName(String name) { _name = name; }

    public Object getValue() { return _value; }

    public void setValue(Object value) { _value = value; }

    public boolean isSelected() { return _selected; }

    public void setSelected(boolean selected) { _selected = selected; }

    /** Orders attributes by name. */
    public int compareTo(Object o) {
        // Case-sensitive String order; throws ClassCastException for a non-attribute. Equal names
        // compare as 0, so a sorted set keeps one attribute per name.
        return _name.compareTo(((ModelAttribute) o).getName());
    }

    public String toString() { return _name; }
}
