// Stand-in for the agent-services reference implementation (ri.util.KVTReader): reads the boot-file syntax.
package ri.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

/**
 * Reads a key/value tree, one item a line:
 * <pre>
 *   # comment                (also blank lines: ignored)
 *   key = value              a String leaf; value is the rest of the line, trimmed (may be empty)
 *   key {                    opens the section "key"
 *   }                        closes the innermost open section
 * </pre>
 * Keys are trimmed and taken literally (dots carry no meaning here). next() steps through the
 * items; ri.service.boot.BootProperties.load builds the tree from them.
 */
public class KVTReader {

    /** Item kinds returned by next(). */
    public static final int VALUE = 0, BEGIN = 1, END = 2, EOF = 3;

    private BufferedReader _in;
    private String _key;
    private String _value;
    private int _line;

    public KVTReader(Reader in) {
        _in = new BufferedReader(in);
    }

    /**
     * Reads the next item.
     *
     * @return VALUE (getKey, getValue), BEGIN (getKey), END or EOF
     * @throws IOException on a read error or a line that is none of the above
     */
    public int next() throws IOException {
        _key = null;
        _value = null;
        String s;
        while ((s = _in.readLine()) != null) {
            _line++;
            s = s.trim();
            if (s.length() == 0 || s.startsWith("#")) continue;
            if (s.equals("}")) return END;
            int eq = s.indexOf('=');
            if (eq < 0 && s.endsWith("{")) {
                _key = s.substring(0, s.length() - 1).trim();
                if (_key.length() > 0) return BEGIN;
            } else if (eq > 0) {
                _key = s.substring(0, eq).trim();
                _value = s.substring(eq + 1).trim();
                if (_key.length() > 0) return VALUE;
            }
            throw new IOException("KVTReader: line " + _line + ": expected 'key = value', 'key {' or '}': " + s);
        }
        return EOF;
    }

    /** @return the key of the last VALUE or BEGIN item. */
    public String getKey() {
        return _key;
    }

    /** @return the value of the last VALUE item. */
    public String getValue() {
        return _value;
    }

    /** @return the number of the line last read. */
    public int getLineNumber() {
        return _line;
    }

    public void close() throws IOException {
        _in.close();
    }
}
