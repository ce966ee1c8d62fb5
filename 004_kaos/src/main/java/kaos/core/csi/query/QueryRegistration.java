package kaos.core.csi.query;

import java.util.Hashtable;
import java.util.List;

import javax.agent.service.directory.DirectoryFailure;
import javax.agent.service.directory.SearchException;

import kaos.core.service.directory.DomainDescription;
import kaos.core.service.directory.KAoSAgentDescription;
import kaos.ontology.util.QueryFailure;

/**
 * Queries of the directory for domains and actors.
 */
public interface QueryRegistration {

    /** @return the description of the domain of this name */
    public DomainDescription getDomain(String name) throws DirectoryFailure;

    /** @return the description of the actor with this GUID, or null */
    public KAoSAgentDescription getActor(String actorGUID) throws DirectoryFailure, SearchException;

    /** @return the descriptions of all agents of the directory */
    public List getAllAgents() throws SearchException, DirectoryFailure;

    /** @return the actors that fulfil the constraints */
    public List getActorsFulfilling(String actorConstraints)
        throws DirectoryFailure, NoSuchActorException, QueryFailure;

    /** @return the actors whose description holds these attribute values */
    public List getActorsWithAttributes(Hashtable attributes) throws DirectoryFailure, QueryFailure;
}
