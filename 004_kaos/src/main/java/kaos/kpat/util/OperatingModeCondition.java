package kaos.kpat.util;

import java.io.Serializable;

/**
 * The condition of a conditional policy: the named operating mode has the given value.
 */
public class OperatingModeCondition implements Serializable {

    private String _name;
    private Comparable _value;

    public OperatingModeCondition(String name, Comparable value) {
        _name = name;
        _value = value;
    }

    public String getName() { return _name; }

    public Comparable getValue() { return _value; }

    /**
     * Renders as "name = value"; a null name or value shows as "null".
     */
    public String toString() { return _name + " = " + _value; }
}
