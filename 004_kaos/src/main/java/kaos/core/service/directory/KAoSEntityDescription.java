package kaos.core.service.directory;

import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import javax.agent.service.directory.AgentDescription;

/**
 * KAoSEntityDescription provides common property accessors for entity descriptions.
 * 
 * @see KAoSAgentDescription
 *
 *            
 */
public interface KAoSEntityDescription extends AgentDescription {

    //Constants that serve as keys in the Map representing the KAoSEntityDescription
    //object
    public static final String CONCEPT_MAPPING_NAME =
            "kaos.core.service.directory.concept-mapping-name";

    /**
     * Keys below must match exactly wherever description entries are stored and read.
     */
    public static final String ENTITY_DOMAIN_NAMES =
            "kaos.core.service.directory.domain-names";

    public static final String ENTITY_TYPE =
            "kaos.core.service.directory.entity-type";

    public static final String ENTITY_ONTOLOGICAL_TYPES =
            "kaos.core.service.directory.entity-ontological-types";

    /**
     * This key uses a dot before "names", so it differs from ENTITY_ONTOLOGICAL_TYPES.
     */
    public static final String ENTITY_ONTOLOGICAL_TYPE_NAMES =
            "kaos.core.service.directory.entity-ontological-type.names";

    public static final String ENTITY_DAML_S_TYPES =
            "kaos.core.service.directory.entity-DAML-S-types";

    /**
     * SnapshotLoader sets this and both host entries to an empty string for agents that are not
     * running.
     */
    public static final String EXECUTION_ENVIRONMENT =
            "kaos.core.service.directory.execution-env";

    public static final String ENTITY_HOST_NAME =
            "kaos.core.service.directory.host-name";


    public static final String ENTITY_HOST_ADDRESS =
            "kaos.core.service.directory.host-address";


    public static final String IS_ENTITY_POLICY_SUBJECT =
            "kaos.core.service.directory.is-policy-subject";

    /**
     * SnapshotLoader sets this to false for every snapshot agent it registers.
     */
    public static final String IS_ENTITY_RUNNING =
            "kaos.core.service.directory.is-entity-running";

    public static final String SEARCH_PARAMS =
            "kaos.core.service.directory.search-params";


    /**
     * Gets the mapping name in use for this entity.
     */
    public String getConceptMappingName();

    /**
     * Sets the mapping namespace in use for this entity.
     *
     * @param name name of mapping namespace.
     */
    public void setConceptMappingName(String name);

    /**
     * Returns the list of domain names for this agent.
     *
     * @return list of domain names
     */
    public List getDomainNames();

    /**
     * Sets the the value that names the new domain list of this agent.
     *
     * @param domainNames
     */
    public void setDomainNames(List domainNames);

    /**
     * Adds a domain name.
     *
     * @param domainName String value that names an existing domain
     */
    public void addDomainName(String domainName);

    /**
     * Removes a domain name.
     *
     * @param domainName a String value that names an exisiting domain
     * @return       <code>true</code> if succesful, <code>false</code> otherwise
     */
    public boolean removeDomainName(String domainName);

    /**
     * Sets the property that indicates the local or remote operation environment in which the entity 
     * is residing.
     *
     * @param env a URL string describing execution environment
     */
    public void setExecutionEnv(String env);

    /**
     * Returns the property that indicates the local or remote operation environment in which the entity 
     * is residing.
     *
     * @return a URL string describing execution environment
     */
    public String getExecutionEnv();

    /**
     * Removes the property that indicates the local or remote operation environment in which the 
     * entity is residing.
     *
     * @return a URL string describing execution environment
     */
    public String removeExecutionEnv();

    /**
     * Sets the attribute of an entity representing its IP address, if known.
     *
     * @param address The host address as an IP address.
     */
    public void setHostAddress(String address);

    /**
     * Returns the attribute of an entity representing its IP address, if known.
     *
     * @return returns IP address.
     */
    public String getHostAddress();

    /**
     * Removes the attribute of an entity representing its IP address, if known.
     *
     * @return removes property representing IP address
     */
    public String removeHostAddress();

    /**
     * Sets the attribute of an entity representing its host name, if known.
     *
     * @param hostName name of the host
     */
    public void setHostName(String hostName);

