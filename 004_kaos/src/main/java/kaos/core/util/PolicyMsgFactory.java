package kaos.core.util;

/**
 * Makes the policy messages the directory hands out.
 */
public final class PolicyMsgFactory {

    private PolicyMsgFactory() {
    }

    /**
     * @return a copy of the policy that can go to a guard or a listener without sharing the
     *         stored policy's vectors
     */
    public static PolicyMsg createPolicyMsg(PolicyMsg policy) {
        return policy == null ? null : new PolicyMsg(policy);
    }
}
