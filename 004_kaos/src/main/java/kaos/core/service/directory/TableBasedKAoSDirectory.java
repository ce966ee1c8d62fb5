/*
 * Keeps an in-memory registry of hosts, execution environments, containers, agents, guards and
 * domains in nested Hashtables keyed by string ids, plus a store of policy messages indexed by
 * policy id and by the id of each policy's first subject. The public register, deregister and
 * modify calls dispatch on the description type and then on the entity type. Registration creates
 * missing parent records lazily (container, then execution environment, then host), links guards
 * to what they guard in both directions, and copies the placement into a per-domain tree of hosts,
 * environments and containers. Deregistration walks the same links backwards, reading stored
 * records before removing them. The placement tables share their Running_Entities tables by
 * reference, so a change made through one path shows through the others; most public mutators
 * synchronize on the instance, and some helpers also lock single domain tables or _agents.
 */
package kaos.core.service.directory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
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

import kaos.core.util.KAoSConstants;
import kaos.core.util.Logger;
import kaos.core.util.Msg;
import kaos.core.util.PolicyMsg;
import kaos.core.util.SubjectMsg;

/**
 * Holds all state in the nine Hashtables created by init; nothing is persisted, so every
 * registration and policy lives only as long as the instance.
 */
public class TableBasedKAoSDirectory {

    /**
     * Every method dereferences the tables without null checks, so init must run here before the
     * object is used.
     */
    public TableBasedKAoSDirectory() {
        super();
        init();
    }

    private void init() {
        // Each table starts empty and is replaced wholesale; calling init a second time would drop
        // every registration and policy at once.
        _agents = (new Hashtable());
        _containers = (new Hashtable());
        _directory = (new Hashtable());
        _domains = (new Hashtable());
        _executionEnvs = (new Hashtable());
        _guards = (new Hashtable());
        _hosts = (new Hashtable());
        _policiesByEntities = new Hashtable();
        _policies = new Hashtable();
    }

    /**
     * @return Currently not implemented.
     * @throws ServiceException
     * @throws ServiceFailure
     */
    public ServiceProperties getServiceProperties()
        throws ServiceException, ServiceFailure {
        // Always yields null, so callers that read service properties have to handle a null
        // result.
        return null;
    }

    /**
     * Currently not implemented.
     * @param props
     * @throws ServiceException
     * @throws ServiceFailure
     */
    public void setServiceProperties(ServiceProperties props)
        throws ServiceException, ServiceFailure {
    }

    /**
     * 
     * @return An empty DefaultKAoSEntityDescription.
     */
    public AgentDescription createAgentDescription() {
        // The new description is not stored; it only becomes part of the directory when the caller
        // fills it in and passes it to register.
        return new DefaultKAoSEntityDescription();
    }

    /**
     * 
     * 
     * @param desc The AgentDescription of the agent to deregister.
     * 
     * @throws NotRegisteredException
     * @throws DirectoryFailure
     */
    public synchronized void deregister(AgentDescription desc)
        throws NotRegisteredException, DirectoryFailure {
        // Domain descriptions take a separate path keyed only by domain name; every other
        // description is cast to KAoSEntityDescription further down, so a description of any third
        // kind fails with ClassCastException.
        if (desc instanceof DomainDescription) {
            DomainDescription domainDesc = (DomainDescription) desc;
            String domainName = domainDesc.getDomainName();
            // A domain without a name is only logged and ignored, whereas an unknown domain name
            // throws NotRegisteredException.
            if (domainName == null) {
                printDebugString(".deregister: domain name is null, unable to continue! \n" + desc, 2);
                return;
            }
            // The membership test has to come first because deregisterDomain removes the record
            // and dereferences it without a check of its own.
            if (!_domains.containsKey(domainName))
                throw new NotRegisteredException("\n Domain: "
                    + domainName
                    + " not registered!  Deregistration failed!");

            // deregisterDomain also strips the domain name from member descriptions and from the
            // parent and child domain descriptions.
            deregisterDomain(domainName);
            return;
        }

        KAoSEntityDescription kaosDesc = (KAoSEntityDescription) desc;
        // Descriptions of non-running entities return without any change, so a bare record stored
        // by register for a non-running guard or agent is not removed through this call.
        if (!kaosDesc.isEntityRunning()) return;

        String agentName = kaosDesc.getEntityNameAsString();
        String entityType = kaosDesc.getEntityType();
        String execEnvID = kaosDesc.getExecutionEnv();
        String hostAddress = kaosDesc.getHostAddress();

        // All four identifiers are needed to locate the entity's records; a missing one is logged
        // and reported as NotRegisteredException, unlike register and modify, which only log and
        // return.
        if (execEnvID == null
            || hostAddress == null
            || entityType == null
            || agentName == null) {
            printDebugString(".deregister: one of the arguments is null. This KAoSEntityDescription is not registered. \n execEnvID: "
                    + execEnvID
                    + "  hostAddress: "
                    + hostAddress
                    + "  entityType: "
                    + entityType
                    + "  agentName: "
                    + agentName
                    + "  deregister failed.", 2);
            throw new NotRegisteredException();
        }

        // Only guard, agent and container types are handled; any other entity type falls through
        // and the call returns without changing anything.
        if (entityType.equals(KAoSConstants.GUARD)) {
            // The guard is unlinked from the execution environment named in the incoming
            // description, so that value should name the environment the guard was registered in.
            deregisterGuard(agentName, execEnvID);
        } else if (entityType.equals(KAoSConstants.AGENT)) {
            KAoSAgentDescription kaosAgentDesc = (KAoSAgentDescription) desc;
            // Container id and security status come from the incoming description and choose which
            // running table the agent is removed from: the container's when an id is given,
            // otherwise the execution environment's, and the GUARDED_AGENTS or UNGUARDED_AGENTS
            // bucket inside it.
            String containerID = kaosAgentDesc.getAgentContainer();
            String securityStatus = kaosAgentDesc.getSecurityStatus();

            // The domains are taken from the stored description, because those are the domains
            // the agent was added to at registration.
            Hashtable agentInfo = (Hashtable) _agents.get(agentName);
            // A description that names an agent with no stored record fails here, before any table
            // is changed.
            if (agentInfo == null) throw new NotRegisteredException("Agent " + agentName + " is not registered!");
            // Stored agent records hold the description under My_Description, as written by
            // registerAgent or by the non-running branch of register.
            KAoSAgentDescription storedDesc = (KAoSAgentDescription) agentInfo.get("My_Description");
            List domainNames = storedDesc.getDomainNames();
            deregisterAgent(
                agentName,
                execEnvID,
                hostAddress,
                containerID,
                securityStatus,
                domainNames);
        } else if (entityType.equals(KAoSConstants.CONTAINER)) {
            // Its stored "My_Domains" also includes domains added by registerAgent for agents
            // running in it.
            Hashtable containerInfo = (Hashtable) _containers.get(agentName);
            // Same check for containers: without a stored record there is no domain list to undo.
            if (containerInfo == null) throw new NotRegisteredException("Container " + agentName + " is not registered!");
            // Container records store no description, so the domain list is read from the record's
            // My_Domains Vector and passed on as a List.
            Vector containerDomains = (Vector) containerInfo.get("My_Domains");
            deregisterAgentContainer(
                agentName,
                execEnvID,
                hostAddress,
                containerDomains);
        }
    }

    /**
     * The entity is deregistered with its stored values and registered again with the new ones.
     * 
     * @param desc The AgentDescription of the agent to modify.
     * @throws NotRegisteredException
     * @throws DirectoryFailure
     */
    public synchronized void modify(AgentDescription desc)
        throws NotRegisteredException, DirectoryFailure {

        // Domain descriptions cannot be modified here; the call returns silently for them.
        if (desc instanceof DomainDescription) return;

        KAoSEntityDescription kaosDesc = (KAoSEntityDescription) desc;

        String agentName = kaosDesc.getEntityNameAsString();
        String entityType = kaosDesc.getEntityType();
        String execEnv = kaosDesc.getExecutionEnv();
        String hostAddress = kaosDesc.getHostAddress();
        String hostName = kaosDesc.getHostName();
        // An empty domain list makes the call return without changes further down, the same rule
        // register applies to running entities.
        List domainNames = kaosDesc.getDomainNames();
        // A missing host name falls back to KAoSConstants.HOST, which matters only if a new host
        // record has to be created during re-registration.
        if (hostName == null) {
            hostName = KAoSConstants.HOST;
        }

        Hashtable entityInfo;
        KAoSEntityDescription oldDesc;
        String oldExecEnvID;

        // Incomplete descriptions are logged and ignored rather than thrown, so the stored entity
        // is left untouched.
        if (execEnv == null
            || hostAddress == null
            || entityType == null
            || agentName == null
            || domainNames.isEmpty()) {
            printDebugString(".modify: one of the arguments is null: \n  execEnv: "
                    + execEnv
                    + "  hostAddress: "
                    + hostAddress
                    + "  entityType: "
                    + entityType
                    + "  agentName: "
                    + agentName
                    + "  domainNames.isEmpty() : "
                    + domainNames.isEmpty()
                    + "  unable to continue!", 2);
            return;
        }

        // Each branch follows the same order: find the stored record, deregister using the stored
        // placement, then register using the new placement; the stored values are needed because
        // the new description may name a different host, environment or container.
        if (entityType.equals(KAoSConstants.GUARD)) {
            entityInfo = (Hashtable) _guards.get(agentName);
            if (entityInfo == null) {
                printDebugString(".modify:  guard "
                    + agentName
                    + " is not in the directory. Modify failed.", 2);
                throw new NotRegisteredException();
            }

            // The guard's stored description, not the incoming one, gives the environment it
            // currently occupies.
            oldDesc = (KAoSEntityDescription) entityInfo.get("My_Description");
            oldExecEnvID = oldDesc.getExecutionEnv();

            // deregisterGuard also moves entities whose last guard this was into the unguarded
            // buckets; the new record created by registerGuard starts with an empty
            // Guarded_Entities table, so those links are not restored by this call.
            deregisterGuard(agentName, oldExecEnvID);

            try {
                registerGuard(
                    agentName,
                    kaosDesc,
                    execEnv,
                    hostAddress,
                    hostName,
                    domainNames);
            } catch (AlreadyRegisteredException e) {
                // A duplicate-domain exception from re-registration is printed and swallowed; the
                // records written before it was thrown stay in place.
                e.printStackTrace();
            }

            return;
        } else if (entityType.equals(KAoSConstants.AGENT)) {
            entityInfo = (Hashtable) _agents.get(agentName);
            // Missing records throw instead of being registered afresh, so modify cannot add a new
            // agent.
            if (entityInfo == null) {
                printDebugString(".modify:  agent "
                    + agentName
                    + " is not in the directory. Modify failed.", 2);
                throw new NotRegisteredException();
            }

            // The stored description, not the incoming one, supplies the values that undo the old
            // placement, since deregisterAgent needs the container, environment, status and
            // domains the agent was actually filed under.
            KAoSAgentDescription oldKaosAgentDesc =
                (KAoSAgentDescription) entityInfo.get("My_Description");
            oldExecEnvID = oldKaosAgentDesc.getExecutionEnv();
            String oldHostAddress = oldKaosAgentDesc.getHostAddress();
            String oldContainerID = oldKaosAgentDesc.getAgentContainer();
            String oldSecurityStatus = oldKaosAgentDesc.getSecurityStatus();
            List oldDomainNames = oldKaosAgentDesc.getDomainNames();
            deregisterAgent(
                agentName,
                oldExecEnvID,
                oldHostAddress,
                oldContainerID,
                oldSecurityStatus,
                oldDomainNames);

            // The incoming description is cast again to reach the agent-specific accessors;
            // registerAgent reads container and status from the description itself.
            KAoSAgentDescription kaosAgentDesc = (KAoSAgentDescription) kaosDesc;
            String containerID = kaosAgentDesc.getAgentContainer();
            String securityStatus = kaosAgentDesc.getSecurityStatus();
            try {
                registerAgent(
                    agentName,
                    kaosAgentDesc,
                    execEnv,
                    hostAddress,
                    hostName,
                    domainNames);
            } catch (AlreadyRegisteredException e) {
                // As for guards, an AlreadyRegisteredException is only printed; by the time it is
                // thrown the agent is already in _agents and in its running environment.
                e.printStackTrace();
            }

            return;
        } else if (entityType.equals(KAoSConstants.CONTAINER)) {
            entityInfo = (Hashtable) _containers.get(agentName);
            if (entityInfo == null) {
                printDebugString(".modify:  container "
                    + agentName
                    + " is not in the directory. Modify failed.", 2);
                throw new NotRegisteredException("Container "
                    + agentName
                    + " is not in the directory. Modify failed.");
            }

            // Container records carry no description, so the old placement is read from the
            // record's own My_Exec_Env, My_Host and My_Domains entries.
            oldExecEnvID = (String) entityInfo.get("My_Exec_Env");
            String oldHostAddress = (String) entityInfo.get("My_Host");
            Vector oldContainerDomains = (Vector) entityInfo.get("My_Domains");
            deregisterAgentContainer(
                agentName,
                oldExecEnvID,
                oldHostAddress,
                oldContainerDomains);

            // registerAgentContainer builds a new container record with an empty Running_Entities
            // table; agents filed inside the old record are not moved into it.
            try {
                registerAgentContainer(
                    agentName,
                    kaosDesc,
                    execEnv,
                    hostAddress,
                    hostName,
                    domainNames);
            } catch (AlreadyRegisteredException e) {
                e.printStackTrace();
            }
        } else {
            // Unknown types throw here, while deregister ignores them and register leaves them
            // unstored.
            printDebugString(".modify: unknown entity type. This KAoSEntityDescription is not registered. \n entityType: "
                + entityType
                + "  agentName: "
                + agentName
                + "  modify failed.", 2);
            throw new NotRegisteredException();
        }

    }

    /*
     * If an entity is already running (exists), then first the entity has to be removed from the
     * tables before it can be registered in its new position. See modification method.
     */
    /**
     * 
     * 
     * @param desc The AgentDescription of the agent to register.
     * @throws AlreadyRegisteredException
     * @throws DirectoryFailure
     */
    public synchronized void register(AgentDescription desc)
        throws AlreadyRegisteredException, DirectoryFailure {
        // Domains are keyed by name only; a null name is logged and ignored, and a name already in
        // _domains throws AlreadyRegisteredException before anything is written.
        if (desc instanceof DomainDescription) {
            DomainDescription domainDesc = (DomainDescription) desc;
            String domainName = domainDesc.getDomainName();
            if (domainName == null) {
                printDebugString(".register: domain name is null, unable to continue! \n" + desc, 3);
                return;
            }
            if (_domains.containsKey(domainName)) {
                printDebugString(".register: domain: "
                    + domainName
                    + "  already registered!  Registration failed.", 3);
                // The check keeps registerDomain from replacing an existing domain record together
                // with its member lists.
                throw new AlreadyRegisteredException();
            }
            registerDomain(domainDesc);
            return;
        }

        KAoSEntityDescription kaosDesc = (KAoSEntityDescription) desc;
        String entityType = kaosDesc.getEntityType();
        String agentName = kaosDesc.getEntityNameAsString();

        // Non-running entities get only a bare record holding the description: no host,
        // environment, container, guard or domain links are made. Only guards and agents are
        // stored this way; other types are just logged. Example: registering agent a1 as not
        // running yields _agents[a1] = {My_Description=desc}.
        if (!kaosDesc.isEntityRunning()) {
            if (entityType.equals(KAoSConstants.GUARD)) {
                // If a running guard of the same name is stored, it is deregistered first so its
                // guard links and domain entries are removed before the bare record replaces it; a
                // stored non-running record is simply overwritten.
                if (_guards.containsKey(agentName)) {
                    Hashtable oldInfo = (Hashtable) _guards.get(agentName);
                    KAoSEntityDescription oldDesc =
                        (KAoSEntityDescription) oldInfo.get("My_Description");
                    // The stored description decides: only a stored running guard has placement
                    // links worth undoing.
                    if (oldDesc.isEntityRunning()) {
                        if (_logger.isEnabledFor(4))
                            printDebugString(".register: before registering a non-running guard, first will deregister the guard: \n"
                                + agentName
                                + "\n    with stored info: \n "
                                + oldInfo, 4);
                        try {
                            // The call re-enters the synchronized deregister on the same thread;
                            // because oldDesc reports a running entity, deregister does not take
                            // its early return for non-running entities.
                            this.deregister(oldDesc);
                        } catch (Exception e) {
                            e.printStackTrace();
                            printDebugString(".register:  deregistration of a non-running guard failed!  Guard's info:\n "
                                + oldInfo
                                + "\n\n     ***** Registration aborted!", 2);
                            // If the earlier registration cannot be undone, registration is
                            // abandoned and nothing new is stored.
                            return;
                        }

                    }
                }
                // Even a non-running guard gets an empty Guarded_Entities table, so later code
                // that reads that key finds a table rather than null.
                Hashtable guardInfo = new Hashtable(2);
                guardInfo.put("Guarded_Entities", new Hashtable(3));
                guardInfo.put("My_Description", kaosDesc);
                _guards.put(agentName, guardInfo);
                if (_logger.isEnabledFor(4))
                    printDebugString(".register:  stored registration info for non-running guard: \n"
                        + guardInfo + " in _guards.", 4);
            } else if (entityType.equals(KAoSConstants.AGENT)) {
                if (_agents.containsKey(agentName)) {
                    Hashtable oldInfo = (Hashtable) _agents.get(agentName);
                    KAoSAgentDescription oldDesc =
                        (KAoSAgentDescription) oldInfo.get("My_Description");
                    // As for guards, only a stored running agent is deregistered; a stored
                    // non-running description is overwritten in place.
                    if (oldDesc.isEntityRunning()) {
                        if (_logger.isEnabledFor(4))
                            printDebugString(".register: before registering a non-running agent, first will deregister the agent: \n"
                                + agentName
                                + "\n    with stored info: \n "
                                + oldInfo, 4);
                        try {
                            this.deregister(oldDesc);
                        } catch (Exception e) {
                            e.printStackTrace();
                            printDebugString(".register:  deredistration of a non-running agent failed!  Agent's info:\n "
                                + oldInfo
                                + "\n\n     ***** Registration aborted!", 2);
                            return;
                        }

                    }
                }
                // The bare agent record has no My_Exec_Env or My_Container entry, so code that
                // needs placement for such an agent must read it from the description.
                Hashtable myAgentHash = new Hashtable(3);
                myAgentHash.put("My_Description", kaosDesc);
                _agents.put(agentName, myAgentHash);
                if (_logger.isEnabledFor(4))
                    printDebugString(".register:  stored registration info for non-running agent: \n"
                        + myAgentHash + " in _agents.", 4);
            } else {
                if (_logger.isEnabledFor(4))
                    printDebugString(".register: entity: "
                        + entityType
                        + " will not be registered in any table, since it is not running and it is not an agent or guard!\n"
                        + kaosDesc, 4);
            }
            // Non-running registrations end here; the placement checks below apply only to running
            // entities.
            return;
        }

        // From here on the entity is running and must be placed in the host and environment
        // hierarchy.
        String execEnv = kaosDesc.getExecutionEnv();
        String hostAddress = kaosDesc.getHostAddress();
        String hostName = kaosDesc.getHostName();

        List domainNames = kaosDesc.getDomainNames();
        // The fallback name is used only when a new host record is created by this call.
        if (hostName == null) {
            hostName = KAoSConstants.HOST;
        }

        // Running entities need an environment, a host address, a type, a name and at least one
        // domain; otherwise the call is logged and returns without throwing.
        if (execEnv == null
            || hostAddress == null
            || entityType == null
            || agentName == null
            || domainNames.isEmpty()) {
            printDebugString(".register: one of the arguments is null: \n  execEnv: "
                    + execEnv
                    + "  hostAddress: "
                    + hostAddress
                    + "  entityType: "
                    + entityType
                    + "  agentName: "
                    + agentName
                    + "  domainNames.isEmpty() : "
                    + domainNames.isEmpty()
                    + "  unable to continue!", 2);
            return;
        }

        // Guards must not already exist by name; a duplicate throws before any table is touched.
        if (entityType.equals(KAoSConstants.GUARD)) {
            // check to see whether the guard already exists
            if (_guards.containsKey(agentName)) {
                printDebugString(".register: guard: "
                    + agentName
                    + "  already exists!  Registration failed."
                    + "  ExecEnv: "
                    + execEnv
                    + "  hostAddress: "
                    + hostAddress, 2);
                throw new AlreadyRegisteredException();
            } else {
                // check to see whether the specified path is valid
                if (!validateHierarchyPath(
                    hostAddress,
                    execEnv,
                    null)) {
                    printDebugString(".register: guard's "
                        + agentName
                        + " execution env parameters are invalid.  Registration failed!"
                        + "  ExecEnv: "
                        + execEnv
                        + "  hostAddress: "
                        + hostAddress, 2);
                    // An invalid path is logged and the call returns normally, so the caller gets
                    // no exception for it.
                    return;
                }
                // Reached only after the path check, which runs without a container: an existing
                // environment must belong to the same host, while an unknown environment passes
                // and is created by registerGuard.
                registerGuard(
                    agentName,
                    kaosDesc,
                    execEnv,
                    hostAddress,
                    hostName,
                    domainNames);
            }
        } else if (entityType.equals(KAoSConstants.AGENT)) {
            // Agents get no duplicate-name check here; registerAgent replaces an existing record,
            // which lets a running registration take over a bare non-running record of the same
            // name.
            registerAgent(
                agentName,
                kaosDesc,
                execEnv,
                hostAddress,
                hostName,
                domainNames);
        } else if (entityType.equals(KAoSConstants.CONTAINER)) {
            // Containers must be new by name; a duplicate throws before createContainerInfo could
            // overwrite the existing record.
            if (_containers.containsKey(agentName)) {
                printDebugString(".register: agentContainer: "
                    + agentName
                    + " already exists! Registration failed."
                    + "  ExecEnv: "
                    + execEnv
                    + "  hostAddress: "
                    + hostAddress, 2);
                throw new AlreadyRegisteredException();
            } else {
                try {
                    // registerAgentContainer returns quietly when a listed guard is missing; only
                    // duplicates found while linking domains reach the catch below.
                    registerAgentContainer(
                        agentName,
                        kaosDesc,
                        execEnv,
                        hostAddress,
                        hostName,
                        domainNames);
                } catch (AlreadyRegisteredException ae) {
                    // The rethrow keeps AlreadyRegisteredException from domain linking visible to
                    // the caller; the container record itself is already stored at that point.
                    throw ae;
                }
            }
        }
    }

