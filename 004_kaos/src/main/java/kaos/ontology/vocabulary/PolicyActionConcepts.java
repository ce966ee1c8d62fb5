package kaos.ontology.vocabulary;

import static kaos.ontology.util.OntologyLanguageTagSelector.selectLanguageForTag;

/**
 * Term strings from the PolicyAction namespace. All members are static, so instances carry no state.
 * The terms are declared in the generic ontology (see kaos.ontology.DefaultOntologies).
 */
public final class PolicyActionConcepts {

	/**
	 * Kept in OWL form; only PolicyActionOwlURL() passes it through the selector, on every call.
	 */
	private static final String PolicyActionOwlURL = "http://ontology.ihmc.us/PolicyAction.owl#";
	public PolicyActionConcepts() {
	}

	/**
	 * Calls the selector on every call. The constants below hold the value taken once at class
	 * initialization.
	 */
	public static String PolicyActionOwlURL() {
		return selectLanguageForTag(PolicyActionOwlURL);
	}

	/**
	 * Classes and individuals, set once in textual order at class load.
	 */
	public static final String PolicyAction = selectLanguageForTag("http://ontology.ihmc.us/PolicyAction.owl#PolicyAction");
	/**
	 * Each term repeats the namespace literally, so a namespace change must be made on every line.
	 */
	public static final String AuthorizationFailureAction = selectLanguageForTag("http://ontology.ihmc.us/PolicyAction.owl#AuthorizationFailureAction");
	public static final String GrantAuthorizationAction = selectLanguageForTag("http://ontology.ihmc.us/PolicyAction.owl#GrantAuthorizationAction");
	public static final String PolicyLoggingAction = selectLanguageForTag("http://ontology.ihmc.us/PolicyAction.owl#PolicyLoggingAction");
	public static final String DisclosePolicyAction = selectLanguageForTag("http://ontology.ihmc.us/PolicyAction.owl#DisclosePolicyAction");
	
	public static String PolicyAction() {
		return PolicyAction;
	}
	public static String AuthorizationFailureAction() {
		return AuthorizationFailureAction;
	}
	public static String GrantAuthorizationAction() {
		return GrantAuthorizationAction;
	}
	public static String PolicyLoggingAction() {
		return PolicyLoggingAction;
	}
	public static String DisclosePolicyAction() {
		return DisclosePolicyAction;
	}

	/**
	 * Properties, set once in textual order at class load.
	 */
	public static final String involvedPolicy = selectLanguageForTag("http://ontology.ihmc.us/PolicyAction.owl#involvedPolicy");
	public static final String onAction = selectLanguageForTag("http://ontology.ihmc.us/PolicyAction.owl#onAction");
	
	/**
	 * This term is in the PolicyAction namespace; ActionStatusConcepts.involvedPolicy has the same
	 * local name but is a different term.
	 */
	public static String involvedPolicy() {
		return involvedPolicy;
	}
	public static String onAction() {
		return onAction;
	}

}
