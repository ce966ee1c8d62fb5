// Stand-in for the agent-services API (javax.agent.service.naming.AgentNamingService).
package javax.agent.service.naming;

import javax.agent.AgentName;
import javax.agent.service.Service;

/**
 * Hands out new, unique agent names.
 */
public interface AgentNamingService extends Service {

    public AgentName createAgentName() throws NamingException, NamingFailure;
}
