/*
 * Exposes only the SpatialOntology namespace, tagged by selectLanguageForTag on every call; the
 * class defines no term constants.
 */
package kaos.ontology.vocabulary.spatial;

import static kaos.ontology.util.OntologyLanguageTagSelector.selectLanguageForTag;

public final class SpatialOntologyConcepts {

	private static final String SpatialOntologyOwlURL = "http://ontology.ihmc.us/Spatial/SpatialOntology.owl#";
	public SpatialOntologyConcepts() {
	}

	public static String SpatialOntologyOwlURL() {
		return selectLanguageForTag(SpatialOntologyOwlURL);
	}

	
}
