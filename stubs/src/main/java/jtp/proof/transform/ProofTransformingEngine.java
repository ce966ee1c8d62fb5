// Stand-in for the reasoner's proof printer (jtp.proof.transform.ProofTransformingEngine): turns the
// proof of an InconsistencyException into readable text.
package jtp.proof.transform;

/**
 * Renders a proof for a log.
 */
public class ProofTransformingEngine {

    /** The proof as text, one reported problem per line. */
    public String transform(Object proof) {
        return (proof == null) ? "(no proof)" : String.valueOf(proof).trim();
    }
}
