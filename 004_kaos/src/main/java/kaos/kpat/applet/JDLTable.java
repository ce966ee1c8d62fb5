package kaos.kpat.applet;

import java.util.Hashtable;

import kaos.kpat.models.ModelAttribute;

/**
 * An actor class node with named attributes; "Delegator" names the property by which the
 * members of a subject group are given.
 */
public class JDLTable extends JTPTable {

    private Hashtable _attributes = new Hashtable();

    public JDLTable(String className, String delegator) {
        super(className);
        // setNames has to run after super, because it derives the shown name from the class name
        // set there.
        setNames();
        _attributes.put("Delegator", new ModelAttribute("Delegator", delegator, true));
    }

    /** @return the attribute of this name, or null */
    public ModelAttribute getAttributeByName(String name) {
        // Only "Delegator" is put into the table, so every other name gives null.
        return (ModelAttribute) _attributes.get(name);
    }
}
