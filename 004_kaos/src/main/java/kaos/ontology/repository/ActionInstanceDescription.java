package kaos.ontology.repository;

import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import kaos.ontology.util.ConceptTranslator;
import kaos.ontology.vocabulary.ActionConcepts;
import kaos.policy.information.KAoSInstance;
import kaos.policy.information.KAoSProperty;

/**
 * One action an actor means to perform (or has performed), as the guard checks it against the
 * policies: its action class (kept as the value of the property <code>Action</code>), its actor
 * (the value of <code>performedBy</code>) and its targets, every other property, each value with
 * an optional KAoSInstance describing it. The concept mapping names the vocabulary the names are
 * in ("KAoS" unless said otherwise, see ConceptTranslator).
 */
public class ActionInstanceDescription extends KAoSInstance {

	/**
	 * Defaults to the KAoS vocabulary; only the four-argument constructor and the setter change
	 * it.
	 */
	private String _conceptMappingName = ConceptTranslator.KAOS_MAPPING;
	private String _propertyPopulatorKey;

	public ActionInstanceDescription(String actionClassName, Object actor, Set targets) {
		// No instance name is given. The class name is also stored as the Action property, so it
		// is found among the properties like any other value.
		super(actionClassName, null);
		if (actionClassName != null) addProperty(ActionConcepts.Action(), actionClassName);
		if (actor != null) addProperty(ActionConcepts.performedBy(), actor);
		if (targets != null) {
			// Every element must be a TargetInstanceDescription, else the cast throws
			// ClassCastException.
			Iterator it = targets.iterator();
			while (it.hasNext()) addTargetPropertyInstance((TargetInstanceDescription)it.next());
		}
	}

	public ActionInstanceDescription(String actionClassName, Object actor, Set targets, String conceptMappingName) {
		// The mapping is set after the properties are built; building them does not depend on it.
		this(actionClassName, actor, targets);
		_conceptMappingName = conceptMappingName;
	}

	/**
	 * Reads an action from an individual: its class is the action class, performedBy the actor,
	 * every other property a target (property objects and their descriptions are shared).
	 */
	public ActionInstanceDescription(KAoSInstance ki) {
		super(ki.getClassNameURI(), ki.getInstanceNameURI());
		setOriginalOWL(ki.getOriginalOWL());
		// The Action property is built from the individual's class; a copied Action property is
		// skipped below so the class is not taken twice. performedBy is copied as it is and serves
		// as the actor.
		if (ki.getClassNameURI() != null) addProperty(ActionConcepts.Action(), ki.getClassNameURI());
		Enumeration e = ki.getAllProperties();
		while (e.hasMoreElements()) {
			KAoSProperty prop = (KAoSProperty)e.nextElement();
			// The property objects are added as they are, so this description shares them with ki:
			// changing a value here changes it there too.
			if (!ActionConcepts.Action().equals(prop.getPropertyName())) addProperty(prop);
		}
	}

	public String getConceptMappingName() {
		return _conceptMappingName;
	}

	public void setConceptMappingName(String conceptMappingName) {
		_conceptMappingName = conceptMappingName;
	}

	/** The key under which the obligation property populator for this action is registered. */
	public void setPropertyPopulatorKey(String key) {
		_propertyPopulatorKey = key;
	}

	public String getPropertyPopulatorKey() {
		return _propertyPopulatorKey;
	}

	public String getActionClassName() {
		return getClassNameURI();
	}

	/** The actor, "" when it was given empty (an actor known only by class), null when none is set. */
	public Object getActor() {
		// With several actors only the first is returned, and which one depends on the set's
		// iteration order.
		KAoSProperty prop = getProperty(ActionConcepts.performedBy());
		if (prop == null) return null;
		// An actor property without a value, as setActorRangeClassName leaves it, gives "" and so
		// differs from having no actor at all.
		if (prop.getAllInstances().isEmpty()) return "";
		return prop.getAllInstances().iterator().next();
	}

	/**
	 * Names the class of the actor, for an action whose actor is known only by its class (the
	 * actor individual may then be left empty).
	 */
	public void setActorRangeClassName(String actorClassName) {
		KAoSProperty prop = getProperty(ActionConcepts.performedBy());
		if (prop == null) {
			// Created empty when missing, so the actor's class can be named before any actor
			// individual is.
			prop = new KAoSProperty(ActionConcepts.performedBy());
			addProperty(prop);
		}
		prop.setClassName(actorClassName);
	}

	public String getActorRangeClassName() {
		KAoSProperty prop = getProperty(ActionConcepts.performedBy());
		return prop == null ? null : prop.getClassName();
	}

	private static boolean isTargetName(String name) {
		// Every property but Action and performedBy counts as a target, including any added
		// through addProperty.
		return !ActionConcepts.Action().equals(name) && !ActionConcepts.performedBy().equals(name);
	}

	/** Adds the target's value (and its description) to the property named by its role. */
	public void addTargetPropertyInstance(TargetInstanceDescription tid) {
		String role = tid.getTargetRoleName();
		Object value = tid.getTargetValue();
		KAoSProperty prop = getProperty(role);
		if (prop == null) {
			prop = new KAoSProperty(role);
			addProperty(prop);
		}
		// A Collection value adds each element as its own instance; any other value is added as a
		// single one.
		if (value instanceof Collection) prop.addMultipleInstances((Collection)value);
		else prop.addInstance(value);
		// Descriptions are keyed by the value's toString, so two values with the same string share
		// one description; for a Collection the key is the string of the whole collection.
		if (tid.getValueDescription() != null && value != null)
			prop.addInstanceDescription(value.toString(), tid.getValueDescription());
	}

