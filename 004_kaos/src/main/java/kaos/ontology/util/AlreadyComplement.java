package kaos.ontology.util;

/**
 * Thrown when a property range is already the complement of a class.
 */
public class AlreadyComplement extends Exception {

	/**
	 * No detail message is set, so getMessage() returns null.
	 */
	public AlreadyComplement() {
		super();
	}
}
