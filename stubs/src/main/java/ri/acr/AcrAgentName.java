// Stand-in for the agent-services reference implementation (ri.acr.AcrAgentName): an agent name given as a String.
package ri.acr;

import javax.agent.AgentName;

/**
 * An agent name given as a String; equal when the strings are equal.
 */
public class AcrAgentName implements AgentName {

    static final long serialVersionUID = 1L;

    private String _name;

    public AcrAgentName(String name) {
        _name = name;
    }

    public String getName() {
        return _name;
    }

    public boolean equals(Object o) {
        if (!(o instanceof AcrAgentName)) return false;
        String other = ((AcrAgentName) o)._name;
        return _name == null ? other == null : _name.equals(other);
    }

    public int hashCode() {
        return _name == null ? 0 : _name.hashCode();
    }

    public String toString() {
        return _name;
    }
}
