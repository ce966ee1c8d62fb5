// Stand-in for the agent-services reference implementation (ri.util.HierarchialMap): a tree of named values.
package ri.util;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * A tree of named values: each key (a String) holds a String leaf or a nested HierarchialMap.
 * Keys keep the order in which they were first put. toString writes the tree in the boot-file
 * syntax read by KVTReader.
 */
public class HierarchialMap implements Serializable {

    static final long serialVersionUID = 1L;

    private Hashtable _map = new Hashtable();
    private Vector _keys = new Vector();

    public HierarchialMap() {
    }

    public synchronized boolean containsKey(String key) {
        return _map.containsKey(key);
    }

    /** @return the leaf or nested map under <code>key</code>, or null. */
    public synchronized Object get(String key) {
        return _map.get(key);
    }

    /** Stores <code>value</code> under <code>key</code>, replacing an earlier value. */
    public synchronized void put(String key, Object value) {
        if (!_map.containsKey(key)) _keys.addElement(key);
        _map.put(key, value);
    }

    /** @return the removed value, or null. */
    public synchronized Object remove(String key) {
        _keys.removeElement(key);
        return _map.remove(key);
    }

    /** @return an iterator over a snapshot of the keys, in insertion order. */
    public synchronized Iterator iterator() {
        return new Vector(_keys).iterator();
    }

    public synchronized int size() {
        return _keys.size();
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        write(buf, "");
        return buf.toString();
    }

    private synchronized void write(StringBuffer buf, String indent) {
        for (int i = 0; i < _keys.size(); i++) {
            String key = (String) _keys.elementAt(i);
            Object value = _map.get(key);
            if (value instanceof HierarchialMap) {
                buf.append(indent).append(key).append(" {\n");
                ((HierarchialMap) value).write(buf, indent + "  ");
                buf.append(indent).append("}\n");
            } else {
                buf.append(indent).append(key).append(" = ").append(value).append('\n');
            }
        }
    }
}
