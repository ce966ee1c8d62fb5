package kaos.ontology.matching;

/**
 * Thrown when an instance classifier cannot be built or has not been initialized before use.
 */
public class InstanceClassifierInitializationException extends Exception {

	/**
	 * Carries no message or cause; the exception's type alone tells of the failure.
	 */
	public InstanceClassifierInitializationException() {
		super();
	}
}