	/** Removes the target's value and its description; a role left with no value is removed. */
	public void removeTargetPropertyInstance(TargetInstanceDescription tid) {
		KAoSProperty prop = getProperty(tid.getTargetRoleName());
		if (prop == null) return;
		Object value = tid.getTargetValue();
		if (value instanceof Collection) prop.removeMultipleInstances((Collection)value);
		else prop.removeInstance(value);
		// Uses the same toString key that addTargetPropertyInstance used to store the description.
		if (value != null) prop.removeInstanceDescription(value.toString());
		// A role with no value left is removed, so isTargetPresent and getTargetRoleNames stop
		// reporting it.
		if (prop.getAllInstances().isEmpty()) removeProperty(tid.getTargetRoleName());
	}

	/** One TargetInstanceDescription for each value of each target. */
	public Set getTargets() {
		// A HashSet: descriptions equal by TargetInstanceDescription's equals are kept once, and
		// no order is kept.
		Set ret = new HashSet();
		Enumeration e = getAllProperties();
		while (e.hasMoreElements()) {
			KAoSProperty prop = (KAoSProperty)e.nextElement();
			if (isTargetName(prop.getPropertyName())) ret.addAll(getTargetInstances(prop.getPropertyName()));
		}
		return ret;
	}

	/** The TargetInstanceDescriptions of one target; empty when there is no such target. */
	public Set getTargetInstances(String role) {
		Set ret = new HashSet();
		KAoSProperty prop = getProperty(role);
		// Action and performedBy are never returned as targets, even when they are present.
		if (prop == null || !isTargetName(role)) return ret;
		Iterator it = prop.getAllInstances().iterator();
		while (it.hasNext()) {
			Object value = it.next();
			TargetInstanceDescription tid = new TargetInstanceDescription(role, value);
			if (value != null) tid.setValueDescription(prop.getInstanceDescription(value.toString()));
			ret.add(tid);
		}
		return ret;
	}

	/** The values of one target, or null when there is no such target. */
	public Set getInstancesForTarget(String role) {
		KAoSProperty prop = getProperty(role);
		// Null rather than empty for a missing target, unlike getTargetInstances.
		return prop == null || !isTargetName(role) ? null : prop.getAllInstances();
	}

	public boolean isTargetPresent(String role) {
		return isTargetName(role) && getProperty(role) != null;
	}

	public Vector getTargetRoleNames() {
		Vector ret = new Vector();
		Enumeration e = getAllProperties();
		while (e.hasMoreElements()) {
			String name = ((KAoSProperty)e.nextElement()).getPropertyName();
			if (isTargetName(name)) ret.addElement(name);
		}
		return ret;
	}

	/**
	 * The description of a value of the property (the first description when value is null), or
	 * null.
	 */
	public KAoSInstance getInstanceDescriptionFor(String propertyName, Object value) {
		KAoSProperty prop = getProperty(propertyName);
		if (prop == null) return null;
		return prop.getInstanceDescription(value == null ? null : value.toString());
	}

	/**
	 * Compares a policy's property with this action's property of the same name (or one named as
	 * its subproperty), from the policy's side: KAoSProperty._PROPERTY_NOT_FOUND (-2) when the
	 * action has no such property, else as policyProperty.isPropertyInRange(mine): 0 none of the
	 * action's values is in the policy's range, -1 all are, n the number that are.
	 */
	public int comparePropertyOtherWay(KAoSProperty policyProperty) {
		KAoSProperty mine = getProperty(policyProperty.getPropertyName());
		// The subproperties are tried in the order given; only the first that the action has is
		// compared, and any later ones are ignored.
		if (mine == null && policyProperty.getAllSubpropertyNames() != null) {
			Iterator it = policyProperty.getAllSubpropertyNames().iterator();
			while (it.hasNext() && mine == null) mine = getProperty((String)it.next());
		}
		if (mine == null) return KAoSProperty._PROPERTY_NOT_FOUND;
		return policyProperty.isPropertyInRange(mine);
	}

	/** A copy whose properties can be changed without changing this description. */
	public ActionInstanceDescription returnCopyOfAID() {
		// Actor and targets are left null here; they come from the property copies below.
		ActionInstanceDescription copy = new ActionInstanceDescription(getActionClassName(), null, null, _conceptMappingName);
		copy.setInstanceNameURI(getInstanceNameURI());
		copy.setOriginalOWL(getOriginalOWL());
		copy._propertyPopulatorKey = _propertyPopulatorKey;
		Enumeration e = getAllProperties();
		while (e.hasMoreElements()) {
			KAoSProperty prop = (KAoSProperty)e.nextElement();
			KAoSProperty propCopy = prop.returnCopy();
			Hashtable descriptions = prop.getInstanceDescriptionsTable();
			if (descriptions != null) {
				Enumeration ids = descriptions.keys();
				while (ids.hasMoreElements()) {
					Object id = ids.nextElement();
					Object desc = descriptions.get(id);
					// Keys are cast to String, and entries that are not KAoSInstances are skipped.
					// The descriptions are added by reference, so the copy shares them with this
					// one.
					if (desc instanceof KAoSInstance) propCopy.addInstanceDescription((String)id, (KAoSInstance)desc);
				}
			}
			copy.addProperty(propCopy);
		}
		return copy;
	}

	public String toString() {
		return "Action: " + getActionClassName() + " (mapping " + _conceptMappingName + ")\n" + super.toString();
	}
}
