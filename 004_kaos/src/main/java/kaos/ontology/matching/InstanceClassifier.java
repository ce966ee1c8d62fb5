package kaos.ontology.matching;

/**
 * Decides whether an instance belongs to a class by means other than the ontology reasoner (for
 * example by validating a literal against a datatype). init() must run before classify.
 */
public interface InstanceClassifier {

	/**
	 * Prepares the classifier; throws when it lacks what it needs to classify.
	 */
	public void init() throws InstanceClassifierInitializationException;

	/**
	 * Returns true when the instance belongs to the class. The descriptions may be null.
	 */
	public boolean classify(Object class_name, Object instance, Object class_descr, Object instance_descr)
		throws InstanceClassifierInitializationException, InstanceClassifierClassCastException;
}
