package kaos.vlik;

/**
 * Told when agents appear in or disappear from the directory.
 */
public interface AgentLifeListener {

    /** @param agentID GUID of the agent that appeared */
    public void whenAgentAppears(String agentID);

    /** @param agentID GUID of the agent that disappeared */
    public void whenAgentDisappears(String agentID);
}
