package kaos.ontology.vocabulary;

import static kaos.ontology.util.OntologyLanguageTagSelector.selectLanguageForTag;

/**
 * Term strings from the ActionStatus namespace. All members are static, so instances carry no state.
 * The terms are declared in the generic ontology (see kaos.ontology.DefaultOntologies).
 */
public final class ActionStatusConcepts {

	/**
	 * Kept in OWL form; only ActionStatusOwlURL() passes it through the selector, on every call.
	 */
	private static final String ActionStatusOwlURL = "http://ontology.ihmc.us/ActionStatus.owl#";
	public ActionStatusConcepts() {
	}

	/**
	 * Calls the selector on every call. The constants below hold the value taken once at class
	 * initialization.
	 */
	public static String ActionStatusOwlURL() {
		return selectLanguageForTag(ActionStatusOwlURL);
	}

	/**
	 * Classes and individuals, set once in textual order at class load.
	 */
	public static final String Planned = selectLanguageForTag("http://ontology.ihmc.us/ActionStatus.owl#Planned");
	/**
	 * The language must be chosen before this class is first used; the constants keep whatever the
	 * selector returned then.
	 */
	public static final String Started = selectLanguageForTag("http://ontology.ihmc.us/ActionStatus.owl#Started");
	public static final String Completed = selectLanguageForTag("http://ontology.ihmc.us/ActionStatus.owl#Completed");
	public static final String Obliged = selectLanguageForTag("http://ontology.ihmc.us/ActionStatus.owl#Obliged");
	
	public static String Planned() {
		return Planned;
	}
	public static String Started() {
		return Started;
	}
	public static String Completed() {
		return Completed;
	}
	public static String Obliged() {
		return Obliged;
	}

	/**
	 * Properties, set once in textual order at class load.
	 */
	public static final String hasStatus = selectLanguageForTag("http://ontology.ihmc.us/ActionStatus.owl#hasStatus");
	public static final String hasRelationToTrigger = selectLanguageForTag("http://ontology.ihmc.us/ActionStatus.owl#hasRelationToTrigger");
	/**
	 * The local name must stay exactly as written to match the term it names.
	 */
	public static final String hasBeenTrigerredBy = selectLanguageForTag("http://ontology.ihmc.us/ActionStatus.owl#hasBeenTrigerredBy");
	/**
	 * This term is in the ActionStatus namespace; PolicyActionConcepts.involvedPolicy is a
	 * different term with the same local name, so the two are not interchangeable.
	 */
	public static final String involvedPolicy = selectLanguageForTag("http://ontology.ihmc.us/ActionStatus.owl#involvedPolicy");
	
	public static String hasStatus() {
		return hasStatus;
	}
	public static String hasRelationToTrigger() {
		return hasRelationToTrigger;
	}
	public static String hasBeenTrigerredBy() {
		return hasBeenTrigerredBy;
	}
	public static String involvedPolicy() {
		return involvedPolicy;
	}

}
