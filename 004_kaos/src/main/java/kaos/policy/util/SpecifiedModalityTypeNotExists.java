package kaos.policy.util;

/**
 * Thrown when a policy modality is not one of the known policy types.
 */
public class SpecifiedModalityTypeNotExists extends Exception
{
    /**
     * No detail message, so getMessage returns null.
     */
    public SpecifiedModalityTypeNotExists()
    {
        super();
    }

    /**
     * msg becomes the detail message that getMessage returns.
     */
    public SpecifiedModalityTypeNotExists(String msg)
    {
        super(msg);
    }
}