    /**
     * 
     * 
     * @param desc The AgentDescription of the agent to search for.
     * 
     * @return AgentDescription[]
     * @throws SearchException
     * @throws DirectoryFailure
     */
    public synchronized AgentDescription[] search(AgentDescription desc)
        throws SearchException, DirectoryFailure {
        // Integer.MAX_VALUE means no result is cut off by the size checks in the two-argument
        // form.
        return search(desc, Integer.MAX_VALUE);
    }

    /**
     * 
     * 
     * @param desc The AgentDescription of the agent to search for.
     * @param maxResults The maximum number of results to return.
     * 
     * @return AgentDescription[]
     * @throws SearchException
     * @throws DirectoryFailure
     */
    public synchronized AgentDescription[] search(
        AgentDescription desc,
        int maxResults)
        throws SearchException, DirectoryFailure {
        // The template's entity type selects the table searched: guards and agents are searchable,
        // and any other type, including null, throws SearchException.
        printDebugString(".search: received template: "+" "+desc, 4);
        KAoSEntityDescription eDesc = (KAoSEntityDescription) desc;
        String type = eDesc.getEntityType();
        List matchingDescriptions = new ArrayList();
        Hashtable searchTable = null;
        // A null type is reported before any table is read.
        if (type == null) {
            printDebugString(".search: entity type is null.  Search fails. " + desc, 2);
            throw new SearchException();
        } else if (type.equals(KAoSConstants.GUARD)) {
            searchTable = _guards;
        } else if (type.equals(KAoSConstants.AGENT)) {
            searchTable = _agents;
            // A template carrying the search-params key switches to attribute matching over all
            // agent descriptions; the template's name and nickname are then ignored.
            if (eDesc.containsKey("kaos.core.service.directory.search-params")) {
                matchingDescriptions = searchWithParams(eDesc);
                // The cap keeps the first maxResults entries in Hashtable iteration order, which
                // is unspecified. Example: 5 matches with maxResults 2 returns 2 of the 5, with no
                // guarantee which.
                if (matchingDescriptions.size() > maxResults) {
                    matchingDescriptions =
                        matchingDescriptions.subList(0, maxResults);
                }
                // Passing a zero-length AgentDescription array makes toArray build a result of
                // that runtime type, so the cast succeeds.
                return (AgentDescription[]) matchingDescriptions.toArray(
                    new AgentDescription[0]);
            }
        } else {
            // if type is not any of recognized types, throw an SearchException
            printDebugString(".search: unknown entity type.  Search fails.  Type: " + type + " desc: " + desc, 2);
            throw new SearchException();
        }

        // search on guard and agent types
        Hashtable entityInfo = null;
        // A non-null entity name makes this an exact key lookup returning zero or one description,
        // and maxResults is not applied on this path.
        String agentName = eDesc.getEntityNameAsString();

        if (agentName != null) {
            entityInfo = (Hashtable) searchTable.get(agentName);
            // Bare records of non-running entities also carry My_Description, so they are found by
            // name too.
            if (entityInfo != null) {
                KAoSEntityDescription foundDesc =
                    (KAoSEntityDescription) entityInfo.get("My_Description");
                matchingDescriptions.add(foundDesc);
                printDebugString(".search: found: "+matchingDescriptions.size()+" matches!", 4);
            }
            return (AgentDescription[]) matchingDescriptions.toArray(
                new AgentDescription[0]);
        }

        // Guards are only found by exact name, so a guard template without a name returns an empty
        // array.
        if (type.equals(KAoSConstants.GUARD)) {
            // we do not search for nicknames of guards         
            return (AgentDescription[]) matchingDescriptions.toArray(
                new AgentDescription[0]);
        }

        // no name given, so search all agents by nickname
        KAoSAgentDescription kaosDesc = (KAoSAgentDescription) eDesc;
        // Agents without a name in the template are matched by nickname; the template's nickname
        // is the receiver of equals, and every stored agent with an equal nickname matches,
        // including bare non-running records.
        agentName = kaosDesc.getAgentNickname();

        // A fresh list is used for the nickname scan.
        matchingDescriptions = new ArrayList();
        Iterator agentInfos = _agents.values().iterator();

        while (agentInfos.hasNext()) {
            entityInfo = (Hashtable) agentInfos.next();
            KAoSAgentDescription foundAgentDesc =
                (KAoSAgentDescription) entityInfo.get("My_Description");
            // if the nicknames are equal, then we know we have a description of the agent being looked for
            String aNickname = foundAgentDesc.getAgentNickname();
            // Stored agents without a nickname never equal a non-null template nickname.
            if (agentName.equals(aNickname))
                matchingDescriptions.add(foundAgentDesc);
        }
        // Same cap as the parameter search: subList gives a view of the first maxResults matches,
        // and toArray copies it into the result.
        if (matchingDescriptions.size() > maxResults) {
            matchingDescriptions =
                matchingDescriptions.subList(0, maxResults);
        }

        return (AgentDescription[]) matchingDescriptions.toArray(
            new AgentDescription[0]);
    }

    /**
     * Returns the descriptions of all agents that match every one of the search parameters.
     * @param eDesc
     */
    private List searchWithParams(KAoSEntityDescription eDesc) {
        // An agent matches when every search parameter key is present in its description with an
        // equal value. Example: params {a=1, b=2} against a description with a=1 and b=3 counts 1
        // match of 2, so that agent is rejected; an empty params table matches every agent, since
        // 0 equals 0.
        List matchingDescriptions = new ArrayList();
        Object searchParamsObj = eDesc.get("kaos.core.service.directory.search-params");
        // A search-params value that is not a Hashtable yields an empty result instead of an
        // exception.
        if (!(searchParamsObj instanceof Hashtable)) {
            printDebugString(".searchWithParams: searchParamsObj NOT instanceof Hashtable, search failed! searchParamsObj: "+searchParamsObj, 3);
            return matchingDescriptions;
        }
        
        Hashtable searchParams = (Hashtable)searchParamsObj;

        // Holding the monitor of _agents blocks other Hashtable calls on that table during the
        // walk; without it a concurrent put or remove could make the fail-fast values iterator
        // throw.
        synchronized (_agents) {
            Hashtable entityInfo = null;
            Iterator agentInfos = _agents.values().iterator();
            KAoSAgentDescription foundAgentDesc;
            while (agentInfos.hasNext()) {
                entityInfo = (Hashtable) agentInfos.next();
                foundAgentDesc =
                    (KAoSAgentDescription) entityInfo.get("My_Description");
                Enumeration params = searchParams.keys();
                // The list only counts matched keys; its size is compared with the parameter count
                // afterwards.
                ArrayList counter = new ArrayList(searchParams.size());
                while (params.hasMoreElements()) {
                    String paramName = (String)params.nextElement();
                    if (foundAgentDesc.containsKey(paramName)) {
                        Object paramValue = searchParams.get(paramName);
                        Object foundValue = foundAgentDesc.get(paramName);
                        // Hashtable rejects null values, so paramValue is never null here;
                        // foundValue is compared with equals.
                        if (paramValue.equals(foundValue))
                            counter.add(paramName);
                    }
                }
                printDebugString(".searchWithParams: matching parameters for description of agent: " + foundAgentDesc.getEntityNameAsString()+"\n "+ counter + "\n  search parameters size: "+searchParams.size()+" matching paramters size: "+counter.size(), 5);
                // Only a full count match adds the agent; description fields that are not search
                // parameters play no part.
                if (counter.size() == searchParams.size())
                    matchingDescriptions.add(foundAgentDesc);

            }
        }
        printDebugString(".searchWithParams: returning matching descriptions: "+matchingDescriptions, 4);
        return matchingDescriptions;
    }

    /**
     * @param entityGUID
     * @param properties
     * 
     * @throws NotRegisteredException
     * @throws ModificationException
     */
    public synchronized void modifyEntityProperties(String entityGUID, List properties)
        throws NotRegisteredException, ModificationException {
        // Guard and agent tables are both checked; if the id were present in both, the agent
        // record would be used because it is looked up second.
        if (_logger.isEnabledFor(4)) {
            printDebugString("modifyEntityProperties: received guid: "+entityGUID+"\n   Properties to modify: "+properties, 4);
        }
        // Only guards and agents are accepted; the two containsKey tests repeat below to pick the
        // record.
        if (_guards.containsKey(entityGUID) || _agents.containsKey(entityGUID)) {
            Hashtable entityTable = null;
            if (_guards.containsKey(entityGUID)) {
                entityTable = (Hashtable) _guards.get(entityGUID);
            }
            if (_agents.containsKey(entityGUID)) {
                entityTable = (Hashtable) _agents.get(entityGUID);
            }

            KAoSEntityDescription desc =
                (KAoSEntityDescription) entityTable.get("My_Description");
            if (_logger.isEnabledFor(4))
                printDebugString("modifyEntityProperties: found matching AgentDescription: \n\n"
                    + desc, 4);
            // The stored description is changed in place; the placement tables are not rebuilt, so
            // changing fields such as container, environment or domains here does not move the
            // entity.
            desc.modifyProperties(properties);

        } else {
            // Ids of hosts, environments, containers and domains are rejected too, since only
            // guards and agents keep a stored description.
            throw new NotRegisteredException(
                "Entity: "
                    + entityGUID
                    + " is not registered in the TableBasedDirectoryService! Unable to modify properties: "
                    + properties);
        }

    }

    /**
     * @return Returns the agent descriptions for all agents in the directory.
     */
    public List getAllAgentsInDirectory() {
        // Not synchronized; walks the key enumeration of _agents and collects every stored
        // description, including bare records of non-running agents.
        ArrayList agentDescriptions = new ArrayList();
        KAoSAgentDescription desc;
        Hashtable agent;
        Enumeration agents = _agents.keys();
        while (agents.hasMoreElements()) {
            String agentName = (String)agents.nextElement();
            agent = (Hashtable) _agents.get(agentName);
            desc = (KAoSAgentDescription) agent.get("My_Description");
            agentDescriptions.add(desc);
        }

        return agentDescriptions;
    }

    public List getAllGuardsInDirectory() {
    	// Only descriptions that are KAoSGuardDescription instances are returned; guard records
    	// holding another description type are left out.
    	ArrayList guardDescriptions = new ArrayList();
		KAoSEntityDescription desc;
		Hashtable guard;
		Enumeration guards = _guards.keys();
		while (guards.hasMoreElements())
		{
			String guardName = (String)guards.nextElement();
			guard = (Hashtable)_guards.get(guardName);
			desc = (KAoSEntityDescription)guard.get("My_Description");
			if (desc instanceof KAoSGuardDescription) {
                KAoSGuardDescription guardDesc = (KAoSGuardDescription)desc;
                guardDescriptions.add(guardDesc);
            }
		}
		printDebugString(".getAllGuardsInDirectory: returning "+guardDescriptions, 4);
		return guardDescriptions;
    }

    public Vector getAllAgentsInDomain(String domainName) {
        // Returns null both for an unknown domain and for a domain that never had an agent added;
        // otherwise each id in the domain's AGENTS Vector is resolved through _agents.
        if (!isDomainInDirectory(domainName))
            return null;
        Hashtable domain = (Hashtable)_domains.get(domainName);
        // At domain level AGENTS is a Vector of agent ids, unlike the AGENTS tables inside the
        // domain's environment and container nodes, which map id to nickname.
        Vector domainAgents = (Vector)domain.get("AGENTS");
        if (domainAgents == null)
            return null;
        Vector agentDescriptions = new Vector();
        KAoSAgentDescription desc;
        Hashtable agent;
        // Results follow the order of the domain's AGENTS Vector, which is insertion order.
        Enumeration agentGUIDs = domainAgents.elements();
        while (agentGUIDs.hasMoreElements()) {
            agent = (Hashtable)_agents.get((String)agentGUIDs.nextElement());
            desc = (KAoSAgentDescription) agent.get("My_Description");
            agentDescriptions.add(desc);
        }
        return agentDescriptions;
    }

    public Vector getAllDomainsInDirectory() {
        // One description per registered domain, collected into a new Vector in key order of
        // _domains.
        Vector domainDescriptions = new Vector();
        DomainDescription desc;
        Hashtable domain;
        Enumeration domains = _domains.keys();
        while (domains.hasMoreElements()) {
            String domainName = (String)domains.nextElement();
            domain = (Hashtable)_domains.get(domainName);
            desc = (DomainDescription)domain.get("My_Description");
            domainDescriptions.add(desc);
        }
        return domainDescriptions;
    }

    /* checks whether a host, execution environment, container, agent or guard is in a specified domain
    */
    /**
     * @param domainName
     * @param id
     * @return True if specified entity is a member of the specified domain.
     */
    public synchronized boolean isEntityInDomain(String domainName, String id) {
        // Membership is tested against the domain's id Vectors for agents, containers,
        // environments and guards, and against its HOSTS table for hosts; the checks stop at the
        // first hit.
        if (!isDomainInDirectory(domainName)) {
            return false;
        }

        Hashtable domain = (Hashtable) _domains.get(domainName);

        return isAgentInDomain(domain, id)
            || isContainerInDomain(domain, id)
            || isExecEnvInDomain(domain, id)
            || isHostInDomain(domain, id)
            || isGuardInDomain(domain, id);
    }

    /*This method returns a domain structure, which is composed of Hosts, Execution Environments, Containers and Agents
    */
    /**
     * @param domainName
     * @return The domain structure starting from hosts.
     */
    public Map getDomainStructure(String domainName) {
        // Returns the live HOSTS table of the domain, not a copy, so changes by the caller alter
        // the directory. Its shape is host address to {name, EXEC_ENVS: environment id to {AGENTS:
        // id to nickname, CONTAINERS: container id to {AGENTS: id to nickname}}}.
        if (!isDomainInDirectory(domainName)) {
            return null;
        }
        Hashtable domain = (Hashtable) _domains.get(domainName);
        // A domain that has no hosts yet gives a new empty table, while an unknown domain gives
        // null.
        if (!domain.containsKey(HOSTS)) {
            return new Hashtable();
        }

        // return the hosts hashmap
        return (Hashtable) domain.get(HOSTS);
    }

    /* Remove an execution environment from all tables, but does not propagate the removal of 
    * what is in it to the containers!  When an environment is removed, its containers and what is in them 
    * must be removed first.
    */
    /**
     * @param execEnvID
     */
    public void removeExecEnv(String execEnvID) {
        // Unlike the registration methods, this one is not synchronized.
        if (_logger.isEnabledFor(4)) {printDebugString(".removeExecEnv: env to remove:  "+execEnvID, 4);}
        boolean contains = _executionEnvs.containsKey(execEnvID);
        if (_logger.isEnabledFor(4) ) {printDebugString(".removeExecEnv: executionEnvs.containsKey(" + execEnvID + "):  "+ contains, 4);}
        // Unknown environments are ignored without an error.
        if (!contains)
            return;
        Hashtable execEnvInfo = (Hashtable) _executionEnvs.get(execEnvID);
        // The host id stored in the record, not a caller value, locates the host bucket and the
        // domain host nodes.
        String hostAddress = (String) execEnvInfo.get("My_Host");
        
        // The environment's My_Domains list is filled by registerAgent with the domains of agents
        // running in it; each of those domain trees loses the environment node and the ids of its
        // agents and containers.
        Vector domainNames = (Vector) execEnvInfo.get("My_Domains");
        try {
            removeExecEnvInfoFromEachDomainInfo(
                domainNames,
                hostAddress,
                execEnvID);
        } catch (NotRegisteredException e) {
            
            e.printStackTrace();
        }

        // The environment counts as guarded when its My_Guards table is non-empty; that decides
        // which host bucket it is removed from further down.
        Hashtable myGuards = (Hashtable) execEnvInfo.get("My_Guards");

        String guardedOrNot;
        if (!myGuards.isEmpty()) {
            guardedOrNot = "GUARDED_EXEC_ENVS";

            // Each guard of the environment forgets it from its EXEC_ENVS table, so no guard
            // record names the environment after it is gone.
            Enumeration enumeration = myGuards.keys();
            String guardID;
            Hashtable guardInfo;
            Hashtable guardedEntities, exec_envs;
            // remove execEnv ref in guards
            while (enumeration.hasMoreElements()) {
                guardID = (String) enumeration.nextElement();
                guardInfo = (Hashtable) _guards.get(guardID);
                guardedEntities = (Hashtable) guardInfo.get("Guarded_Entities");
                exec_envs = (Hashtable) guardedEntities.get("EXEC_ENVS");
                exec_envs.remove(execEnvID);
            }
        } else {
            guardedOrNot = "UNGUARDED_EXEC_ENVS";
        }

        // The record is dropped before the host bucket is updated; execEnvInfo still holds it
        // locally for the remaining steps.
        _executionEnvs.remove(execEnvID);

        if (!_hosts.containsKey(hostAddress)) {
            return;
        }
        Hashtable hostInfo = (Hashtable) _hosts.get(hostAddress);
        Hashtable hostEntities = (Hashtable) hostInfo.get("Running_Entities");

        // If the host never had a bucket of this kind, there is nothing to remove; the host record
        // itself stays even when its last environment is gone.
        if (!hostEntities.containsKey(guardedOrNot))
            return;
        Hashtable execEnvEntities =
            (Hashtable) execEnvInfo.get("Running_Entities");

        // The bucket holds the environment's shared Running_Entities table; removing the key
        // detaches the environment's subtree from the host's view and from _directory.
        Hashtable envs = (Hashtable) hostEntities.get(guardedOrNot);

        envs.remove(execEnvID);

        if (_logger.isEnabledFor(4))printDebugString(".removeExecEnv: key: " + execEnvID + " has been removed.", 4);
    }

