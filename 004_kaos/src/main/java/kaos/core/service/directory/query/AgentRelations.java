package kaos.core.service.directory.query;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.agent.service.directory.AgentDescription;
import javax.agent.service.directory.NotRegisteredException;

import kaos.core.service.directory.DefaultKAoSAgentDescription;
import kaos.core.service.directory.DomainDescription;
import kaos.core.service.directory.KAoSAgentDescription;
import kaos.core.service.directory.KAoSAgentDirectoryServiceProxy;
import kaos.core.service.directory.KAoSEntityDescription;
import kaos.ontology.vocabulary.PolicyConcepts;

/**
 * Derives peer, subordinate and superior agent names from domain membership and the domain
 * parent/child links held by the directory proxy.
 */
public class AgentRelations {
    private KAoSAgentDirectoryServiceProxy myKAoSDirectoryServiceProxy;

    public AgentRelations(KAoSAgentDirectoryServiceProxy _myKAoSDirectoryServiceProxy) {
        myKAoSDirectoryServiceProxy = _myKAoSDirectoryServiceProxy;
    }

    /**
     * Returns the list of names of agents that shares authorization domains
     * with a given agent.
     * @param agentGUID
     * @return
     */
    public Vector getPeers(String agentGUID)
        throws NotRegisteredException {
        //Find out which domains this agent is registered too
        Vector agentDomains = getDomainsFor(agentGUID);

        //Retrieve all agents from all those domains
        Vector myResults = new Vector();
        Iterator agentDomainsIT = agentDomains.iterator();
        while (agentDomainsIT.hasNext()) {
            DomainDescription currentDomainDescription = (DomainDescription)agentDomainsIT.next();
            String currentDomainName = currentDomainDescription.getDomainName();
            // Only domains whose modality equals the positive authorization policy contribute
            // peers; other domains the agent is in are skipped.
            if (currentDomainDescription.getModality().equals(PolicyConcepts.PosAuthorizationPolicy())) {
                Vector agents = myKAoSDirectoryServiceProxy.getAllAgentsInDomain(currentDomainName);
                if (agents == null) {
                    agents = new Vector();
                }
                // Results are not de-duplicated, so an agent sharing two authorization domains
                // with this one appears twice.
                myResults.addAll(agents);
            }
        }
        //Remove himself from the set (he appears once per shared domain)
        while (myResults.remove(agentGUID)) {
        }
        return myResults;
    }

    /**
     * Returns the list of names of agents that agent with agentGUID name subsumes,
     * i.e. belongs to the domains that are subdomains of agentGUID domains.
     * @param agentGUID
     * @return
     * @throws NotRegisteredException
     */
    public Vector getSubordinates(String agentGUID)
                                throws NotRegisteredException {
        Vector myResults;

        //Find out which domains this agent is registered too
        Vector agentDomains = getDomainsFor(agentGUID);
        myResults = new Vector();
        Iterator agentDomainsIT = agentDomains.iterator();
        while (agentDomainsIT.hasNext()) {
            //List all subdomain names for each domain this agent belongs to
            DomainDescription currentDomainDescription = (DomainDescription)agentDomainsIT.next();
            // Starts at the children rather than the agent's own domains, so members of those
            // domains are not counted as subordinates.
            List currentSubDomainNames = currentDomainDescription.getChildrenNames();
            Iterator currentSubDomainNamesIT = currentSubDomainNames.iterator();
            while (currentSubDomainNamesIT.hasNext()) {
                // Overlapping subtrees from several domains add the same names more than once.
                myResults.addAll(collectSubordinatesFrom((String)currentSubDomainNamesIT.next()));
            }
        }
        return myResults;
    }

    /**
     * Returns the list of names of agents that are members of the authorization
     * superdomains of the domains the agent with agentGUID name belongs to.
     * @param agentGUID
     * @return
     * @throws NotRegisteredException
     */
    public Vector getSuperiors(String agentGUID) throws NotRegisteredException
    {
        Vector agentDomains = getDomainsFor(agentGUID);
        Vector myResults = new Vector();
        Iterator agentDomainsIT = agentDomains.iterator();
        while (agentDomainsIT.hasNext()) {
            DomainDescription currentDomainDescription = (DomainDescription)agentDomainsIT.next();
            String currentSuperDomainName = currentDomainDescription.getParentName();
            // A top-level domain has no parent and contributes no superiors.
            if (currentSuperDomainName == null) {
                continue;
            }
            myResults.addAll(collectSuperiorsFrom(currentSuperDomainName));
        }
        return myResults;
    }

