package kaos.policy.util;

/**
 * Thrown when a policy is asked for before every required part (name, priority, modality, subject, action) is set.
 */
public class PolicyBuildingNotCompleted extends Exception
{
    /**
     * No detail message, so getMessage returns null.
     */
    public PolicyBuildingNotCompleted()
    {
        super();
    }

    /**
     * msg becomes the detail message that getMessage returns.
     */
    public PolicyBuildingNotCompleted(String msg)
    {
        super(msg);
    }
}
