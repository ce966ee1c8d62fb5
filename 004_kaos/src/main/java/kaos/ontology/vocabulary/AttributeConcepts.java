package kaos.ontology.vocabulary;

import static kaos.ontology.util.OntologyLanguageTagSelector.selectLanguageForTag;

/**
 * Term strings from the Attribute namespace. All members are static, so instances carry no state.
 * The terms are declared in the generic ontology (see kaos.ontology.DefaultOntologies).
 */
public final class AttributeConcepts {

	/**
	 * Kept in OWL form; only AttributeOwlURL() passes it through the selector, on every call.
	 */
	private static final String AttributeOwlURL = "http://ontology.ihmc.us/Attribute.owl#";
	public AttributeConcepts() {
	}

	/**
	 * Calls the selector on every call. The constants below hold the value taken once at class
	 * initialization.
	 */
	public static String AttributeOwlURL() {
		return selectLanguageForTag(AttributeOwlURL);
	}

	/**
	 * Classes and individuals, set once in textual order at class load.
	 */
	public static final String Attribute = selectLanguageForTag("http://ontology.ihmc.us/Attribute.owl#Attribute");
	
	/**
	 * Returns the value fixed at class load, not a fresh selection.
	 */
	public static String Attribute() {
		return Attribute;
	}

}
