package kaos.policy.enforcement.obligation;

/**
 * Thrown when a trigger condition listener cannot be deregistered.
 */
public class TriggerConditionListenerDeregistrationException extends Exception
{
    /**
     * Without a message, getMessage returns null for this exception.
     */
    public TriggerConditionListenerDeregistrationException()
    {
        super();
    }

    public TriggerConditionListenerDeregistrationException(String msg)
    {
        super(msg);
    }
}
