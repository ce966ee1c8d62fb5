/*
 * Works out the property values an obligation's action needs, based on the pair formed by the
 * triggering action's class and the obligation's base action class. Three pairs lead to a status
 * notification: a task completed, failed or delegated. Each of these returns a destination set to
 * the task requestor, a speech notification mode and a message holding the task ID. A failure
 * paired with delegation passes on the task and the delegee, and a completion paired with a
 * response looks for a destination in three places in turn. The method returns null when a matched
 * pair lacks data it needs, and an empty set when no pair matches.
 */
package bribedex.policy.enforcement.obligation;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import kaos.core.util.Logger;
import kaos.ontology.repository.ActionInstanceDescription;
import kaos.ontology.repository.TargetInstanceDescription;
import kaos.ontology.util.ValueNotSet;
import kaos.ontology.vocabulary.ActionConcepts;
import kaos.ontology.vocabulary.task.TaskActionConcepts;
import kaos.policy.enforcement.obligation.PropertySpecializedPopulator;
import kaos.policy.information.BasicActionDescription;
import kaos.policy.information.KAoSInstance;
import kaos.policy.information.KAoSProperty;

/**
 * Holds no state apart from its logger, so one instance can serve every call.
 */
public class BribedexPropertySpecializedPopulator implements PropertySpecializedPopulator {

    public static final String TASK_COMPLETED = "guardNameKey";

    /**
     * Ignores all three arguments and returns a new empty set each time; the per-pair work is done
     * only in populateProperties.
     */
    public Set populateProperty(String propertyName,
                                BasicActionDescription controlBasicAD,
                                ActionInstanceDescription triggerAID) {
        return new HashSet();
    }

