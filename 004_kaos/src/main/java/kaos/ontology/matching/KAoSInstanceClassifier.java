package kaos.ontology.matching;

import kaos.ontology.repository.ClassDescription;
import kaos.policy.information.KAoSInstance;

/**
 * A classifier over ontology names: the class and the instance are URI strings, described by a
 * ClassDescription and a KAoSInstance.
 */
public interface KAoSInstanceClassifier extends InstanceClassifier {

	/**
	 * An overload, not an override: the inherited classify taking Objects must still be
	 * implemented, and calls typed as Object go there.
	 */
	public boolean classify(String class_name, String instance, ClassDescription class_descr, KAoSInstance instance_descr)
		throws InstanceClassifierInitializationException;
}
