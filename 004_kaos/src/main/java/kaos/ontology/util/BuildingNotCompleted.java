package kaos.ontology.util;

/**
 * Thrown when the built class is requested before its building is complete.
 */
public class BuildingNotCompleted extends Exception {

	/**
	 * No detail message is set, so getMessage() returns null.
	 */
	public BuildingNotCompleted() {
		super();
	}
}
