// Stand-in for the reasoner's inconsistency signal (jtp.InconsistencyException): thrown when a tell or
// load would make the knowledge base inconsistent; the "proof" is Jena's validity report.
package jtp;

/**
 * Thrown when a change makes the knowledge base inconsistent. The change has been withdrawn by the
 * time the exception reaches the caller.
 */
public class InconsistencyException extends ReasoningException {

    private Object _proof;

    public InconsistencyException(String msg, Object proof) {
        super(msg);
        _proof = proof;
    }

    /** The evidence of the inconsistency: the text of the reasoner's validity report. */
    public Object getProof() {
        return _proof;
    }
}
