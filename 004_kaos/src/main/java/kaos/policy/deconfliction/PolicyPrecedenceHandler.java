package kaos.policy.deconfliction;

import java.util.Comparator;

import kaos.ontology.vocabulary.PolicyConcepts;

/**
 * Orders <code>PolicyEntry</code> objects by precedence: the higher priority first; at equal
 * priority a negative policy before a positive one; then by policy ID, so that the order is
 * total. The first of a conflicting pair wins.
 */
public class PolicyPrecedenceHandler implements Comparator
{
    public static final PolicyPrecedenceHandler instance = new PolicyPrecedenceHandler();

    public int compare(Object o1, Object o2)
    {
        PolicyEntry p1 = (PolicyEntry) o1;
        PolicyEntry p2 = (PolicyEntry) o2;
        if (p1.priority != p2.priority)
            return p1.priority > p2.priority ? -1 : 1;
        // A negative policy maps to 0, so it sorts first: n1 - n2 is -1 when only p1 is negative.
        int n1 = isNegative(p1) ? 0 : 1;
        int n2 = isNegative(p2) ? 0 : 1;
        if (n1 != n2)
            return n1 - n2;
        // String.valueOf turns a null ID into "null" instead of throwing. The comparison is by
        // text, so "10" sorts before "9".
        return String.valueOf(p1.policyId).compareTo(String.valueOf(p2.policyId));
    }

    private static boolean isNegative(PolicyEntry p)
    {
        return PolicyConcepts.NegAuthorizationPolicy().equals(p.policyType)
            || PolicyConcepts.NegObligationPolicy().equals(p.policyType);
    }
}
