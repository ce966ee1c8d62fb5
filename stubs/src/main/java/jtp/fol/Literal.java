// Stand-in for the reasoner's atomic formula (jtp.fol.Literal): (relation arg0 arg1 ...), e.g.
// (p s o) with relation p and arguments [s, o]; an answer literal also carries its bindings.
package jtp.fol;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An atomic formula. For (p s o) the relation is the Symbol p and the arguments are [s, o]; for
 * (holds p s o) the relation is "holds" and the arguments are [p, s, o]. The arguments are a List
 * that is also Unifyable. An answer literal keeps the bindings that SubstUtils.deReferenceLiteral
 * puts in place of its variables.
 */
public class Literal {

    private Object _relation;
    private Args _args;
    private Map _bindings;

    public Literal(Object relation, List args, Map bindings) {
        _relation = relation;
        _args = new Args(args);
        _bindings = bindings;
    }

    /** A Symbol, or the String "holds". */
    public Object getRelation() {
        return _relation;
    }

    /** The arguments: Symbols, Variables or literal values. */
    public List getArgs() {
        return _args;
    }

    /** The bindings this literal was proved under, or null. */
    public Map getBindings() {
        return _bindings;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer("(").append(_relation);
        for (Iterator it = _args.iterator(); it.hasNext();) sb.append(' ').append(it.next());
        return sb.append(')').toString();
    }

    /** The argument list: a List that can name its variables. */
    static class Args extends ArrayList implements Unifyable {
        Args(Collection c) {
            super(c);
        }

        public Set getVariables(Set into) {
            Set vars = (into == null) ? new HashSet() : into;
            for (Iterator it = iterator(); it.hasNext();) {
                Object o = it.next();
                if (o instanceof Variable) vars.add(o);
            }
            return vars;
        }
    }
}
