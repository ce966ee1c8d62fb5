package kaos.ontology.vocabulary;

import static kaos.ontology.util.OntologyLanguageTagSelector.selectLanguageForTag;

/**
 * Term strings from the AttributeAction namespace. All members are static, so instances carry no state.
 * The terms are declared in the generic ontology (see kaos.ontology.DefaultOntologies).
 */
public final class AttributeActionConcepts {

	/**
	 * Kept in OWL form; only AttributeActionOwlURL() passes it through the selector, on every
	 * call.
	 */
	private static final String AttributeActionOwlURL = "http://ontology.ihmc.us/AttributeAction.owl#";
	public AttributeActionConcepts() {
	}

	/**
	 * Calls the selector on every call. The constants below hold the value taken once at class
	 * initialization.
	 */
	public static String AttributeActionOwlURL() {
		return selectLanguageForTag(AttributeActionOwlURL);
	}

	/**
	 * Classes and individuals, set once in textual order at class load.
	 */
	public static final String AccessAttributeAction = selectLanguageForTag("http://ontology.ihmc.us/AttributeAction.owl#AccessAttributeAction");
	
	/**
	 * Returns the value fixed at class load, not a fresh selection.
	 */
	public static String AccessAttributeAction() {
		return AccessAttributeAction;
	}

	/**
	 * Properties, set once in textual order at class load.
	 */
	public static final String accessedAttribute = selectLanguageForTag("http://ontology.ihmc.us/AttributeAction.owl#accessedAttribute");
	
	public static String accessedAttribute() {
		return accessedAttribute;
	}

}
