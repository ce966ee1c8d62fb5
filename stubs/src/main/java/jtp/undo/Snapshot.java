// Stand-in for the reasoner's undo snapshot (jtp.undo.Snapshot): a frozen copy of the asserted
// statements of a knowledge base.
package jtp.undo;

import com.hp.hpl.jena.rdf.model.Model;

/**
 * The asserted statements of a knowledge base at one moment (a copy, unaffected by later changes).
 */
public class Snapshot {

    private Model _statements;

    Snapshot(Model statements) {
        _statements = statements;
    }

    Model getStatements() {
        return _statements;
    }
}
