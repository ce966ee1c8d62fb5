package kaos.policy.obligation;

import java.util.Vector;

import kaos.ontology.util.KAoSClassBuilderImpl;
import kaos.ontology.util.SerializableOntModelImpl;
import kaos.ontology.util.ValueNotSet;
import kaos.ontology.vocabulary.OWLConcepts;

/**
 * Builds the class of obligation constraints of an obligation policy: a class whose base
 * classes are the constraints (such as StartBeforeRefActionEnd) the obliged action must keep
 * relative to its trigger.
 */
public class ObligationConstraintsBuilder extends KAoSClassBuilderImpl
{
    /** starts a new constraints class with the given URI */
    public ObligationConstraintsBuilder(String classURI)
    {
        super(classURI);
    }

    /** reads the constraints class from a policy's model */
    public ObligationConstraintsBuilder(SerializableOntModelImpl model, String classURI)
    {
        super(model, classURI);
    }

    /**
     * The URIs of the constraints: the named base classes of the class (owl:Thing left out),
     * or the immediate base class when the class lists none.
     */
    public Vector getObligationCosntraints() throws ValueNotSet
    {
        // Null entries, duplicates and owl:Thing are skipped.
        Vector ret = new Vector();
        Vector bases = getBaseClasses();
        for (int i = 0; i < bases.size(); i++) {
            Object b = bases.elementAt(i);
            if (b != null && !b.equals(OWLConcepts.Thing()) && !ret.contains(b))
                ret.addElement(b);
        }
        // The fallback when no base classes are listed or all were skipped; a ValueNotSet from the
        // builder calls passes on to the caller.
        if (ret.isEmpty())
            ret.addElement(getImmediateBaseClass());
        return ret;
    }
}
