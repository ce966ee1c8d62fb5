package kaos.kpat.applet;

import kaos.kpat.models.ModelActorClass;

/**
 * An actor class node of the subject trees: the class's full name and its short name.
 */
public class JTPTable extends ModelActorClass {

    public JTPTable(String className) {
        super(className, className);
    }

    public String getClassName() { return getNameJTP(); }

    /** Sets the shown name to the short form of the class name. */
    public void setNames() {
        // getShortName returns the whole name when it has no '#' or '/', so a plain class name
        // shows unchanged.
        _name = JTPListCellRenderer.getShortName(getClassName());
    }

    public String getShortName() { return _name; }
}