    /**
     * @param guardId
     * @return Returns the table containing guarded entities for the guard with the specified ID.
     */
    public Map getGuardInfo(String guardId) {
        // Returns the live guard record, with Guarded_Entities and My_Description, or null for an
        // unknown guard.
        return (Map) _guards.get(guardId);
    }

    /**
     * @return An enumeration of guards.
     */
    public Enumeration getGuards() {
        // The enumeration covers bare records of non-running guards as well as running ones.
        return _guards.keys();
    }

    /**
     * @param entityID
     * @return Returns a vector of KAoSGuardDescriptions guarding the specified entity.
     */
    public Vector getGuardDescriptionsForEntity(String entityID) {
        // Ids come from getGuardsForEntity, so the kind of entity decides which guards are
        // included; null ids are skipped and each remaining id is resolved through _guards.
        Vector ret = new Vector();
        Vector gids = getGuardsForEntity(entityID);
        String id;
        Hashtable info;
        for(int i=0; i<gids.size(); i++) {
            id = (String)gids.elementAt(i);
            if (id != null) {
                // Each found guard record contributes its stored description object, not a copy.
                info = (Hashtable)_guards.get(id);
                ret.addElement(info.get("My_Description"));
            }
        }
        
        return ret;
    }

    /* return a vector of domain names
    */
    /**
     * @return A vector of domain names
     */
    public synchronized Vector getDomainNames() {
        // A new Vector is filled, so callers can change it without affecting _domains.
        Vector domainNamesV = new Vector();
        Enumeration domainNames = _domains.keys();
        String domainName;
        while (domainNames.hasMoreElements()) {
            domainName = (String) domainNames.nextElement();
            domainNamesV.add(domainName);
        }
        return domainNamesV;
    }

    /* Returns a vector of root domains.  (Its parent is "null")
    */
    /**
     * @return A vector of root domains.  (Its parent is "null")
     */
    public Vector getRootDomains() {
        // A domain whose description has a null parent name counts as a root; the Vector holds
        // names, not descriptions.
        Vector rootDomains = new Vector();

        Enumeration domainNames = _domains.keys();
        Hashtable domain;
        DomainDescription desc;
        String domainName;
        while (domainNames.hasMoreElements()) {
            domainName = (String) domainNames.nextElement();
            domain = (Hashtable) _domains.get(domainName);
            desc = (DomainDescription) domain.get("My_Description");
            if (desc.getParentName() == null) {
                rootDomains.add(domainName);
            }
        }
        return rootDomains;
    }

    /* If the domain is in the directory, returns a vector of names for its subdomains
    */
    /**
     * @param domainName
     * @return A vector of names for its subdomains
     */
    public Vector getSubdomains(String domainName) {
        // Null means either an unknown domain or a domain without children; otherwise the children
        // names are copied into a new Vector.
        if (!isDomainInDirectory(domainName))
            return null;

        Hashtable domain = (Hashtable)_domains.get(domainName);
        DomainDescription desc = (DomainDescription)domain.get("My_Description");
        List childrenNames = desc.getChildrenNames();
        // An empty children list is reported as null rather than as an empty Vector.
        if (childrenNames.isEmpty())
            return null;
        return new Vector(childrenNames);
    }

    /* If the domain is in the directory, returns the domain description for the domain identified by the name
    */
    /**
     * @param domainName
     * @return A domain description for the domain identified by the name
     */
    public DomainDescription getDomainDescription(String domainName) {
        // Returns the stored description object itself, or null for an unknown domain.
        if (!isDomainInDirectory(domainName))
            return null;

        Hashtable domain = (Hashtable)_domains.get(domainName);
        return (DomainDescription)domain.get("My_Description");
    }

    /**
     * @param guardGUID
     * @return A list of domain descriptions for the specified guard.
     */
    public List getDomainDescriptionsForGuard(String guardGUID) {
        // The guard's domains come from its stored description. Null is returned when the guard,
        // its description or its domain list is missing or empty.
        Map guardInfo = getGuardInfo(guardGUID);
        if (guardInfo == null) return null;
        KAoSEntityDescription desc = (KAoSEntityDescription)guardInfo.get("My_Description");
        if (desc == null) return null;
        List domainNames = desc.getDomainNames();
        if (domainNames.isEmpty()) return null;
        Vector domains = new Vector(domainNames.size());
        Iterator domainNamesIt = domainNames.iterator();
        DomainDescription domainDesc;

        while (domainNamesIt.hasNext()) {
            String name = (String)domainNamesIt.next();
            domainDesc = getDomainDescription(name);
            // Domain names not registered in _domains are skipped rather than reported.
            if (domainDesc != null) {
                domains.add(domainDesc);
            }
        }
        return domains;
    }

    // ***************  POLICY DISTRIBUTION IMPLEMENTATION  ************************
    // *******************************************************************************

    /**
     * Adds the specified policy to its first subject's policies.
     * @param policy
     */
    public synchronized void addPolicy(Msg policy) {
        
        // add the policy to the entity which is its first subject
        PolicyMsg policyMsg = (PolicyMsg)policy;
        // Only the first subject indexes the policy: its id is the entity the policy is filed
        // under, and further subjects are not used here. An empty subject Vector makes
        // elementAt(0) throw ArrayIndexOutOfBoundsException.
        String policyID = policyMsg.getId();
        Vector subjects = policyMsg.getSubjects();
        SubjectMsg subject = (SubjectMsg)subjects.elementAt(0);
        String entityID = subject.getId();
        
        // The subject id may belong to any registered table, including bare non-running records
        // and domains; unknown ids are logged and the policy is dropped.
        if (!isEntityRegistered(entityID)) {
            printDebugString(".addPolicy: specified entity is not registered in the directory. Entity: " + entityID, 4);
            return;
        }
        
        // Policy ids are unique across all entities; a second add with the same id is ignored even
        // for a different subject.
        if (_policies.containsKey(policyID)) {
            printDebugString(".addPolicy: specified policy already exists.  Policy add fails for policy:  "+ policyID +" entity: "+entityID, 2);
            return;
        }
        
        
        // Per-entity tables are created on first use and never removed, even after their last
        // policy is removed.
        if (!_policiesByEntities.containsKey(entityID))
            _policiesByEntities.put(entityID, new Hashtable());
        Hashtable policies = (Hashtable)_policiesByEntities.get(entityID);
        // Both indexes are written together; addPolicy, removePolicy and changePolicy keep
        // _policies and the per-entity tables in step.
        policies.put(policyID, policyMsg);
        _policies.put(policyID, policyMsg);        
    }

    /**
     * @param policies
     */
    public synchronized void addPolicies(Vector policies) {
        // Policies are added one at a time through addPolicy, so a rejected policy is logged and
        // the rest are still added.
        Iterator pols = policies.iterator();
        Msg policy;
        while (pols.hasNext()) {
            policy = (Msg)pols.next();
            addPolicy(policy);
        }
    }

    /**
     * @param policy
     */
    public synchronized void removePolicy(Msg policy) {
        // The policy is located through its current first subject; if that subject differs from
        // the one it was added under, the lookup fails and nothing is removed.
        PolicyMsg policyMsg = (PolicyMsg)policy;
        String policyID = policyMsg.getId();
        Vector subjects = policyMsg.getSubjects();
        SubjectMsg subject = (SubjectMsg)subjects.elementAt(0);
        String entityID = subject.getId();
        
        // An entity that never had a policy added has no table here, so the removal is only
        // logged.
        if (!_policiesByEntities.containsKey(entityID)) {
            printDebugString(".removePolicy: Remove failed, specified entity is not associated with the specified policy.  \n  entityID " + entityID + " policyID "+ policyID+policy, 2);
            return;
        }
        Hashtable policies = (Hashtable)_policiesByEntities.get(entityID);
        // The policy must be filed under this entity; an id filed only under another entity is not
        // removed.
        if (!policies.containsKey(policyID)) {
            printDebugString(".removePolicy: Remove failed, specified policy is not in the collection of the specified entity: \n  entityID " + entityID + " policyID "+ policyID+policy, 2);
            return;
        }
        // Removal touches only the two indexes; the emptied per-entity table stays in
        // _policiesByEntities.
        policies.remove(policyID);
        _policies.remove(policyID);
    }

    /**
     * @param policies
     */
    public synchronized void removePolicies(List policies) {
        Iterator pols = policies.iterator();
        Msg policy;
        while (pols.hasNext()) {
            policy = (Msg)pols.next();
            removePolicy(policy);
        }
    }

    /**
     * @param policy
     */
    public synchronized void changePolicy(Msg policy) {
        // A change only replaces an existing entry filed under the same first subject; unknown
        // policies are not added by this call.
        PolicyMsg policyMsg = (PolicyMsg)policy;
        String policyID = policyMsg.getId();
        Vector subjects = policyMsg.getSubjects();
        SubjectMsg subject = (SubjectMsg)subjects.elementAt(0);
        String entityID = subject.getId();
        
        if (!_policiesByEntities.containsKey(entityID)) {
            printDebugString(".changePolicy: Change failed, specified policy is not in the collection of the specified entity: \n  entityID " + entityID + " policyID "+ policyID+policy, 2);
            return;
        }
        Hashtable policies = (Hashtable)_policiesByEntities.get(entityID);
        if (!policies.containsKey(policyID)) {
            printDebugString(".changePolicy: Changed failed, specified policy is not in the collection of the specified entity: \n  entityID " + entityID + " policyID "+ policyID+policy, 2);
            return;
        }
        // The new message object replaces the old one in both indexes under the same id.
        policies.put(policyID, policy);
        _policies.put(policyID, policy);
    }

    /**
     * @param policies
     */
    public synchronized void changePolicies(Vector policies) {
        // Each entry goes through changePolicy, so entries that are not already stored are logged
        // and skipped.
        Iterator pols = policies.iterator();
        Msg policy;
        while (pols.hasNext()) {
            policy = (Msg)pols.next();
            changePolicy(policy);
        }
    }

    /**
     * @param policyId
     * @return A policy with the specified id.
     */
    public synchronized Msg getPolicy(String policyId) {
        // Returns the stored message itself, or null for an unknown id.
        return (Msg)_policies.get(policyId);
    }

    /**
     * @return Returns a copy of all the policies.
     */
    public synchronized List getPolicies() {
        // The list is new, but it holds the stored message objects themselves.
        Collection pols = _policies.values();
        ArrayList list = new ArrayList(pols.size());
        list.addAll(pols);
        return list;
    }

    /**      
     * Policy->1 , Entity -> many eg. agent1 -> {policy1, policy2}
     * @return Returns a map of policies by entities. 
     */
    public synchronized Map getPoliciesByEntities() {
        // Only the outer map is copied; the per-entity tables inside it are the live ones used by
        // this directory.
        Map tableMap = new Hashtable();
        tableMap.putAll(_policiesByEntities);
        return tableMap;
    }

    /**
     * @param id
     * @return Returns a copy of the collection of policies for the entity.
     */
    public synchronized Vector getPoliciesForEntity(String id) {
        // Unknown ids yield an empty Vector; otherwise the values are copied into a new Vector the
        // caller may extend.
        Hashtable policies = (Hashtable)_policiesByEntities.get(id);
        if (policies == null)
            policies = new Hashtable();

        // The copy lets getApplicablePoliciesForEntity append the policies of other entities to
        // the result without touching the stored tables.
        Collection pols = policies.values();
        
        return new Vector(pols);
    }
    
    /**
     * Returns the collection of policies applicable to the agent with the specified id.
     * 
     * @param entityId
     * @return Returns the collection of policies for the agent.
     * @throws NullPointerException if there is no agent with the specified id.
     */
    public Vector getApplicablePoliciesForEntity(String entityId) {
        // Defaults to the agent scope, so the id must be a key of _agents.
        return getApplicablePoliciesForEntity(entityId, "Agent");
    }
    
    public Vector getApplicablePoliciesForEntity(String entityId, String scope) {
        
        // The agent's own policies are followed by those of its container, environment, host and
        // each of its domains, in that order. Example: agent a1 in container c1 on environment e1,
        // host h1, domains [d1, d2] gives the policies of a1, c1, e1, h1, d1 and d2 concatenated.
        if (scope.equals("Agent")) {
            Map agentHash = (Map)_agents.get(entityId);
            if(agentHash == null) {
                throw new NullPointerException("agentHash for agent with id "+
                        entityId);
            }
            KAoSAgentDescription agentDescrip = 
                (KAoSAgentDescription)agentHash.get("My_Description");

            // collect the policies of the agent and of all entities above it

            Vector policies = getPoliciesForEntity(entityId);

            String containerId = agentDescrip.getAgentContainer();
            // Agents running directly in an environment have no container, so that step is
            // skipped.
            if (containerId != null) {
                policies.addAll(getPoliciesForEntity(containerId));
            }
            // Environment and host ids are read from the agent's stored description.
            policies.addAll(getPoliciesForEntity(agentDescrip.getExecutionEnv()));
            policies.addAll(getPoliciesForEntity(agentDescrip.getHostAddress()));
            Iterator domainNames = agentDescrip.getDomainNames().iterator();
            while (domainNames.hasNext()) {
                String domainName = (String)domainNames.next();
                policies.addAll(getPoliciesForEntity(domainName));
            }

            return policies;
        }
        else if (scope.equals("Container")) {
            // Container scope reads placement from the container record, since container records
            // store no description.
            Map containerHash = (Map)_containers.get(entityId);
            if(containerHash == null) {
                throw new NullPointerException("containerHash for container with id "+
                        entityId);
            }

            Vector policies = getPoliciesForEntity(entityId);
            // Environment and host ids come from the container record's own My_Exec_Env and
            // My_Host entries.
            String execEnvId = (String)containerHash.get("My_Exec_Env");
            String hostId = (String)containerHash.get("My_Host");
            policies.addAll(getPoliciesForEntity(execEnvId));
            policies.addAll(getPoliciesForEntity(hostId));
            // My_Domains of a container includes domains added by registerAgent for agents running
            // in it, so their policies are collected here too.
            Iterator domainNames = ((List)containerHash.get("My_Domains")).iterator();
            while (domainNames.hasNext()) {
                String domainName = (String)domainNames.next();
                policies.addAll(getPoliciesForEntity(domainName));
            }

            return policies;
        }
        else if (scope.equals("ExecEnv")) {
            // Only the agent and container scopes are implemented; ExecEnv, Host and Domain throw
            // UnsupportedOperationException, and any other string throws IllegalArgumentException.
            throw new UnsupportedOperationException();
        }
        else if (scope.equals("Host")) {
            throw new UnsupportedOperationException();
        }
        else if (scope.equals("Domain")) {
            throw new UnsupportedOperationException();
        }
        else {
            throw new IllegalArgumentException("entityType");
        }
    }

    /**
     * @return Unsupported
     */
    public Vector getConditionalPolicies() {
        throw new UnsupportedOperationException();
    }

    /**
     * @param condPols
     */
    public void setConditionalPolicies(Vector condPols) {
        throw new UnsupportedOperationException();
        
    }
    
    /**
     * Returns the collection of ids of guards for the specified entity.
     * If the id is of a domain, the collection contains the ids of the guards registered in that domain.
     * If the id is of a host, the collection contains the ids of the guards running in the host's
     * execution environments.
     * If the id is of an execution environment, the collection contains the ids of the guards
     * running in that environment.
     * If the id is of a container, the collection contains the ids of the guards guarding the container.
     * If the id is of an agent, the collection contains the guard ids from the agent's description.
     * @param entityId
     * @return Returns the collection of ids of guards for the specified entity.
     */
    public Vector getGuardsForEntity(String entityId) {
        Vector guardIds = new Vector();
        
        // The id is resolved against the tables in the order domain, host, environment, container,
        // agent, and the first table that knows it decides the meaning. For a domain, its own
        // Guards Vector is returned directly, so changes by the caller alter the domain.
        if(_domains.containsKey(entityId)) {
            Map domainInfo = (Map)_domains.get(entityId);
            // A domain with no guards yet has no Guards key, so the empty Vector created above is
            // returned.
            if (domainInfo.containsKey("Guards")) {
                guardIds = (Vector)domainInfo.get("Guards");
            }
            
        } else
        if (_hosts.containsKey(entityId)) {
            // For a host, the ids of all its environments are gathered and the guards running in
            // each environment are collected.
            Hashtable hostInfo = (Hashtable)_hosts.get(entityId);
            Hashtable hostEntities = (Hashtable)hostInfo.get("Running_Entities");
            Vector execEnvIds = new Vector();
            // Both buckets are read because an environment sits in the guarded or unguarded one
            // depending on whether it currently has guards.
            if (hostEntities.containsKey("UNGUARDED_EXEC_ENVS")) {
                Hashtable envs = (Hashtable)hostEntities.get("UNGUARDED_EXEC_ENVS");
                execEnvIds.addAll(envs.keySet());
            }
            if (hostEntities.containsKey("GUARDED_EXEC_ENVS")) {
                Hashtable envs = (Hashtable)hostEntities.get("GUARDED_EXEC_ENVS");
                execEnvIds.addAll(envs.keySet());
            }
            Hashtable execEnvInfo, runningEntities, guards;
            String execEnvId;
            Iterator execEnvIdsIt = execEnvIds.iterator();
            while (execEnvIdsIt.hasNext()) {
                execEnvId = (String)execEnvIdsIt.next();
                // The Guards table of an environment exists only after a guard has been registered
                // there, hence the null check.
                execEnvInfo = (Hashtable)_executionEnvs.get(execEnvId);
                runningEntities = (Hashtable)execEnvInfo.get("Running_Entities");
                guards = (Hashtable)runningEntities.get("Guards");
                if (guards != null)
                    guardIds.addAll(guards.keySet());
            }
            // The host branch returns here; the other branches fall through to the shared return.
            return guardIds;
        } else if 
        (_executionEnvs.containsKey(entityId)) {
            Hashtable execEnvInfo = (Hashtable)_executionEnvs.get(entityId);
            Hashtable runningEntities = (Hashtable)execEnvInfo.get("Running_Entities");
            Hashtable guards = (Hashtable)runningEntities.get("Guards");
            if (guards != null)
                guardIds.addAll(guards.keySet());
        }
        else
        if (_containers.containsKey(entityId)) {
            // Containers keep their guards as keys of My_Guards, filled by createContainerInfo
            // only when a guard list was given.
            Map containerInfo = (Map)_containers.get(entityId);
            Map guards = (Map)containerInfo.get("My_Guards");
            guardIds.addAll(guards.keySet());
        }
        else
        if (_agents.containsKey(entityId)) {
            // Agents keep their guard ids in their description only; the running-table buckets
            // record just guarded or unguarded.
            Map agentInfo = (Map)_agents.get(entityId);
            KAoSAgentDescription agentDesc = (KAoSAgentDescription)agentInfo.get("My_Description");
            List guards = agentDesc.getGuardIDs();
            if (guards != null)
                guardIds.addAll(guards);
        }
        
        return guardIds;
    }
    
    private boolean isEntityRegistered(String id) {
        // An id counts as registered if it is a key in any placement table or in _domains;
        // addPolicy uses this to accept a subject.
        return _domains.containsKey(id)
            || _agents.containsKey(id)
            || _containers.containsKey(id)
            || _executionEnvs.containsKey(id)
            || _hosts.containsKey(id)
            || _guards.containsKey(id);
    }

