package kaos.core.service.directory;

import java.util.List;

import kaos.core.csi.AgentCapability;

/**
 * KAoSAgentDescription provides a set of accessor/modifer methods for easily working with 
 * JAS's AgentDescription objects.
 * <p>
 * KAoSAgentDescription adds several agent-specific properties to {@link KAoSEntityDescription}.
 * <p> 
 *
 */
public interface KAoSAgentDescription extends KAoSEntityDescription {

    //Constants that serve as keys in the Map representing the KAoSAgentDescription object
    public static final String IS_GOVERNABLE = "isGovernable";
    /**
     * These keys carry the package name as a prefix, unlike IS_GOVERNABLE above.
     */
    public static final String AGENT_CONTAINER = "kaos.core.service.directory.agent-container";
    public static final String AGENT_NICKNAME = "kaos.core.service.directory.agent-nickname";
    public static final String AGENT_GUARD_IDS = "kaos.core.service.directory.guard-ids";
    public static final String AGENT_SECURITY_STATUS = "kaos.core.service.directory.security-status";
    public static final String AGENT_SUPPORTS_CONVERSATIONS = "kaos.core.service.directory.supports-conversations";
	// key for the capabilities of the agent.
    public static final String AGENT_CAPABILITIES = "kaos.core.service.directory.Agent-Capabilities";
    

    /**
     * Sets the name of the containing entity. If the agent is not
     * currently running, set this to null. 
     *
     * @param container The name of the agent container.
     */
    public void setAgentContainer(String container);

    /**
     * Gets the name of the containing entity. If the agent is not
     * currently running, this should return null.
     *
     * @return The name of the agent container.
     */
    public String getAgentContainer();

    /**
     * Sets the agent's nickname.
     *
     * @param nickname The new nickname.
     */
    public void setAgentNickname(String nickname);

    /**
     * Gets the agent's current nickname.
     *
     * @return agent's nickname
     */
    public String getAgentNickname();

    /**
     * SnapshotLoader removes every guard id from a loaded agent that is not running, and marks it
     * unguarded.
     */
    public void addGuardID(String guardId);
    public List getGuardIDs();
    public boolean removeGuardID(String guardId);

    /**
     * Indicates whether the agent supports conversation tracking and agent conversation
     * event notification (Conversation objects will be returned in Messages this agent handles).
     * Note that even if this agent DOES support conversation tracking, messages between other agents are NOT
     * tracked, unless subsequent messages to/from this agent would have ConversationIDs with the same
     * String value (if set by the conversing agents).
     *
     * @param supports if <code>true</code> then conversations involving this agent are tracked
     */
    public void setSupportsConversations(boolean supports);

    /** 
     * Indicates whether the agent supports conversation tracking and agent conversation
     * event notification (Conversation objects will be returned in Messages this agent handles).
     * Note that even if this agent DOES support conversation tracking, messages between other agents are NOT
     * tracked, unless subsequent messages to/from this agent would have ConversationIDs with the same
     * String value (if set by the conversing agents).
     * 
     * @return <code>true</code> if this agent supports, or requests conversation tracking, <code>false</code> otherwise
     */
    public boolean getSupportsConversations();


    /**
     * Sets a conceptual name describing the agent's security status.  Initially, this just
     * indicates whether the agent is guarded or unguarded.  In dynamically negotiated environments,
     * additional information about the negotiation contract can be provided.
     *
     * @param status A string indicating security status. Allowed values are {@link KAoSConstants#GUARDED} or {@link KAoSConstants#UNGUARDED}.
     */
    public void setSecurityStatus(String status);

    /**
     * Gets a conceptual name describing the agent's security status.  Initially, this just
     * indicates whether the agent is guarded or unguarded.  In dynamically negotiated environments,
     * additional information about the negotiation contract can be provided.
     *
     * @return Security status string. May be {@link KAoSConstants#GUARDED} or {@link KAoSConstants#UNGUARDED}. 
     */
    public String getSecurityStatus();
	
	

	/**
	* Methods to add/remove the capabilities of the agent.
	*/
	
	public void addCapability(AgentCapability capability);
	
	/**
	 * The boolean result reports whether the capability was removed.
	 */
	public boolean removeCapability(AgentCapability capability);
	
	/**
	 * Stored under AGENT_CAPABILITIES, as the other capability accessors are.
	 */
	public void setCapabilities(List capabilities);
	
	public List getCapabilities();
	
	
}
