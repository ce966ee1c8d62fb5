package kaos.policy.guard;

/**
 * Thrown when a guard cannot be created or joined to its domains.
 */
public class GuardInstantiationException extends Exception
{
    /**
     * Without a message, getMessage returns null.
     */
    public GuardInstantiationException()
    {
        super();
    }

    public GuardInstantiationException(String msg)
    {
        super(msg);
    }
}
