package kaos.core.csi.registration;

import java.util.List;
import java.util.Vector;

import javax.agent.JasBean;
import javax.agent.service.directory.AgentDescription;
import javax.agent.service.directory.AlreadyRegisteredException;
import javax.agent.service.directory.DirectoryFailure;
import javax.agent.service.directory.NotRegisteredException;

import kaos.core.service.directory.EntityHostEnvDescription;
import kaos.core.service.directory.KAoSAgentDescription;
import kaos.core.service.directory.ModificationException;
import kaos.policy.guard.GuardInstantiationException;

/**
 * This API describes the behavior that KAoS-wrapped agents can expect in order to use the
 * services of the directory in order to find other agents.
 *
 */
public interface DirectoryRegistration {
	/**
	 * Register a particular entity in a directory.  If guarded is set to true, verification
	 * using the Guard will take place.
	 *
	 * @param entityDescription A valid and complete description of the entity about to be registered.
	 * @param guarded if true, implies that Directory will be called via Guard.
	 * @param replaceRegistration if true, previously registered information for the entity is replaced.
	 * @throws DirectoryFailure
	 * @throws AlreadyRegisteredException
	 */
	public void registerEntity(AgentDescription entityDescription, boolean guarded, boolean replaceRegistration)
           throws DirectoryFailure, AlreadyRegisteredException, GuardInstantiationException;

	/**
	 * Registers an entity hosting environment in the directory; the flags have the same meaning as
	 * in registerEntity.
	 */
	public void registerEntityHostingEnv(EntityHostEnvDescription eheDescription, boolean guarded,
                                         boolean replaceRegistration)
		   throws DirectoryFailure, AlreadyRegisteredException, GuardInstantiationException;

	/**
	 * Modify a registered Entity.
	 * @param entityGUID the String guid of the Entity whose properties are to be set.
	 * @param properties a list of Properties to set on the Entity.
	 * @throws DirectoryFailure
	 * @throws NotRegisteredException
	 * @throws ModificationException
	 */
	public void modifyEntityProperties(String entityGUID, List properties)
		   throws DirectoryFailure, NotRegisteredException, ModificationException;

	/**
	 * Deregister a particular entity from the directory.
	 * @param entityDescription
	 * @throws DirectoryFailure
	 * @throws NotRegisteredException
	 */
	public void deregisterEntity(AgentDescription entityDescription)
		   throws DirectoryFailure, NotRegisteredException;

	/**
	 * Removes a previously registered entity hosting environment from the directory.
	 */
	public void deregisterEntityHostingEnv(EntityHostEnvDescription eheDescription)
		   throws DirectoryFailure, NotRegisteredException;

	/**
	 * Builds a KAoS description for an agent; domainNames may be null and is then left empty.
	 */
	public KAoSAgentDescription createKAoSAgentDescription(String guid, String nickname, java.util.Vector domainNames,
													  String transportName, JasBean agentInitInfo);


}
