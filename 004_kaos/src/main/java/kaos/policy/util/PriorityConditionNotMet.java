package kaos.policy.util;

/**
 * Thrown when a comparison of two policies needs a priority relation between them that does not hold.
 */
public class PriorityConditionNotMet extends Exception
{
    /**
     * No detail message, so getMessage returns null.
     */
    public PriorityConditionNotMet()
    {
        super();
    }

    /**
     * msg becomes the detail message that getMessage returns.
     */
    public PriorityConditionNotMet(String msg)
    {
        super(msg);
    }
}
