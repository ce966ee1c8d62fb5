package kaos.core.util;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Base of the messages that travel between the processes of the platform inside the content
 * of an ACL message. Besides its own fields a message carries named symbols, e.g. the
 * "NoReply" mark of a one-way request.
 */
public class Msg implements Serializable {

    static final long serialVersionUID = 1L;

    /**
     * Hashtable takes no null keys or values, which is why addSymbol turns a null value into
     * removal.
     */
    private Hashtable _symbols = new Hashtable();

    /**
     * Adds a named symbol to this message, replacing a symbol of the same name.
     */
    public void addSymbol(String name, Object value) {
        if (value == null)
            _symbols.remove(name);
        else
            _symbols.put(name, value);
    }

    /**
     * @return the symbol of this name, or null
     */
    public Object getSymbol(String name) {
        return _symbols.get(name);
    }

    public String toString() {
        String name = getClass().getName();
        // Prints only the simple class name, plus the symbols when there are any:
        // kaos.core.util.Msg prints as "Msg".
        return name.substring(name.lastIndexOf('.') + 1) + (_symbols.isEmpty() ? "" : " " + _symbols);
    }
}
