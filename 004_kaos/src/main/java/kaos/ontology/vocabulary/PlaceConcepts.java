package kaos.ontology.vocabulary;

import static kaos.ontology.util.OntologyLanguageTagSelector.selectLanguageForTag;

/**
 * Term strings from the Place namespace. All members are static, so instances carry no state.
 * The terms are declared in the generic ontology (see kaos.ontology.DefaultOntologies).
 */
public final class PlaceConcepts {

	/**
	 * Kept in OWL form; only PlaceOwlURL() passes it through the selector, on every call.
	 */
	private static final String PlaceOwlURL = "http://ontology.ihmc.us/Place.owl#";
	public PlaceConcepts() {
	}

	/**
	 * Calls the selector on every call. The constants below hold the value taken once at class
	 * initialization.
	 */
	public static String PlaceOwlURL() {
		return selectLanguageForTag(PlaceOwlURL);
	}

	/**
	 * Classes and individuals, set once in textual order at class load.
	 */
	public static final String Place = selectLanguageForTag("http://ontology.ihmc.us/Place.owl#Place");
	/**
	 * Each term repeats the namespace literally, so a namespace change must be made on every line.
	 */
	public static final String Host = selectLanguageForTag("http://ontology.ihmc.us/Place.owl#Host");
	public static final String VirtualMachine = selectLanguageForTag("http://ontology.ihmc.us/Place.owl#VirtualMachine");
	public static final String Container = selectLanguageForTag("http://ontology.ihmc.us/Place.owl#Container");
	
	public static String Place() {
		return Place;
	}
	public static String Host() {
		return Host;
	}
	public static String VirtualMachine() {
		return VirtualMachine;
	}
	public static String Container() {
		return Container;
	}

	/**
	 * Properties, set once in textual order at class load.
	 */
	public static final String hasPlace = selectLanguageForTag("http://ontology.ihmc.us/Place.owl#hasPlace");
	
	/**
	 * Returns the value fixed at class load, not a fresh selection.
	 */
	public static String hasPlace() {
		return hasPlace;
	}

}
