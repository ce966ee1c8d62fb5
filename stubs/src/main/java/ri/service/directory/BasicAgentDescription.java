// Stand-in for the agent-services reference implementation (ri.service.directory.BasicAgentDescription).
package ri.service.directory;

import java.util.Vector;

import javax.agent.AgentName;
import javax.agent.Locator;
import javax.agent.service.directory.AgentDescription;

import ri.JasBeanImpl;

/**
 * An agent description over a Hashtable: the agent name and the locators are kept as properties
 * too (under AGENT_NAME and LOCATORS), so they travel and print with the rest.
 */
public class BasicAgentDescription extends JasBeanImpl implements AgentDescription {

    static final long serialVersionUID = 1L;

    public static final String AGENT_NAME = "javax.agent.service.directory.agent-name";
    public static final String LOCATORS = "javax.agent.service.directory.locators";

    public BasicAgentDescription() {
    }

    public AgentName getAgentName() {
        return (AgentName) get(AGENT_NAME);
    }

    public void setAgentName(AgentName name) {
        set(AGENT_NAME, name);
    }

    public Locator[] getLocators() {
        Vector v = (Vector) get(LOCATORS);
        Locator[] locators = new Locator[v == null ? 0 : v.size()];
        if (v != null) v.copyInto(locators);
        return locators;
    }

    public synchronized void addLocator(Locator locator) {
        if (locator == null) return;
        Vector v = (Vector) get(LOCATORS);
        if (v == null) {
            v = new Vector();
            set(LOCATORS, v);
        }
        if (!v.contains(locator)) v.addElement(locator);
    }
}
