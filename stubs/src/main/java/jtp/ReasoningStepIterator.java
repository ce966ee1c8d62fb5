// Stand-in for the reasoner's answer iterator (jtp.ReasoningStepIterator): hands out the answers of
// one ask, then null.
package jtp;

import java.util.Iterator;
import java.util.List;

/**
 * The answers of one ask, one ReasoningStep per call to next; null when there are no more.
 */
public class ReasoningStepIterator {

    private Iterator _steps;

    public ReasoningStepIterator(List steps) {
        _steps = steps.iterator();
    }

    /** The next answer, or null when all have been read. */
    public ReasoningStep next() {
        return _steps.hasNext() ? (ReasoningStep) _steps.next() : null;
    }
}
