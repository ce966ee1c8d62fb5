/*
 * Provides the TaskAction ontology's namespace and term URIs as strings passed through
 * selectLanguageForTag. Term constants are computed once at class initialization, in declaration
 * order, and each accessor with the same name returns its stored value. The namespace accessor
 * instead evaluates selectLanguageForTag again on each call. The terms come in three blocks:
 * capitalized task-status and notification terms, has-prefixed relations, and a trailing
 * SpeechMode term.
 */
package kaos.ontology.vocabulary.task;

import static kaos.ontology.util.OntologyLanguageTagSelector.selectLanguageForTag;

public final class TaskActionConcepts {

	/**
	 * Private, untagged namespace. The literals below repeat its text rather than appending to it,
	 * so both must be kept in step.
	 */
	private static final String TaskActionOwlURL = "http://ontology.ihmc.us/Task/TaskAction.owl#";
	/**
	 * Holds no state; all members are static.
	 */
	public TaskActionConcepts() {
	}

	public static String TaskActionOwlURL() {
		return selectLanguageForTag(TaskActionOwlURL);
	}

	/**
	 * First block, the capitalized terms. Each new constant needs its own one-line accessor to be
	 * reachable by method as well as by field.
	 */
	public static final String TaskAction = selectLanguageForTag("http://ontology.ihmc.us/Task/TaskAction.owl#TaskAction");
	public static final String TaskFailure = selectLanguageForTag("http://ontology.ihmc.us/Task/TaskAction.owl#TaskFailure");
	public static final String TaskStatusNotificationAction = selectLanguageForTag("http://ontology.ihmc.us/Task/TaskAction.owl#TaskStatusNotificationAction");
	public static final String TaskCompleted = selectLanguageForTag("http://ontology.ihmc.us/Task/TaskAction.owl#TaskCompleted");
	public static final String TaskDelegation = selectLanguageForTag("http://ontology.ihmc.us/Task/TaskAction.owl#TaskDelegation");
	public static final String TaskIntended = selectLanguageForTag("http://ontology.ihmc.us/Task/TaskAction.owl#TaskIntended");
	public static final String NotificationMode = selectLanguageForTag("http://ontology.ihmc.us/Task/TaskAction.owl#NotificationMode");
	public static final String TaskStarted = selectLanguageForTag("http://ontology.ihmc.us/Task/TaskAction.owl#TaskStarted");
	
	public static String TaskAction() {
		return TaskAction;
	}
	public static String TaskFailure() {
		return TaskFailure;
	}
	public static String TaskStatusNotificationAction() {
		return TaskStatusNotificationAction;
	}
	public static String TaskCompleted() {
		return TaskCompleted;
	}
	public static String TaskDelegation() {
		return TaskDelegation;
	}
	public static String TaskIntended() {
		return TaskIntended;
	}
	public static String NotificationMode() {
		return NotificationMode;
	}
	public static String TaskStarted() {
		return TaskStarted;
	}

	/**
	 * has-prefixed terms, following the same field-plus-accessor pattern.
	 */
	public static final String hasRequestInfo = selectLanguageForTag("http://ontology.ihmc.us/Task/TaskAction.owl#hasRequestInfo");
	public static final String hasNotificationMode = selectLanguageForTag("http://ontology.ihmc.us/Task/TaskAction.owl#hasNotificationMode");
	public static final String hasTask = selectLanguageForTag("http://ontology.ihmc.us/Task/TaskAction.owl#hasTask");
	public static final String hasTaskStatus = selectLanguageForTag("http://ontology.ihmc.us/Task/TaskAction.owl#hasTaskStatus");
	public static final String hasTaskRequestor = selectLanguageForTag("http://ontology.ihmc.us/Task/TaskAction.owl#hasTaskRequestor");
	public static final String hasDelegee = selectLanguageForTag("http://ontology.ihmc.us/Task/TaskAction.owl#hasDelegee");
	
	public static String hasRequestInfo() {
		return hasRequestInfo;
	}
	public static String hasNotificationMode() {
		return hasNotificationMode;
	}
	public static String hasTask() {
		return hasTask;
	}
	public static String hasTaskStatus() {
		return hasTaskStatus;
	}
	public static String hasTaskRequestor() {
		return hasTaskRequestor;
	}
	public static String hasDelegee() {
		return hasDelegee;
	}

	/**
	 * Declared after the has-prefixed block but built the same way; its position affects only the
	 * order of static initialization.
	 */
	public static final String SpeechMode = selectLanguageForTag("http://ontology.ihmc.us/Task/TaskAction.owl#SpeechMode");
	
	public static String SpeechMode() {
		return SpeechMode;
	}
}