    // ******************** REGISTRATION STUFF **************************
    /* _agents
         Hashtable
             agent name
             Hashtable
                 My_Description
                 My_Exec_Env
                 My_Container
    */
    private void addAgentToItsRunningEnv(
        Hashtable runningEnvInfo,
        String agentName,
        String agentNickname,
        String securityStatus) {

        // The running environment is either a container record or an environment record; the agent
        // goes into GUARDED_AGENTS or UNGUARDED_AGENTS, created on first use, mapping its name to
        // its nickname. Example: status GUARDED for agent a1 with nickname n1 stores
        // GUARDED_AGENTS[a1]=n1.
        Hashtable runningEntities =
            (Hashtable) runningEnvInfo.get("Running_Entities");

        Hashtable agents;
        // Any status other than KAoSConstants.GUARDED lands in the unguarded bucket.
        if (securityStatus.equals(KAoSConstants.GUARDED)) {
            if (!runningEntities.containsKey("GUARDED_AGENTS"))
                runningEntities.put("GUARDED_AGENTS", new Hashtable());
            agents = (Hashtable) runningEntities.get("GUARDED_AGENTS");
        } else {
            if (!runningEntities.containsKey("UNGUARDED_AGENTS"))
                runningEntities.put("UNGUARDED_AGENTS", new Hashtable());
            agents = (Hashtable) runningEntities.get("UNGUARDED_AGENTS");
        }
        // The nickname stored here is what the running-entity trees show for the agent.
        agents.put(agentName, agentNickname);
    }

    private void checkEntityDescription(
        KAoSEntityDescription kaosDesc,
        String requestedAction)
        throws NotRegisteredException {

        String agentName = kaosDesc.getEntityNameAsString();
        String entityType = kaosDesc.getEntityType();
        String execEnvID = kaosDesc.getExecutionEnv();
        String hostAddress = kaosDesc.getHostAddress();

        // Checks that a description points at existing records before the action named by
        // requestedAction; each failed check is logged and reported as NotRegisteredException.
        if (execEnvID == null
            || hostAddress == null
            || entityType == null
            || agentName == null) {
            printDebugString(".checkEntityDescription: one of the arguments is null. This KAoSEntityDescription is not registered. \n execEnvID: "
                + execEnvID
                + "  hostAddress: "
                + hostAddress
                + "  entityType: "
                + entityType
                + "  agentName: "
                + agentName
                + "  "
                + requestedAction
                + " failed.", 2);
            throw new NotRegisteredException();
        }

        // The host and, next, the environment must already be registered; unlike registration,
        // nothing is created here.
        if (!_hosts.containsKey(hostAddress)) {
            printDebugString(".checkEntityDescription: host id not in the directory.\n host: "
                + hostAddress
                + " execution env: "
                + execEnvID
                + " agent name: "
                + agentName
                + "  "
                + requestedAction
                + " failed.", 2);
            throw new NotRegisteredException();
        }

        if (!_executionEnvs.containsKey(execEnvID)) {
            printDebugString(".checkEntityDescription: executionEnv is not in the directory. \n host: "
                + hostAddress
                + " execution env: "
                + execEnvID
                + " agent name: "
                + agentName
                + "  "
                + requestedAction
                + " failed.", 2);
            throw new NotRegisteredException();
        }

        // Guards must be registered, and their environment must belong to their host.
        if (entityType.equals(KAoSConstants.GUARD)) {
            if (!_guards.containsKey(agentName)) {
                printDebugString(".checkEntityDescription:  guard "
                    + agentName
                    + " is not in the directory. \n host: "
                    + hostAddress
                    + " execution env: "
                    + execEnvID
                    + " agent name: "
                    + agentName
                    + "  "
                    + requestedAction
                    + " failed.", 2);
                throw new NotRegisteredException();
            } else if (
                !validateHierarchyPath(
                    hostAddress,
                    execEnvID,
                    null)) {
                printDebugString(".checkEntityDescription: validation of specified domain hierarchy path failed! This KAoSEntityDescription is not registered. "
                    + requestedAction
                    + " for agent "
                    + agentName
                    + " failed!", 2);
                throw new NotRegisteredException();
            }

        } else if (entityType.equals(KAoSConstants.AGENT)) {
            if (!_agents.containsKey(agentName)) {
                printDebugString(".checkEntityDescription:  agent "
                    + agentName
                    + " is not in the directory. \n host: "
                    + hostAddress
                    + " execution env: "
                    + execEnvID
                    + " agent name: "
                    + agentName
                    + "  "
                    + requestedAction
                    + " failed.", 2);
                throw new NotRegisteredException();
            } else {
                KAoSAgentDescription kaosAgentDesc;
                try {
                    // A wrong description class is turned into NotRegisteredException instead of
                    // leaking a ClassCastException.
                    kaosAgentDesc = (KAoSAgentDescription) kaosDesc;
                } catch (ClassCastException ce) {
                    printDebugString(".checkEntityDescription:  agent description not an instance of KAoSAgentDescription! Description for:  "
                        + agentName
                        + " \n host: "
                        + hostAddress
                        + " execution env: "
                        + execEnvID
                        + " agent name: "
                        + agentName
                        + "  "
                        + requestedAction
                        + " failed.", 2);
                    throw new NotRegisteredException();
                }

                String containerID = kaosAgentDesc.getAgentContainer();
                // A named container must exist; when it does, validateHierarchyPath checks that it
                // sits in the given environment on the given host.
                if (containerID != null
                    && !_containers.containsKey(containerID)) {
                    printDebugString(".checkEntityDescription: "
                        + requestedAction
                        + " failed for agent: "
                        + agentName
                        + " This agent is not not running in the specified environment: \n"
                        + "  host: "
                        + hostAddress
                        + "  execEnvID: "
                        + execEnvID
                        + " container: "
                        + containerID, 2);
                    throw new NotRegisteredException();
                } else if (
                    !validateHierarchyPath(
                        hostAddress,
                        execEnvID,
                        containerID)) {
                    printDebugString(".checkEntityDescription: validation of specified domain hierarchy path failed!  This KAoSEntityDescription is not registered. "
                        + requestedAction
                        + " for agent "
                        + agentName
                        + " failed!", 2);
                    throw new NotRegisteredException();
                }
            }
        } // end if of agent check

    }

    /**
     * @param hostAddress
     * @param hostName
     * @param hostGuardIDs
     * @param execEnvID
     * @param execEnvGuardIDs
     * @param containerID
     * @param containerGuardIDs
     */
    private void createContainerInfo(
        String hostAddress,
        String hostName,
        List hostGuardIDs,
        String execEnvID,
        List execEnvGuardIDs,
        String containerID,
        List containerGuardIDs) {

        // The container record gets empty Running_Entities, My_Guards and My_Domains tables plus
        // its environment and host ids; it is stored in _containers before its environment is
        // looked up.
        Hashtable containerInfo = new Hashtable(4);
        containerInfo.put("Running_Entities", new Hashtable(2));
        containerInfo.put("My_Exec_Env", execEnvID);
        containerInfo.put("My_Guards", new Hashtable());
        containerInfo.put("My_Domains", new Vector());
        containerInfo.put("My_Host", hostAddress);

        _containers.put(containerID, containerInfo);

        /* check to see if the containers exeEnv has been created already*/
        if (!_executionEnvs.containsKey(execEnvID)) {
            // Creating the environment also creates its host if needed, so one call can build the
            // whole chain for a new path.
            createExecEnvInfo(
                hostAddress,
                hostName,
                hostGuardIDs,
                execEnvID,
                execEnvGuardIDs);
        }

        Hashtable execEnvIndexInfo =
            (Hashtable) _executionEnvs.get(execEnvID);
        Hashtable execRunningEntities =
            (Hashtable) execEnvIndexInfo.get("Running_Entities");
        String guardedOrNot;
        // A non-empty guard list marks the container as guarded; a null or empty list leaves it
        // unguarded.
        if (containerGuardIDs != null && !containerGuardIDs.isEmpty()) {
            guardedOrNot = "GUARDED_CONTAINERS";

            /* get guards of this container*/
            Hashtable myGuards = (Hashtable) containerInfo.get("My_Guards");
            Iterator iter = containerGuardIDs.iterator();
            String guardID;
            Hashtable guardInfo;
            Hashtable guardedEntities;
            Hashtable containers;

            while (iter.hasNext()) {
                guardID = (String) iter.next();
                // Each guard id becomes a key of My_Guards with the GUARD constant as value, and
                // getGuardsForEntity reads those keys back.
                myGuards.put(guardID, KAoSConstants.GUARD);
                /* now need to obtain the guards info for storing guarded
                 * entities name*/
                guardInfo = (Hashtable) _guards.get(guardID);
                // Every guard id is expected in _guards; registerAgentContainer checks that first,
                // and the other callers pass a null container guard list.
                guardedEntities =
                    (Hashtable) guardInfo.get("Guarded_Entities");
                // The CONTAINERS table inside the guard record is created on first use.
                if (!guardedEntities.containsKey("CONTAINERS"))
                    guardedEntities.put("CONTAINERS", new Hashtable());
                containers =
                    (Hashtable) guardedEntities.get("CONTAINERS");
                // The guard's CONTAINERS table records the container id with the CONTAINER
                // constant as value, so deregisterGuard and deregisterAgentContainer can find it
                // later.
                containers.put(containerID, CONTAINER);
            }
        } else {
            guardedOrNot = "UNGUARDED_CONTAINERS";
        }
        /* now update execution environments info*/
        if (!execRunningEntities.containsKey(guardedOrNot))
            execRunningEntities.put(guardedOrNot, new Hashtable());

        // The environment's bucket was created on first use just above; the container's own
        // Running_Entities table is fetched to be shared.
        Hashtable runningEntities =
            (Hashtable) containerInfo.get("Running_Entities");
        Hashtable containers =
            (Hashtable) execRunningEntities.get(guardedOrNot);
        // The bucket maps the container id to the container's Running_Entities table by reference,
        // so agents later added to the container show up in the environment's tree without a
        // second write.
        containers.put(containerID, runningEntities);
    }

    /**
     * @param hostAddress
     * @param hostName
     * @param hostGuardIDs
     * @param execEnvID
     * @param guardIDs
     */
    private void createExecEnvInfo(
        String hostAddress,
        String hostName,
        List hostGuardIDs,
        String execEnvID,
        List guardIDs) {

        // The environment record holds Running_Entities, its host id, My_Guards and My_Domains;
        // Running_Entities later gathers the agent buckets, container buckets and the Guards
        // table.
        Hashtable execEnvInfo = new Hashtable(4);
        execEnvInfo.put("Running_Entities", new Hashtable(5));
        execEnvInfo.put("My_Host", hostAddress);
        execEnvInfo.put("My_Guards", new Hashtable());
        execEnvInfo.put("My_Domains", new Vector());

        String guardedOrNot;
        // Guards are linked both ways: the environment keeps their ids in My_Guards and each
        // guard's EXEC_ENVS table keeps the environment id.
        if (guardIDs != null && !guardIDs.isEmpty()) {
            guardedOrNot = "GUARDED_EXEC_ENVS";

            /* get guards for this exec env */
            Hashtable myGuards = (Hashtable) execEnvInfo.get("My_Guards");

            Iterator iter = guardIDs.iterator();
            String guardID;
            Hashtable guardInfo;
            Hashtable guardedEntities;
            Hashtable exec_envs;

            while (iter.hasNext()) {
                guardID = (String) iter.next();
                myGuards.put(guardID, KAoSConstants.GUARD);
                /* now need to obtain the guards info for storing guarded
                 * entities id */
                guardInfo = (Hashtable) _guards.get(guardID);
                guardedEntities =
                    (Hashtable) guardInfo.get("Guarded_Entities");
                if (!guardedEntities.containsKey("EXEC_ENVS"))
                    guardedEntities.put("EXEC_ENVS", new Hashtable());
                exec_envs =
                    (Hashtable) guardedEntities.get("EXEC_ENVS");
                // The EXEC_ENV constant is stored as value, matching the CONTAINER and HOST values
                // used for the other guarded categories.
                exec_envs.put(execEnvID, EXEC_ENV);
            }

        } else {
            guardedOrNot = "UNGUARDED_EXEC_ENVS";
        }

        /* register exec env */
        _executionEnvs.put(execEnvID, execEnvInfo);

        /* update the hosts info by making sure it's running entities information contains
              the name of this execution environment*/
        if (!_hosts.containsKey(hostAddress)) {
            /* register host*/
            createHostInfo(hostAddress, hostName, hostGuardIDs);
        }

        // The environment is stored in _executionEnvs before the host lookup, and a missing host
        // is created just above with the guard list passed by the caller, so the host exists at
        // this point.
        Hashtable hostInfo = (Hashtable) _hosts.get(hostAddress);
        Hashtable hostEntities =
            (Hashtable) hostInfo.get("Running_Entities");

        // Host buckets are created on first use, one for guarded and one for unguarded
        // environments.
        if (!hostEntities.containsKey(guardedOrNot))
            hostEntities.put(guardedOrNot, new Hashtable());

        Hashtable execEnvEntities =
            (Hashtable) execEnvInfo.get("Running_Entities");
        Hashtable envs = (Hashtable) hostEntities.get(guardedOrNot);
        // As with containers, the host's bucket holds the environment's Running_Entities table by
        // reference, linking host, environment and container views into one tree.
        envs.put(execEnvID, execEnvEntities);
    }

    /**
     * @param hostAddress
     * @param hostName
     * @param guardIDs
     */
    private void createHostInfo(
        String hostAddress,
        String hostName,
        List guardIDs) {

        // The host record holds Running_Entities, My_Guards and its name; the name is also copied
        // into Running_Entities so the tree under _directory shows it.
        Hashtable hostInfo = new Hashtable(3);
        hostInfo.put("Running_Entities", new Hashtable());
        hostInfo.put("My_Guards", new Hashtable());
        hostInfo.put(KAoSConstants.NAME, hostName);

        String guardedOrNot;
        // Guards are linked both ways as for environments, using the guard's HOSTS table with the
        // HOST constant as value.
        if (guardIDs != null && !guardIDs.isEmpty()) {
            guardedOrNot = "GUARDED_HOSTS";

            /* get guards for this host*/
            Hashtable myGuards = (Hashtable) hostInfo.get("My_Guards");
            Iterator iter = guardIDs.iterator();
            String guardID;
            Hashtable guardInfo;
            Hashtable guardedEntities;
            Hashtable hosts;

            while (iter.hasNext()) {
                guardID = (String) iter.next();
                myGuards.put(guardID, KAoSConstants.GUARD);
                /* now need to obtain the guards info for storing guarded entities id*/
                guardInfo = (Hashtable) _guards.get(guardID);
                guardedEntities =
                    (Hashtable) guardInfo.get("Guarded_Entities");
                if (!guardedEntities.containsKey("HOSTS"))
                    guardedEntities.put("HOSTS", new Hashtable());
                hosts = (Hashtable) guardedEntities.get("HOSTS");
                hosts.put(hostAddress, HOST);
            }
        } else {
            guardedOrNot = "UNGUARDED_HOSTS";
        }

        /* register the newly introduced host */
        _hosts.put(hostAddress, hostInfo);

        /* register host in the appropriate portion of the directory */
        if (!_directory.containsKey(guardedOrNot)) {
            // Buckets in _directory are created on first use.
            _directory.put(guardedOrNot, new Hashtable());
        }

        Hashtable hostRunningEntities =
            (Hashtable) hostInfo.get("Running_Entities");
        hostRunningEntities.put(KAoSConstants.NAME, hostName);

        // _directory has at most the two keys GUARDED_HOSTS and UNGUARDED_HOSTS, each mapping host
        // address to that host's Running_Entities table; it is the root of the shared placement
        // tree.
        Hashtable guardedOrNotHosts =
            (Hashtable) _directory.get(guardedOrNot);
        // Storing the shared table, not a copy, lets _directory reflect environments added to this
        // host later.
        guardedOrNotHosts.put(hostAddress, hostRunningEntities);
    }

    /**
     * @param agentName
     * @param execEnvID
     * @param hostAddress
     * @param containerID
     * @param securityStatus
     * @param domainNames
     * @throws NotRegisteredException
     */
    private void deregisterAgent(
        String agentName,
        String execEnvID,
        String hostAddress,
        String containerID,
        String securityStatus,
        List domainNames)
        throws NotRegisteredException {

        /* remove agent's state from its running environment*/
        Hashtable runningEnvInfo;
        // The agent lives in its container when one is given, otherwise directly in its
        // environment; if that record is already gone, only a log line is written.
        if (containerID != null)
            runningEnvInfo = (Hashtable) _containers.get(containerID);
        else
            runningEnvInfo = (Hashtable) _executionEnvs.get(execEnvID);

        if (runningEnvInfo != null) {
        printDebugString(".deregisterAgent: removing agent from its running environment:  "+agentName+" \n  host: "+hostAddress+"  execEnvID: "+execEnvID+" container: "+containerID, 4);
            // This runs before the _agents entry is removed because removeAgentFromRunningEnv
            // reads the stored description to find the agent's guards.
            removeAgentFromRunningEnv(
                runningEnvInfo,
                agentName,
                securityStatus);
        } else {
            printDebugString(".deregisterAgent: agent's execution env has been removed already. Agent:  "+agentName+"  \n  host: "+hostAddress+"  execEnvID: "+execEnvID+" container: "+containerID+" security status: "+securityStatus, 4);
        }
        // The agent record is dropped whether or not the running environment was found.
        _agents.remove(agentName);
        printDebugString(".deregisterAgent: agent "+agentName+" running in the following environment has been deregistered. \n  host: "+hostAddress+"  execEnvID: "+execEnvID+" container: "+containerID, 4);

        /* remove agent's info from each of the domain descriptions she belongs to*/
        try {
            // Domains are processed last; the agent id leaves both the domain's environment or
            // container node and its AGENTS Vector.
            removeAgentInfoFromEachDomainInfo(
                domainNames,
                hostAddress,
                execEnvID,
                containerID,
                agentName);
        } catch (NotRegisteredException e) {

            throw e;
        }
    }

    /**
     * @param containerID
     * @param execEnvID
     * @param hostAddress
     * @param domainNames
     * @throws NotRegisteredException
     */
    private void deregisterAgentContainer(
        String containerID,
        String execEnvID,
        String hostAddress,
        List domainNames)
        throws NotRegisteredException {

        // The record is removed first and then used to unlink guards and buckets; agents filed in
        // the container keep their own _agents records.
        Hashtable containerInfo =
            (Hashtable) _containers.remove(containerID);

        /* remove the container from the guarded entities of each of its guards*/
        Hashtable guards = (Hashtable) containerInfo.get("My_Guards");
        Enumeration guardIDs = guards.keys();
        Hashtable guardInfo;
        Hashtable guardedEntities;
        Hashtable containers;
        String guardID;
        // Each guard listed in My_Guards loses the container from its CONTAINERS table.
        while (guardIDs.hasMoreElements()) {
            guardID = (String) guardIDs.nextElement();
            guardInfo = (Hashtable) _guards.get(guardID);
            guardedEntities =
                (Hashtable) guardInfo.get("Guarded_Entities");
            containers =
                (Hashtable) guardedEntities.get("CONTAINERS");
            // The guard's CONTAINERS table exists because createContainerInfo made it when linking
            // this container.
            containers.remove(containerID);
        }

        Hashtable envInfo = (Hashtable) _executionEnvs.get(execEnvID);
        if (envInfo != null) {
            Hashtable runningEntities =
                (Hashtable) envInfo.get("Running_Entities");
            Hashtable agentContainers;
            // The guarded bucket is tried first; if the container is not there, the unguarded
            // bucket is used, since deregisterGuard can move containers between the two.
            agentContainers =
                (Hashtable) runningEntities.get("GUARDED_CONTAINERS");
            if (agentContainers == null
                || !agentContainers.containsKey(containerID)) {
                agentContainers =
                    (Hashtable) runningEntities.get("UNGUARDED_CONTAINERS");
            }
            // Removing the key detaches the container's shared Running_Entities from the
            // environment's tree.
            agentContainers.remove(containerID);
        }

        /* remove from domains*/
        try {
            // Each domain in the list loses the container node, its id and the ids of agents filed
            // under it.
            removeContainerInfoFromEachDomainInfo(
                domainNames,
                hostAddress,
                execEnvID,
                containerID);
        } catch (NotRegisteredException e) {
            throw e;
        }
    }

