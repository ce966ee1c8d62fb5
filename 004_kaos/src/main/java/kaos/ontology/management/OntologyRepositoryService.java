package kaos.ontology.management;

import java.io.IOException;
import java.util.Set;
import java.util.Vector;

import javax.agent.service.directory.DirectoryFailure;

import jtp.ReasoningException;

import kaos.ontology.util.QueryFailure;
import kaos.ontology.util.SerializableOntModelImpl;

/**
 * The ontology repository as its remote users see it: what is defined in a namespace, what applies
 * to a class, subsumption and disjointness tests, and loading of new definitions. Names are full
 * URIs; namespaces are given without their trailing '#'.
 */
public interface OntologyRepositoryService {

	/**
	 * The namespace is given without its trailing '#'; one not loaded is reported by
	 * UnknownNamespaceException, whose message is the namespace.
	 */
	public Set getClassesDefInNamespace(String namespace) throws UnknownNamespaceException, DirectoryFailure;

	public Set getPropertiesDefInNamespace(String namespace) throws UnknownNamespaceException, DirectoryFailure;

	public Set getInstancesDefInNamespace(String namespace) throws UnknownNamespaceException, DirectoryFailure;

	/** The properties whose domain covers the class. */
	public Vector getPropertiesApplicableTo(String className) throws UnknownConceptException, QueryFailure, DirectoryFailure;

	/** The range of the property when applied to the class (its restriction, else its declared range). */
	public String getRangeOnPropertyForClass(String className, String propertyName) throws UnknownConceptException, QueryFailure, DirectoryFailure;

	/**
	 * The class name is a full URI; an unknown class is reported by UnknownConceptException, whose
	 * message is the name.
	 */
	public Set getSubClassesOf(String className) throws UnknownConceptException, DirectoryFailure;

	/** Adds the definitions of the model to the repository, following its imports when asked. */
	public void loadOntology(SerializableOntModelImpl model, boolean recursive) throws ReasoningException, IOException, DirectoryFailure;

	/** Whether the KIF statement holds. */
	public boolean testTrue(String statement) throws QueryFailure, DirectoryFailure;

	/**
	 * Both arguments are full class URIs, as everywhere in this interface.
	 */
	public boolean areClassesDisjoint(String class1, String class2) throws QueryFailure, DirectoryFailure;
}
