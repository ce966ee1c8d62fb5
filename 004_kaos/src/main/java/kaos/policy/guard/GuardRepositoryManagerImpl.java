/*
 * Keeps one extension component per ontology type in a named repository, with an enabled flag for
 * each. Adding a component enables it, and a second component for the same type is refused.
 * Removing a component drops its flag as well. Reads return fresh Vectors or Hashtables that the
 * caller may change.
 */
package kaos.policy.guard;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A named guard repository keeping one extension component per ontology type together with
 * its enabled status.
 */
public class GuardRepositoryManagerImpl implements GuardRepositoryManager, Serializable
{
    private String _name;
    /**
     * Both tables are keyed by ontology type, and every key in _enabled is also in _components.
     */
    private Hashtable _components = new Hashtable();
    private Hashtable _enabled = new Hashtable();

    public GuardRepositoryManagerImpl(String name)
    {
        _name = name;
    }

    public String getName()
    {
        return _name;
    }

    public Vector getKAoSExtensionComponents(String associatedOntType)
    {
        Vector ret = new Vector();
        // Hashtable.get throws on a null key, so a null type gives an empty Vector instead.
        Object comp = associatedOntType == null ? null : _components.get(associatedOntType);
        if (comp != null)
            ret.addElement(comp);
        return ret;
    }

    public synchronized KAoSExtensionComponent removeKAoSExtensionComponent(String associatedOntType)
    {
        _enabled.remove(associatedOntType);
        return (KAoSExtensionComponent) _components.remove(associatedOntType);
    }

    public synchronized void setKAoSExtensionComponent(String associatedOntType,
                                                       KAoSExtensionComponent extComp)
        throws ComponentAlreadyPresentException
    {
        // A null type or component makes the Hashtable throw NullPointerException, so both must be
        // non-null.
        if (_components.containsKey(associatedOntType))
            throw new ComponentAlreadyPresentException("Repository " + _name +
                " already has a component for " + associatedOntType);
        _components.put(associatedOntType, extComp);
        _enabled.put(associatedOntType, Boolean.TRUE);
    }

    public synchronized void changeComponentEnabledStatus(String associatedOntType, boolean state)
    {
        // A type with no component is ignored, so _enabled never gains a key that _components
        // lacks.
        if (_components.containsKey(associatedOntType))
            _enabled.put(associatedOntType, Boolean.valueOf(state));
    }

    public boolean getComponentEnabledStatus(String associatedOntType)
    {
        Boolean b = associatedOntType == null ? null : (Boolean) _enabled.get(associatedOntType);
        return b != null && b.booleanValue();
    }

    public Vector getAllKAoSExtensionComponents()
    {
        // This is a copy, so changing the Vector leaves the repository as it was.
        return new Vector(_components.values());
    }

    public synchronized void removeAllKAoSExtensionComponents()
    {
        _components.clear();
        _enabled.clear();
    }

    public Hashtable getRepositoryTableInformation()
    {
        Hashtable ret = new Hashtable();
        Enumeration keys = _components.keys();
        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            // Each value is the runtime class name of the component.
            ret.put(key, _components.get(key).getClass().getName());
        }
        return ret;
    }

    public String toString()
    {
        return "Repository " + _name + ": " + getRepositoryTableInformation();
    }
}
