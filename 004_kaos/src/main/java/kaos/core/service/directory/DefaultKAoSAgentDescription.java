package kaos.core.service.directory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.agent.AgentName;

import kaos.core.csi.AgentCapability;
import kaos.core.util.KAoSConstants;
import kaos.core.util.NamespaceValidator;
import kaos.ontology.vocabulary.ActorConcepts;

import ri.acr.AcrAgentName;

/**
 * This class implements the KAoSAgentDescription
 */
public class DefaultKAoSAgentDescription
    extends DefaultKAoSEntityDescription
    implements KAoSAgentDescription {

  /**
   * Serialization version
   */
  static final long serialVersionUID = -7527477438504115418L;

  /**
   * The container name of the agent.
   */
  private static final String CONTAINER = "kaos.core.service.directory." +
      "agent-container";

  /**
   * The agent's nickname
   */
  private static final String NICKNAME = "kaos.core.service.directory." +
      "agent-nickname";

  /**
   * The list of Guards for this agent
   */
  private static final String GUARD_IDS = "kaos.core.service.directory." +
      "guard-ids";

  /**
   * The current security status. guarded vs. unguarded.
   */
  private static final String SECURITY_STATUS = "kaos.core.service.directory." +
      "security-status";

  /**
   * The supportsConversation parameter
   */
  private static final String SUPPORTS_CONVERSATIONS = "kaos.core.service." +
      "directory.supports-conversations";

  /**
   * List of capabilities the agent supports
   */
  private static final String CAPABILITIES = "kaos.core.service.directory." +
      "Agent-Capabilities";

  /**
   * Constructor
   */
  public DefaultKAoSAgentDescription() {
    super();
    setEntityType(KAoSConstants.AGENT);
    setEntityOntologicalType(ActorConcepts.Agent());
    setSecurityStatus(KAoSConstants.UNGUARDED);
    // The flag is stored explicitly so the entry exists from the start.
    setSupportsConversations(false);
    initialize();
  }

  /**
   * This sets the agent container for this agent description. The
   * container name is the namespace for the agent.
   *
   * @param container The String name of the agent's container.
   */
  public void setAgentContainer(String container) {
    // The validated form, not the argument, is stored and later returned by getAgentContainer.
    String name = NamespaceValidator.validateURI(container);
    set(CONTAINER, name);
  }

  /**
   * This returns the agent container for this agent description.
   *
   * @return The String name of the agent's container.
   */
  public String getAgentContainer() {
    return (String) get(CONTAINER);
  }

  /**
   * This sets the agent name
   *
   * @param agentName The AgentName for the agent's description.
   */
  public void setAgentName(AgentName agentName) {

    // If this is an ACR agent name then we need to construct a new agent
    // name with its namespace portion properly escaped.  If this is NOT
    // an acr agent name then let's just assume that option has already
    // been dealt with.
    if (agentName instanceof AcrAgentName) {
      AcrAgentName name = (AcrAgentName) agentName;
      String nameStr = name.getName();
      nameStr = NamespaceValidator.validateURI(nameStr);
      // The name string is passed through validateURI and a new AcrAgentName is built, so the
      // caller's object is not stored. Other AgentName types are stored as given.
      name = new AcrAgentName(nameStr);
      super.setAgentName(name);
    }
    else {
      super.setAgentName(agentName);
    }
  }
  
  /**
   * This sets the agent nickname. A nickname is a usually short, symbolic
   * name for the agent.
   *
   * @param name The nickname for the agent
   */
  public void setAgentNickname(String name) {
	  set(NICKNAME, name);
  }
  
  /**
   * This returns the agent nickname for this agent description.
   * @return The nickname for the agent (may be null if
   * nickname has not been set).
   */
  public String getAgentNickname() {
	  return (String) get(NICKNAME);
  }

  /**
   * This adds a guard ID. Each ID  should refer to only one guard.
   *
   * @param id The guard id as a String.
   */
  public void addGuardID(String id) {
    if (!containsKey(GUARD_IDS)) {
      set(GUARD_IDS, new ArrayList());
    }

    List ids = (List) get(GUARD_IDS);
    // Duplicate ids are allowed, and every add sets the status to guarded.
    ids.add(id);

    // If we are adding guard's assume the agent is guarded
    setSecurityStatus(KAoSConstants.GUARDED);
  }

  /**
   * This returns the list of guard IDs associated with this agent.
   * Changes made to the returned collection are not reflected in the
   * description.
   *
   * @return List The list of guard-ids.
   */
  public List getGuardIDs() {
    if (!containsKey(GUARD_IDS)) {
      set(GUARD_IDS, new ArrayList());
    }

    List guardIDs = (List) get(GUARD_IDS);
    // A copy is returned, so the guard list changes only through add and remove, which keep the
    // status in step.
    return new ArrayList(guardIDs);
  }

  /**
   * This removes the specified guard ID from this agent.
   *
   * @param id The guard id as a String.
   * @return boolean true if the guard was removed and false otherwise
   */
  public boolean removeGuardID(String id) {
    if (!containsKey(GUARD_IDS)) {
      return false;
    }

    // Get the id list and remove the id if it is in the list
    List ids = (List) get(GUARD_IDS);
    // Only the first equal entry is removed, so a duplicate id stays in the list and keeps the
    // agent guarded.
    boolean removed = ids.remove(id);

    // If there are not guards then we no longer have security
    if (ids.isEmpty()) {
      // This is also reached when id was absent but the list was already empty.
      setSecurityStatus(KAoSConstants.UNGUARDED);
    }

    return removed;
  }

  /**
   * This returns the supportsConversations. If this has not been set then
   * false is returned.
   *
   * @return Whether conversations are supported
   */
  public boolean getSupportsConversations() {
    Boolean supports = (Boolean) get(SUPPORTS_CONVERSATIONS);
    // Null means the value was never set, which reads as false.
    if (supports != null) {
      return supports.booleanValue();
    }
    else {
      return false;
    }
  }

  /**
   * This sets support for conversations on the agent.
   *
   * @param supports The supportsConversations as a boolean.
   */
  public void setSupportsConversations(boolean supports) {
    set(SUPPORTS_CONVERSATIONS, new Boolean(supports));
  }

  /**
   * This sets the current status for the agents's security.
   *
   * @param status The security status as a String.
   */
  public void setSecurityStatus(String status) {
    set(SECURITY_STATUS, status);
  }

  /**
   * This returns the security status.
   *
   * @return The String denoting the security status.
   */
  public String getSecurityStatus() {
    return (String) get(SECURITY_STATUS);
  }

  /**
   * Adds a capability to this agent's capabilities
   *
   * @param capability The new capability to be added
   */
  public void addCapability(AgentCapability capability) {
    if (!containsKey(CAPABILITIES)) {
      set(CAPABILITIES, new ArrayList());
    }

    List capabilities = (List) get(CAPABILITIES);
    capabilities.add(capability);
  }

  /**
   * This removes a capability from this agent description
   *
   * @param capability The capability to remove
   * @return Whether the capability was actually removed
   */
  public boolean removeCapability(AgentCapability capability) {
    if (!containsKey(CAPABILITIES)) {
      return false;
    }

    List capabilities = (List) get(CAPABILITIES);
    // Matching uses the capability's equals, and only the first match is removed.
    return capabilities.remove(capability);
  }

  /**
   * Sets the capabilities associated with this agent. This replaces any
   * previous capabilities associated with the agent.
   *
   * @param capabilities The new capabilities of this agent
   */
  public void setCapabilities(List capabilities) {
    // Only AgentCapability elements are kept, and anything else is dropped silently. A null list
    // throws NullPointerException. The caller's list is copied, so later changes to it are not
    // seen here.
    Vector capCopy = new Vector(capabilities.size());
    Iterator capIter = capabilities.iterator();
    while (capIter.hasNext()) {
      Object capObject = capIter.next();
      if (capObject instanceof AgentCapability) {
        AgentCapability capability = (AgentCapability) capObject;
        capCopy.add(capability);
      }
    }

    set(CAPABILITIES, capCopy);
  }

  /**
   * This returns all the capabilities associated with the agent
   *
   * @return All the agent's capabilities
   */
  public List getCapabilities() {
    if (!containsKey(CAPABILITIES)) {
      set(CAPABILITIES, new ArrayList());
    }

    // Unlike getGuardIDs, this returns the stored list itself, so changes to it change the
    // description.
    return (List) get(CAPABILITIES);
  }
}
