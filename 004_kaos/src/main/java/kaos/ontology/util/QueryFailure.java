package kaos.ontology.util;

/**
 * Thrown when a query to the ontology (reasoner or directory) cannot be answered.
 */
public class QueryFailure extends Exception {

	/**
	 * No detail message here; the String constructor below supplies one.
	 */
	public QueryFailure() {
		super();
	}

	public QueryFailure(String message) {
		super(message);
	}
}
