package kaos.core.util;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The subject of a policy: an entity or class id, its name and its scope (e.g. "Agent",
 * "Container", "Host", "Domain", "Actor Class"), plus optional attributes that narrow it.
 */
public class SubjectMsg extends Msg {

    static final long serialVersionUID = 1L;

    private String _id;
    private String _name;
    private String _scope;
    /**
     * Maps an attribute name to a Vector of values. A name appears once, and its values are
     * merged.
     */
    private Hashtable _attributes = new Hashtable();

    public SubjectMsg(String id, String name, String scope) {
        _id = id;
        _name = name;
        _scope = scope;
    }

    public String getId() { return _id; }

    public String getName() { return _name; }

    public String getScope() { return _scope; }

    /**
     * Adds values to the attribute of this name.
     */
    public void addAttributes(String name, Vector values) {
        // The first call copies the given vector, so the caller's vector is never changed. Later
        // calls append to the stored copy and keep duplicates. Values must not be null.
        Vector present = (Vector) _attributes.get(name);
        if (present == null)
            _attributes.put(name, new Vector(values));
        else
            present.addAll(values);
    }

    /** @return attribute name to Vector of values */
    public Hashtable getAttributes() { return _attributes; }

    public String toString() {
        // Prints the scope, a colon, the id, then the attribute table when there is one, e.g.
        // "Domain:D1{role=[a, b]}".
        return _scope + ":" + _id + (_attributes.isEmpty() ? "" : _attributes.toString());
    }
}
