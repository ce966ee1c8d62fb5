// Stand-in for the agent-services API (javax.agent.Locator): the transport address of an agent.
package javax.agent;

import java.io.Serializable;

/**
 * The transport address of an agent: an address string plus transport specific properties.
 * Locators are equal when address and properties are equal, so they serve as table keys.
 */
public interface Locator extends JasBean, Serializable {

    /** @return the address string of this locator. */
    public String getAddress();
}
