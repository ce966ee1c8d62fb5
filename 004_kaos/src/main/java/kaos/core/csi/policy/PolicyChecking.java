/*
 * Declares permission checking for an actor's named action and its property map, combined with the
 * authorization and obligation policy query interfaces.
 */
package kaos.core.csi.policy;

import java.util.HashMap;

import javax.agent.service.ServiceFailure;

import kaos.policy.guard.KAoSSecurityException;
import kaos.policy.query.AuthorizationPolicyDisclosure;
import kaos.policy.query.ObligationPolicyDisclosure;

public interface PolicyChecking extends AuthorizationPolicyDisclosure, ObligationPolicyDisclosure
{
	public void checkPermission(String actorID, String attemptedActionName, HashMap actionProperties) throws KAoSSecurityException, NullPointerException, ServiceFailure;

}
