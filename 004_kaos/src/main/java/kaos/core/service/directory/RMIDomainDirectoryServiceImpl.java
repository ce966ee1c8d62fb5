package kaos.core.service.directory;

import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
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

import kaos.core.util.Msg;
import kaos.domain.management.RMIDomainDirectoryService;

/**
 * Remote wrapper that exports itself over RMI and forwards every directory and policy call to the
 * wrapped RMIDomainDirectoryService; it keeps no state beyond that reference.
 */
public class RMIDomainDirectoryServiceImpl extends UnicastRemoteObject
    implements RMIDomainDirectoryService
{
    /**
     * Set once in the constructor and never checked for null, so a null argument only fails on the
     * first forwarded call.
     */
    RMIDomainDirectoryService _directory;

    public RMIDomainDirectoryServiceImpl(RMIDomainDirectoryService rmiDirectory, String rmiBindingName)
        throws RemoteException {
        super();
        _directory = rmiDirectory;
        // Binding happens inside the constructor, so the object is reachable by remote clients
        // before any subclass constructor has run; super() has already exported it.
        initialize(rmiBindingName);
    }

    public ServiceProperties getServiceProperties() throws RemoteException,
                                                           ServiceException,
                                                           ServiceFailure {
        //TODO: Implement this method !!!
        return null;
    }

    public void setServiceProperties(ServiceProperties props) throws
        RemoteException, ServiceException, ServiceFailure{
        //TODO: Implement this method !!!
    }

    /*
     * Entity agent description or whole domain
     */
    public synchronized void deregister(AgentDescription desc) throws RemoteException,
        NotRegisteredException, DirectoryFailure{
        _directory.deregister(desc);
    }

    /*
     * Entity agent description or whole domain
     */
    public synchronized void modify (AgentDescription desc) throws RemoteException,
        NotRegisteredException, DirectoryFailure{
        _directory.modify(desc);
    }

    /*
     * Entity agent description or whole domain
     */
    public synchronized void register(AgentDescription desc) throws RemoteException,
        AlreadyRegisteredException, DirectoryFailure{
        System.out.println("\n RMIDomainDirectoryServiceImpl.register: received description: "+desc);
        _directory.register(desc);
    }

    /*
     * Entity agent description or whole domain
     */
    public synchronized AgentDescription [] search(AgentDescription desc) throws RemoteException,
        SearchException, DirectoryFailure{
        // Integer.MAX_VALUE stands for "no limit", so this overload returns whatever the wrapped
        // directory yields for the two-argument form.
        return search(desc, Integer.MAX_VALUE);
    }

    /*
     * Entity agent description or whole domain
     */
    public synchronized AgentDescription [] search(AgentDescription desc, int maxResults)
        throws RemoteException, SearchException, DirectoryFailure{
        // Every forwarding method except getDomainStructure is synchronized on this object, so
        // remote callers reach the wrapped directory one at a time.
        return _directory.search(desc, maxResults);
    }

    /**
     * To add a single policy to the domain. No changes to subsets
     * interpretation.
     */
    public synchronized void addPolicy(Msg policy) throws RemoteException {
        _directory.addPolicy(policy);
    }

    /**
     * To add a set of policies to the domain. No changes to subsets
     * interpretation.
     */
    public synchronized void addPolicies(Vector policies) throws RemoteException {
        _directory.addPolicies(policies);
    }

    /**
     * To remove policy from the domain, using policy value (msg) for comparision.
     */
    public synchronized void removePolicy(Msg policy) throws RemoteException {
        _directory.removePolicy(policy);
    }

    /**
     * To remove policies from the domain, using policy values (msg) for comparision.
     */
    public synchronized void removePolicies(Vector policies) throws RemoteException {
        _directory.removePolicies(policies);
    }

    /**
     * To change a single policy in the domain, using old value in policy (msg)
     *   for identification and the new value for change.
     */
    public synchronized void changePolicy(Msg policy) throws RemoteException {
        _directory.changePolicy(policy);
    }

    /**
     * To change set of policies in the domain, using old values in policies (msg)
     *   for identification and the new value for change.
     */
    public synchronized void changePolicies(Vector policies) throws RemoteException 
    {
        _directory.changePolicies(policies);
    }

    /**
     * Returns all policies maintained in this domain as a vector of msgs.
     */
    public synchronized Vector getPolicies() throws RemoteException 
    {
        return _directory.getPolicies();
    }

    /**
     * Returns all possible policies for all domain entities together as a Map,
     *   indexed by the agent name. The values are Vetors of policies.
     */
    public synchronized Map getPoliciesByEntities() throws RemoteException 
    {
        return _directory.getPoliciesByEntities();
    }

    /**
     * Returns only possible policies for particular agent. The agent has to have
     * proper domain assigned.
     */
    public synchronized Vector getPoliciesForEntity(String id) throws RemoteException 
    {
        return _directory.getPoliciesForEntity(id);
    }
    /**
     * Returns all domain target subdomain structure. The structure is defined
     * implicitely by the super-domain to the sub-domain mappings.
     * @return Map of domains. The key to the map is top level domain name,
     * value is another map containing mapping from sub-domains. The key to
     * this submap is the name of the next-level sub-domain, teh value is
     * another submap for the sub-domains of this subdomain. The leaves of this tree
     * have have null value for their submap, indicating that they are not a target
     * of more subsets.
     * Example: (A (AB (ABC null) AB1 null AB2 null AB3 null))
     */
    public Map getDomainStructure() throws RemoteException 
    {
        return _directory.getDomainStructure();
    }

    /**
     * Uses rebind, so an existing binding under the same name is replaced rather than rejected.
     */
    private void initialize(String rmiName) throws RemoteException {
      try{
          System.out.println("Binding RMIDomainDirectoryServiceImpl to name '"+ rmiName + "'...");
          Naming.rebind(rmiName, this);
          System.out.println("Bind OK!");
      }catch(Exception e){
          System.out.println("Binding RMIDomainDirectoryServiceImpl to name '"+ rmiName + " failed!");
          e.printStackTrace();
          throw new RemoteException("Binding RMIDomainDirectoryServiceImpl to name '" + rmiName + "' failed", e);
      }
    }
}
