package kaos.ontology.matching;

/**
 * Thrown when a classifier is handed a class name or instance of a type it cannot classify.
 */
public class InstanceClassifierClassCastException extends Exception {


	/**
	 * The message should name the argument whose type could not be classified.
	 */
	public InstanceClassifierClassCastException(String message) {
		super(message);
	}
}
