package kaos.ontology.util;

/**
 * Thrown by the class builder when an operation needs the class name and none is set.
 */
public class ClassNameNotSet extends Exception {

	/**
	 * No detail message is set, so getMessage() returns null.
	 */
	public ClassNameNotSet() {
		super();
	}
}
