package kaos.policy.query;

import java.security.Permission;
import java.util.Vector;

import javax.agent.service.ServiceFailure;

import kaos.policy.enforcement.obligation.ObligationViolationException;
import kaos.policy.guard.KAoSSecurityException;

/**
 * Interface specification between the Policy Service and PEPs or
 * administration tools.
 */

public interface PolicyDisclosure extends AuthorizationPolicyDisclosure,ObligationPolicyDisclosure {

	/**
	 * Retrieves the total number of update steps applied
	 * to the policy service by the Policy Administration
	 * tools.
	 */

	public Integer getPolicyUpdateCount() throws ServiceFailure;

	/**
	 * Checks if the request represented by the permission is allowed or denied.
	 * If denied, appropriate exceptions are thrown.
	 *
	 * @param permission The permission to be checked.
	 */
	public void checkDeepPermission(Permission permission, Object actuals) 
		throws NullPointerException, ServiceFailure, KAoSSecurityException;

		/**
		 * It checks the permission, but instead of throwing an exception, if denied
		 * returns the obligation from the consenting instances of act and act_A
		 *
		 * @param permission The permission to be checked.
		 */

    public Vector analyzePolicy(Permission permission, Object actuals)
    	throws ObligationViolationException, KAoSSecurityException, NullPointerException, ServiceFailure;

}
