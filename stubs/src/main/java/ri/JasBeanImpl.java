// Stand-in for the agent-services reference implementation (ri.JasBeanImpl): a JasBean over a Hashtable.
package ri;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.agent.JasBean;

/**
 * A JasBean over a Hashtable. Two beans are equal when they are of the same class and hold equal
 * properties, so a bean that has travelled over a transport still matches its original.
 */
public class JasBeanImpl implements JasBean {

    static final long serialVersionUID = 1L;

    /** The properties, key to value. */
    protected Hashtable _props = new Hashtable();

    public JasBeanImpl() {
    }

    /** Stores <code>value</code> under <code>key</code>; a null value removes the key. */
    public void set(String key, Object value) {
        if (value == null) {
            _props.remove(key);
        } else {
            _props.put(key, value);
        }
    }

    public Object get(String key) {
        return _props.get(key);
    }

    public boolean containsKey(String key) {
        return _props.containsKey(key);
    }

    /** @return the removed value, or null. */
    public Object remove(String key) {
        return _props.remove(key);
    }

    /** @return the keys of all properties. */
    public Enumeration keys() {
        return _props.keys();
    }

    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && _props.equals(((JasBeanImpl) o)._props);
    }

    public int hashCode() {
        return _props.hashCode();
    }

    public String toString() {
        return _props.toString();
    }
}
