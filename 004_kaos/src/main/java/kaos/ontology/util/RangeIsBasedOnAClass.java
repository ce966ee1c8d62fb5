package kaos.ontology.util;

/**
 * Thrown when a property range is given by a class but an instance-based operation was asked for.
 */
public class RangeIsBasedOnAClass extends Exception {

	/**
	 * No detail message is set, so getMessage() returns null.
	 */
	public RangeIsBasedOnAClass() {
		super();
	}
}
