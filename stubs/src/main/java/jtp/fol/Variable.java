// Stand-in for the reasoner's logic variable (jtp.fol.Variable): ?name in a KIF query; two variables
// of one name are the same variable.
package jtp.fol;

/**
 * A query variable, written ?name in KIF. Equal when the names are equal.
 */
public class Variable {

    private String _name;

    public Variable(String name) {
        _name = name;
    }

    /** The name without the leading '?'. */
    public String getName() {
        return _name;
    }

    public boolean equals(Object o) {
        return (o instanceof Variable) && ((Variable) o)._name.equals(_name);
    }

    public int hashCode() {
        return _name.hashCode();
    }

    public String toString() {
        return "?" + _name;
    }
}
