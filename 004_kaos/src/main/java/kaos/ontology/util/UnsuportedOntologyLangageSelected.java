package kaos.ontology.util;

/**
 * Thrown when an ontology language other than OWL or DAML+OIL is selected.
 */
public class UnsuportedOntologyLangageSelected extends Exception {

	/**
	 * No detail message is set, so getMessage() returns null.
	 */
	public UnsuportedOntologyLangageSelected() {
		super();
	}
}
