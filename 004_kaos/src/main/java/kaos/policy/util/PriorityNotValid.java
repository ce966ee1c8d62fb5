package kaos.policy.util;

/**
 * Thrown when a policy priority is not an integer of at least 0.
 */
public class PriorityNotValid extends Exception
{
    /**
     * No detail message, so getMessage returns null.
     */
    public PriorityNotValid()
    {
        super();
    }

    /**
     * msg becomes the detail message that getMessage returns.
     */
    public PriorityNotValid(String msg)
    {
        super(msg);
    }
}