    /**
     * @param domainName
     */
    private void deregisterDomain(String domainName) {
        // The domain record is removed first, and its stored id Vectors are then used to update
        // the entities that named it.
        Hashtable domain = (Hashtable) _domains.remove(domainName);
        DomainDescription domainDesc =
            (DomainDescription) domain.get("My_Description");
        
        printDebugString(".deregisterDomain: received domainName: "+domainName+" description: "+domainDesc+" \n ", 4);

        // Agent descriptions drop the domain name; the agents themselves stay registered, and
        // their other domains are unchanged.
        Vector entities = (Vector) domain.get("AGENTS");
        Hashtable entity;
        Enumeration ids;
        if (entities != null) {
            ids = entities.elements();

            while (ids.hasMoreElements()) {
                entity = (Hashtable) _agents.get((String) ids.nextElement());
                if (entity != null) {
                    // remove the domain name from the AgentDescription
                    KAoSAgentDescription desc =
                        (KAoSAgentDescription) entity.get("My_Description");
                    // Descriptions are changed in place, so any caller holding the same
                    // description object sees the change.
                    desc.removeDomainName(domainName);
                    
                    printDebugString(".deregisterDomain: removed from KAoSAgentDescription: "+domainName+" updated KAoSAgentDescription: "+desc+" \n ", 4);
                }
            }
        }

        // Environment and container records keep domain names in their My_Domains Vector, so the
        // name is removed from there rather than from a description.
        entities = (Vector) domain.get("EXEC_ENVS");
        if (entities != null) {
            ids = entities.elements();

            while (ids.hasMoreElements()) {
                entity =
                    (Hashtable) _executionEnvs.get((String) ids.nextElement());
                if (entity != null) {
                    // remove the domain name from the Exec Env Vector
                    Vector domainNames = (Vector) entity.get("My_Domains");
                    domainNames.remove(domainName);
                    printDebugString(".deregisterDomain: removed from Exec Env vector: "+domainName+" updated Exec Env vector: "+domainNames+" \n ", 4);
                }
            }
        }

        entities = (Vector) domain.get("CONTAINERS");
        if (entities != null) {
            ids = entities.elements();

            while (ids.hasMoreElements()) {
                entity =
                    (Hashtable) _containers.get((String) ids.nextElement());
                if (entity != null) {
                    // remove the domain name from the Container's Domain Vector
                    Vector domainNames = (Vector) entity.get("My_Domains");
                    domainNames.remove(domainName);
                    printDebugString(".deregisterDomain: removed from Container's vector: "+domainName+" updated Container's vector: "+domainNames+" \n ", 4);
                }
            }
        }

        // Guards keep domain names in their descriptions, like agents.
        entities = (Vector) domain.get("Guards");
        if (entities != null) {
            ids = entities.elements();

            while (ids.hasMoreElements()) {
                String gID = (String)ids.nextElement();
                entity =
                    (Hashtable) _guards.get(gID);
                if (entity != null) {
                    // remove the domain name from the KAoSEntityDescription
                    KAoSEntityDescription eDesc =
                        (KAoSEntityDescription) entity.get("My_Description");
                    eDesc.removeDomainName(domainName);
                    
                    printDebugString(".deregisterDomain: removed from KAoSEntityDescription: "+domainName+" updated KAoSEntityDescription: "+eDesc+" \n ", 4);
                }
            }
        }

        // The parent's description loses this child; a parent that is no longer registered is
        // skipped.
        String name = domainDesc.getParentName();
        Hashtable domainInfo;
        if (name != null) {
            domainInfo = (Hashtable) _domains.get(name);
            if (domainInfo != null) {
                DomainDescription parentDesc =
                    (DomainDescription) domainInfo.get("My_Description");
                parentDesc.removeChildName(domainName);
                
                printDebugString(".deregisterDomain: removed from parent DomainDesc: "+domainName+" updated parent DomainDesc: "+parentDesc+" \n ", 4);
            }
        }

        // Children stay registered; only the parent link in their descriptions is removed, through
        // removeParentName.
        List children = domainDesc.getChildrenNames();
        if (children == null)
            return;

        Iterator it = children.iterator();
        while (it.hasNext()) {
            name = (String) it.next();
            domainInfo = (Hashtable) _domains.get(name);
            DomainDescription childDesc =
                (DomainDescription) domainInfo.get("My_Description");
            // Each child named in the description is expected to still be registered, since its
            // record is dereferenced without a check.
            childDesc.removeParentName(domainName);
            
            printDebugString(".deregisterDomain: removed from child DomainDesc: "+domainName+" updated child DomainDesc: "+childDesc+" \n ", 4);
        }
    }

    /**
     * @param guardID
     * @param execEnv
     */
    private void deregisterGuard(String guardID, String execEnv) {
        // The record is removed up front; the local guardInfo keeps it available for the walk
        // below and the domain step at the end.
        Hashtable guardInfo = (Hashtable) _guards.remove(guardID);
        Hashtable guardedEntities =
            (Hashtable) guardInfo.get("Guarded_Entities");
        // Callers reaching this through deregister or modify already hold the instance lock, so
        // the block re-enters it; it adds exclusion only against code synchronized on this
        // instance.
        synchronized (this) {

            Hashtable entities = (Hashtable) guardedEntities.get("AGENTS");
            Enumeration enumeration;
            String aKey;
            Hashtable agentInfo;
            KAoSAgentDescription desc;
            List guardIds;
            String containerID;
            String execEnvID;
            Hashtable runningEnvInfo;
            Hashtable runningEntities;
            Hashtable guardedAgents;
            Hashtable unguardedAgents;

            if (entities != null) {
                enumeration = entities.keys();
                while (enumeration.hasMoreElements()) {
                    aKey = (String)enumeration.nextElement();
                    agentInfo = (Hashtable) _agents.get(aKey);
                    if (agentInfo != null) {
                        desc =
                            (KAoSAgentDescription) agentInfo.get("My_Description");
                        // The guard id is removed from each guarded agent's description; an agent
                        // left with no guard ids is marked unguarded and moved from GUARDED_AGENTS
                        // to UNGUARDED_AGENTS of its container or environment.
                        desc.removeGuardID(guardID);

                        guardIds = desc.getGuardIDs();
                        // An agent that still lists other guards stays in GUARDED_AGENTS
                        // unchanged.
                        if (guardIds.isEmpty()) {
                            desc.setSecurityStatus(KAoSConstants.UNGUARDED);

                            containerID = desc.getAgentContainer();
                            if (containerID != null) {
                                runningEnvInfo =
                                    (Hashtable) _containers.get(containerID);
                            } else {
                                execEnvID = desc.getExecutionEnv();
                                runningEnvInfo =
                                    (Hashtable) _executionEnvs.get(execEnvID);
                            }

                            // A running environment that has already been removed is skipped; the
                            // description still shows the new status.
                            if (runningEnvInfo != null) {
                                runningEntities =
                                    (Hashtable) runningEnvInfo.get("Running_Entities");
                                guardedAgents =
                                    (Hashtable) runningEntities.get("GUARDED_AGENTS");
                                guardedAgents.remove(aKey);
                                if (!runningEntities.containsKey("UNGUARDED_AGENTS")) {
                                    runningEntities.put("UNGUARDED_AGENTS", new Hashtable());
                                }
                                unguardedAgents =
                                    (Hashtable) runningEntities.get("UNGUARDED_AGENTS");
                                // The agent's nickname from its description becomes the value in
                                // the unguarded bucket.
                                unguardedAgents.put(aKey, desc.getAgentNickname());
                            }
                        }
                        agentInfo.put("My_Description", desc);

                    }
                }

            }

            entities = (Hashtable) guardedEntities.get("CONTAINERS");
            if (entities != null) {
                enumeration = entities.keys();
                while (enumeration.hasMoreElements()) {
                    aKey = (String)enumeration.nextElement();
                    // Containers move from their environment's guarded bucket to the unguarded one
                    // only when this was their last guard.
                    Hashtable containerInfo =
                        (Hashtable) _containers.get(aKey);

                    Hashtable guards =
                        (Hashtable) containerInfo.get("My_Guards");
                    // Removing the guard from My_Guards is what later lets
                    // getSecurityStatusForContainer report the unguarded bucket.
                    guards.remove(guardID);

                    if (guards.isEmpty()) {
                        execEnvID =
                            (String) containerInfo.get("My_Exec_Env");
                        runningEnvInfo =
                            (Hashtable) _executionEnvs.get(execEnvID);
                        if (runningEnvInfo != null) {
                            runningEntities =
                                (Hashtable) runningEnvInfo.get("Running_Entities");
                            Hashtable guardedContainers =
                                (Hashtable) runningEntities.get("GUARDED_CONTAINERS");
                            guardedContainers.remove(aKey);
                            if (!runningEntities.containsKey("UNGUARDED_CONTAINERS")) {
                                runningEntities.put("UNGUARDED_CONTAINERS", new Hashtable());
                            }
                            Hashtable unguardedContainers =
                                (Hashtable) runningEntities.get("UNGUARDED_CONTAINERS");
                            Hashtable runningContainerEntities =
                                (Hashtable) containerInfo.get("Running_Entities");
                            // The same shared Running_Entities table moves to the unguarded
                            // bucket, so agents inside keep their place.
                            unguardedContainers.put(aKey, runningContainerEntities);
                        }
                    }
                }
            }

            // Environments whose last guard this was move between the host's buckets; environments
            // already removed are skipped.
            entities = (Hashtable) guardedEntities.get("EXEC_ENVS");
            if (entities != null) {
                enumeration = entities.keys();
                while (enumeration.hasMoreElements()) {
                    aKey = (String) enumeration.nextElement();
                    Hashtable execEnvInfo =
                        (Hashtable) _executionEnvs.get(aKey);
                    if (execEnvInfo != null) {
                        Hashtable guards =
                            (Hashtable) execEnvInfo.get("My_Guards");
                        // An empty My_Guards table afterwards means the environment is now
                        // unguarded.
                        guards.remove(guardID);

                        if (guards.isEmpty()) {
                            String host = (String) execEnvInfo.get("My_Host");
                            Hashtable hostInfo =
                                (Hashtable) _hosts.get(host);
                            runningEntities =
                                (Hashtable) hostInfo.get("Running_Entities");
                            Hashtable guardedExecEnvs =
                                (Hashtable) runningEntities.get("GUARDED_EXEC_ENVS");
                            guardedExecEnvs.remove(aKey);
                            if (!runningEntities.containsKey("UNGUARDED_EXEC_ENVS")) {
                                runningEntities.put("UNGUARDED_EXEC_ENVS", new Hashtable());
                            }
                            Hashtable unguardedExecEnvs =
                                (Hashtable) runningEntities.get("UNGUARDED_EXEC_ENVS");
                            Hashtable runningExecEnvsEntities =
                                (Hashtable) execEnvInfo.get("Running_Entities");
                            unguardedExecEnvs.put(aKey, runningExecEnvsEntities);
                        }
                    }
                }
            }

            // Hosts whose last guard this was move from GUARDED_HOSTS to UNGUARDED_HOSTS in
            // _directory.
            entities = (Hashtable) guardedEntities.get(HOSTS);
            if (entities != null) {
                enumeration = entities.keys();
                while (enumeration.hasMoreElements()) {
                    aKey = (String) enumeration.nextElement();
                    Hashtable hostInfo = (Hashtable) _hosts.get(aKey);
                    Hashtable guards =
                        (Hashtable) hostInfo.get("My_Guards");
                    guards.remove(guardID);

                    if (guards.isEmpty()) {
                        Hashtable guardedHosts =
                            (Hashtable) _directory.get("GUARDED_HOSTS");
                        // The guarded-hosts bucket exists because createHostInfo made it when
                        // linking this host to a guard.
                        guardedHosts.remove(aKey);
                        if (!_directory.containsKey("UNGUARDED_HOSTS")) {
                            _directory.put("UNGUARDED_HOSTS", new Hashtable());
                        }
                        Hashtable unguardedHosts =
                            (Hashtable) _directory.get("UNGUARDED_HOSTS");
                        Hashtable runningHostEntities =
                            (Hashtable) hostInfo.get("Running_Entities");
                        unguardedHosts.put(aKey, runningHostEntities);
                    }
                }
            }

            /* remove guard info from running entities of specified exec env */
            Hashtable execEnvInfo =
                (Hashtable) _executionEnvs.get(execEnv);
            // The guard's own running place is the environment passed in, not one read from the
            // record.
            if (execEnvInfo != null) {
                runningEntities =
                    (Hashtable) execEnvInfo.get("Running_Entities");
                Hashtable guards =
                    (Hashtable) runningEntities.get("Guards");
                // The Guards table is expected because registerGuard created it when placing this
                // guard.
                guards.remove(guardID);
                printDebugString(".deregisterGuard: Guard "
                    + guardID
                    + " running in the following environment has been deregistered. \n "
                    + "  execEnvID: "
                    + execEnv, 4);
            }
        }

        /* remove guard info from each domains*/
        KAoSEntityDescription desc =
            (KAoSEntityDescription) guardInfo.get("My_Description");
        // Domain names come from the removed record's description; failures are printed and the
        // deregistration still completes.
        List domainNames = desc.getDomainNames();
        try {
            removeGuardInfoFromEachDomainInfo(domainNames, guardID);
        } catch (NotRegisteredException e) {

            e.printStackTrace();
        }

    }

    /* return the keys of hashtables which contain guarded entities such as Agents, Containers, Execution Environments and Hosts
    */
    /**
     * @param guardID
     * @param entityType
     * @return Keys for the specified entity type.
     */
    private Enumeration getGuardedEntities(
        String guardID,
        String entityType) {
        // Always yields an enumeration, empty when the guard, its Guarded_Entities or the
        // requested category is missing; entityType is one of the category keys such as AGENTS,
        // CONTAINERS, EXEC_ENVS or HOSTS.
        Hashtable guardInfo = (Hashtable) _guards.get(guardID);
        if (guardInfo != null) {
            Hashtable guardedEntities =
                (Hashtable) guardInfo.get("Guarded_Entities");
            if (guardedEntities != null) {
                Hashtable requestedEntities =
                    (Hashtable) guardedEntities.get(entityType);
                // A missing category table counts as no guarded entities of that kind.
                if (requestedEntities != null)
                    return requestedEntities.keys();
            }
        }
        return (new Hashtable()).keys();
    }

    /* return the keys of hashtables which contain Agents, Containers, Execution Environments and Hosts
    */
    /**
     * @param runningEntities
     * @param entityType
     * @return The keys of hashtables which contain Agents, Containers, Execution Environments and Hosts
     */
    private Enumeration getRequestedEntities(
        Hashtable runningEntities,
        String entityType) {

        // Returns the keys of one bucket of a Running_Entities table, or an empty enumeration for
        // a null table or a missing bucket.
        if (runningEntities != null && runningEntities.containsKey(entityType)) {
            Hashtable requestedEntities =
                (Hashtable) runningEntities.get(entityType);
            return requestedEntities.keys();
        }
        return (new Hashtable()).keys();
    }

    /**
     * @param id
     * @param runningEnvType
     * @return All running entities for the specified runningEntityType.
     */
    private Hashtable getRunningEntitiesForEnv(
        String id,
        String runningEnvType) {

        Hashtable env;
        // The type string picks the table using the same EXEC_ENV, CONTAINER and HOST constants
        // stored in guards' tables; any other type gives null.
        if (runningEnvType.equals(EXEC_ENV))
            env = _executionEnvs;
        else if (runningEnvType.equals(CONTAINER))
            env = _containers;
        else if (runningEnvType.equals(HOST))
            env = _hosts;
        else
            return null;

        // Unknown ids also give null rather than an empty table.
        if (env.containsKey(id)) {
            Hashtable envInfo = (Hashtable) env.get(id);
            return (Hashtable) envInfo.get("Running_Entities");
        }
        return null;
    }

    /**
     * @param containerID
     * @return The guarded or unguarded status key of the specified container, based on its "My_Guards" table.
     */
    private String getSecurityStatusForContainer(String containerID) {
        // The bucket name follows from whether My_Guards is empty, not from any stored status; a
        // null id yields null.
        if (containerID == null)
            return null;

        Hashtable entityInfo = (Hashtable) _containers.get(containerID);
        Hashtable entityGuards = (Hashtable) entityInfo.get("My_Guards");
        if (entityGuards.isEmpty())
            return "UNGUARDED_CONTAINERS";
        return "GUARDED_CONTAINERS";

    }

    /**
     * @param execEnvID
     * @return The guarded or unguarded status key of the specified execution environment, based on its "My_Guards" table.
     */
    private String getSecurityStatusForExecEnv(String execEnvID) {
        // Same rule for environments, giving the host bucket key.
        if (execEnvID == null)
            return null;

        Hashtable entityInfo = (Hashtable) _executionEnvs.get(execEnvID);
        Hashtable entityGuards = (Hashtable) entityInfo.get("My_Guards");
        if (entityGuards.isEmpty())
            return "UNGUARDED_EXEC_ENVS";
        return "GUARDED_EXEC_ENVS";
    }

    /**
     * @param hostAddress
     * @return The guarded or unguarded status key of the specified host, based on its "My_Guards" table.
     */
    private String getSecurityStatusForHost(String hostAddress) {
        // Same rule for hosts, giving the _directory bucket key.
        if (hostAddress == null)
            return null;

        Hashtable entityInfo = (Hashtable) _hosts.get(hostAddress);
        Hashtable entityGuards = (Hashtable) entityInfo.get("My_Guards");
        if (entityGuards.isEmpty())
            return "UNGUARDED_HOSTS";

        return "GUARDED_HOSTS";

    }

