package kaos.policy.enforcement.obligation;

/**
 * Thrown when a trigger condition listener cannot be registered.
 */
public class TriggerConditionListenerRegistrationException extends Exception
{
    /**
     * Without a message, getMessage returns null for this exception.
     */
    public TriggerConditionListenerRegistrationException()
    {
        super();
    }

    public TriggerConditionListenerRegistrationException(String msg)
    {
        super(msg);
    }
}
