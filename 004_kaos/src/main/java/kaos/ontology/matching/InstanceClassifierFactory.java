package kaos.ontology.matching;

/**
 * Hands out the classifier to use for the values of a property; null when the property has none.
 */
public interface InstanceClassifierFactory {

	/**
	 * Null means the property has no classifier; one that is returned must have init() run before
	 * classify.
	 */
	public InstanceClassifier getInstance(String property_name) throws InstanceClassifierInitializationException;
}
