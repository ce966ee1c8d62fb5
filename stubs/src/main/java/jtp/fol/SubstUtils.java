// Stand-in for the reasoner's substitution helpers (jtp.fol.SubstUtils): puts the bound values of an
// answer literal in place of its variables.
package jtp.fol;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Substitution of bound values for variables.
 */
public class SubstUtils {

    /**
     * The literal with every bound variable replaced by its value (from the literal's own
     * bindings); unbound variables stay.
     */
    public static Literal deReferenceLiteral(Literal lit) {
        Map b = lit.getBindings();
        if (b == null || b.isEmpty()) return lit;
        List args = new ArrayList();
        for (Iterator it = lit.getArgs().iterator(); it.hasNext();) {
            Object a = it.next();
            args.add((a instanceof Variable && b.get(a) != null) ? b.get(a) : a);
        }
        Object rel = lit.getRelation();
        if (rel instanceof Variable && b.get(rel) != null) rel = b.get(rel);
        return new Literal(rel, args, null);
    }
}
