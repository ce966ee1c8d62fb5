package kaos.policy.query;

import java.util.Vector;

import javax.agent.service.ServiceFailure;

import kaos.ontology.repository.ActionInstanceDescription;
import kaos.policy.enforcement.obligation.ObligationViolationException;

/**
 * Query side for obligation policies: which obligations a triggering action instance brings with
 * it.
 */
public interface ObligationPolicyDisclosure{

    /**
     * Retrieves all the obligations of the given action instance.
     *
     * @param actionInstance The instance of the triggering action
     */

    public Vector getObligationsForTriggerCondition(ActionInstanceDescription actionInstance)
    throws ObligationViolationException, ServiceFailure;

}
