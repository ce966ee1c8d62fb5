package kaos.policy.deconfliction;

import java.util.Vector;

/**
 * Thrown when two conflicting policies cannot be ordered (for example the same priority and
 * opposite modalities). <code>_policy1</code> is the policy being committed, <code>_policy2</code>
 * the one already in force. When it stops a batch of policies, the policies of the batch not yet
 * committed are listed in <code>_uncommittedPolicies</code>.
 */
public class PrecedenceUndeterminedException extends Exception
{
    public String _policy1;
    public String _policy2;
    /**
     * The constructor leaves this null; code that stops a batch has to fill it in.
     */
    public Vector _uncommittedPolicies;

    public PrecedenceUndeterminedException(String policy1, String policy2)
    {
        // The message names both IDs, the policy being committed first.
        super("Precedence between policies " + policy1 + " and " + policy2 + " cannot be determined");
        _policy1 = policy1;
        _policy2 = policy2;
    }
}
