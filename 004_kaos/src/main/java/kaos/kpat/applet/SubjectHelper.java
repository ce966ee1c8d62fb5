package kaos.kpat.applet;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Knows the named members of actor classes: for a class (short name) and a delegation
 * property, the names of the actors given as the class's members.
 */
public class SubjectHelper {

    /**
     * One shared table for the whole program, created when the class loads.
     */
    private static SubjectHelper _instance = new SubjectHelper();

    private Hashtable _names = new Hashtable();

    public static SubjectHelper getInstance() { return _instance; }

    /** Records that the actor called name is a member of the class by the property. */
    public void addName(String classShortName, String property, String name) {
        // The key is the class short name, a space, then the property. Adding the same name twice
        // stores it twice.
        Vector v = (Vector) _names.get(classShortName + " " + property);
        if (v == null)
            _names.put(classShortName + " " + property, v = new Vector());
        v.addElement(name);
    }

    /** Adds to result the names recorded for the class and the property. */
    public void names(String classShortName, String property, Vector result) {
        Vector v = (Vector) _names.get(classShortName + " " + property);
        if (v != null)
            result.addAll(v);
    }
}
