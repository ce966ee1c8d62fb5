package kaos.ontology.repository;

import java.util.Vector;

import kaos.policy.information.OntologyInterfaces;

/**
 * An action class an actor can perform, with its target roles as TargetClassDescriptions. The
 * targets may be left null at construction and read from the ontology later by initiateTargets.
 */
public class ActionClassDescription extends ClassDescription {

	private String _actor;

	public ActionClassDescription(String actionClassName, String actor, Vector targets) {
		super(actionClassName, targets);
		_actor = actor;
	}

	public String getActionClassName() {
		return getClassName();
	}

	/** The actor (class or individual) the description was asked for. */
	public String getActor() {
		return _actor;
	}

	/** The TargetClassDescriptions, or null when they were never read. */
	public Vector getTargets() {
		return getProperties();
	}

	/**
	 * Reads the target roles from the ontology: one TargetClassDescription for each property
	 * applicable to the action class, with its range on that class and its flags.
	 */
	public void initiateTargets(OntologyInterfaces ontology) {
		initiateProperties(ontology);
		Vector properties = getProperties();
		for (int i = 0; i < properties.size(); i++) {
			PropertyDescription pd = (PropertyDescription)properties.elementAt(i);
			// Only the two flags are carried over; each new target keeps the default relation
			// MainActionProperty.
			TargetClassDescription tcd = new TargetClassDescription(pd.getPropertyName(), pd.getPropertyRangeClassName());
			if (pd.isDatatypeProperty()) tcd.setDatatypeProperty();
			if (pd.isAttributeRelatedProperty()) tcd.setAttributeRelatedProperty();
			// The vector returned by getProperties is changed in place, keeping order and size, so
			// after this call getTargets holds only TargetClassDescriptions.
			properties.setElementAt(tcd, i);
		}
	}

	public String toString() {
		return getActionClassName();
	}
}
