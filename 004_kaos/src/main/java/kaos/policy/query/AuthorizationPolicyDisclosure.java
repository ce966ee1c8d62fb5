package kaos.policy.query;

import java.security.Permission;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.agent.service.ServiceFailure;

import kaos.ontology.repository.ActionInstanceDescription;
import kaos.policy.guard.KAoSSecurityException;

/**
 * This is the interface implemented by objects that contain the 
 * reasoning about policy.
 */
public interface AuthorizationPolicyDisclosure {

	/**
	 * Checks if a given request is allowed or denied as defined in policies
	 * in KAoS. If denied, appropriate exceptions are thrown.
	 *
	 * @throws KAoSSecurityException Raised when the request is denied.
	 * @param permission The permission to be checked.
	 * @param actuals The AD of the current call. 
	 */
	public void checkPermission(Permission permission, Object actuals) throws KAoSSecurityException, 
				NullPointerException, ServiceFailure;

	/**
	 * Retrieves all allow and denial authorization policy instances of a given action type, 
	 * without venturing into its sub-action types
	 *
	 * @param actionType The name of the action type
	 * @return The list of policies
	 */
	public List getPoliciesForActionType(String actionType) throws ServiceFailure;

	/**
	 * Returns the allowable values of the given properties of the action instance.
	 * 
	 * @param propNames
	 * @param actionInstance
	 * @throws ServiceFailure
	 */
	public Vector getAllowableValuesForActionProperties(Vector propNames,ActionInstanceDescription actionInstance,boolean clientFormat) throws ServiceFailure;

	/**
	 * Returns the allowable values of the properties of the action instance.
	 * 
	 * @param actionInstance
	 * @throws ServiceFailure
	 */	
	public Vector getAllowableValuesForActionProperties(ActionInstanceDescription actionInstance) throws ServiceFailure;

	
	/**
	 * Returns the allowable values of the given property of the action instance.
	 *
	 * @param propName
	 * @param actionInstance
	 * @param values
	 * @throws ServiceFailure
	 */	
	public Set getAllowableValuesForActionProperty(String propName, ActionInstanceDescription actionInstance, Set values, boolean inclConsequents) throws ServiceFailure;

}