    /**
     * Returns the attribute of an entity representing its host name, if known.
     *
     * @return returns the attribute of an entity representing its host name, if known
     */
    public String getHostName();

    /**
     * Removes the attribute of an entity representing its host name, if known.
     *
     * @return host name attribute
     */
    public String removeHostName();

    /**
     * Gets a String-form of the name for this entity.
     *
     * @return String value of name
     */
    public String getEntityNameAsString();

    /**
     * Sets the String-form of the entityName for this entity.
     *
     * @param name this is the new entity name
     */
    public void setEntityNameAsString(String name);

    /**
     * Sets the string-form type of the JAS entity (Agent, Service or Domain).
     *
     * @param type the type of JAS entity
     */
    public void setEntityType(String type);

    /**
     * Returns the string-form type of the JAS entity (Agent, Service or Domain).
     *
     * @return the string-form type of the JAS entity
     */
    public String getEntityType();

    /**
     * Sets the primary ontological type that getEntityOntologicalType returns.
     */
    public void setEntityOntologicalType(String type);

    /**
     * Gets the ontological type (primary) of the entity.
     *
     * @return string-ontological type (primary) of the entity
     */
    public String getEntityOntologicalType();

    /**
     * Adds an ontological type key/value item.
     */
    public void addEntityOntologicalType(String key, String value);


    /**
     * Removes an ontological type key/item.
     * @param key - this is the entity ontological type.
     * @return boolean value true/false
     */
    public boolean removeEntityOntologicalType(String key);

    /**
     * Sets a map of entity ontological types.
     * @param map list of entity ontological types.
     */
    public void setEntityOntologicalTypes(Map map);

    /**
     * Returns a map of entity ontological types.
     *
     * @return the map of entity ontological types.
     */
    public Map getEntityOntologicalTypes();

    /**
     * Returns an enumeration of entity-intepreted ontological type names.
     *
     * @return enumeration of entity-intepreted ontological type names
     */
    public Enumeration getEntityOntologicalTypeNames();

    /**
     * Adds a new item of a given entity DAML-S type.
     */
    public void addEntityDAMLSType(String key, String value);


    /**
     * Removes an entity DAML-S type item.
     * @param key - this is the entity type = "Service"
     * @return boolean value true/false
     */
    public boolean removeEntityDAMLSType(String key);

    /**
     * Sets a map of entity DAML-S types.
     *
     * @param map Map containing name key of type and value of the accessor
     */
    public void setEntityDAMLSTypes(Map map);

    /**
     * Returns a map of entity DAML-S types.
     *
     * @return Map containing DAML-S types.
     */
    public Map getEntityDAMLSTypes();

    /**
     * Returns an enumeration of entity-intepreted DAML-S type names.
     *
     * @return enumeration of entity-intepreted DAML-S type names.
     */
    public Enumeration getEntityDAMLSTypeNames();

    /**
     * Returns true if the entity is a policy subject and false if it is not.
     *
     * @return true if the entity is a policy subject and false
     * if the entity is not a policy subject
     */
    public boolean isEntityPolicySubject();

    /**
     * Assigns the entity as being a policy subject.
     *
     * @param is true if policy subject, false if it is not a policy subject
     */
    public void setIsEntityPolicySubject(boolean is);

    /**
     * Returns if the entity is running or not.
     *
     * @return true if the entity is running, false otherwise
     */
    public boolean isEntityRunning();

    /**
     * Sets the entity status to running
     *
     * @param running, this is always true while the agent is running
     */
    public void setIsEntityRunning(boolean running);

    /**
     * If there can be multiple modifications registered at the same time and a
     * ModificationException is thrown by the server, only the successful
     *  modifications and their descriptions are returned.
     *
     * <p><strong>NOTE</strong>: see javax.agent.service.directory.AgentDescription
     *
     * @param modList List of enumerated values identifying the entity attribute to 
     * be modified (e.g. ENTITY_DOMAIN_NAMES, AGENT_NICKNAME, et al).
     *
     * @exception ModificationException throws validation errors that should prevent
     * this entity from registering with the directory service if it enters a null
     * value.
     *
     * @see ModificationException
     */
    public void modifyProperties(List modList) throws ModificationException;
}
