package kaos.policy.guard;

/**
 * Thrown when an enforcer cannot be created for an action type.
 */
public class EnforcerInstantiationException extends Exception
{
    /**
     * Without a message, getMessage returns null.
     */
    public EnforcerInstantiationException()
    {
        super();
    }

    public EnforcerInstantiationException(String msg)
    {
        super(msg);
    }
}
