package kaos.core.service.directory;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.agent.service.ServiceException;
import javax.agent.service.ServiceFailure;
import javax.agent.service.ServiceProperties;
import javax.agent.service.directory.AgentDescription;
import javax.agent.service.directory.AlreadyRegisteredException;
import javax.agent.service.directory.DirectoryFailure;
import javax.agent.service.directory.NotRegisteredException;
import javax.agent.service.directory.SearchException;

/**
 * The directory operations offered both by the directory service itself and by the clients that
 * reach it remotely: registration of entities and domains, search, and the domain structure
 * queries.
 */
public interface DirectoryService {

    public ServiceProperties getServiceProperties() throws ServiceException, ServiceFailure;

    public void setServiceProperties(ServiceProperties props) throws ServiceException, ServiceFailure;

    public AgentDescription createAgentDescription();

    /**
     * The name of this method is the register request name in KAoSConstants, which is invoked by
     * reflection. Renaming it breaks those requests.
     */
    public void register(AgentDescription desc) throws AlreadyRegisteredException, DirectoryFailure;

    /**
     * Named like the deregister request in KAoSConstants, which is invoked by reflection, so its
     * name must stay.
     */
    public void deregister(AgentDescription desc) throws NotRegisteredException, DirectoryFailure;

    /**
     * Named like the modify request in KAoSConstants. NotRegisteredException when the description
     * has no entry.
     */
    public void modify(AgentDescription desc) throws NotRegisteredException, DirectoryFailure;

    public AgentDescription[] search(AgentDescription desc) throws SearchException, DirectoryFailure;

    /**
     * Like search(desc), but returns at most maxResults descriptions.
     */
    public AgentDescription[] search(AgentDescription desc, int maxResults)
        throws SearchException, DirectoryFailure;

    /**
     * Removes a virtual machine's execution environment.
     */
    public void removeExecEnv(String execEnvID) throws DirectoryFailure;

    public List getAllAgentsInDirectory() throws DirectoryFailure;

    public List getAllGuardsInDirectory() throws DirectoryFailure;

    public Vector getAllAgentsInDomain(String domainName) throws DirectoryFailure;

    public Vector getAllDomainsInDirectory() throws DirectoryFailure;

    /**
     * Root domains are those with no parent domain name.
     */
    public Vector getRootDomains() throws DirectoryFailure;

    public Vector getSubdomains(String domainName) throws DirectoryFailure;

    public DomainDescription getDomainDescription(String domainName) throws DirectoryFailure;

    public List getDomainDescriptionsForGuard(String guardGUID) throws DirectoryFailure;

    /**
     * @return host address -> host entry with its execution environments, containers and agents
     */
    public Map getDomainStructure(String domainName) throws DirectoryFailure;

    public boolean isEntityInDomain(String domainName, String id) throws DirectoryFailure;
}