    /* registering an agent: validate its path, register it with its guards, create its
    * container or exec env if needed, store it in its running environment and add it to its domains
    */
    /**
     * @param agentName
     * @param desc
     * @param execEnv
     * @param hostAddress
     * @param hostName
     * @param domainNames
     * @throws AlreadyRegisteredException
     */
    private void registerAgent(
        String agentName,
        KAoSEntityDescription desc,
        String execEnv,
        String hostAddress,
        String hostName,
        List domainNames)
        throws AlreadyRegisteredException {

        /* check to see whether the specified path is valid */
        KAoSAgentDescription kaosAgentDesc = (KAoSAgentDescription) desc;
        // The path is checked against existing records first; an invalid path makes registration
        // return silently, leaving any previous record in place.
        String containerID = kaosAgentDesc.getAgentContainer();
        if (!validateHierarchyPath(hostAddress, execEnv, containerID)) {
            return;
        }

        String securityStatus = kaosAgentDesc.getSecurityStatus();
        Iterator iter;
        // A guarded agent needs a guard id list, and every listed guard must already be
        // registered. Guards earlier in the list are linked before a later missing guard stops the
        // loop, and those links stay.
        if (securityStatus.equals(KAoSConstants.GUARDED)) {
            List guardIDs = kaosAgentDesc.getGuardIDs();
            if (guardIDs == null) {
                printDebugString(".registerAgent: guarded agent: "
                    + agentName
                    + " has no guard ids.  Registration failed", 2);
                // No table has changed yet when the guard list is null.
                return;
            } else {
                /* register the agent in the guard's guarded entities tables*/
                iter = guardIDs.iterator();
                String guardID;
                Hashtable guardInfo;
                Hashtable guardedEntities;
                Hashtable agents;
                while (iter.hasNext()) {
                    guardID = (String) iter.next();

                    // check whether guardID is present in the guards table
                    if (!_guards.containsKey(guardID)) {
                        printDebugString(".registerAgent: guard: "
                            + guardID
                            + " is not registered!  Agent registration failed for agent: "
                            + agentName, 2);
                        // The failed guard stops the whole registration; the agent is not stored
                        // in _agents.
                        return;
                    }

                    // extract the agent table
                    guardInfo = (Hashtable) _guards.get(guardID);
                    guardedEntities =
                        (Hashtable) guardInfo.get("Guarded_Entities");
                    if (!guardedEntities.containsKey("AGENTS"))
                        guardedEntities.put("AGENTS", new Hashtable());
                    // add agent name to its table
                    agents = (Hashtable) guardedEntities.get("AGENTS");
                    // The guard's AGENTS table maps the agent name to the AGENT constant;
                    // deregisterGuard walks its keys.
                    agents.put(agentName, KAoSConstants.AGENT);
                }
            }
        } else {
            // no guard so agent is unguarded
            securityStatus = KAoSConstants.UNGUARDED;
        }

        // Any non-GUARDED status was normalized to UNGUARDED only in the local variable; the
        // stored description keeps the string it came with. The record holds the description, the
        // environment id and, for agents in a container, the container id.
        Hashtable myAgentHash = new Hashtable(3);
        myAgentHash.put("My_Description", kaosAgentDesc);
        myAgentHash.put("My_Exec_Env", execEnv);

        String agentNickname = kaosAgentDesc.getAgentNickname();
        // Agents without a nickname use the AGENT constant as their nickname in the running and
        // domain tables.
        if (agentNickname == null) agentNickname = KAoSConstants.AGENT;

        Hashtable runningEnvInfo;
        if (containerID != null) {
            myAgentHash.put("My_Container", containerID);
            // check to see whether the container has been registered
            if (!_containers.containsKey(containerID)) {
                // A container first named by an agent is created unguarded, with no guard lists
                // for the host, environment or container.
                createContainerInfo(
                    hostAddress,
                    hostName,
                    null,
                    execEnv,
                    null,
                    containerID,
                    null);
            }
            // The container record exists now, either found or created above.
            runningEnvInfo = (Hashtable) _containers.get(containerID);
        } else {
            // check to see whether the exec environment has been registered

            if (!_executionEnvs.containsKey(execEnv)) {
                createExecEnvInfo(
                    hostAddress,
                    hostName,
                    null,
                    execEnv,
                    null);
            }
            runningEnvInfo = (Hashtable) _executionEnvs.get(execEnv);
        }

        // An existing record of the same name is replaced and its links are not undone here;
        // modify deregisters the stored record before calling this.
        if (_agents.containsKey(agentName)) {
            if (_logger.isEnabledFor(4)) {
                Hashtable oldInfo = (Hashtable) _agents.get(agentName);
                printDebugString(".registerAgent: replacing agent info:\n"+oldInfo+"\n  with new info: \n"+myAgentHash, 4);
            }
        }
        /* register agent's state in its running environment*/
        _agents.put(agentName, myAgentHash);
        // The agent record is stored just before the running environment is updated, so both exist
        // once this step completes.
        addAgentToItsRunningEnv(
            runningEnvInfo,
            agentName,
            agentNickname,
            securityStatus);

        /* register agent in the containers domains    */
        String domainName;
        // The container's My_Domains gains each of the agent's domains not already listed.
        // Example: container domains [d1] and agent domains [d1, d2] become [d1, d2].
        if (containerID != null) {
            Hashtable containerInfo =
                (Hashtable) _containers.get(containerID);
            Vector containerDomains =
                (Vector) containerInfo.get("My_Domains");

            for (iter = domainNames.iterator(); iter.hasNext();) {
                domainName = (String) iter.next();
                if (!containerDomains.contains(domainName))
                    containerDomains.add(domainName);
            }
        }

        /* register agent in the execution env's domains*/
        Hashtable execEnvInfo =
            (Hashtable) _executionEnvs.get(execEnv);
        // The environment's My_Domains grows the same way, whether the agent runs in a container
        // or directly in the environment.
        Vector execEnvDomains = (Vector) execEnvInfo.get("My_Domains");

        for (iter = domainNames.iterator(); iter.hasNext();) {
            domainName = (String) iter.next();
            if (!execEnvDomains.contains(domainName))
                execEnvDomains.add(domainName);
        }

        try {
            // Last, the agent is inserted into each domain tree; duplicates throw after all
            // domains were tried, with the running records already written.
            addAgentInfoToEachDomainInfo(
                domainNames,
                hostAddress,
                hostName,
                execEnv,
                containerID,
                agentName,
                agentNickname);
        } catch (AlreadyRegisteredException e) {
            throw e;
        }
    }

    /* registering an agent container proceeds as follows: 
    * 1. check to see whether the container is guarded
    * 2. ensure the agent container's guards are registered in the directory
    * 3. register agent container in the specified domains
    */
    /**
     * @param containerID
     * @param desc
     * @param execEnvID
     * @param hostAddress
     * @param hostName
     * @param domainNames
     * @throws AlreadyRegisteredException
     */
    private void registerAgentContainer(
        String containerID,
        KAoSEntityDescription desc,
        String execEnvID,
        String hostAddress,
        String hostName,
        List domainNames)
        throws AlreadyRegisteredException {

        KAoSAgentContainerDescription containerDesc =
            (KAoSAgentContainerDescription) desc;

        String guardedOrNot;
        List guardIDs = null;
        // A guarded container needs a non-null list whose ids are all registered; the check runs
        // before any record is created, so a failure leaves the tables unchanged.
        String securityStatus = containerDesc.getSecurityStatus();
        if (securityStatus != null
            && securityStatus.equals(KAoSConstants.GUARDED)) {
            guardIDs = containerDesc.getGuardIDs();
            if (guardIDs == null) {
                printDebugString(".registerAgentContainer: guarded agent container: "
                    + containerID
                    + " has no guard ids.  Registration failed", 2);
                return;
            } else {
                // make sure all guards are registered
                Iterator iter = guardIDs.iterator();
                String guardID;
                while (iter.hasNext()) {
                    guardID = (String) iter.next();

                    // check whether guardID is present in the guards table
                    if (!_guards.containsKey(guardID)) {
                        printDebugString(".registerAgentContainer: guard: "
                            + guardID
                            + " is not registered!  Registration failed for agent container: "
                            + containerID, 2);
                        return;
                    }
                }
                guardedOrNot = "GUARDED_CONTAINERS";
            }
        } else {
            guardedOrNot = "UNGUARDED_CONTAINERS";
        }

        // The container record is built with the guard list, which links the guards and picks the
        // environment bucket; the host and environment get no guard lists here.
        if (containerID != null) {
            // register agent container info 
            createContainerInfo(hostAddress,
                                hostName,
                                null,
                                execEnvID,
                                null,
                                containerID,
                                guardIDs);

            // extract locally from table
           Hashtable containerInfo = (Hashtable) _containers.get(containerID);
            Vector containerDomains =
                (Vector) containerInfo.get("My_Domains");

            // add domain names to the local table
            for (Iterator iter = domainNames.iterator(); iter.hasNext();) {
                String domainName = (String) iter.next();
                // Duplicate names are skipped so My_Domains holds each domain once.
                if (!containerDomains.contains(domainName))
                    containerDomains.add(domainName);
            }
        }

        try {
            // Each domain tree gets the container node and, when missing, its environment and host
            // nodes.
            addContainerInfoToEachDomainInfo(
                domainNames,
                hostAddress,
                hostName,
                execEnvID,
                containerID);
        } catch (AlreadyRegisteredException e) {
            throw e;
        }

    }

    // *************************  END REGISTRATION STUFF *************************

    /**
     * @param domainName
     * @return True if domain name is in this directory.
     */
    private boolean isDomainInDirectory(String domainName) {
        // Domains are keyed by name, so this is a plain key test on _domains.
        return _domains.containsKey(domainName);
    }

    /* Registering a domain proceeds as follows: 
    * 1. register domain 
    * 2. update domain's parent domain info to include this domain in its children table
    */
    /**
     * @param desc
     */
    private void registerDomain(DomainDescription desc) {
        // register domain
        String domainName = desc.getDomainName();
        // The record starts with just a name and the description; the id Vectors and HOSTS tree
        // are added lazily when entities join.
        Hashtable domainInfo = new Hashtable(7);
        domainInfo.put(KAoSConstants.NAME, domainName);
        domainInfo.put("My_Description", desc);
        // An existing record under the same name would be replaced; register checks for that
        // before calling.
        _domains.put(domainName, domainInfo);        
        printDebugString("registerDomain: registered domain: \n"+desc, 4);

        // update domain's parent domain info to include this domain in its children table
        String parentName = desc.getParentName();
        // The parent link is written only now: a child registered before its parent is not added
        // to the parent's children list later.
        if (parentName == null) return;

        Hashtable parentInfo = (Hashtable) _domains.get(parentName);
        if (parentInfo == null)
            return;

        DomainDescription parentDesc =
            (DomainDescription) parentInfo.get("My_Description");
        if (parentDesc == null)
            return;

        // The child name goes into the parent's description, which deregisterDomain later reads to
        // clear the link.
        parentDesc.addChildName(domainName);
        printDebugString("registerDomain: after registering domain: "+desc+"\n _domains: \n "+_domains, 4);
    }

    /**
     * @param guardID
     * @param desc
     * @param execEnvID
     * @param hostAddress
     * @param hostName
     * @param domainNames
     * @throws AlreadyRegisteredException
     */
    private void registerGuard(
        String guardID,
        KAoSEntityDescription desc,
        String execEnvID,
        String hostAddress,
        String hostName,
        List domainNames)
        throws AlreadyRegisteredException {

        // A new record with an empty Guarded_Entities table replaces any existing one, after
        // logging it.
        Hashtable guardInfo = new Hashtable(2);
        guardInfo.put("Guarded_Entities", new Hashtable(3));
        guardInfo.put("My_Description", desc);
        
        if (_guards.containsKey(guardID)) {
            if (_logger.isEnabledFor(4)) {
                Hashtable oldInfo = (Hashtable) _guards.get(guardID);
                printDebugString(".registerGuard: replacing guard info:\n"+oldInfo+"\n  with new info: \n"+guardInfo, 4);
            }
        }

        _guards.put(guardID, guardInfo);

        /* also need to register guard with the specified execution environment*/
        if (!_executionEnvs.containsKey(execEnvID)) {
            // The guard runs in an environment; a missing environment, and host, is created
            // unguarded.
            createExecEnvInfo(
                hostAddress,
                hostName,
                null,
                execEnvID,
                null);
        }

        // put the guard into its exec env's running entities table
        Hashtable execEnvInfo =
            (Hashtable) _executionEnvs.get(execEnvID);
        Hashtable runningEntities =
            (Hashtable) execEnvInfo.get("Running_Entities");
        // The Guards table is created for the first guard that runs in the environment.
        if (!runningEntities.containsKey("Guards")) {
            runningEntities.put("Guards", new Hashtable());
        }
        Hashtable guards = (Hashtable) runningEntities.get("Guards");
        // Guards appear in their environment's Running_Entities under Guards, which
        // getGuardsForEntity reads for hosts and environments.
        guards.put(guardID, KAoSConstants.GUARD);

        /* register guard info to each of the domain descriptions she belongs to*/
        try {
            // Each domain's Guards Vector gets the id; duplicates throw after the record is
            // already stored.
            addGuardInfoToEachDomainInfo(domainNames, guardID);
        } catch (AlreadyRegisteredException e) {
            throw e;
        }
    }

    /**
     * @param domainNames
     * @param guardID
     * @throws AlreadyRegisteredException
     */
    private void addGuardInfoToEachDomainInfo(
        List domainNames,
        String guardID)
        throws AlreadyRegisteredException {
        // All domains are processed before any error is raised: unknown names are only logged, and
        // names already holding the guard are joined with colons, for example "d1:d2:", into the
        // exception message.
        Vector unregisteredDomains = new Vector();
        StringBuffer alreadyRegisteredInDomains = new StringBuffer();
        String domainName;
        Hashtable domain;

        Iterator elements = domainNames.iterator();
        while (elements.hasNext()) {
            domainName = (String) elements.next();
            if (_domains.containsKey(domainName)) {
                domain = (Hashtable) _domains.get(domainName);
                if (!addGuardIDToDomainGuards(domain, guardID)) {
                    alreadyRegisteredInDomains.append(domainName + ":");
                }
            } else {
                // Unknown domains are collected only for the log line after the loop; they do not
                // cause an exception.
                unregisteredDomains.add(domainName);
                printDebugString(".addGuardInfoToEachDomainInfo: the following domain: "+domainName+" is not in _domains: \n"+_domains, 4);
            }
        }
        if (unregisteredDomains.size() > 0) {
            printDebugString(".addGuardInfoToEachDomainInfo: the following domains have not been registered: \n"+unregisteredDomains+"\n    Registration in those domains failed! ", 2);
        }
        if (alreadyRegisteredInDomains.length() > 0) {
            throw new AlreadyRegisteredException(
                alreadyRegisteredInDomains.toString());
        }
    }

    /**
     * @param domain
     * @param guardID
     * @return boolean If registration in the domain succeeded, then true is returned
     */
    private boolean addGuardIDToDomainGuards(
        Hashtable domain,
        String guardID) {
        // The Guards Vector is created on first use; false means the id was already listed.
        if (!domain.containsKey("Guards"))
            domain.put("Guards", new Vector());
        Vector domainGuards = (Vector) domain.get("Guards");
        if (!domainGuards.contains(guardID)) {
            domainGuards.add(guardID);
            return true;
        }
        return false;
    }

    /**
     * @param domain
     * @param guardID
     * @return True if specified guard is in the specified domain.
     */
    private boolean isGuardInDomain(Hashtable domain, String guardID) {
        // A null id or a domain without a Guards Vector counts as not a member.
        if (guardID != null && domain.containsKey("Guards")) {
            Vector guards = (Vector) domain.get("Guards");
            return guards.contains(guardID);
        }
        return false;
    }

    /**
     * @param domain
     * @param guardID
     * @return True if specified guard was removed from the specified domain.
     */
    private boolean removeGuardIDFromDomainGuards(
        Hashtable domain,
        String guardID) {
        // False when the id is null, the domain has no Guards Vector or the id is not listed.
        if (guardID != null) {
            Vector guards = (Vector) domain.get("Guards");
            if (guards != null) {
                // Vector.remove reports whether the id was present.
                return guards.remove(guardID);
            }
        }
        return false;
    }

    /**
     * @param domainNames
     * @param guardID
     * @throws NotRegisteredException
     */
    private void removeGuardInfoFromEachDomainInfo(
        List domainNames,
        String guardID)
        throws NotRegisteredException {
        // Unlike adding, removal throws when any domain is unknown or does not list the guard; all
        // domains are still processed first, and the message combines both lists.
        StringBuffer unregisteredDomains = new StringBuffer();
        StringBuffer guardUnregisteredInDomains = new StringBuffer();

        Iterator elements = domainNames.iterator();
        String domainName;
        Hashtable domain;
        while (elements.hasNext()) {
            domainName = (String) elements.next();
            if (isDomainInDirectory(domainName)) {
                domain = (Hashtable) _domains.get(domainName);
                if (!removeGuardIDFromDomainGuards(domain, guardID)) {
                    guardUnregisteredInDomains.append(
                        domainName + ":");
                }
            } else {
                unregisteredDomains.append(domainName + ":");
            }
        }

        StringBuffer exceptionMsg = new StringBuffer();
        if (unregisteredDomains.length() > 0) {
            printDebugString(".removeGuardInfoFromEachDomainInfo: the following domains have not been registered: \n"+unregisteredDomains.toString()+"\n    Deregistration from those domains failed! ", 2);
            exceptionMsg.append(
                "\n Unregistered Domains: "
                    + unregisteredDomains.toString());
        }
        if (guardUnregisteredInDomains.length() > 0) {
            printDebugString(".removeGuardInfoFromEachDomainInfo: the following agent has not been registered in domains: \n Guard: "+guardID+" unregistered in: "+guardUnregisteredInDomains.toString()+"\n    Deregistration from those domains failed! ", 2);
            exceptionMsg.append(
                "\n  Guard: "
                    + guardID
                    + " unregistered in: "
                    + guardUnregisteredInDomains.toString());
        }
        if (exceptionMsg.length() > 0) {
            // The exception comes after every domain was processed, so removal from the other
            // domains has already happened.
            throw new NotRegisteredException(exceptionMsg.toString());
        }
    }

    /**
     * @param runningEnvInfo
     * @param agentName
     * @param securityStatus
     * @return True if agent was removed from its running environment.
     */
    private boolean removeAgentFromRunningEnv(
        Hashtable runningEnvInfo,
        String agentName,
        String securityStatus) {

        /* remove agent from its running env*/
        Hashtable runningEntities =
            (Hashtable) runningEnvInfo.get("Running_Entities");

        /* remove the agent from the guarded agents of each of its guards*/
        Hashtable agents;
        // For a GUARDED status the agent is looked up in GUARDED_AGENTS and unlinked from the
        // AGENTS table of every guard in its stored description.
        if (securityStatus.equals(KAoSConstants.GUARDED)) {
            agents =
                (Hashtable) runningEntities.get("GUARDED_AGENTS");
            if (agents.containsKey(agentName)) {
                // The stored description must still be in _agents at this point; deregisterAgent
                // calls this before removing it.
                Hashtable agentInfo =
                    (Hashtable) _agents.get(agentName);
                KAoSAgentDescription desc =
                    (KAoSAgentDescription) agentInfo.get("My_Description");
                List guardIds = desc.getGuardIDs();

                String guardID;
                Hashtable guardInfo;
                Hashtable guardedEntities;
                Hashtable guardedAgents;
                Iterator iter = guardIds.iterator();
                while (iter.hasNext()) {
                    guardID = (String) iter.next();
                    guardInfo =
                        (Hashtable) _guards.get(guardID);
                    guardedEntities =
                        (Hashtable) guardInfo.get("Guarded_Entities");
                    guardedAgents =
                        (Hashtable) guardedEntities.get("AGENTS");
                    guardedAgents.remove(agentName);
                }
            } else {
                // When the status passed in says guarded but the agent is not in the guarded
                // bucket, the unguarded bucket is tried instead.
                agents =
                    (Hashtable) runningEntities.get("UNGUARDED_AGENTS");
            }
        } else {
            agents =
                (Hashtable) runningEntities.get("UNGUARDED_AGENTS");
        }
        // The result says whether the agent was found in the chosen bucket; a missing bucket gives
        // false.
        if (agents != null)
            return (agents.remove(agentName) != null);
        return false;
    }

    /**
     * @param domainNames
     * @param agentName
     * @throws NotRegisteredException
     */
    private void removeAgentInfoFromEachDomainInfo(
        List domainNames,
        String hostAddress,
        String execEnvID,
        String containerID,
        String agentName)
        throws NotRegisteredException {

        // Unknown domains and domains not listing the agent are only logged; the body raises no
        // NotRegisteredException itself, so deregistration continues through every domain.
        StringBuffer unregisteredDomains = new StringBuffer();
        Iterator elements = domainNames.iterator();
        String domainName;
        Hashtable domain;
        while (elements.hasNext()) {
            domainName = (String) elements.next();
            if (isDomainInDirectory(domainName)) {
                domain = (Hashtable) _domains.get(domainName);
                // Membership is checked first so the node walk runs only for domains that list the
                // agent.
                if (isAgentInDomain(domain, agentName)) {
                    if (_logger.isEnabledFor(5)) {_logger.logMessage(".removeAgentInfoFromEachDomainInfo: removing agent "+agentName+" from domain "+domain, 5);}
                    removeAgentFromDomain(
                        domain,
                        hostAddress,
                        execEnvID,
                        containerID,
                        agentName);
                } else {_logger.logMessage(".removeAgentInfoFromEachDomainInfo: agent "+agentName+" not found in domain "+domainName+", unable to remove agent info", 2);
                }
            } else {
                unregisteredDomains.append(domainName + ":");
            }
        }
        if (unregisteredDomains.length() > 0) {
            printDebugString(".removeAgentInfoFromEachDomainInfo: the following domains have not been registered: \n"+unregisteredDomains.toString()+"\n    Deregistration from those domains failed! ", 2);
        }
    }

