package kaos.ontology.util;

/**
 * Thrown when a builder or description is asked for a value that was never set.
 */
public class ValueNotSet extends Exception {

	/**
	 * No detail message here; the String constructor below supplies one.
	 */
	public ValueNotSet() {
		super();
	}

	public ValueNotSet(String message) {
		super(message);
	}
}
