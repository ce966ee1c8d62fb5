package kaos.policy.util;

/**
 * Thrown when the ontology part of a policy cannot be read or is not consistent with the knowledge base.
 */
public class OntologyPolicyIncorrect extends Exception
{
    /**
     * No detail message, so getMessage returns null.
     */
    public OntologyPolicyIncorrect()
    {
        super();
    }

    /**
     * msg becomes the detail message that getMessage returns.
     */
    public OntologyPolicyIncorrect(String msg)
    {
        super(msg);
    }
}
