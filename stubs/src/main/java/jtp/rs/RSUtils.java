// Stand-in for the reasoner's proof-step helpers (jtp.rs.RSUtils): gathers the variable bindings of a
// proof and its sub-proofs.
package jtp.rs;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jtp.ReasoningStep;

/**
 * Helpers over ReasoningStep trees.
 */
public class RSUtils {

    /**
     * The bindings (Variable to value) of the step and of all its sub-proofs, put into the given
     * map (a new one when null). A binding of the step itself wins over one of a sub-proof.
     */
    public static Map getRecursiveBindings(ReasoningStep rs, Map into) {
        Map result = (into == null) ? new HashMap() : into;
        for (Iterator it = rs.getSubProofs().iterator(); it.hasNext();) {
            Object sub = it.next();
            if (sub instanceof ReasoningStep) getRecursiveBindings((ReasoningStep) sub, result);
        }
        result.putAll(rs.getBindings());
        return result;
    }
}
