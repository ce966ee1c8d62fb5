package kaos.kpat.applet;

import java.io.File;
import java.util.Vector;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter that accepts directories and files with one of the given extensions.
 */
public class ExampleFileFilter extends FileFilter {

    private Vector _extensions = new Vector();
    private String _description;

    /** @param extension an extension without the dot, e.g. "cfg" */
    public void addExtension(String extension) {
        // Extensions are stored in lower case, and accept lower-cases the file's extension too, so
        // "CFG" and "cfg" match each other.
        _extensions.addElement(extension.toLowerCase());
    }

    public void setDescription(String description) {
        _description = description;
    }

    public boolean accept(File f) {
        if (f.isDirectory())
            return true;
        String name = f.getName();
        int i = name.lastIndexOf('.');
        // Requiring i > 0 rejects names whose only dot is the first character, such as ".cfg".
        // With "cfg" added, "a.tar.CFG" is accepted.
        return i > 0 && _extensions.contains(name.substring(i + 1).toLowerCase());
    }

    public String getDescription() {
        return (_description == null ? "" : _description + " ") + "(*." + String.join(", *.", _extensions) + ")";
    }
}
