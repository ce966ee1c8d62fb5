// Stand-in for the agent-services API (javax.agent.service.directory.AgentDirectoryService).
package javax.agent.service.directory;

import javax.agent.service.Service;

/**
 * The directory of agent descriptions: registration and search.
 */
public interface AgentDirectoryService extends Service {

    public AgentDescription createAgentDescription();

    public void register(AgentDescription desc)
        throws AlreadyRegisteredException, DirectoryFailure;

    public void deregister(AgentDescription desc)
        throws NotRegisteredException, DirectoryFailure;

    public void modify(AgentDescription desc)
        throws NotRegisteredException, DirectoryFailure;

    public AgentDescription[] search(AgentDescription desc)
        throws SearchException, DirectoryFailure;

    /** As search(desc), returning at most <code>maxResults</code> descriptions. */
    public AgentDescription[] search(AgentDescription desc, int maxResults)
        throws SearchException, DirectoryFailure;
}
