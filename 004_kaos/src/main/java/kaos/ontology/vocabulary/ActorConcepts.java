package kaos.ontology.vocabulary;

import static kaos.ontology.util.OntologyLanguageTagSelector.selectLanguageForTag;

/**
 * Term strings from the Actor namespace. All members are static, so instances carry no state.
 * The terms are declared in the generic ontology (see kaos.ontology.DefaultOntologies).
 */
public final class ActorConcepts {

	/**
	 * Kept in OWL form; only ActorOwlURL() passes it through the selector, on every call.
	 */
	private static final String ActorOwlURL = "http://ontology.ihmc.us/Actor.owl#";
	public ActorConcepts() {
	}

	/**
	 * Calls the selector on every call. The constants below hold the value taken once at class
	 * initialization.
	 */
	public static String ActorOwlURL() {
		return selectLanguageForTag(ActorOwlURL);
	}

	/**
	 * Classes and individuals, set once in textual order at class load.
	 */
	public static final String Actor = selectLanguageForTag("http://ontology.ihmc.us/Actor.owl#Actor");
	/**
	 * Each term repeats the namespace literally, so a namespace change must be made on every line.
	 */
	public static final String Agent = selectLanguageForTag("http://ontology.ihmc.us/Actor.owl#Agent");
	public static final String Guard = selectLanguageForTag("http://ontology.ihmc.us/Actor.owl#Guard");
	public static final String Robot = selectLanguageForTag("http://ontology.ihmc.us/Actor.owl#Robot");
	public static final String DomainManager = selectLanguageForTag("http://ontology.ihmc.us/Actor.owl#DomainManager");
	
	public static String Actor() {
		return Actor;
	}
	public static String Agent() {
		return Agent;
	}
	public static String Guard() {
		return Guard;
	}
	public static String Robot() {
		return Robot;
	}
	public static String DomainManager() {
		return DomainManager;
	}

	/**
	 * Properties, set once in textual order at class load.
	 */
	public static final String isGuarded = selectLanguageForTag("http://ontology.ihmc.us/Actor.owl#isGuarded");
	
	/**
	 * Returns the value fixed at class load, not a fresh selection.
	 */
	public static String isGuarded() {
		return isGuarded;
	}

}
