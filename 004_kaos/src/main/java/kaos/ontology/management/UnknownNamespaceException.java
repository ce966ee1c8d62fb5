package kaos.ontology.management;

/**
 * Thrown when a namespace is not among the ontologies loaded into the repository; the message is the namespace.
 */
public class UnknownNamespaceException extends Exception {


	/**
	 * Pass the namespace as the message; callers read it back from getMessage.
	 */
	public UnknownNamespaceException(String message) {
		super(message);
	}
}
