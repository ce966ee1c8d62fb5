// Stand-in for the agent-services API (javax.agent.AgentName): the name of an agent.
package javax.agent;

import java.io.Serializable;

/**
 * The name of an agent. Implementations are equal when their names are equal, so they serve as
 * table keys and travel inside messages.
 */
public interface AgentName extends Serializable {
}
