package kaos.policy.enforcement;

import kaos.policy.guard.EnforcerInstantiationException;

/**
 * Creates the enforcer for an action type of a newly registered agent.
 */
public interface EnforcerFactory
{
    /**
     * @param actionType the action class to enforce
     * @param infrastructureInfo what the guard was given for its platform
     * @param agentInitContext what the agent's registration passed in
     * @return the enforcer, or null when the action type needs none
     */
    public Enforcer getInstance(String actionType, Object infrastructureInfo, Object agentInitContext)
        throws EnforcerInstantiationException;
}
