package kaos.ontology.vocabulary;

import static kaos.ontology.util.OntologyLanguageTagSelector.selectLanguageForTag;

/**
 * Term strings from the DomainManagementAction namespace. All members are static, so instances carry no state.
 * The terms are declared in the generic ontology (see kaos.ontology.DefaultOntologies).
 */
public final class DomainManagementActionConcepts {

	/**
	 * Kept in OWL form; only DomainManagementActionOwlURL() passes it through the selector, on
	 * every call.
	 */
	private static final String DomainManagementActionOwlURL = "http://ontology.ihmc.us/DomainManagementAction.owl#";
	public DomainManagementActionConcepts() {
	}

	/**
	 * Calls the selector on every call. The constants below hold the value taken once at class
	 * initialization.
	 */
	public static String DomainManagementActionOwlURL() {
		// The language must be chosen before this class is first used; a later change reaches this
		// method only.
		return selectLanguageForTag(DomainManagementActionOwlURL);
	}

	/**
	 * Classes and individuals, set once in textual order at class load.
	 */
	public static final String RegisterAction = selectLanguageForTag("http://ontology.ihmc.us/DomainManagementAction.owl#RegisterAction");
	
	/**
	 * Returns the value fixed at class load, not a fresh selection.
	 */
	public static String RegisterAction() {
		return RegisterAction;
	}

	/**
	 * Properties, set once in textual order at class load.
	 */
	public static final String hasDomain = selectLanguageForTag("http://ontology.ihmc.us/DomainManagementAction.owl#hasDomain");
	
	public static String hasDomain() {
		return hasDomain;
	}

}
