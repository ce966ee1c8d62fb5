package kaos.ontology;

import com.hp.hpl.jena.util.FileManager;
import com.hp.hpl.jena.util.LocationMapper;

import kaos.ontology.vocabulary.ActionConcepts;
import kaos.ontology.vocabulary.ActionStatusConcepts;
import kaos.ontology.vocabulary.ActorConcepts;
import kaos.ontology.vocabulary.AttributeActionConcepts;
import kaos.ontology.vocabulary.AttributeConcepts;
import kaos.ontology.vocabulary.ConditionConcepts;
import kaos.ontology.vocabulary.DomainManagementActionConcepts;
import kaos.ontology.vocabulary.GroupConcepts;
import kaos.ontology.vocabulary.PlaceConcepts;
import kaos.ontology.vocabulary.PolicyActionConcepts;
import kaos.ontology.vocabulary.PolicyConcepts;
import kaos.ontology.vocabulary.SituationConcepts;
import kaos.ontology.vocabulary.spatial.PhysicalAddressConcepts;
import kaos.ontology.vocabulary.spatial.PhysicalPlaceConcepts;
import kaos.ontology.vocabulary.task.TaskActionConcepts;

/**
 * The ontologies the repository loads at start. Their URLs are the namespaces of the vocabulary
 * classes (without the trailing '#'), so that a loaded URL and the namespace of its terms agree.
 * All of them are served by one document shipped with the code, the class path resource
 * {@link #GenericOntologyResource}: when this class initializes it maps each URL to that resource
 * in Jena's global location mapper, so reading any of them through Jena's FileManager reads the
 * resource. The generic ontology imports every vocabulary namespace; the application ontology
 * imports the generic one.
 */
public class DefaultOntologies {

	/** The class path resource holding every default ontology. */
	public static final String GenericOntologyResource = "kaos/ontology/GenericOntology.owl";

	/**
	 * The two URLs not taken from a vocabulary class; like the others they are mapped to the
	 * generic resource.
	 */
	private static final String GenericOntologyURL = "http://ontology.ihmc.us/GenericOntology.owl";
	private static final String ApplicationOntologyURL = "http://ontology.ihmc.us/ApplicationOntology.owl";

	/**
	 * The generic ontology, the application ontology and the vocabulary namespaces, as offered by
	 * the namespace dialog of the administration tool.
	 */
	public static final String[] myDefaultOntologies = {
		GenericOntologyURL,
		ApplicationOntologyURL,
		withoutHash(ActionConcepts.ActionOwlURL()),
		withoutHash(ActorConcepts.ActorOwlURL()),
		withoutHash(AttributeConcepts.AttributeOwlURL()),
		withoutHash(AttributeActionConcepts.AttributeActionOwlURL()),
		withoutHash(ConditionConcepts.ConditionOwlURL()),
		withoutHash(DomainManagementActionConcepts.DomainManagementActionOwlURL()),
		withoutHash(GroupConcepts.GroupOwlURL()),
		withoutHash(PlaceConcepts.PlaceOwlURL()),
		withoutHash(PolicyActionConcepts.PolicyActionOwlURL()),
		withoutHash(PolicyConcepts.PolicyOwlURL()),
		withoutHash(ActionStatusConcepts.ActionStatusOwlURL()),
		withoutHash(SituationConcepts.SituationOwlURL()),
		withoutHash(PhysicalPlaceConcepts.PhysicalPlaceOwlURL()),
		withoutHash(PhysicalAddressConcepts.PhysicalAddressOwlURL()),
		withoutHash(TaskActionConcepts.TaskActionOwlURL())
	};

	static {
		// This is Jena's global mapper, so once this class has initialized the mapping holds for
		// every FileManager read in the JVM. The array is declared above this block; static
		// initializers run in textual order, so the block must stay below it.
		LocationMapper mapper = FileManager.get().getLocationMapper();
		for (int i = 0; i < myDefaultOntologies.length; i++) {
			// The mapper matches the exact URL string, so each entry must have its trailing '#'
			// removed, as withoutHash does.
			mapper.addAltEntry(myDefaultOntologies[i], GenericOntologyResource);
		}
	}

	public DefaultOntologies() {
	}

	/** The generic ontology: declares every vocabulary term, with the class trees. */
	public static String genericKAoSOntology() {
		return GenericOntologyURL;
	}

	/** The application ontology loaded beside the generic one by the deconfliction console. */
	public static String ultralogOntology() {
		return ApplicationOntologyURL;
	}

	private static String withoutHash(String namespace) {
		// Only one trailing '#' is dropped: "ns#" becomes "ns", while a namespace without one is
		// returned unchanged.
		return namespace.endsWith("#") ? namespace.substring(0, namespace.length() - 1) : namespace;
	}
}
