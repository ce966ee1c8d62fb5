package kaos.ontology.management;

/**
 * Thrown when a concept (class, property or individual) is not known to the ontology repository; the message is the concept's name.
 */
public class UnknownConceptException extends Exception {


	/**
	 * Pass the concept's full name as the message; callers read it back from getMessage.
	 */
	public UnknownConceptException(String message) {
		super(message);
	}
}
