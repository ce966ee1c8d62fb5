// Stand-in for the agent-services reference implementation (ri.service.boot.BootProperties): the boot file as a tree.
package ri.service.boot;

import java.io.IOException;

import ri.util.HierarchialMap;
import ri.util.KVTReader;

/**
 * The boot properties: a tree whose sections are BootProperties and whose leaves are Strings,
 * loaded from a boot file with a KVTReader (syntax there).
 */
public class BootProperties extends HierarchialMap {

    static final long serialVersionUID = 1L;

    public BootProperties() {
    }

    /**
     * Adds the items read by <code>r</code>. A leaf replaces an earlier value of the same key; a
     * section is merged into an earlier section of the same name.
     *
     * @throws IOException on a read or syntax error, or unbalanced braces
     */
    public void load(KVTReader r) throws IOException {
        load(r, false);
    }

    private void load(KVTReader r, boolean nested) throws IOException {
        for (;;) {
            switch (r.next()) {
            case KVTReader.VALUE:
                put(r.getKey(), r.getValue());
                break;
            case KVTReader.BEGIN:
                String key = r.getKey();
                Object old = get(key);
                BootProperties section = (old instanceof BootProperties) ? (BootProperties) old : new BootProperties();
                put(key, section);
                section.load(r, true);
                break;
            case KVTReader.END:
                if (!nested) throw new IOException("KVTReader: line " + r.getLineNumber() + ": '}' without section");
                return;
            default:
                if (nested) throw new IOException("KVTReader: end of file inside a section");
                return;
            }
        }
    }
}
