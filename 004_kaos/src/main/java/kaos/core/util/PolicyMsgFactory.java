package kaos.core.util;

import kaos.policy.information.PolicyInformation;
import kaos.policy.information.PolicyInformationManager;
import kaos.policy.util.KAoSPolicyBuilderImpl;

/**
 * Makes the policy messages the directory hands out.
 */
public final class PolicyMsgFactory {

    private PolicyMsgFactory() {
    }

    /**
     * @return a copy of the policy that can go to a guard or a listener without sharing the
     *         stored policy's vectors; an ontology policy (ONTOLOGY_CONTENT) gets the
     *         POLICY_INFORMATION attribute the guards enforce, read from it with the current
     *         instances of its classes
     */
    public static PolicyMsg createPolicyMsg(PolicyMsg policy) {
        if (policy == null)
            return null;
        // Only the copy gets the extra attribute, so the stored policy stays unchanged.
        PolicyMsg msg = new PolicyMsg(policy);
        if (msg.getAttribute("ONTOLOGY_CONTENT") != null) {
            // Reads from the original policy, which holds the same ONTOLOGY_CONTENT.
            PolicyInformation info =
                PolicyInformationManager.readPolicyFromBuilder(new KAoSPolicyBuilderImpl(policy));
            // If nothing can be read, the copy goes out without POLICY_INFORMATION.
            if (info != null)
                msg.setAttribute(new AttributeMsg("POLICY_INFORMATION", info, true));
        }
        return msg;
    }
}
