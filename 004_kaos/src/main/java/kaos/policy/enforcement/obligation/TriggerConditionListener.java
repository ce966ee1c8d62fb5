package kaos.policy.enforcement.obligation;

import kaos.policy.information.BasicActionDescription;

/**
 * Told by a guard when a new obligation policy has a trigger of an action class the listener
 * registered for.
 */
public interface TriggerConditionListener
{
    /**
     * Receives the trigger description of the new obligation policy.
     */
    public void updateTriggerCondition(BasicActionDescription triggerBasicAD);
}
