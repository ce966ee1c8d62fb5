package kaos.policy.information;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import kaos.ontology.vocabulary.ActionConcepts;

/**
 * The description of a class of actions as a policy names it (its controls or trigger): the
 * action types (the property <code>Action</code>), the actor (the property
 * <code>performedBy</code>) and the targets (every other property), each a
 * <code>KAoSProperty</code> with the allowed values. The Guard matches action instances against
 * it.
 */
public class BasicActionDescription extends KAoSInstance
{
    /**
     * Values of rdf:type count as action types, the same as values of the Action property.
     */
    private static final String RDF_TYPE = "http://www.w3.org/1999/02/22-rdf-syntax-ns#type";

    /** the immediate base action class of the described action */
    private String _baseActionClassName;

    public BasicActionDescription()
    {
        super();
    }

    /**
     * Reads a description from an individual: its class (and rdf:type values) become the action
     * types, performedBy the actor, the other properties the targets.
     */
    public BasicActionDescription(KAoSInstance ki)
    {
        // The individual's own class becomes the base class and the first action type; rdf:type
        // and Action values follow it, with duplicates skipped.
        super(ki.getClassNameURI(), ki.getInstanceNameURI());
        setOriginalOWL(ki.getOriginalOWL());
        _baseActionClassName = ki.getClassNameURI();
        Vector types = new Vector();
        if (ki.getClassNameURI() != null)
            types.add(ki.getClassNameURI());
        Enumeration e = ki.getAllProperties();
        while (e.hasMoreElements()) {
            KAoSProperty prop = (KAoSProperty) e.nextElement();
            String name = prop.getPropertyName();
            // Action values are collected here and set once after the loop, so only one Action
            // property results.
            if (RDF_TYPE.equals(name) || ActionConcepts.Action().equals(name)) {
                Iterator it = prop.getAllInstances().iterator();
                while (it.hasNext()) {
                    Object t = it.next();
                    if (!types.contains(t))
                        types.add(t);
                }
            }
            else if (ActionConcepts.performedBy().equals(name))
                setActorProperty(prop.returnCopy());
            else
                addProperty(prop);
        }
        // Must come after _baseActionClassName is set, because setActionTypes copies it into the
        // Action property.
        setActionTypes(types);
    }

    // ************ action types

    public void setBaseActionClassName(String name) { _baseActionClassName = name; }

    public String getBaseActionClassName() { return _baseActionClassName; }

    /** replaces the action types (values of the Action property) */
    public void setActionTypes(Vector types)
    {
        // Replaces any earlier Action property; the class name is the base class at the time of
        // the call, so set that first.
        KAoSProperty prop = new KAoSProperty(ActionConcepts.Action());
        prop.setClassName(_baseActionClassName);
        // an action of any listed type matches, so a partial overlap counts as a match
        prop.setRestrictionType("coginst_HasClassRestriction");
        // Null types give an Action property with no values.
        if (types != null)
            prop.addMultipleInstances(types);
        addProperty(prop);
    }

    /** a copy of the action types; empty if none were set */
    public Set getActionTypes()
    {
        KAoSProperty prop = getProperty(ActionConcepts.Action());
        if (prop == null)
            return new HashSet();
        // A copy, so changes to the returned set leave the action types as they are.
        return new HashSet(prop.getAllInstances());
    }

    // ************ actor

    /** sets the actor property (it is kept among the properties under its own name) */
    public void setActorProperty(KAoSProperty prop)
    {
        // Stored under the property's own name; a property not named performedBy is not found by
        // actorProperty and so acts as a target.
        addProperty(prop);
    }

    private KAoSProperty actorProperty()
    {
        return getProperty(ActionConcepts.performedBy());
    }

    public String getActorRangeClassName()
    {
        KAoSProperty prop = actorProperty();
        return prop == null ? null : prop.getClassName();
    }

