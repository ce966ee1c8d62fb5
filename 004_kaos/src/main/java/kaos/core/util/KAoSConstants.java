package kaos.core.util;

/**
 * Names shared by the parts of the platform: entity types and security states of directory
 * entries, keys of entity environments and events, names of the system properties read at
 * start, and the names of the directory requests. A request name is the name of the public
 * method of the directory service that the request invokes by reflection.
 */
public interface KAoSConstants {

    // entity types of directory entries
    public static final String AGENT = "Agent";
    /**
     * Entity type names stored in directory entries; every process must use these exact strings.
     */
    public static final String GUARD = "Guard";
    public static final String CONTAINER = "Container";
    /** Host name used when an entry gives none. */
    public static final String HOST = "Host";

    // security states of agents and containers
    public static final String GUARDED = "Guarded";
    /**
     * The values of a container description's security status.
     */
    public static final String UNGUARDED = "Unguarded";

    /**
     * Key of the entity name in an entity environment. Equal to {@link #AGENT_NAME}, the key the
     * transports read to name the locator of an entity.
     */
    public static final String NAME = "agent-name";
    /** Key of the agent name in an agent's environment, as the transports read it. */
    public static final String AGENT_NAME = "agent-name";

    // system properties
    /** System property: name of the guard an agent or the directory instantiates. */
    public static final String GUARD_NAME = "kaos.guard.name";
    /** System property: comma separated names of the domains an actor joins. */
    public static final String DOMAIN_NAMES = "kaos.domain.names";
    /** System property: transport (tcp, corba) used to reach the directory service. */
    public static final String DIRECTORY_TRANSPORT = "directory.transport";

    /** The domain the directory service creates for itself and its guard. */
    public static final String POLICY_DOMAIN_NAME = "KAoSPolicyDomain";

    /** Message symbol marking a request that the directory forwards to a guard. */
    public static final String FORWARDING_REQUEST = "forwarding-request";

    // directory events
    public static final String EVENT_NAME = "event-name";
    /**
     * Together with EVENT_NAME, the keys under which an event's parts are stored.
     */
    public static final String EVENT_DESCRIPTION = "event-description";
    public static final String AGENT_DESCRIPTION_SYMBOL = "agent-description";
    /**
     * Names of the directory events about agents and domains.
     */
    public static final String AGENT_REGISTRATION = "AgentRegistration";
    public static final String AGENT_DEREGISTRATION = "AgentDeregistration";
    public static final String DOMAIN_REGISTRATION = "DomainRegistration";
    public static final String DOMAIN_DEREGISTRATION = "DomainDeregistration";

    // directory requests: each equals the name of the directory method it invokes
    public static final String DOMAIN_REGISTRATION_REQUEST = "register";
    /**
     * Each request name must equal the directory method it reaches by reflection, so renaming
     * either side breaks the request.
     */
    public static final String DOMAIN_DEREGISTRATION_REQUEST = "deregister";
    public static final String MODIFY_REGISTRATION_REQUEST = "modify";
    public static final String SEARCH_REQUEST = "search";
    public static final String LOAD_ONTOLOGY_REQUEST = "loadOntology";
}
