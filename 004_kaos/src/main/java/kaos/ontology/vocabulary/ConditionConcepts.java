package kaos.ontology.vocabulary;

import static kaos.ontology.util.OntologyLanguageTagSelector.selectLanguageForTag;

/**
 * Term strings from the Condition namespace. All members are static, so instances carry no state.
 * The terms are declared in the generic ontology (see kaos.ontology.DefaultOntologies).
 */
public final class ConditionConcepts {

	/**
	 * Kept in OWL form; only ConditionOwlURL() passes it through the selector, on every call.
	 */
	private static final String ConditionOwlURL = "http://ontology.ihmc.us/Condition.owl#";
	public ConditionConcepts() {
	}

	/**
	 * Calls the selector on every call. The constants below hold the value taken once at class
	 * initialization.
	 */
	public static String ConditionOwlURL() {
		return selectLanguageForTag(ConditionOwlURL);
	}

	/**
	 * Properties, set once in textual order at class load.
	 */
	public static final String hasPertinentHistory = selectLanguageForTag("http://ontology.ihmc.us/Condition.owl#hasPertinentHistory");
	public static final String hasPertinentState = selectLanguageForTag("http://ontology.ihmc.us/Condition.owl#hasPertinentState");
	
	/**
	 * Returns the value fixed at class load, not a fresh selection.
	 */
	public static String hasPertinentHistory() {
		return hasPertinentHistory;
	}
	public static String hasPertinentState() {
		return hasPertinentState;
	}

}
