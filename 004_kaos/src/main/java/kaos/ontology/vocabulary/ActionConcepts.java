/*
 * Holds the URIs of the Action namespace's classes, individuals and properties, each passed once
 * through selectLanguageForTag and kept in a public constant with a static accessor of the same
 * name. ActionInstanceDescription uses Action() and performedBy() to tell the action class and
 * actor apart from targets, and DefaultOntologies strips the trailing '#' from ActionOwlURL() to
 * get the ontology URL it maps.
 */
package kaos.ontology.vocabulary;

import static kaos.ontology.util.OntologyLanguageTagSelector.selectLanguageForTag;

/**
 * Term strings from the Action namespace. All members are static, so instances carry no state.
 * The terms are declared in the generic ontology (see kaos.ontology.DefaultOntologies).
 */
public final class ActionConcepts {

	/**
	 * The raw namespace, ending in '#'; it is private, so callers reach it only through
	 * ActionOwlURL().
	 */
	private static final String ActionOwlURL = "http://ontology.ihmc.us/Action.owl#";
	public ActionConcepts() {
	}

	/**
	 * Unlike the term constants, this runs selectLanguageForTag on every call rather than once at
	 * class load.
	 */
	public static String ActionOwlURL() {
		return selectLanguageForTag(ActionOwlURL);
	}

	/**
	 * Classes and individuals, set once in textual order at class load.
	 */
	public static final String Action = selectLanguageForTag("http://ontology.ihmc.us/Action.owl#Action");
	/**
	 * Each term is the full namespace plus its local name, written out rather than built from
	 * ActionOwlURL.
	 */
	public static final String CommunicationAction = selectLanguageForTag("http://ontology.ihmc.us/Action.owl#CommunicationAction");
	public static final String RequestAction = selectLanguageForTag("http://ontology.ihmc.us/Action.owl#RequestAction");
	public static final String ResponseAction = selectLanguageForTag("http://ontology.ihmc.us/Action.owl#ResponseAction");
	public static final String Target = selectLanguageForTag("http://ontology.ihmc.us/Action.owl#Target");
	
	/**
	 * The accessors return the stored constants, so repeated calls give the same String object.
	 */
	public static String Action() {
		return Action;
	}
	public static String CommunicationAction() {
		return CommunicationAction;
	}
	public static String RequestAction() {
		return RequestAction;
	}
	public static String ResponseAction() {
		return ResponseAction;
	}
	public static String Target() {
		return Target;
	}

	/**
	 * Properties, set once in textual order at class load.
	 */
	public static final String performedBy = selectLanguageForTag("http://ontology.ihmc.us/Action.owl#performedBy");
	public static final String performedOn = selectLanguageForTag("http://ontology.ihmc.us/Action.owl#performedOn");
	public static final String hasDestination = selectLanguageForTag("http://ontology.ihmc.us/Action.owl#hasDestination");
	public static final String carriesMessage = selectLanguageForTag("http://ontology.ihmc.us/Action.owl#carriesMessage");
	public static final String movingTo = selectLanguageForTag("http://ontology.ihmc.us/Action.owl#movingTo");
	/**
	 * Fixed at class load like every constant here; a later change in what selectLanguageForTag
	 * returns reaches ActionOwlURL() but not these.
	 */
	public static final String hasBeginTime = selectLanguageForTag("http://ontology.ihmc.us/Action.owl#hasBeginTime");
	
	public static String performedBy() {
		return performedBy;
	}
	public static String performedOn() {
		return performedOn;
	}
	public static String hasDestination() {
		return hasDestination;
	}
	public static String carriesMessage() {
		return carriesMessage;
	}
	public static String movingTo() {
		return movingTo;
	}
	public static String hasBeginTime() {
		return hasBeginTime;
	}

}
