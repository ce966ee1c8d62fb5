package kaos.ontology.util;

/**
 * Thrown when an instance to remove is not in the property's range.
 */
public class InstanceNotInThisRange extends Exception {

	/**
	 * No detail message is set, so getMessage() returns null.
	 */
	public InstanceNotInThisRange() {
		super();
	}
}
