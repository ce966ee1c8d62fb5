package kaos.core.util;

import java.util.Vector;

/**
 * Policies that come into force together when a condition holds.
 */
public class ConditionalPolicyMsg extends Msg {

    static final long serialVersionUID = 1L;

    private Object _condition;
    private Vector _policies;

    /**
     * @param condition the condition
     * @param policies the {@link PolicyMsg}s
     */
    public ConditionalPolicyMsg(Object condition, Vector policies) {
        _condition = condition;
        // Null becomes an empty Vector, so getPolicies never returns null; a given Vector is kept
        // and shared.
        _policies = policies == null ? new Vector() : policies;
    }

    public Object getCondition() { return _condition; }

    /** @return the {@link PolicyMsg}s */
    public Vector getPolicies() { return _policies; }

    public String toString() {
        return "ConditionalPolicyMsg[" + _condition + " " + _policies + "]";
    }
}
