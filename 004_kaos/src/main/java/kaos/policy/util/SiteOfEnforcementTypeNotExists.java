package kaos.policy.util;

/**
 * Thrown when a site of enforcement is not one of the known ones.
 */
public class SiteOfEnforcementTypeNotExists extends Exception
{
    /**
     * No detail message, so getMessage returns null.
     */
    public SiteOfEnforcementTypeNotExists()
    {
        super();
    }

    /**
     * msg becomes the detail message that getMessage returns.
     */
    public SiteOfEnforcementTypeNotExists(String msg)
    {
        super(msg);
    }
}
