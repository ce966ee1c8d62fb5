/*
 * Declares, as a Java RMI remote interface, what a domain directory offers to other processes. It
 * covers the agent directory operations (register, deregister, modify, search) over
 * AgentDescriptions, policy upkeep over Msgs or Vectors of them, and views of the policies and the
 * domain tree. Every method declares RemoteException, as RMI requires, so each call can fail in
 * transport as well as with its own directory exceptions.
 */
package kaos.domain.management;

import java.rmi.Remote;
import java.rmi.RemoteException;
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

/**
 * The directory and policy operations of a domain directory offered over RMI.
 */
public interface RMIDomainDirectoryService extends Remote {

    public ServiceProperties getServiceProperties()
        throws RemoteException, ServiceException, ServiceFailure;

    public void setServiceProperties(ServiceProperties props)
        throws RemoteException, ServiceException, ServiceFailure;

    /**
     * register, deregister and modify each take a whole AgentDescription; register declares
     * AlreadyRegisteredException, deregister and modify NotRegisteredException.
     */
    public void register(AgentDescription desc)
        throws RemoteException, AlreadyRegisteredException, DirectoryFailure;

    public void deregister(AgentDescription desc)
        throws RemoteException, NotRegisteredException, DirectoryFailure;

    public void modify(AgentDescription desc)
        throws RemoteException, NotRegisteredException, DirectoryFailure;

    public AgentDescription[] search(AgentDescription desc)
        throws RemoteException, SearchException, DirectoryFailure;

    /**
     * Same search, with maxResults passed along with the description to match.
     */
    public AgentDescription[] search(AgentDescription desc, int maxResults)
        throws RemoteException, SearchException, DirectoryFailure;

    /**
     * Each policy operation comes in a single form taking one Msg and a batch form taking a
     * Vector, so many changes can travel in one remote call.
     */
    public void addPolicy(Msg policy) throws RemoteException;

    public void addPolicies(Vector policies) throws RemoteException;

    public void removePolicy(Msg policy) throws RemoteException;

    public void removePolicies(Vector policies) throws RemoteException;

    public void changePolicy(Msg policy) throws RemoteException;

    public void changePolicies(Vector policies) throws RemoteException;

    public Vector getPolicies() throws RemoteException;

    public Map getPoliciesByEntities() throws RemoteException;

    public Vector getPoliciesForEntity(String id) throws RemoteException;

    /**
     * @return domain name -> map of its subdomains, recursively; leaves map to null
     */
    public Map getDomainStructure() throws RemoteException;
}
