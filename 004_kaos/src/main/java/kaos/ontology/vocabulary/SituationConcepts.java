/*
 * Holds the Situation ontology's namespace and term URIs as strings passed through
 * selectLanguageForTag, so callers use one constant or accessor per term instead of typing the
 * URI. All members are static. The term constants are computed once, when the class initializes,
 * while the namespace method computes its value again on every call.
 */
package kaos.ontology.vocabulary;

import static kaos.ontology.util.OntologyLanguageTagSelector.selectLanguageForTag;

public final class SituationConcepts {

	/**
	 * Kept raw and private, and exposed only through SituationOwlURL() after selectLanguageForTag.
	 * The term literals below repeat this text instead of building on it, so a change of namespace
	 * must touch each one.
	 */
	private static final String SituationOwlURL = "http://ontology.ihmc.us/Situation.owl#";
	public SituationConcepts() {
	}

	public static String SituationOwlURL() {
		return selectLanguageForTag(SituationOwlURL);
	}

	public static final String StateElement = selectLanguageForTag("http://ontology.ihmc.us/Situation.owl#StateElement");
	public static final String EventHistory = selectLanguageForTag("http://ontology.ihmc.us/Situation.owl#EventHistory");
	public static final String EntityHistory = selectLanguageForTag("http://ontology.ihmc.us/Situation.owl#EntityHistory");
	public static final String Situation = selectLanguageForTag("http://ontology.ihmc.us/Situation.owl#Situation");
	public static final String State = selectLanguageForTag("http://ontology.ihmc.us/Situation.owl#State");
	public static final String Event = selectLanguageForTag("http://ontology.ihmc.us/Situation.owl#Event");
	
	public static String StateElement() {
		return StateElement;
	}
	public static String EventHistory() {
		return EventHistory;
	}
	public static String EntityHistory() {
		return EntityHistory;
	}
	public static String Situation() {
		return Situation;
	}
	public static String State() {
		return State;
	}
	public static String Event() {
		return Event;
	}

	public static final String hasState = selectLanguageForTag("http://ontology.ihmc.us/Situation.owl#hasState");
	public static final String hasHistory = selectLanguageForTag("http://ontology.ihmc.us/Situation.owl#hasHistory");

	public static String hasState() {
		return hasState;
	}
	public static String hasHistory() {
		return hasHistory;
	}

}
