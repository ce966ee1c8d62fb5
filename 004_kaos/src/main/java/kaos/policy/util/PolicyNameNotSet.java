package kaos.policy.util;

/**
 * Thrown when a part of a policy is set before the policy has a name.
 */
public class PolicyNameNotSet extends Exception
{
    /**
     * No detail message, so getMessage returns null.
     */
    public PolicyNameNotSet()
    {
        super();
    }

    /**
     * msg becomes the detail message that getMessage returns.
     */
    public PolicyNameNotSet(String msg)
    {
        super(msg);
    }
}
