// Stand-in for the reasoner's proof step (jtp.ReasoningStep): one answer to an ask, carrying the
// proved goal, the sub-proofs and the variable bindings of that answer.
package jtp;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * One answer of an ask. A one-literal query gives a step whose goal is the proved literal, with the
 * query itself (a CNFSentence) as its only sub-proof; a compound query gives a step whose goal is the
 * query as a CNFSentence. Each step holds the bindings it made (Variable to value).
 */
public class ReasoningStep {

    private Object _goal;
    private List _subProofs;
    private Map _bindings;

    public ReasoningStep(Object goal, List subProofs, Map bindings) {
        _goal = goal;
        _subProofs = (subProofs == null) ? Collections.EMPTY_LIST : subProofs;
        _bindings = (bindings == null) ? Collections.EMPTY_MAP : bindings;
    }

    /** The proved goal: a Literal, a CNFSentence or a String. */
    public Object getGoal() {
        return _goal;
    }

    /** The steps this one rests on. */
    public List getSubProofs() {
        return _subProofs;
    }

    /** The bindings made by this step alone (Variable to value). */
    public Map getBindings() {
        return _bindings;
    }
}
