package kaos.ontology.util;

/**
 * Thrown when a property range is given by instances but a class-based operation was asked for.
 */
public class RangeIsBasedOnInstances extends Exception {

	/**
	 * No detail message is set, so getMessage() returns null.
	 */
	public RangeIsBasedOnInstances() {
		super();
	}
}
