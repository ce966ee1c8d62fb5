// Stand-in for the reasoner's constant term (jtp.fol.Symbol): a URI split into namespace and local
// name, printed as |ns|:local (the form OntologyRepository.convertJTPFormatToString undoes).
package jtp.fol;

/**
 * A constant: a URI held as namespace plus local name. The namespace "#" marks a bare name, whose URI
 * is the local name alone.
 */
public class Symbol {

    private String _ns;
    private String _local;

    private Symbol(String local, String ns) {
        _local = local;
        _ns = ns;
    }

    /** The symbol for the URI ns+local (or local alone when ns is "#"). */
    public static Symbol newSymbol(String local, String ns) {
        return new Symbol(local, ns);
    }

    /** The symbol of a full URI, split where OntologyRepository splits it: first '#', else last '+' or '/'. */
    public static Symbol forURI(String uri) {
        int i = uri.indexOf('#');
        if (i == -1) i = uri.lastIndexOf('+');
        if (i == -1) i = uri.lastIndexOf('/');
        if (i == -1) return new Symbol(uri, "#");
        return new Symbol(uri.substring(i + 1), uri.substring(0, i + 1));
    }

    /** The URI this symbol names. */
    public String getURI() {
        return "#".equals(_ns) ? _local : _ns + _local;
    }

    public boolean equals(Object o) {
        return (o instanceof Symbol) && ((Symbol) o).getURI().equals(getURI());
    }

    public int hashCode() {
        return getURI().hashCode();
    }

    /** |ns|:local */
    public String toString() {
        return "|" + _ns + "|:" + _local;
    }
}
