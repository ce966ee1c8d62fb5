package kaos.ontology.vocabulary;

import static kaos.ontology.util.OntologyLanguageTagSelector.selectLanguageForTag;

/**
 * Term strings from the Group namespace. All members are static, so instances carry no state.
 * The terms are declared in the generic ontology (see kaos.ontology.DefaultOntologies).
 */
public final class GroupConcepts {

	/**
	 * Kept in OWL form; only GroupOwlURL() passes it through the selector, on every call.
	 */
	private static final String GroupOwlURL = "http://ontology.ihmc.us/Group.owl#";
	public GroupConcepts() {
	}

	/**
	 * Calls the selector on every call. The constants below hold the value taken once at class
	 * initialization.
	 */
	public static String GroupOwlURL() {
		return selectLanguageForTag(GroupOwlURL);
	}

	/**
	 * Classes and individuals, set once in textual order at class load.
	 */
	public static final String Group = selectLanguageForTag("http://ontology.ihmc.us/Group.owl#Group");
	/**
	 * Each term repeats the namespace literally, so a namespace change must be made on every line.
	 */
	public static final String Domain = selectLanguageForTag("http://ontology.ihmc.us/Group.owl#Domain");
	
	public static String Group() {
		return Group;
	}
	public static String Domain() {
		return Domain;
	}

	/**
	 * Properties, set once in textual order at class load.
	 */
	public static final String isMemberOf = selectLanguageForTag("http://ontology.ihmc.us/Group.owl#isMemberOf");
	public static final String isDomainMemberOf = selectLanguageForTag("http://ontology.ihmc.us/Group.owl#isDomainMemberOf");
	public static final String hasSubDomain = selectLanguageForTag("http://ontology.ihmc.us/Group.owl#hasSubDomain");
	public static final String isSubDomainOf = selectLanguageForTag("http://ontology.ihmc.us/Group.owl#isSubDomainOf");
	
	/**
	 * Returns the value fixed at class load, not a fresh selection.
	 */
	public static String isMemberOf() {
		return isMemberOf;
	}
	public static String isDomainMemberOf() {
		return isDomainMemberOf;
	}
	public static String hasSubDomain() {
		return hasSubDomain;
	}
	public static String isSubDomainOf() {
		return isSubDomainOf;
	}

}
