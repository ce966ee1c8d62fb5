// Stand-in for the agent-services API (javax.agent.service.directory.AgentDescription).
package javax.agent.service.directory;

import java.util.Enumeration;

import javax.agent.AgentName;
import javax.agent.JasBean;
import javax.agent.Locator;

/**
 * The description of an agent kept by the directory: its name, its locators and any further
 * named properties.
 */
public interface AgentDescription extends JasBean {

    /** Removes the value under <code>key</code>. @return the removed value, or null. */
    public Object remove(String key);

    /** @return the keys of all stored properties (Strings). */
    public Enumeration keys();

    public AgentName getAgentName();

    public void setAgentName(AgentName name);

    /** @return the locators of the agent, never null. */
    public Locator[] getLocators();

    /** Adds a locator unless an equal one is present. */
    public void addLocator(Locator locator);
}
