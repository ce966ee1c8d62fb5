// Stand-in for the agent-services reference implementation (ri.acr.AcrString): a String value held in a locator.
package ri.acr;

import java.io.Serializable;

/**
 * A String value held as a locator property; equal when the strings are equal.
 */
public class AcrString implements Serializable {

    static final long serialVersionUID = 1L;

    private String _string;

    public AcrString(String s) {
        _string = s;
    }

    public String getString() {
        return _string;
    }

    public boolean equals(Object o) {
        if (!(o instanceof AcrString)) return false;
        String other = ((AcrString) o)._string;
        return _string == null ? other == null : _string.equals(other);
    }

    public int hashCode() {
        return _string == null ? 0 : _string.hashCode();
    }

    public String toString() {
        return _string;
    }
}
