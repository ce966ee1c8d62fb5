package kaos.policy.information;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import kaos.ontology.util.ValueNotSet;

/**
 * An individual of the ontology: the URI of its class, its own URI and its property values, each
 * kept as a <code>KAoSProperty</code> under the property's name. A value may itself be a
 * <code>KAoSInstance</code> (a nested individual). Action descriptions build on this class.
 */
public class KAoSInstance implements Serializable
{
    /** the URI of the class this individual belongs to */
    protected String _className;

    /** the URI of this individual */
    protected String _instanceName;

    /** property name -> KAoSProperty */
    protected Hashtable _properties;

    /** the OWL text this instance was read from, if any */
    protected String _originalOWL;

    public KAoSInstance()
    {
        _properties = new Hashtable();
    }

    public KAoSInstance(String className, String instanceName)
    {
        this();
        _className = className;
        _instanceName = instanceName;
    }

    public String getClassNameURI() { return _className; }

    public void setClassNameURI(String className) { _className = className; }

    public String getInstanceNameURI() { return _instanceName; }

    public void setInstanceNameURI(String instanceName) { _instanceName = instanceName; }

    public void setOriginalOWL(String owl) { _originalOWL = owl; }

    public String getOriginalOWL() { return _originalOWL; }

    /** adds the property, replacing one of the same name */
    public void addProperty(KAoSProperty prop)
    {
        // A null property is ignored; one of the same name is replaced, values and all.
        if (prop != null)
            _properties.put(prop.getPropertyName(), prop);
    }

    /** adds one value to the named property, creating the property when it is not there yet */
    public void addProperty(String propName, Object value)
    {
        // Unlike addProperty(KAoSProperty), this adds to an existing property instead of replacing
        // it.
        KAoSProperty prop = getProperty(propName);
        if (prop == null) {
            prop = new KAoSProperty(propName);
            _properties.put(propName, prop);
        }
        prop.addInstance(value);
        // A nested individual with a URI is also registered as the description of that URI, so its
        // own properties stay reachable from the property.
        if (value instanceof KAoSInstance && ((KAoSInstance) value).getInstanceNameURI() != null)
            prop.addInstanceDescription(((KAoSInstance) value).getInstanceNameURI(), (KAoSInstance) value);
    }

    /** returns the named property, or null */
    public KAoSProperty getProperty(String propName)
    {
        // A null name gives null instead of letting the Hashtable throw.
        if (propName == null)
            return null;
        return (KAoSProperty) _properties.get(propName);
    }

    /** removes and returns the named property, or null */
    public KAoSProperty removeProperty(String propName)
    {
        if (propName == null)
            return null;
        return (KAoSProperty) _properties.remove(propName);
    }

    /** an Enumeration of the KAoSProperty objects */
    public Enumeration getAllProperties()
    {
        // Order is that of the Hashtable, not the order the properties were added in.
        return _properties.elements();
    }

    public int numberOfProperties()
    {
        return _properties.size();
    }

    /**
     * Returns the values of the named property; a value that is a nested individual is given by
     * its URI.
     *
     * @exception ValueNotSet when the property has no value
     */
    public Set getNestedPropertyValues(String propName) throws ValueNotSet
    {
        KAoSProperty prop = getProperty(propName);
        // A missing property and one with no values both throw, so an empty set is never returned.
        if (prop == null || prop.getAllInstances().isEmpty())
            throw new ValueNotSet("No value for property " + propName + " in " + _instanceName);
        Set ret = new HashSet();
        Iterator it = prop.getAllInstances().iterator();
        while (it.hasNext()) {
            Object o = it.next();
            // Nested individuals with the same URI collapse into one entry.
            if (o instanceof KAoSInstance)
                ret.add(((KAoSInstance) o).getInstanceNameURI());
            else
                ret.add(o);
        }
        return ret;
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("Instance: ").append(_instanceName).append("\n");
        sb.append("Class: ").append(_className).append("\n");
        Enumeration e = _properties.elements();
        while (e.hasMoreElements())
            sb.append(e.nextElement());
        return sb.toString();
    }
}