    /**
     * @param domainNames
     * @param hostName
     * @param hostAddress
     * @param execEnvID
     * @param containerID
     * @throws AlreadyRegisteredException
     */
    private void addContainerInfoToEachDomainInfo(
        List domainNames,
        String hostAddress,
        String hostName,
        String execEnvID,
        String containerID)
        throws AlreadyRegisteredException {

        // Each known domain gets the container node unless it already lists the container; unknown
        // domains are logged, and duplicates throw after the loop.
        StringBuffer containerAlreadyRegisteredInDomains =
            new StringBuffer();
        StringBuffer unregisteredDomains = new StringBuffer();

        Iterator elements = domainNames.iterator();
        String domainName;
        Hashtable domain;
        while (elements.hasNext()) {
            domainName = (String) elements.next();
            if (_domains.containsKey(domainName)) {
                domain = (Hashtable) _domains.get(domainName);
                // A domain already listing the container is left untouched and reported.
                if (!isContainerInDomain(domain, containerID)) {
                    addContainerToDomain(
                        domain,
                        hostAddress,
                        hostName,
                        execEnvID,
                        containerID);
                } else {
                    containerAlreadyRegisteredInDomains.append(
                        domainName + ":");
                }
            } else {
                unregisteredDomains.append(domainName);
            }
        }
        if (unregisteredDomains.length() > 0) {
            printDebugString(".addContainerInfoToEachDomainInfo: the following domains have not been registered: \n"+unregisteredDomains.toString()+"\n    Registration in those domains failed! ", 2);
        }
        if (containerAlreadyRegisteredInDomains.length() > 0) {
            printDebugString(".addContainerInfoToEachDomainInfo: container: "+containerID+" is already registered in domains: \n"+containerAlreadyRegisteredInDomains.toString()+"\n    Registration in those domains failed! ", 2);
            throw new AlreadyRegisteredException(
                "Container: "
                    + containerID
                    + " already regisred in: "
                    + containerAlreadyRegisteredInDomains.toString());
        }
    }

    /**
     * @param domainNames
     * @param containerID
     * @throws NotRegisteredException
     */
    private void removeContainerInfoFromEachDomainInfo(
        List domainNames,
        String hostAddress,
        String execEnvID,
        String containerID)
        throws NotRegisteredException {

        // Removal throws only when a known domain does not list the container; unknown domains are
        // just logged, and the other domains are processed before the exception.
        StringBuffer unregisteredDomains = new StringBuffer();
        StringBuffer containerUnregisteredInDomains = new StringBuffer();

        Iterator elements = domainNames.iterator();
        String domainName;
        Hashtable domain;
        while (elements.hasNext()) {
            domainName = (String) elements.next();
            if (_domains.containsKey(domainName)) {
                domain = (Hashtable) _domains.get(domainName);
                if (isContainerInDomain(domain, containerID)) {
                    removeContainerFromDomain(
                        domain,
                        hostAddress,
                        execEnvID,
                        containerID);
                } else {
                    containerUnregisteredInDomains.append(
                        domainName + ":");
                }
            } else {
                unregisteredDomains.append(domainName + ":");
            }
        }
        if (unregisteredDomains.length() > 0) {
            printDebugString(".removeContainerInfoFromEachDomainInfo: the following domains have not been registered: \n"+unregisteredDomains.toString()+"\n    Deregistration from those domains failed! ", 2);
        }
        if (containerUnregisteredInDomains.length() > 0) {
            printDebugString(".removeContainerInfoFromEachDomainInfo: the following container has not been registered in domains: \n Container: "+containerID+" unregistered in: "+containerUnregisteredInDomains.toString()+"\n    Deregistration from those domains failed! ", 2);
            throw new NotRegisteredException(
                "\n   Container: "
                    + containerID
                    + " unregistered in: "
                    + containerUnregisteredInDomains.toString());
        }

    }

    /**
     * @param domainNames
     * @param hostName
     * @param hostAddress
     * @param execEnvID
     * @throws AlreadyRegisteredException
     */
    private void addExecEnvInfoToEachDomainInfo(
        List domainNames,
        String hostAddress,
        String hostName,
        String execEnvID)
        throws AlreadyRegisteredException {

        // Same pattern for environments: nodes are added where missing, unknown domains are
        // logged, duplicates are reported at the end.
        StringBuffer execEnvAlreadyRegisteredInDomains =
            new StringBuffer();
        StringBuffer unregisteredDomains = new StringBuffer();

        Iterator elements = domainNames.iterator();
        String domainName;
        Hashtable domain;
        while (elements.hasNext()) {
            domainName = (String) elements.next();
            if (_domains.containsKey(domainName)) {
                domain = (Hashtable) _domains.get(domainName);
                if (!isExecEnvInDomain(domain, execEnvID)) {
                    addExecEnvToDomain(
                        domain,
                        hostAddress,
                        hostName,
                        execEnvID);
                } else {
                    execEnvAlreadyRegisteredInDomains.append(
                        domainName + ":");
                }
            } else {
                unregisteredDomains.append(domainName + ":");
            }
        }
        if (unregisteredDomains.length() > 0) {
            printDebugString(".addExecEnvInfoToEachDomainInfo: the following domains have not been registered: \n"+unregisteredDomains.toString()+"\n    Registration in those domains failed! ", 2);
        }
        if (execEnvAlreadyRegisteredInDomains.length() > 0) {
            printDebugString(".addExecEnvInfoToEachDomainInfo: VM: "+execEnvID+" already registered in: "+" \n"+execEnvAlreadyRegisteredInDomains.toString()+"\n    Registration in those domains failed! ", 2);
            throw new AlreadyRegisteredException(
                "VM: "
                    + execEnvID
                    + " already registered in: "
                    + execEnvAlreadyRegisteredInDomains.toString());
        }
    }

    /**
     * @param domainNames
     * @param execEnvID
     * @throws NotRegisteredException
     */
    private void removeExecEnvInfoFromEachDomainInfo(
        List domainNames,
        String hostAddress,
        String execEnvID)
        throws NotRegisteredException {

        // Used by removeExecEnv; a known domain that does not list the environment causes
        // NotRegisteredException after the loop, which removeExecEnv prints and ignores.
        StringBuffer unregisteredDomains = new StringBuffer();
        StringBuffer execEnvUnregisteredInDomains = new StringBuffer();

        Iterator elements = domainNames.iterator();
        String domainName;
        Hashtable domain;
        while (elements.hasNext()) {
            domainName = (String) elements.next();
            if (_domains.containsKey(domainName)) {
                domain = (Hashtable) _domains.get(domainName);
                if (isExecEnvInDomain(domain, execEnvID)) {
                    removeExecEnvFromDomain(domain, hostAddress, execEnvID);
                } else {
                    execEnvUnregisteredInDomains.append(
                        domainName + ":");
                }
            } else {
                unregisteredDomains.append(domainName + ":");
            }
        }
        if (unregisteredDomains.length() > 0) {
            printDebugString(".removeExecEnvInfoFromEachDomainInfo: the following domains have not been registered: \n"+unregisteredDomains.toString()+"\n    Deregistration from those domains failed! ", 2);
        }
        if (execEnvUnregisteredInDomains.length() > 0) {
            printDebugString(".removeExecEnvInfoFromEachDomainInfo: the following execution environment has not been registered in domains: \n Exec env: "+execEnvID+" unregistered in: "+execEnvUnregisteredInDomains.toString()+"\n    Deregistration from those domains failed! ", 2);
            throw new NotRegisteredException(
                "\n Exec env: "
                    + execEnvID
                    + " unregistered in: "
                    + execEnvUnregisteredInDomains.toString());
        }
    }

    /**
     * @param domainNames
     * @param hostName
     * @param hostAddress
     * @throws AlreadyRegisteredException
     */
    private void addHostInfoToEachDomainInfo(
        List domainNames,
        String hostAddress,
        String hostName)
        throws AlreadyRegisteredException {

        // Same pattern for host nodes keyed by host address.
        StringBuffer hostAlreadyRegisteredInDomains = new StringBuffer();
        StringBuffer unregisteredDomains = new StringBuffer();

        Iterator elements = domainNames.iterator();
        String domainName;
        Hashtable domain;
        while (elements.hasNext()) {
            domainName = (String) elements.next();
            if (_domains.containsKey(domainName)) {
                domain = (Hashtable) _domains.get(domainName);
                if (!isHostInDomain(domain, hostAddress)) {
                    addHostToDomainHosts(domain, hostAddress, hostName);
                } else {
                    hostAlreadyRegisteredInDomains.append(
                        domainName + ":");
                }
            } else {
                unregisteredDomains.append(domainName + ":");
            }
        }
        if (unregisteredDomains.length() > 0) {
            printDebugString(".addHostInfoToEachDomainInfo: the following domains have not been registered: \n"+unregisteredDomains.toString()+"\n    Registration in those domains failed! ", 2);
        }
        if (hostAlreadyRegisteredInDomains.length() > 0) {
            printDebugString(".addHostInfoToEachDomainInfo: Host: "+hostAddress+" already registered in: "+"\n"+hostAlreadyRegisteredInDomains.toString()+"\n    Registration in those domains failed! ", 2);
            throw new AlreadyRegisteredException(
                "Host: "
                    + hostAddress
                    + " already registered in: "
                    + hostAlreadyRegisteredInDomains.toString());
        }
    }

    /**
     * @param domain
     * @param hostAddress
     * @return True if host is in the specified domain.
     */
    private boolean isHostInDomain(Hashtable domain, String hostAddress) {
        // Host membership is a key of the domain's HOSTS table, not an entry in an id Vector.
        if ((hostAddress != null) && (domain.containsKey(HOSTS))) {
            Hashtable hosts = (Hashtable) domain.get(HOSTS);
            return hosts.containsKey(hostAddress);
        }
        return false;
    }

    /**
     * @param domainNames
     * @param hostAddress
     * @throws NotRegisteredException
     */
    private void removeHostInfoFromEachDomainInfo(
        List domainNames,
        String hostAddress)
        throws NotRegisteredException {

        // Hosts missing from a known domain cause an exception after the loop; unknown domains are
        // only logged.
        StringBuffer unregisteredDomains = new StringBuffer();
        StringBuffer hostUnregisteredInDomains = new StringBuffer();

        Iterator elements = domainNames.iterator();
        String domainName;
        Hashtable domain;
        while (elements.hasNext()) {
            domainName = (String) elements.next();
            if (_domains.containsKey(domainName)) {
                domain = (Hashtable) _domains.get(domainName);
                if (isHostInDomain(domain, hostAddress)) {
                    removeHostFromDomain(domain, hostAddress);
                } else {
                    hostUnregisteredInDomains.append(domainName + ":");
                }
            } else {
                unregisteredDomains.append(domainName + ":");
            }
        }

        if (unregisteredDomains.length() > 0) {
            printDebugString(".removeHostInfoFromEachDomainInfo: the following domains have not been registered: \n"+unregisteredDomains.toString()+"\n    Deregistration from those domains failed! ", 2);
        }
        if (hostUnregisteredInDomains.length() > 0) {
            printDebugString(".removeHostInfoFromEachDomainInfo: the following host has not been registered in domains: \n Host: "+hostAddress+" unregistered in: "+hostUnregisteredInDomains.toString()+"\n    Deregistration from those domains failed! ", 2);
            throw new NotRegisteredException(
                "\n  Host: "
                    + hostAddress
                    + " unregistered in: "
                    + hostUnregisteredInDomains.toString());
        }

    }

    /**
     * @param domainNames
     * @param hostName
     * @param hostAddress
     * @param execEnvID
     * @param containerID
     * @param agentName
     * @throws AlreadyRegisteredException
     */
    private void addAgentInfoToEachDomainInfo(
        List domainNames,
        String hostAddress,
        String hostName,
        String execEnvID,
        String containerID,
        String agentName,
        String agentNickname)
        throws AlreadyRegisteredException {
        StringBuffer unregisteredDomains = new StringBuffer();
        StringBuffer agentAlreadyRegisteredInDomains = new StringBuffer();
        Iterator elements;
        String domainName;
        Hashtable domain;

        // TABLES
        /* _domains
             Hashtable
                 domain name
                 Hashtable
                      name
                     AGENTS
                     HOSTS
                       Hashtable
                         host name
                           Hashtable 
                                name
                                EXEC_ENVS
                                  Hashtable
                                      exec env id
                                      Hashtable
                                          CONTAINERS
                                          AGENTS
                                                  Hashtable
                                                     container id
                                                     Hashtable
                                                         agent id
                                                         agent nickname
        */
            
        synchronized (_domains) {
            // The _domains lock is held for the whole loop, while the node-building helpers called
            // from addAgentToDomain also lock individual domain tables.
            elements = domainNames.iterator();
            while (elements.hasNext()) {
                domainName = (String) elements.next();
                if (_domains.containsKey(domainName)) {
                    domain = (Hashtable) _domains.get(domainName);                
                    // A domain that already lists the agent is not changed; its name is collected
                    // for the exception thrown after the loop, and the other domains in the list
                    // still get the agent.
                    if (!isAgentInDomain(domain, agentName)) {
                        addAgentToDomain(
                            domain,
                            hostAddress,
                            hostName,
                            execEnvID,
                            containerID,
                            agentName, agentNickname);
                    } else {
                        agentAlreadyRegisteredInDomains.append(domainName + ":");
                    }
                } else {
                    unregisteredDomains.append(domainName);
                    printDebugString(".addAgentInfoToEachDomainInfo: the following domain: "+domainName+" is not in _domains \n "+_domains, 2);
                }
            }
        } // end of synchronized
        if (unregisteredDomains.length() > 0) {
            printDebugString(".addAgentInfoToEachDomainInfo: the following domains have not been registered: \n"+unregisteredDomains.toString()+"\n    Registration in those domains failed! ", 2);
        }
        // Domains processed before or after the duplicate keep the agent; the exception lists
        // every domain that already had it.
        if (agentAlreadyRegisteredInDomains.length() > 0) {
            printDebugString(".addAgentInfoToEachDomainInfo: agent: "+agentNickname+" is already registered in domains: \n"+agentAlreadyRegisteredInDomains.toString()+"\n    Registration in those domains failed! ", 2);
            throw new AlreadyRegisteredException(
                "Agent: "
                    + agentName
                    + " already registered in: "
                    + agentAlreadyRegisteredInDomains.toString());
        }
    }

    /**
     * @param domain
     * @param execEnvID
     * @param containerID
     * @param agentName
     */
    private void addAgentToDomain(
        Hashtable domain,
        String hostAddress,
        String hostName,
        String execEnvID,
        String containerID,
        String agentName, String agentNickname) {
        
        Hashtable runningEnv;
        // With a container the agent goes into the container node's AGENTS table, creating
        // container, environment and host nodes as needed; without one it goes into the
        // environment node's AGENTS table. Example: agent a1 with nickname n1 in container c1 on
        // e1, host h1 gives HOSTS[h1].EXEC_ENVS[e1].CONTAINERS[c1].AGENTS[a1]=n1.
        if (containerID != null) {
            if (!isContainerInDomain(domain, containerID)) {
                addContainerToDomain(
                    domain,
                    hostAddress,
                    hostName,
                    execEnvID,
                    containerID);
            }
            runningEnv =
                getContainerFromDomain(
                    domain,
                    hostAddress,
                    execEnvID,
                    containerID);
            if (!runningEnv.containsKey("AGENTS"))
                runningEnv.put("AGENTS", new Hashtable());
            Hashtable agents = (Hashtable) runningEnv.get("AGENTS");
            // The container node's AGENTS table maps agent id to nickname.
            agents.put(agentName, agentNickname);
        } else {
            if (!isExecEnvInDomain(domain, execEnvID)) {
                addExecEnvToDomain(domain, hostAddress, hostName, execEnvID);
            }
            runningEnv =
                getExecEnvFromDomain(domain, hostAddress, execEnvID);
            if (!runningEnv.containsKey("AGENTS"))
                runningEnv.put("AGENTS", new Hashtable());
            Hashtable agents = (Hashtable) runningEnv.get("AGENTS");
            // Same id-to-nickname table, one level up in the environment node.
            agents.put(agentName, agentNickname);
        }
        // The id also goes into the domain-level AGENTS Vector, which isAgentInDomain and
        // getAllAgentsInDomain read.
        addAgentIDToDomainAgents(domain, agentName);
        printDebugString("addAgentToDomain: after registering agent in domain: \n "+domain, 4);
    }

    /**
     * @param agentID
     * @param domain
     * @return boolean If registration in the domain succeeded, then true is returned
     */
    private boolean addAgentIDToDomainAgents(Hashtable domain, String agentID) {
        // The Vector is created on first use and keeps each id once; false means it was already
        // listed.
        if (!domain.containsKey("AGENTS"))
            domain.put("AGENTS", new Vector());
        Vector domainAgents = (Vector) domain.get("AGENTS");
        if (!domainAgents.contains(agentID)) {
            domainAgents.add(agentID);
            return true;
        }
        return false;
    }

    /**
     * @param agentID
     * @param domain
     * @return True if the agent is registered in the domain.
     */
    private boolean isAgentInDomain(Hashtable domain, String agentID) {
        // A null id or a domain with no AGENTS Vector counts as not a member.
        if (agentID != null && domain.containsKey("AGENTS")) {
            Vector agents = (Vector) domain.get("AGENTS");
            return agents.contains(agentID);
        }
        return false;
    }

    /**
     * @param domain
     * @param hostAddress
     * @param execEnvID
     * @param containerID
     * @param agentName
     */
    private boolean removeAgentFromDomain(
        Hashtable domain,
        String hostAddress,
        String execEnvID,
        String containerID,
        String agentName) {
        // The agent leaves both the running node and the domain's AGENTS Vector only when its node
        // and AGENTS table are found; otherwise the method returns false and the id stays in the
        // Vector.
        if (agentName == null) {
            
            _logger.logMessage(".removeAgentFromDomain: agent name is null!", 2);
            return false;
        }
        // Locking the domain table keeps the node walk and both removals together against other
        // code that locks the same domain.
        synchronized (domain) {
            Hashtable runningEnv;
            if (containerID != null) {
                runningEnv =
                    getContainerFromDomain(
                        domain,
                        hostAddress,
                        execEnvID,
                        containerID);
                // A missing container node means the domain tree holds no such placement; the id
                // Vector is left as it is.
                if (runningEnv == null) {
                    
                    _logger.logMessage(".removeAgentFromDomain: could not get container info for agent "+agentName+" (container "+containerID+"), unable to remove agent from domain map", 2);
                    return false;
                }
                
                Hashtable agents = (Hashtable) runningEnv.get("AGENTS");
                if (agents == null) {
                    if (_logger.isEnabledFor(3)) {_logger.logMessage(".removeAgentFromDomain: there is no AGENTS table in the container, cannot remove: "+agentName+" from container "+containerID, 3);}
                    return false;
                }
                
                // Removing an absent key leaves the table unchanged.
                agents.remove(agentName);
                if (_logger.isEnabledFor(5)) {_logger.logMessage(".removeAgentFromDomain: Removed agent "+agentName+" from container "+containerID, 5);}
            } else {
                runningEnv =
                    getExecEnvFromDomain(domain, hostAddress, execEnvID);
                if (runningEnv == null) {
                    
                    _logger.logMessage("Could not get execenv info for agent "+agentName+" (execenv "+execEnvID+"), unable to remove agent from domain map", 2);
                    return false;
                }
                Hashtable agents = (Hashtable) runningEnv.get("AGENTS");
                if (agents == null) {
                    if (_logger.isEnabledFor(3)) {_logger.logMessage(".removeAgentFromDomain: there is no AGENTS table in the exec env, cannot remove: "+agentName+" from exec env: "+execEnvID, 3);}
                    return false;
                }
                
                agents.remove(agentName);
                if (_logger.isEnabledFor(5)) {_logger.logMessage(".removeAgentFromDomain: Removed agent "+agentName+" from execEnv "+execEnvID, 5);}
            }

            // Reached only after the node removal, so both views change together.
            removeAgentIDFromDomainAgents(domain, agentName);
            return true;
        }
    }

