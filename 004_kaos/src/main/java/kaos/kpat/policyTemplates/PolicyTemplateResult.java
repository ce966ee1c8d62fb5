package kaos.kpat.policyTemplates;

import java.io.Serializable;
import java.util.Vector;

import kaos.core.util.PolicySetMsg;

/**
 * What a template builds: its PolicyMsgs and, when it builds several, the policy set holding
 * them (else null).
 */
public class PolicyTemplateResult implements Serializable {

    public PolicySetMsg _optionalPolicySet;
    public Vector _policies;

    /**
     * Both are held as given, not copied; callers share the vector.
     */
    public PolicyTemplateResult(PolicySetMsg optionalPolicySet, Vector policies) {
        _optionalPolicySet = optionalPolicySet;
        _policies = policies;
    }
}
