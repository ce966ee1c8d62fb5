package kaos.ontology.management;

import java.util.Set;

import javax.agent.service.directory.DirectoryFailure;

import kaos.ontology.util.KAoSClassBuilderImpl;
import kaos.ontology.util.KAoSInstanceBuilderImpl;

/**
 * Queries the policy tools put to the ontology: the actions an actor can perform (as
 * ActionClassDescriptions), the classes and individuals that can fill a target role, and the
 * creation of new classes and individuals.
 */
public interface KAoSOntologyQueryService {

	/** ActionClassDescriptions of the actions the actor (class or individual) can perform. */
	public Set getActions(String forActor) throws UnknownConceptException, DirectoryFailure;

	/** The individuals of the target class. */
	public Set getIndividualTargets(String targetClass) throws UnknownConceptException, DirectoryFailure;

	/** The target class and its subclasses. */
	public Set getClassesOfTargets(String baseTargetClass) throws UnknownConceptException, DirectoryFailure;

	/**
	 * Adds the built class to the ontology and returns its name. Needs a service that is also an
	 * OntologyRepositoryService, which loads the class's model.
	 */
	default Object createClass(KAoSClassBuilderImpl classBuilder) throws Exception {
		// The class's model is loaded without following its imports; the name is returned only
		// after the load succeeded, and any failure propagates.
		repositoryOf(this).loadOntology(classBuilder.getOntClass(), false);
		return classBuilder.getClassName();
	}

	/**
	 * Adds the built individual to the ontology and returns its name, as createClass does.
	 */
	default Object createIndividual(KAoSInstanceBuilderImpl instanceBuilder) throws Exception {
		repositoryOf(this).loadOntology(instanceBuilder.getInstanceOntModel(), false);
		return instanceBuilder.getInstanceName();
	}

	private static OntologyRepositoryService repositoryOf(KAoSOntologyQueryService service) {
		// A service that is not also a repository service fails here with
		// UnsupportedOperationException unless it overrides createClass and createIndividual.
		if (service instanceof OntologyRepositoryService) return (OntologyRepositoryService)service;
		throw new UnsupportedOperationException(service.getClass().getName() + " cannot load ontology definitions");
	}
}