    public Set populateProperties(BasicActionDescription controlBasicAD,
                                  ActionInstanceDescription triggerAID) {
	    // The debug string is built only when the logger is enabled at the level it is logged at,
	    // so nothing is concatenated when debugging is off.
	    if (_logger.isEnabledFor(4)) {
	        printDebugString(".populateProperties: received\n controlBasicAD: " + controlBasicAD +
                             "\n triggerAID: " + triggerAID,
                             4);
	    }


        // The trigger's name is read from the action instance, while the obligation's name is the
        // base class of the control description. Both are compared with equals called on them, so
        // a null name would throw NullPointerException rather than fall through to the empty
        // result.
        String triggerActionName = triggerAID.getActionClassName();
        String obligationActionName = controlBasicAD.getBaseActionClassName();

        if (_logger.isEnabledFor(4)) {
            printDebugString(".populateProperties:\n triggerActionName: " + triggerActionName +
                       "\n obligationActionNAme: " + obligationActionName,
                       4);
        }

        // Both values stay null until a branch reads them, and every branch that reads them
        // returns before the later branches can see them.
        String taskRequestor = null;
        String taskID = null;
        // A completed task with no requestor property returns null, as the failure branch below
        // does in the same case.
        if (triggerActionName.equals(TaskActionConcepts.TaskCompleted()) &&
            obligationActionName.equals(TaskActionConcepts.TaskStatusNotificationAction())) {

            KAoSProperty taskRequestorProp =
                triggerAID.getProperty(TaskActionConcepts.hasTaskRequestor());

            if (taskRequestorProp != null) {
                Set instances = taskRequestorProp.getAllInstances();

                if (_logger.isEnabledFor(4)) {
                    printDebugString(".populateProperties: taskRequestorProp: " + taskRequestorProp +
                                     " instances: " + instances,
                                     4);
                }

                // Only the first instance the iterator yields is used and any others are ignored.
                // The cast means a non-String instance throws ClassCastException.
                if (!instances.isEmpty()) {
                    Iterator instancesIt = instances.iterator();
                    if (instancesIt.hasNext()) {
                        taskRequestor = (String) instancesIt.next();
                    }
                } else {
                    return null;
                }

                KAoSProperty taskIDProp =
                    triggerAID.getProperty(TaskActionConcepts.hasTask());

                // A trigger with a requestor and no task property returns null.
                if (taskIDProp == null) {
                    return null;
                }
                instances = taskIDProp.getAllInstances();
                if (!instances.isEmpty()) {
                    Iterator instancesIt = instances.iterator();
                    if (instancesIt.hasNext()) {
                        taskID = (String) instancesIt.next();
                    }
                } else {
                    return null;
                }

                // The notification is addressed to the requestor taken from the trigger. For
                // example, requestor "r1" and task "t7" give hasDestination={r1}, the speech-mode
                // constant as notification mode, and carriesMessage={t7}.
                KAoSProperty hasDestination =
                    new KAoSProperty(ActionConcepts.hasDestination());
                hasDestination.addInstance(taskRequestor);

                KAoSProperty hasNotificationMode =
                    new KAoSProperty(TaskActionConcepts.hasNotificationMode());
                hasNotificationMode.addInstance(TaskActionConcepts.SpeechMode());

                KAoSProperty carriesMessage =
                    new KAoSProperty(ActionConcepts.carriesMessage());
                carriesMessage.addInstance(taskID);

                HashSet props = new HashSet();
                props.add(hasDestination);
                props.add(hasNotificationMode);
                props.add(carriesMessage);

                return props;
            } else {
                return null;
            }
        } else if (triggerActionName.equals(TaskActionConcepts.TaskFailure()) &&
                   obligationActionName.equals(TaskActionConcepts.TaskStatusNotificationAction())) {

            // Same steps and output as the completed-task branch; only the trigger action class
            // differs.
            KAoSProperty taskRequestorProp =
                triggerAID.getProperty(TaskActionConcepts.hasTaskRequestor());

            if (taskRequestorProp != null) {
                Set instances = taskRequestorProp.getAllInstances();
                if (!instances.isEmpty()) {
                    Iterator instancesIt = instances.iterator();
                    if (instancesIt.hasNext()) {
                        taskRequestor = (String) instancesIt.next();
                    }
                } else {
                    return null;
                }

                KAoSProperty taskIDProp =
                    triggerAID.getProperty(TaskActionConcepts.hasTask());

                if (taskIDProp == null) {
                    return null;
                }
                instances = taskIDProp.getAllInstances();
                if (!instances.isEmpty()) {
                    Iterator instancesIt = instances.iterator();
                    if (instancesIt.hasNext()) {
                        taskID = (String) instancesIt.next();
                    }
                } else {
                    return null;
                }

                KAoSProperty hasDestination =
                    new KAoSProperty(ActionConcepts.hasDestination());
                hasDestination.addInstance(taskRequestor);

                KAoSProperty hasNotificationMode =
                    new KAoSProperty(TaskActionConcepts.hasNotificationMode());
                hasNotificationMode.addInstance(TaskActionConcepts.SpeechMode());

                KAoSProperty carriesMessage =
                    new KAoSProperty(ActionConcepts.carriesMessage());
                carriesMessage.addInstance(taskID);

                HashSet props = new HashSet();
                props.add(hasDestination);
                props.add(hasNotificationMode);
                props.add(carriesMessage);

                return props;
            } else {
                return null;
            }
        } else if (triggerActionName.equals(TaskActionConcepts.TaskFailure()) &&
                   obligationActionName.equals(TaskActionConcepts.TaskDelegation())) {

            // Neither property is checked for null here, so the trigger's hasTask property and the
            // control description's hasDelegee pass through as found. HashSet accepts null, so a
            // missing one becomes a null element, and if both are missing the set holds a single
            // null.
            KAoSProperty taskIDProp =
                    triggerAID.getProperty(TaskActionConcepts.hasTask());

            KAoSProperty hasDelegee = controlBasicAD.getProperty(TaskActionConcepts.hasDelegee());

            HashSet props = new HashSet();
            props.add(taskIDProp);
            props.add(hasDelegee);
            return props;
        } else if (triggerActionName.equals(TaskActionConcepts.TaskDelegation()) &&
                   obligationActionName.equals(TaskActionConcepts.TaskStatusNotificationAction())) {

            // A delegation produces the same three-property notification as completion and
            // failure.
            KAoSProperty taskIDProp =
                triggerAID.getProperty(TaskActionConcepts.hasTask());

            // Unlike the other branches, the task is read before the requestor, so a missing
            // hasTask property returns null before the requestor's null check is reached.
            if (taskIDProp == null) {
                return null;
            }
            Set instances = taskIDProp.getAllInstances();
            if (!instances.isEmpty()) {
                Iterator instancesIt = instances.iterator();
                if (instancesIt.hasNext()) {
                    taskID = (String) instancesIt.next();
                }
            } else {
                return null;
            }

            KAoSProperty taskRequestorProp =
                triggerAID.getProperty(TaskActionConcepts.hasTaskRequestor());

            if (taskRequestorProp != null) {
                instances = taskRequestorProp.getAllInstances();
                if (!instances.isEmpty()) {
                    Iterator instancesIt = instances.iterator();
                    if (instancesIt.hasNext()) {
                        taskRequestor = (String) instancesIt.next();
                    }
                } else {
                    return null;
                }
            } else {
                return null;
            }

            KAoSProperty hasDestination =
                new KAoSProperty(ActionConcepts.hasDestination());
            hasDestination.addInstance(taskRequestor);

            KAoSProperty hasNotificationMode =
                new KAoSProperty(TaskActionConcepts.hasNotificationMode());
            hasNotificationMode.addInstance(TaskActionConcepts.SpeechMode());

            KAoSProperty carriesMessage =
                new KAoSProperty(ActionConcepts.carriesMessage());
            carriesMessage.addInstance(taskID);

            HashSet props = new HashSet();
            props.add(hasDestination);
            props.add(hasNotificationMode);
            props.add(carriesMessage);

            return props;
        }

        // Runs only when none of the four pairs above matched, because each of those branches
        // returns on every path.
        if (triggerActionName.equals(TaskActionConcepts.TaskCompleted()) &&
            obligationActionName.equals(ActionConcepts.ResponseAction())) {

            KAoSProperty hasDestination;

            HashSet props = new HashSet();

            // The sources are tried in order, and the first one present is the only one used: the
            // control description's own destination, then the trigger's destination targets, then
            // the performers of a request in the trigger's requestInfo.
            if (controlBasicAD.isTargetPresent(ActionConcepts.hasDestination())) {

                hasDestination = controlBasicAD.getProperty(ActionConcepts.hasDestination());
                props.add(hasDestination);
            } else if (triggerAID.isTargetPresent(ActionConcepts.hasDestination())) {
                // Each target's value is cast to String and collected. An empty or null target set
                // leaves props empty, which leads to the null result below.
                Set dests = triggerAID.getTargetInstances(ActionConcepts.hasDestination());
                if (dests != null && dests.size() > 0) {
                    Vector instances = new Vector();
                    Iterator it = dests.iterator();
                    while (it.hasNext()) {
                        TargetInstanceDescription targetDesc = (TargetInstanceDescription) it.next();
                        String instance = (String) targetDesc.getTargetValue();
                        instances.add(instance);
                    }
                    hasDestination =
                        new KAoSProperty(ActionConcepts.hasDestination());
                    hasDestination.addMultipleInstances(instances);
                    props.add(hasDestination);
                }
            }
            // otherwise the destination may be given by the performers of the request in "requestInfo"
            else if (triggerAID.isTargetPresent(TaskActionConcepts.hasRequestInfo())) {
                Set dests = triggerAID.getTargetInstances(TaskActionConcepts.hasRequestInfo());
                if (dests != null && dests.size() > 0) {
                    Iterator instancesIt = dests.iterator();
                    // Only the first requestInfo target is examined.
                    TargetInstanceDescription requestInfo = (TargetInstanceDescription) instancesIt.next();
                    KAoSInstance instance = requestInfo.getValueDescription();
                    // A requestInfo value of any class other than RequestAction adds no
                    // destination.
                    if (instance.getClassNameURI().equals(ActionConcepts.RequestAction())) {
                        Set destinations = null;
                        try {
                            destinations = instance.getNestedPropertyValues(ActionConcepts.performedBy());
                            // A null result adds nothing, so it ends in the null result below
                            // rather than the catch block.
                            if (destinations != null) {
                                hasDestination =
                                        new KAoSProperty(ActionConcepts.hasDestination());
                                hasDestination.addMultipleInstances(destinations);
                                props.add(hasDestination);
                            }
                        } catch (ValueNotSet v) {
                            // Prints the stack trace to standard error before giving up.
                            v.printStackTrace();
                            // A missing performedBy value makes the whole result null, as a
                            // missing destination does below.
                            return null;
                        }
                    }
                }

            }
            // With no destination found the trigger lacks a value the response needs: null.
            if (props.isEmpty()) {
                return null;
            } else {
                if (_logger.isEnabledFor(4)) {
                    printDebugString(".populateProperties: hasDestination for ResponseAction: " +
                                     props, 4);
                }
                return props;
            }
        }
        // This empty set, unlike the null results above, means the pair is not one this class
        // fills in.
        return new HashSet();
    }

    /**
     * The class name is that of the runtime class, so a subclass's name appears. Messages start
     * with ".", so for example ".populateProperties: x" is logged as "**** " + the class name +
     * ".populateProperties: x".
     */
    protected void printDebugString(String msg, int loggerDisplayLevel) {
        _logger.logMessage("**** " + this.getClass().getName() + msg, loggerDisplayLevel);
    }

    /**
     * The field initialiser runs at construction, before any method can log.
     */
    private Logger _logger = Logger.getLogger(this);
}