    public void removeAllActorInstances()
    {
        KAoSProperty prop = actorProperty();
        if (prop != null)
            prop.removeAllInstances();
    }

    public void addActorInstance(String actor)
    {
        KAoSProperty prop = actorProperty();
        if (prop == null) {
            // A property created here has no class name, so getActorRangeClassName stays null.
            prop = new KAoSProperty(ActionConcepts.performedBy());
            setActorProperty(prop);
        }
        prop.addInstance(actor);
    }

    /** the actors; empty if no actor is set */
    public Set getAllActorInstances()
    {
        KAoSProperty prop = actorProperty();
        if (prop == null)
            return new HashSet();
        return prop.getAllInstances();
    }

    // ************ targets (every property but Action and performedBy)

    private boolean isTargetName(String name)
    {
        return !ActionConcepts.Action().equals(name) && !ActionConcepts.performedBy().equals(name);
    }

    /** a new Vector with the names of the target properties */
    public Vector getTargetRoleNames()
    {
        Vector ret = new Vector();
        Enumeration e = getAllProperties();
        while (e.hasMoreElements()) {
            String name = ((KAoSProperty) e.nextElement()).getPropertyName();
            if (isTargetName(name))
                ret.addElement(name);
        }
        return ret;
    }

    public String getTargetClassName(String role)
    {
        KAoSProperty prop = getProperty(role);
        return prop == null ? null : prop.getClassName();
    }

    public boolean isTargetPresent(String role)
    {
        // Action and performedBy are never targets, even when present.
        return isTargetName(role) && getProperty(role) != null;
    }

    /** the values of the target, or null if there is no such target */
    public Set getInstancesForTarget(String role)
    {
        KAoSProperty prop = getProperty(role);
        // Unlike isTargetPresent, this does not leave out Action or performedBy.
        return prop == null ? null : prop.getAllInstances();
    }

    public void removeAllTargetInstances(String role)
    {
        KAoSProperty prop = getProperty(role);
        if (prop != null)
            prop.removeAllInstances();
    }

    public void addMultipleTargetInstances(String role, Set instances)
    {
        // A null set creates nothing; an empty set still creates the property, with no values.
        if (instances == null)
            return;
        KAoSProperty prop = getProperty(role);
        if (prop == null) {
            prop = new KAoSProperty(role);
            addProperty(prop);
        }
        prop.addMultipleInstances(instances);
    }

    // ************ matching

    /**
     * Compares a property of an action instance with the property of the same name here (or the
     * one that lists it as a subproperty).
     *
     * @return <code>KAoSProperty._PROPERTY_NOT_FOUND</code> (-2) if this description has no such
     * property, else as <code>KAoSProperty.isPropertyInRange</code>: 0 none of the values is in
     * range, -1 all are, n the number that are
     */
    public int compareProperty(KAoSProperty other)
    {
        // An exact name match wins. Otherwise the first property listing the name as a subproperty
        // is used, in Hashtable order, which is unspecified.
        KAoSProperty mine = getProperty(other.getPropertyName());
        if (mine == null) {
            Enumeration e = getAllProperties();
            while (e.hasMoreElements() && mine == null) {
                KAoSProperty p = (KAoSProperty) e.nextElement();
                Set subs = p.getAllSubpropertyNames();
                if (subs != null && subs.contains(other.getPropertyName()))
                    mine = p;
            }
        }
        if (mine == null)
            return KAoSProperty._PROPERTY_NOT_FOUND;
        return mine.isPropertyInRange(other);
    }

