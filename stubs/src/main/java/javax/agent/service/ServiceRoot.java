// Stand-in for the agent-services API (javax.agent.service.ServiceRoot): access to the services of a process.
package javax.agent.service;

import javax.agent.service.directory.AgentDirectoryService;
import javax.agent.service.naming.AgentNamingService;
import javax.agent.service.transport.TransportSystem;

/**
 * Gives access to the naming service, directory service and transport system of a process.
 * A getter returns null while its service is not set.
 */
public interface ServiceRoot {

    public AgentNamingService getAgentNamingService();

    public AgentDirectoryService getAgentDirectoryService();

    public TransportSystem getTransportSystem();
}
