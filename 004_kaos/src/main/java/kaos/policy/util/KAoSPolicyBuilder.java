package kaos.policy.util;

import java.util.Vector;

/**
 * What a policy comparison reads from a policy under construction: its actor (a class or a list
 * of instances), its action types and its targets.
 */
public interface KAoSPolicyBuilder
{
    /** true if the actor range is a class, false if it is a list of instances */
    public boolean isActorRangeBasedOnClass() throws Exception;

    /** the actor class */
    public String getCurrentActorClass() throws Exception;

    /** the actor instances */
    public String[] getAgentInstance() throws Exception;

    /** the action classes the policy controls */
    public Vector getBaseActionTypes() throws Exception;

    /** the names of the target properties */
    public Vector getTargetRoleNames() throws Exception;

    /** the range class of the target property */
    public String getCurrentTargetClass(String roleName) throws Exception;
}
