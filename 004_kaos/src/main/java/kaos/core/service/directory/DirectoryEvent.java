package kaos.core.service.directory;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Map;

/**
 * An event of a directory service ("Registration", "Deregistration", "PolicyUpdate"): its name,
 * the name of the directory that raised it and a table describing it.
 */
public class DirectoryEvent implements Serializable {

    private String _name;

    private String _source;

    private Hashtable _description;

    public DirectoryEvent(String name, String source, Hashtable description) {
        _name = name;
        _source = source;
        // A null table becomes an empty one, so getDescription never returns null.
        _description = description == null ? new Hashtable() : description;
    }

    public String getName() {
        return _name;
    }

    public String getSource() {
        return _source;
    }

    public Map getDescription() {
        // Returns the stored table itself, so changes made through it alter the event.
        return _description;
    }

    public String toString() {
        return "DirectoryEvent[" + _name + " from " + _source + ": " + _description + "]";
    }
}
