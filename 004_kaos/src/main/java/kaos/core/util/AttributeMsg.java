package kaos.core.util;

/**
 * A named attribute of a policy, e.g. "ONTOLOGY_CONTENT" holding the ontology form of the
 * policy.
 */
public class AttributeMsg extends Msg {

    /**
     * Fixed, so serialized messages stay readable after compatible changes to this class.
     */
    static final long serialVersionUID = 1L;

    private String _name;
    private Object _value;
    private boolean _objectValue;

    /**
     * @param name attribute name
     * @param value attribute value
     * @param objectValue true when the value is an object rather than a plain text value
     */
    public AttributeMsg(String name, Object value, boolean objectValue) {
        _name = name;
        _value = value;
        _objectValue = objectValue;
    }

    public String getName() { return _name; }

    public Object getValue() { return _value; }

    public boolean isObjectValue() { return _objectValue; }

    public String toString() {
        // An object value prints only its class name. Text values, and null, print through
        // String.valueOf, giving for example "name=null".
        return _name + "=" + (_objectValue && _value != null ? _value.getClass().getName() : String.valueOf(_value));
    }
}
