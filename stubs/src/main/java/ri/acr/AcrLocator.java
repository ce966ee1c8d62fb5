// Stand-in for the agent-services reference implementation (ri.acr.AcrLocator): a locator with an address and named properties.
package ri.acr;

import javax.agent.Locator;

import ri.JasBeanImpl;

/**
 * A locator with an address string and named properties (the transport subclasses keep name, host
 * and port there). Equal when class, address and properties are equal, so it serves as a key.
 */
public class AcrLocator extends JasBeanImpl implements Locator {

    static final long serialVersionUID = 1L;

    private String _address;

    public AcrLocator() {
    }

    public AcrLocator(String address) {
        _address = address;
    }

    public String getAddress() {
        return _address;
    }

    public void setAddress(String address) {
        _address = address;
    }

    /** Stores a property; the same store as set/get. */
    public void addProperty(String name, Object value) {
        set(name, value);
    }

    public Object getPropertyByName(String name) {
        return get(name);
    }

    public boolean equals(Object o) {
        if (!super.equals(o)) return false;
        String other = ((AcrLocator) o)._address;
        return _address == null ? other == null : _address.equals(other);
    }

    public int hashCode() {
        return super.hashCode() * 31 + (_address == null ? 0 : _address.hashCode());
    }

    public String toString() {
        return "Locator " + _address + " " + super.toString();
    }
}
