package kaos.core.csi;

import java.util.Hashtable;

import kaos.core.csi.registration.Property;

/**
 * Current default implementation of the Transport interface.
 */
public class TransportImpl implements Transport {

    /** Name of the transport */
    protected String _name;

    /**
     * The internal store of property=value pairs
     */
    protected Hashtable _properties;

    /**
     * Default constructor.  Sets up an empty transport
     */
    public TransportImpl() {
        // The no-argument form leaves the name null until setName is called.
        initialize();
    }

    /**
     * Creates a new Transport Object for the name specified.
     * @param name is the name of the transport to use.
     */
    public TransportImpl(String name) {
        // The name is set before the property table is created. Neither step depends on the other.
        setName(name);
        initialize();
    }

    /**
     * Private method called by the constructors
     * to perform initialization for the object created.
     */
    private void initialize() {
        _properties = new Hashtable();
    }

    /**
     * Assigns this transport object the specified name
     * @param name to assign to this transport
     */
    public void setName(String name) {
        _name = name;
    }

    /**
     * Retrieves the name of this transport.
     * @return the name of this transport
     */
    public String getName() {
        return _name;
    }

    /**
     * Adds the given property to the transport's property list under its name,
     * replacing any property with the same name.
     * @param property Property object to store
     */
    public void setProperty(Property property) {
        // Properties are keyed by name, so a second property with the same name replaces the
        // first. Hashtable rejects a null name.
        this._properties.put(property.getName(), property);

    }

    /**
     * Retrieves property specified by name
     * @param name of property. Note that the name requested must exactly
     * match the name of the property already added to be returned.
     * @return null if the specified property name is not found, otherwise the Property.
     */
    public Property getProperty(String name) {
        // The lookup is an exact, case-sensitive key match. A null name throws, because Hashtable
        // rejects null keys.
        return (Property) _properties.get(name);
    }
}
