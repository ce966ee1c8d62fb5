package kaos.policy.enforcement.obligation;

/**
 * Thrown when a triggered obligation cannot meet its obligation constraints.
 */
public class ObligationViolationException extends Exception
{
    /**
     * Without a message, getMessage returns null.
     */
    public ObligationViolationException()
    {
        super();
    }

    public ObligationViolationException(String msg)
    {
        super(msg);
    }
}
