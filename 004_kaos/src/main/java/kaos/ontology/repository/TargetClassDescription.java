package kaos.ontology.repository;

/**
 * A target role of an action class: the property (the role) and the class its values must belong
 * to, with the datatype and attribute flags of PropertyDescription. The relation to the action
 * tells the policy editor where to offer the role: "MainActionProperty" (the default),
 * "SecondaryActionProperty", or anything else for the additional roles.
 */
public class TargetClassDescription extends PropertyDescription {

	public static final String MainActionProperty = "MainActionProperty";
	public static final String SecondaryActionProperty = "SecondaryActionProperty";

	/**
	 * Every new target starts as a main action property until setRelationToActionProperty changes
	 * it.
	 */
	private String _relationToAction = MainActionProperty;

	public TargetClassDescription(String targetRoleName, String targetClassName) {
		super(targetRoleName, targetClassName);
	}

	public String getTargetRoleName() {
		return getPropertyName();
	}

	public String getTargetClassName() {
		return getPropertyRangeClassName();
	}

	public String getRelationToActionProperty() {
		return _relationToAction;
	}

	/**
	 * Any string is accepted; one that matches neither constant puts the role among the additional
	 * ones.
	 */
	public void setRelationToActionProperty(String relation) {
		_relationToAction = relation;
	}

	public String toString() {
		return getTargetRoleName() + " -> " + getTargetClassName();
	}
}