    /*
     * Helper function to retrieve descriptions of domains where the agent is
     * a member.
     */
    private Vector getDomainsFor(String agentGUID)
        throws NotRegisteredException
    {
        // A null name is reported the same way as an unknown agent.
        if (agentGUID == null) {
            throw new NotRegisteredException();
        }

        KAoSAgentDescription agentGUIDDescriptionPartial = new DefaultKAoSAgentDescription();
        agentGUIDDescriptionPartial.setEntityNameAsString(agentGUID);

        AgentDescription agentGUIDDescriptions[] = null;
        // Any search failure is swallowed and leaves the array null, which becomes
        // NotRegisteredException below.
        try {
            agentGUIDDescriptions = (AgentDescription[]) myKAoSDirectoryServiceProxy.search(agentGUIDDescriptionPartial);
        } catch (Exception ex) {

        }
        if (agentGUIDDescriptions == null) {
            throw new NotRegisteredException();
        } else if (agentGUIDDescriptions.length <= 0) {
            throw new NotRegisteredException();
        }
        // Only the first match is used even if the partial description matches several entries.
        KAoSEntityDescription agentGUIDDescriptionFull = (KAoSEntityDescription)agentGUIDDescriptions[0];
        if (agentGUIDDescriptionFull == null) {
            throw new NotRegisteredException();
        }

        //Find out which domains this agent is registered too
        List domainsList = agentGUIDDescriptionFull.getDomainNames();
        Vector myResults = new Vector();
        Iterator domainsListIT = domainsList.iterator();
        while (domainsListIT.hasNext()) {
            myResults.add(myKAoSDirectoryServiceProxy.getDomainDescription((String)domainsListIT.next()));
        }
        return myResults;
    }

    /**
     * Does a recursive search through the superdomains of a domain with a
     * name domainName to collect names of agents.
     * @param domainName
     * @return List of Strings with names of agents that are members of the
     *          domain with name domainName or its superdomains
     */
    public Vector collectSuperiorsFrom(String domainName)
    {
        Vector myResults = new Vector();
        DomainDescription currentDomainDescription = this.myKAoSDirectoryServiceProxy.getDomainDescription(domainName);
        if (currentDomainDescription.getModality().equals(PolicyConcepts.PosAuthorizationPolicy())) {
            // The vector returned by the proxy is then extended by addAll below, so the call
            // mutates whatever object the proxy handed back.
            myResults = myKAoSDirectoryServiceProxy.getAllAgentsInDomain(domainName);
            if (myResults == null) {
                myResults = new Vector();
            }
        }

        String currentSuperDomainName = currentDomainDescription.getParentName();

        if (currentSuperDomainName != null) {
            // Recurses up the parent chain until a domain with no parent; a cycle in parent names
            // would recurse without end.
            myResults.addAll(collectSuperiorsFrom(currentSuperDomainName));
        }
        return myResults;
    }

    /**
     * Does a recursive search through the subdomains of a domain with a
     * name domainName to collect names of agents.
     * @param domainName
     * @return List of Strings with names of agents that are members of the
     *          domain with name domainName or its subdomains
     */
    public Vector collectSubordinatesFrom(String domainName) throws NotRegisteredException
    {
        Vector myResults = new Vector();
        // A name with no description gives a null here and a NullPointerException on getModality.
        DomainDescription currentDomainDescription = this.myKAoSDirectoryServiceProxy.getDomainDescription(domainName);
        if (currentDomainDescription.getModality().equals(PolicyConcepts.PosAuthorizationPolicy())) {
            myResults = myKAoSDirectoryServiceProxy.getAllAgentsInDomain(domainName);
            if (myResults == null) {
                myResults = new Vector();
            }
        }

        List currentSubDomainNames = currentDomainDescription.getChildrenNames();
        Iterator currentSubDomainNamesIT = currentSubDomainNames.iterator();
        while (currentSubDomainNamesIT.hasNext()) {
            // Each level only adds names from authorization domains, but recursion continues
            // through every child regardless of modality.
            myResults.addAll(collectSubordinatesFrom((String)currentSubDomainNamesIT.next()));
        }

        return (myResults);
    }

}