    /**
     * Removes from <code>allowed</code> what the (negative) description <code>forbidden</code>
     * covers: the values of each of its properties are taken out of the property of the same
     * name. Returns the filtered copy, or null when some property is left with no value.
     */
    public static BasicActionDescription filterBAD(BasicActionDescription allowed,
                                                   BasicActionDescription forbidden)
    {
        // A null allowed gives null; a null forbidden gives a plain copy of allowed.
        if (allowed == null)
            return null;
        // The copy keeps only the base action class and the properties; class name, instance name
        // and OWL text are not carried over.
        BasicActionDescription ret = new BasicActionDescription();
        ret.setBaseActionClassName(allowed.getBaseActionClassName());
        Enumeration e = allowed.getAllProperties();
        while (e.hasMoreElements()) {
            KAoSProperty copy = ((KAoSProperty) e.nextElement()).returnCopy();
            KAoSProperty neg = forbidden == null ? null : forbidden.getProperty(copy.getPropertyName());
            // A complemented property in forbidden is skipped and removes nothing.
            if (neg != null && !neg.isComplement()) {
                copy.removeMultipleInstances(neg.getAllInstances());
                // An emptied property means nothing of allowed is left. For example actors {a, b}
                // minus {a, b} gives null, while minus {a} keeps {b}.
                if (copy.getAllInstances().isEmpty())
                    return null;
            }
            ret.addProperty(copy);
        }
        return ret;
    }

    // ************ updates from the ontology

    public void updateSubpropertyNamesForProperty(String propName, Collection subProps)
    {
        Enumeration e = getAllProperties();
        while (e.hasMoreElements()) {
            KAoSProperty prop = (KAoSProperty) e.nextElement();
            // Only properties with a non-null subproperty set are updated.
            if (prop.getAllSubpropertyNames() != null)
                prop.updateSubpropertyNames(propName, subProps);
        }
    }

    /** replaces the values of every property whose range is the class */
    public void updateInstancesForClass(String className, Collection instances)
    {
        Enumeration e = getAllProperties();
        while (e.hasMoreElements()) {
            KAoSProperty prop = (KAoSProperty) e.nextElement();
            // Action is left out because its values are action classes, which
            // updateActionSubclasses maintains.
            if (className != null && className.equals(prop.getClassName())
                && !ActionConcepts.Action().equals(prop.getPropertyName()))
                prop.updateInstances(instances);
        }
    }

    /** adds the subclasses to the action types when the class is one of them */
    public void updateActionSubclasses(String className, Collection subclasses)
    {
        KAoSProperty prop = getProperty(ActionConcepts.Action());
        // Adds the subclasses when the class is one of the action types or the base class.
        if (prop != null && (prop.isInstancePresent(className) || className.equals(_baseActionClassName)))
            prop.addMultipleInstances(subclasses);
    }

    /** the names of the properties (but Action) whose subproperties matter */
    public List getPropretiesOfInterest()
    {
        ArrayList ret = new ArrayList();
        Enumeration e = getAllProperties();
        while (e.hasMoreElements()) {
            String name = ((KAoSProperty) e.nextElement()).getPropertyName();
            if (!ActionConcepts.Action().equals(name))
                ret.add(name);
        }
        return ret;
    }

    /** the range classes of the properties (but Action) */
    public List getClassRangesOfInterest()
    {
        ArrayList ret = new ArrayList();
        Enumeration e = getAllProperties();
        while (e.hasMoreElements()) {
            KAoSProperty prop = (KAoSProperty) e.nextElement();
            if (ActionConcepts.Action().equals(prop.getPropertyName()))
                continue;
            // Range and parent classes are both listed, each only once.
            if (prop.getClassName() != null && !ret.contains(prop.getClassName()))
                ret.add(prop.getClassName());
            if (prop.getParentClassName() != null && !ret.contains(prop.getParentClassName()))
                ret.add(prop.getParentClassName());
        }
        return ret;
    }

    /** the base action class, whose subclasses are action types here */
    public List getActionSubclassesOfInterest()
    {
        ArrayList ret = new ArrayList();
        if (_baseActionClassName != null)
            ret.add(_baseActionClassName);
        return ret;
    }

    public String toString()
    {
        return "Base action class: " + _baseActionClassName + "\n" + super.toString();
    }
}
