package kaos.ontology.util;

/**
 * Thrown when a class to remove is not a base class of the built class.
 */
public class ClassNotSuperClass extends Exception {

	/**
	 * No detail message is set, so getMessage() returns null.
	 */
	public ClassNotSuperClass() {
		super();
	}
}
