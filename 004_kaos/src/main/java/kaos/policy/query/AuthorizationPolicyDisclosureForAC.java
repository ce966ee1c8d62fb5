package kaos.policy.query;

import javax.agent.service.ServiceFailure;

import kaos.policy.guard.KAoSSecurityException;

/**
 * Access-control form of the permission check, taking the permission as a string that must be
 * absolute.
 */
public interface AuthorizationPolicyDisclosureForAC {

	/**
	 * Checks if the request represented by the permission is allowed or denied.
	 *
	 * If denied, appropriate exceptions are thrown.
	 *
	 * @param permission Neccessarily represents absolute permissions.
	 */
	public void checkAbsolutePermission(String permission) throws KAoSSecurityException, NullPointerException, ServiceFailure;
}
