package kaos.policy.guard;

import java.util.Vector;

/**
 * Thrown by a guard when an action is not authorized. It names the forbidding policy, or says
 * that the default modality of the domains forbade it (<code>defaultAuthorization</code>), or
 * that the check was interrupted. A deep check lists every forbidding policy.
 */
public class KAoSSecurityException extends SecurityException
{
    /** the ID of the policy that forbids the action, or null */
    public String forbiddingPolicyId;

    /** true when no policy matched and the default (negative) modality forbade the action */
    public boolean defaultAuthorization = false;

    /** true when the check was interrupted before it could finish */
    public boolean authorizationCheckInterupted = false;

    /**
     * Never null: setForbiddingPolicyIDs turns null into an empty vector.
     */
    private Vector _forbiddingPolicyIDs = new Vector();

    public KAoSSecurityException()
    {
        super();
    }

    public KAoSSecurityException(String msg)
    {
        super(msg);
    }

    public void setForbiddingPolicyIDs(Vector ids)
    {
        _forbiddingPolicyIDs = ids == null ? new Vector() : ids;
    }

    /** every forbidding policy found by a deep check */
    public Vector getForbiddingPolicyIDs()
    {
        return _forbiddingPolicyIDs;
    }

    /**
     * An explicit message wins. After that, an interruption is reported before the default
     * modality, and that before the policy, whose ID prints as null when unset.
     */
    public String getMessage()
    {
        if (super.getMessage() != null)
            return super.getMessage();
        if (authorizationCheckInterupted)
            return "Authorization check interrupted";
        if (defaultAuthorization)
            return "Action not authorized by the default modality";
        return "Action not authorized by policy " + forbiddingPolicyId;
    }
}
