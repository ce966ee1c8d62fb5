/*
 * Holds the full term strings of the Policy namespace (policy kinds, timing relations and policy
 * properties). Each term is passed through selectLanguageForTag once when the class loads and is
 * returned by a static accessor of the same name. Only the namespace prefix is kept raw, and it is
 * converted on every call of PolicyOwlURL(). PolicyPrecedenceHandler compares a policy's type with
 * NegAuthorizationPolicy() and NegObligationPolicy() to decide whether the policy is negative.
 */
package kaos.ontology.vocabulary;

import static kaos.ontology.util.OntologyLanguageTagSelector.selectLanguageForTag;

/**
 * Term strings from the Policy namespace. All members are static, so instances carry no state.
 * The terms are declared in the generic ontology (see kaos.ontology.DefaultOntologies).
 */
public final class PolicyConcepts {

	/**
	 * Raw prefix. Each term below repeats it in full rather than being built from it, so editing
	 * this string alone leaves the terms unchanged.
	 */
	private static final String PolicyOwlURL = "http://ontology.ihmc.us/Policy.owl#";
	public PolicyConcepts() {
	}

	/**
	 * Converts the prefix on each call instead of once. Its result therefore reflects the selector
	 * at call time, while the term fields keep their class-load value.
	 */
	public static String PolicyOwlURL() {
		return selectLanguageForTag(PolicyOwlURL);
	}

	/**
	 * Classes and individuals, set once in textual order at class load.
	 */
	public static final String Policy = selectLanguageForTag("http://ontology.ihmc.us/Policy.owl#Policy");
	/**
	 * Modality terms. PolicyPrecedenceHandler counts a policyType equal to either Neg term as
	 * negative, so at equal priority it sorts before a positive one. Any other type, including
	 * both Pos terms, counts as positive.
	 */
	public static final String PosAuthorizationPolicy = selectLanguageForTag("http://ontology.ihmc.us/Policy.owl#PosAuthorizationPolicy");
	public static final String NegAuthorizationPolicy = selectLanguageForTag("http://ontology.ihmc.us/Policy.owl#NegAuthorizationPolicy");
	public static final String PosObligationPolicy = selectLanguageForTag("http://ontology.ihmc.us/Policy.owl#PosObligationPolicy");
	public static final String NegObligationPolicy = selectLanguageForTag("http://ontology.ihmc.us/Policy.owl#NegObligationPolicy");
	public static final String ConflictedPolicies = selectLanguageForTag("http://ontology.ihmc.us/Policy.owl#ConflictedPolicies");
	/**
	 * Five terms naming an order relative to a reference action's start or end; here they are
	 * plain strings with no ordering logic attached.
	 */
	public static final String StartBeforeRefActionStart = selectLanguageForTag("http://ontology.ihmc.us/Policy.owl#StartBeforeRefActionStart");
	public static final String StartBeforeRefActionEnd = selectLanguageForTag("http://ontology.ihmc.us/Policy.owl#StartBeforeRefActionEnd");
	public static final String FinishBeforeRefActionStart = selectLanguageForTag("http://ontology.ihmc.us/Policy.owl#FinishBeforeRefActionStart");
	public static final String FinishBeforeRefActionEnd = selectLanguageForTag("http://ontology.ihmc.us/Policy.owl#FinishBeforeRefActionEnd");
	public static final String StartAfterRefActionEnd = selectLanguageForTag("http://ontology.ihmc.us/Policy.owl#StartAfterRefActionEnd");
	
	/**
	 * Accessors return the cached field, so repeated calls yield the same String instance and make
	 * no selector call.
	 */
	public static String Policy() {
		return Policy;
	}
	public static String PosAuthorizationPolicy() {
		return PosAuthorizationPolicy;
	}
	public static String NegAuthorizationPolicy() {
		return NegAuthorizationPolicy;
	}
	public static String PosObligationPolicy() {
		return PosObligationPolicy;
	}
	public static String NegObligationPolicy() {
		return NegObligationPolicy;
	}
	public static String ConflictedPolicies() {
		return ConflictedPolicies;
	}
	public static String StartBeforeRefActionStart() {
		return StartBeforeRefActionStart;
	}
	public static String StartBeforeRefActionEnd() {
		return StartBeforeRefActionEnd;
	}
	public static String FinishBeforeRefActionStart() {
		return FinishBeforeRefActionStart;
	}
	public static String FinishBeforeRefActionEnd() {
		return FinishBeforeRefActionEnd;
	}
	public static String StartAfterRefActionEnd() {
		return StartAfterRefActionEnd;
	}

	/**
	 * Properties, set once in textual order at class load.
	 */
	public static final String controls = selectLanguageForTag("http://ontology.ihmc.us/Policy.owl#controls");
	public static final String trigger = selectLanguageForTag("http://ontology.ihmc.us/Policy.owl#trigger");
	public static final String requiresConditions = selectLanguageForTag("http://ontology.ihmc.us/Policy.owl#requiresConditions");
	public static final String hasPriority = selectLanguageForTag("http://ontology.ihmc.us/Policy.owl#hasPriority");
	public static final String hasSiteOfEnforcement = selectLanguageForTag("http://ontology.ihmc.us/Policy.owl#hasSiteOfEnforcement");
	public static final String hasUpdateTimeStamp = selectLanguageForTag("http://ontology.ihmc.us/Policy.owl#hasUpdateTimeStamp");
	public static final String hasObligationConstraint = selectLanguageForTag("http://ontology.ihmc.us/Policy.owl#hasObligationConstraint");
	public static final String hasObligationFinishDeadline = selectLanguageForTag("http://ontology.ihmc.us/Policy.owl#hasObligationFinishDeadline");
	
	/**
	 * Like the class accessors, these return values fixed at class load, so a later change in what
	 * the selector would return is not seen here.
	 */
	public static String controls() {
		return controls;
	}
	public static String trigger() {
		return trigger;
	}
	public static String requiresConditions() {
		return requiresConditions;
	}
	public static String hasPriority() {
		return hasPriority;
	}
	public static String hasSiteOfEnforcement() {
		return hasSiteOfEnforcement;
	}
	public static String hasUpdateTimeStamp() {
		return hasUpdateTimeStamp;
	}
	public static String hasObligationConstraint() {
		return hasObligationConstraint;
	}
	public static String hasObligationFinishDeadline() {
		return hasObligationFinishDeadline;
	}

}
