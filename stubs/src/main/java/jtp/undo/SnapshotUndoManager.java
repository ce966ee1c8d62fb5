// Stand-in for the reasoner's undo manager (jtp.undo.SnapshotUndoManager): takes snapshots of the
// asserted statements of a Jena inference model and puts one back on request.
package jtp.undo;

import javax.swing.undo.UndoManager;

import com.hp.hpl.jena.rdf.model.InfModel;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;

/**
 * Undo by snapshots: getSnapshot copies the asserted statements, revertToSnapshot makes them the
 * asserted statements again, and the inferences are recomputed from them.
 */
public class SnapshotUndoManager extends UndoManager {

    private InfModel _kb;

    /** Works on the given inference model; snapshots cover its raw (asserted) model. */
    public SnapshotUndoManager(InfModel kb) {
        _kb = kb;
    }

    /** A copy of the statements asserted now. */
    public synchronized Snapshot getSnapshot() {
        Model copy = ModelFactory.createDefaultModel();
        copy.add(_kb.getRawModel());
        return new Snapshot(copy);
    }

    /** Replaces the asserted statements with the snapshot's and recomputes the inferences. */
    public synchronized void revertToSnapshot(Snapshot snapshot) {
        Model raw = _kb.getRawModel();
        raw.removeAll();
        raw.add(snapshot.getStatements());
        _kb.rebind();
    }
}
