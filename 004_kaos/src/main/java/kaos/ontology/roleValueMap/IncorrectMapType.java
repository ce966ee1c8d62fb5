package kaos.ontology.roleValueMap;

/**
 * Thrown when a role-value map is given a map type it does not know.
 */
public class IncorrectMapType extends Exception {

	/**
	 * No detail message is set, so getMessage() returns null.
	 */
	public IncorrectMapType() {
		super();
	}
}
