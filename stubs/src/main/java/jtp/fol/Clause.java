// Stand-in for the reasoner's clause (jtp.fol.Clause): a disjunction of literals inside a CNFSentence.
package jtp.fol;

import java.util.List;

/**
 * A disjunction of literals.
 */
public class Clause {

    private List _literals;

    public Clause(List literals) {
        _literals = literals;
    }

    /** The literals of this clause. */
    public List literals() {
        return _literals;
    }

    public String toString() {
        return _literals.toString();
    }
}
