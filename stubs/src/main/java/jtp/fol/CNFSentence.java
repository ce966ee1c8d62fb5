// Stand-in for the reasoner's clause-form sentence (jtp.fol.CNFSentence): the query of an ask as a
// conjunction of clauses; (and A B) is two clauses, (or A B) one clause of both literals.
package jtp.fol;

import java.util.List;

/**
 * A conjunction of clauses.
 */
public class CNFSentence {

    private List _clauses;

    public CNFSentence(List clauses) {
        _clauses = clauses;
    }

    /** The clauses of this sentence. */
    public List clauses() {
        return _clauses;
    }

    public String toString() {
        return _clauses.toString();
    }
}
