package kaos.policy.guard;

import java.util.List;

/**
 * Receives the policies (PolicyMsg objects) a guard holds: an enforcer that implements it gets
 * the policies of its action types, a registered listener all of them.
 */
public interface PolicyDistributor
{
    /** replaces every policy with these */
    public void setPolicies(List policies);

    /** applies a change; any list may be empty */
    public void updatePolicies(List addedPolicies, List changedPolicies, List removedPolicies);
}