    /**
     * @param agentID
     * @param domain
     * @return True if agent was removed from the Domain's Agent Table.
     */
    private boolean removeAgentIDFromDomainAgents(
        Hashtable domain,
        String agentID) {
        // False for a null id, a missing Vector or an id that is not listed.
        if (agentID != null) {
            Vector agents = (Vector) domain.get("AGENTS");
            if (agents != null) {
                return agents.remove(agentID);
            }
        }
        return false;
    }

    /**
     * @param domain
     * @param containerID
     * @return boolean If registration in the domain succeeded, then true is returned
     */
    private boolean addContainerIDToDomainContainers(
        Hashtable domain,
        String containerID) {
        // A null id is never stored; the Vector holds each container id once.
        if (containerID != null) {
            if (!domain.containsKey("CONTAINERS"))
                domain.put("CONTAINERS", new Vector());
            Vector containers = (Vector) domain.get("CONTAINERS");
            if (!containers.contains(containerID)) {
                containers.add(containerID);
                return true;
            }
        }
        return false;
    }

    /**
     * @param domain
     * @param containerID
     * @return True if container is registered in this domain.
     */
    private boolean isContainerInDomain(Hashtable domain, String containerID) {
        // A null id or a domain without a CONTAINERS Vector counts as not a member.
        if (containerID != null && domain.containsKey("CONTAINERS")) {
            Vector containers = (Vector) domain.get("CONTAINERS");
            return containers.contains(containerID);
        }
        return false;
    }

    /**
     * @param domain
     * @param containerID
     * @return True if container was successfully removed from this domain.
     */
    private boolean removeContainerIDFromDomainContainers(
        Hashtable domain,
        String containerID) {
        // False for a null id or an id that is not listed.
        if (containerID != null) {
            Vector containers = (Vector) domain.get("CONTAINERS");
            return containers.remove(containerID);
        }
        return false;
    }

    /**
     * @param domain
     * @param hostAddress
     * @param hostName
     * @param execEnvID
     * @param containerID
     */
    private void addContainerToDomain(
        Hashtable domain,
        String hostAddress,
        String hostName,
        String execEnvID,
        String containerID) {
        // The environment node, and its host node, are created when missing; the container id
        // joins the domain's CONTAINERS Vector only when its node is first created.
        synchronized (domain) {
            if (!isExecEnvInDomain(domain, execEnvID)) {
                addExecEnvToDomain(domain, hostAddress, hostName, execEnvID);
            }
            Hashtable execEnv =
                getExecEnvFromDomain(domain, hostAddress, execEnvID);
            if (!execEnv.containsKey("CONTAINERS"))
                execEnv.put("CONTAINERS", new Hashtable());
            Hashtable containers =
                (Hashtable) execEnv.get("CONTAINERS");
            // An existing container node is reused, so agents already filed in it stay.
            if (!containers.containsKey(containerID)) {
                containers.put(containerID, new Hashtable());
                addContainerIDToDomainContainers(domain, containerID);
            }
        }
    }

    /**
     * @param domain
     * @param execEnvID
     * @param containerID
     * @return The container's info.
     */
    private Hashtable getContainerFromDomain(
        Hashtable domain,
        String hostAddress,
        String execEnvID,
        String containerID) {
        // Null when the host, environment, CONTAINERS table or container node is missing.
        Hashtable execEnv =
            getExecEnvFromDomain(domain, hostAddress, execEnvID);
        if (execEnv != null) {
            Hashtable containers =
                (Hashtable) execEnv.get("CONTAINERS");
            if (containers != null) {
                return (Hashtable) containers.get(containerID);
            }
        }
        return null;
    }

    /**
     * @param domain
     * @param execEnvID
     * @param containerID
     * @return True if container was successfully removed from a doamin.
     */
    private boolean removeContainerFromDomain(
        Hashtable domain,
        String hostAddress,
        String execEnvID,
        String containerID) {
        // The ids of agents filed in the container node leave the domain's AGENTS Vector before
        // the node itself is removed; the container id is removed from the Vector even if the
        // environment node is missing, and the result is true for every non-null id.
        if (containerID == null)
            return false;
        synchronized (domain) {
            Hashtable execEnv =
                getExecEnvFromDomain(domain, hostAddress, execEnvID);
            if (execEnv != null) {
                Hashtable containers =
                    (Hashtable) execEnv.get("CONTAINERS");
                // The container node's AGENTS table may be absent when no agent was added to it in
                // this domain, which the next line handles.
                Hashtable agents =
                    (Hashtable) ((Hashtable) containers.get(containerID)).get("AGENTS");
                Enumeration ids = agents == null ? new Hashtable().keys() : agents.keys();
                String agentID;
                while (ids.hasMoreElements()) {
                    agentID = (String) ids.nextElement();
                    removeAgentIDFromDomainAgents(domain, agentID);
                }
                // The node is removed only after its agent ids were read.
                containers.remove(containerID);
            }
            removeContainerIDFromDomainContainers(domain, containerID);
        }
        return true;
    }

    /**
     * @param domain
     * @param execEnvID
     */
    private void addExecEnvIDToDomainExecEnvs(
        Hashtable domain,
        String execEnvID) {
        // A null id is ignored; each id is listed once.
        if (execEnvID != null) {
            if (!domain.containsKey("EXEC_ENVS"))
                domain.put("EXEC_ENVS", new Vector());
            Vector execEnvs = (Vector) domain.get("EXEC_ENVS");
            if (!execEnvs.contains(execEnvID)) {
                execEnvs.add(execEnvID);
            }
        }
    }

    /**
     * @param domain
     * @param execEnvID
     * @return True if exec environment is in the domain.
     */
    private boolean isExecEnvInDomain(Hashtable domain, String execEnvID) {
        // A null id or a domain without an EXEC_ENVS Vector counts as not a member.
        if (execEnvID != null && domain.containsKey("EXEC_ENVS")) {
            Vector execEnvs = (Vector) domain.get("EXEC_ENVS");
            return execEnvs.contains(execEnvID);
        }
        return false;
    }

    /**
     * @param domain
     * @param execEnvID
     * @return True if exec env was successfuly removed from the domain.
     */
    private boolean removeExecEnvIDFromDomainExecEnvs(
        Hashtable domain,
        String execEnvID) {
        // False for a null id or an id not listed.
        if (execEnvID != null) {
            Vector execEnvs = (Vector) domain.get("EXEC_ENVS");
            return execEnvs.remove(execEnvID);
        }
        return false;
    }

    /**
     * @param domain
     * @param hostName
     * @param hostAddress
     * @param execEnvID
     */
    private void addExecEnvToDomain(
        Hashtable domain,
        String hostAddress,
        String hostName,
        String execEnvID) {
        // The host node is created first when missing; a new environment node starts empty and
        // gains AGENTS and CONTAINERS tables on demand.
        synchronized (domain) {
            if (!isHostInDomain(domain, hostAddress)) {
                addHostToDomainHosts(domain, hostAddress, hostName);
            }
            Hashtable host =
                getHostFromDomainHosts(domain, hostAddress);
            Hashtable allExecEnvs =
                (Hashtable) host.get("EXEC_ENVS");
            // An existing environment node is reused, keeping its agents and containers.
            if (!allExecEnvs.containsKey(execEnvID)) {
                allExecEnvs.put(execEnvID, new Hashtable(2));
                addExecEnvIDToDomainExecEnvs(domain, execEnvID);
            }
        }
    }

    /**
     * @param domain
     * @param hostAddress
     * @param execEnvID
     * @return The specified execution environment.
     */
    private Hashtable getExecEnvFromDomain(
        Hashtable domain,
        String hostAddress,
        String execEnvID) {
        // Null when the host node, its EXEC_ENVS table or the environment node is missing.
        Hashtable host = getHostFromDomainHosts(domain, hostAddress);
        if (host != null) {
            Hashtable allExecEnvs =
                (Hashtable) host.get("EXEC_ENVS");
            if (allExecEnvs != null) {
                return (Hashtable) allExecEnvs.get(execEnvID);
            }
        }
        return null;
    }

    /**
     * @param domain
     * @param hostAddress
     * @param execEnvID
     */
    private void removeExecEnvFromDomain(
        Hashtable domain,
        String hostAddress,
        String execEnvID) {
        // Ids of the environment's direct agents and of agents in its containers leave the
        // domain's AGENTS Vector, the container ids leave CONTAINERS, and finally the environment
        // id and node are removed; the host node stays even when empty.
        synchronized (domain) {
            Hashtable host =
                getHostFromDomainHosts(domain, hostAddress);
            Hashtable execEnvs =
                (Hashtable) host.get("EXEC_ENVS");
            Hashtable execEnv =
                (Hashtable) execEnvs.get(execEnvID);

            Hashtable agents;
            Enumeration enumeration;
            String id;
            // Direct agents of the environment are keyed by id in its AGENTS table.
            if (execEnv.containsKey("AGENTS")) {
                agents = (Hashtable) execEnv.get("AGENTS");
                enumeration = agents.keys();
                while (enumeration.hasMoreElements()) {
                    id = (String) enumeration.nextElement();
                    removeAgentIDFromDomainAgents(domain, id);
                }
            }

            if (execEnv.containsKey("CONTAINERS")) {
                Hashtable containers =
                    (Hashtable) execEnv.get("CONTAINERS");
                enumeration = containers.keys();
                while (enumeration.hasMoreElements()) {
                    id = (String) enumeration.nextElement();
                    // remove all agets in a container from the Domain Agents table
                    agents = (Hashtable) ((Hashtable) containers.get(id)).get("AGENTS");
                    Enumeration ids = agents == null ? new Hashtable().keys() : agents.keys();
                    String agentID;
                    while (ids.hasMoreElements()) {
                        agentID = (String) ids.nextElement();
                        removeAgentIDFromDomainAgents(domain, agentID);
                    }
                    removeContainerIDFromDomainContainers(domain, id);
                }
            }
            removeExecEnvIDFromDomainExecEnvs(domain, execEnvID);
            // The node is removed last, after its contents were read.
            execEnvs.remove(execEnvID);
        }
    }

    /**
     * @param domain
     * @param hostName
     * @param hostAddress
     */
    private void addHostToDomainHosts(
        Hashtable domain,
        String hostAddress,
        String hostName) {

        // A host node is created once per address, holding the host name and an empty EXEC_ENVS
        // table; an existing node is left unchanged, including its name.
        synchronized (domain) {
            if (!domain.containsKey("HOSTS"))
                domain.put("HOSTS", new Hashtable());
            Hashtable hosts = (Hashtable) domain.get("HOSTS");

            if (!hosts.containsKey(hostAddress)) {
                hosts.put(hostAddress, new Hashtable(2));
                Hashtable host =
                    (Hashtable) hosts.get(hostAddress);
                host.put(KAoSConstants.NAME, hostName);
                host.put("EXEC_ENVS", new Hashtable());
            }
        }
    }

    /**
     * @param domain
     * @param hostAddress
     * @return The info for the specified host.
     */
    private Hashtable getHostFromDomainHosts(
        Hashtable domain,
        String hostAddress) {
        // Null when the domain has no HOSTS table or does not know the address.
        Hashtable hosts = (Hashtable) domain.get("HOSTS");
        if (hosts != null) {
            return (Hashtable) hosts.get(hostAddress);
        }
        return null;
    }

    /**
     * @param domain
     * @param hostAddress
     */
    private void removeHostFromDomain(Hashtable domain, String hostAddress) {
        // Each environment of the host loses its direct agent ids and container ids from the
        // domain Vectors, and its own id from EXEC_ENVS, before the host node is removed.
        synchronized (domain) {
            Hashtable hosts = (Hashtable) domain.get("HOSTS");
            Hashtable host =
                (Hashtable) hosts.get(hostAddress);
            Hashtable execEnvs =
                (Hashtable) host.get("EXEC_ENVS");

            Enumeration execEnvKeys = execEnvs.keys();
            String execEnvID;
            Hashtable execEnv;
            String id;
            Hashtable agents;
            Enumeration enumeration;
            while (execEnvKeys.hasMoreElements()) {
                execEnvID = (String) execEnvKeys.nextElement();
                execEnv = (Hashtable) execEnvs.get(execEnvID);

                if (execEnv.containsKey("AGENTS")) {
                    agents = (Hashtable) execEnv.get("AGENTS");
                    enumeration = agents.keys();
                    while (enumeration.hasMoreElements()) {
                        id = (String) enumeration.nextElement();
                        removeAgentIDFromDomainAgents(domain, id);
                    }
                }

                if (execEnv.containsKey("CONTAINERS")) {
                    Hashtable containers =
                        (Hashtable) execEnv.get("CONTAINERS");
                    enumeration = containers.keys();
                    while (enumeration.hasMoreElements()) {
                        id = (String) enumeration.nextElement();
                        // remove all agets in a container from the Domain Agents table
                        agents = (Hashtable) containers.get(id);
                        Enumeration ids = agents.keys();
                        String agentID;
                        while (ids.hasMoreElements()) {
                            agentID = (String) ids.nextElement();
                            removeAgentIDFromDomainAgents(domain, agentID);
                        }
                        removeContainerIDFromDomainContainers(domain, id);
                    }
                }
                removeExecEnvIDFromDomainExecEnvs(domain, execEnvID);
            }
            // Removing the host node drops its whole subtree from the domain view.
            hosts.remove(hostAddress);
        }
    }

    /* e.g., host1//ExecEnv1//Container1
       then if there was no container, host must be host1 and exec must be ExecEnv1
    */
    /**
     * @param host
     * @param execEnvID
     * @param containerID
     * @return True if specified container's path is a valid path.
     */
    private boolean validateHierarchyPath(
        String host,
        String execEnvID,
        String containerID) {

        // Three cases. A registered container must sit in the given environment on the given host;
        // otherwise a registered environment must sit on the given host; a path naming nothing
        // registered is accepted so callers can create it. Example: c1 stored under e1 on h1; (h1,
        // e1, c1) passes and (h2, e1, c1) fails; an unregistered c2 with e1 passes only for host
        // h1.
        if (containerID != null && _containers.containsKey(containerID)) {
            Hashtable containerInfo =
                (Hashtable) _containers.get(containerID);
            String myExecEnv = (String) containerInfo.get("My_Exec_Env");
            Hashtable execEnvIndexInfo =
                (Hashtable) _executionEnvs.get(myExecEnv);
            // The container's environment is expected in _executionEnvs, as createContainerInfo
            // ensures when building the record.
            String myHost = (String) execEnvIndexInfo.get("My_Host");
            // Both the environment and the host must match the container's stored placement.
            if (myExecEnv.equals(execEnvID) && myHost.equals(host)) {
                return true;
            }
            printDebugString(".validateHierarchyPath: requested hierarchy path does not match existing path. \n Existing path: host: "+myHost+" exec env: "+myExecEnv+" container: "+containerID+"\n    Requested path: host: "+host+" exec env: "+execEnvID+" container: "+containerID+"\n    Both paths must be equal for an existing container!  Operation fails.", 2);
            return false;
        } else if (_executionEnvs.containsKey(execEnvID)) {
            Hashtable execEnvIndexInfo =
                (Hashtable) _executionEnvs.get(execEnvID);
            String myHost = (String) execEnvIndexInfo.get("My_Host");
            // With no container to consult, the environment's stored host is the only constraint.
            if (myHost.equals(host)) {
                return true;
            }
            printDebugString(".validateHierarchyPath: requested hierarchy path does not match existing path. Hosts are not equal. \n     Existing path: host: "+myHost+" exec env: "+execEnvID+"\n    Requested path: host: "+host+" exec env: "+execEnvID+"\n    Both paths must be equal for an existing environment!", 2);
            return false;
        }

        // Nothing along the path is known yet, so there is nothing to contradict.
        return true;
    }

    private void printDebugString(String msg, int loggerDisplayLevel)
    {
        // Every message is prefixed with the class name and passed to the logger with the caller's
        // level.
        _logger.logMessage("**** " + this.getClass().getName() + "[  ]" + msg, loggerDisplayLevel);
    }

    /**
     * Created per instance from this object; printDebugString and the isEnabledFor checks use it.
     */
    private Logger _logger = Logger.getLogger(this);

    // tables
    private static final String MY_DOMAINS = "My_Domains";
    /**
     * These constants hold the same strings most methods spell out as literals, such as "HOSTS"
     * and "Guards", so a key changed here must also be changed at those literal uses.
     */
    private static final String MY_HOST = "My_Host";
    private static final String MY_EXECUTION_ENV = "My_Exec_Env";
    private static final String MY_CONTAINER = "My_Container";
    private static final String AGENTS = "AGENTS";
    private static final String CONTAINERS = "CONTAINERS";
    private static final String EXEC_ENVS = "EXEC_ENVS";
    private static final String HOSTS = "HOSTS";
    private static final String GUARDS = "Guards";

    /**
     * Values stored in guards' Guarded_Entities tables and the type selectors accepted by
     * getRunningEntitiesForEnv.
     */
    private static final String CONTAINER = "CONTAINER";
    private static final String EXEC_ENV = "EXEC_ENV";
    private static final String HOST = "HOST";

    private static final String DEREGISTER = "Deregister";
    private static final String MODIFY = "Modify";

    /**
     * Agent id to record: My_Description always; for running agents also My_Exec_Env and, in a
     * container, My_Container.
     */
    private Hashtable _agents;
    /**
     * Container id to record: Running_Entities, My_Exec_Env, My_Guards, My_Domains and My_Host.
     */
    private Hashtable _containers;
    /**
     * Root of the shared placement tree: GUARDED_HOSTS and UNGUARDED_HOSTS, each mapping host
     * address to that host's Running_Entities.
     */
    private Hashtable _directory;
    /**
     * Domain name to record: name, My_Description, lazily added AGENTS, CONTAINERS, EXEC_ENVS and
     * Guards id Vectors, and the HOSTS tree.
     */
    private Hashtable _domains;
    /**
     * Environment id to record: Running_Entities, My_Host, My_Guards and My_Domains.
     */
    private Hashtable _executionEnvs;
    /**
     * Guard id to record: Guarded_Entities, with AGENTS, CONTAINERS, EXEC_ENVS and HOSTS tables
     * added on demand, and My_Description.
     */
    private Hashtable _guards;
    /**
     * Host address to record: Running_Entities, My_Guards and the host name.
     */
    private Hashtable _hosts;
    /**
     * Entity id to a table of policy id to message, filled from each policy's first subject.
     */
    private Hashtable _policiesByEntities;
    /**
     * Policy id to message, covering the policies held in the per-entity tables.
     */
    private Hashtable _policies;


    /**
     * Writes the placement tables to standard output without taking the instance lock; policies
     * are not printed.
     */
    public void printDomainStatus() {
        System.out.println("\n     Domain status: ");
        System.out.println("\n     Directory: " + _directory);
        System.out.println("\n     Domains: " + _domains);
        System.out.println("\n    _hosts: " + _hosts);
        System.out.println("\n    _executionEnvs: " + _executionEnvs);
        System.out.println("\n    _containers: " + _containers);
        System.out.println("\n    _agents: " + _agents);
        System.out.println("\n    _guards: " + _guards);
    }

}
