/*
 * Checks that a guard with positive authorization, given one obligation policy and the populator
 * registered under "Bribedex", turns a trigger action description into exactly the obliged action,
 * with its properties filled from the trigger's targets. Each test distributes a policy through
 * distributeObligation, builds a trigger whose populator key selects the populator, and asks the
 * guard for the obligations it yields. The worked cases map a task requestor to a notification's
 * destination and a request's performer to a response's destination. Triggers lacking the targets
 * a case needs yield no obligation at all. setUp builds a fresh guard per test, so policies never
 * carry over between tests.
 */
package bribedex.policy.enforcement.obligation;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import kaos.core.util.AttributeMsg;
import kaos.core.util.PolicyMsg;
import kaos.ontology.repository.ActionInstanceDescription;
import kaos.ontology.repository.TargetInstanceDescription;
import kaos.ontology.roleValueMap.KAoSRoleValueMapContainer;
import kaos.ontology.vocabulary.ActionConcepts;
import kaos.ontology.vocabulary.PolicyConcepts;
import kaos.ontology.vocabulary.task.TaskActionConcepts;
import kaos.policy.guard.KAoSGuard;
import kaos.policy.information.BasicActionDescription;
import kaos.policy.information.KAoSInstance;
import kaos.policy.information.KAoSProperty;
import kaos.policy.information.PolicyInformation;

import org.junit.Before;
import org.junit.Test;

/**
 * Job J28: the guard fills the properties of the actions that obligation policies oblige through
 * the populator the BLIK installs under the key "Bribedex".
 */
public class BribedexPropertySpecializedPopulatorTest
{
    /**
     * AgentA performs both the trigger and the obliged action in every policy; AgentB appears only
     * as a target value that should become a destination.
     */
    private static final String AGENT_A = "urn:KAoS#AgentA";
    private static final String AGENT_B = "urn:KAoS#AgentB";

    private KAoSGuard _guard;

    @Before
    public void setUp()
    {
        // the guard of a domain whose authorization modality is positive
        _guard = new KAoSGuard() {
            {
                // Set in the anonymous subclass's instance initializer, which runs after the
                // KAoSGuard constructor, so the field is in place before any policy is
                // distributed.
                _authModality = PolicyConcepts.PosAuthorizationPolicy();
            }
        };
        // This key must equal the one trigger() puts on each trigger description, so that the
        // guard hands those triggers to this populator.
        _guard.setPropertyPopulator("Bribedex", new BribedexPropertySpecializedPopulator());
    }

    /** an obligation policy: when AgentA does trigger, AgentA is obliged to do obliged */
    private void distributeObligation(String id, String trigger, String obliged)
    {
        // A positive obligation policy; its trigger and controlled actions are filled in below.
        PolicyInformation pi = new PolicyInformation(id, 1, PolicyConcepts.PosObligationPolicy());
        describe(pi.getTriggerAction(), trigger);
        // The trigger and the obliged action get the same actor restriction to AgentA, so the
        // obligation's actor comes out as AgentA.
        describe(pi.getControlsAction(), obliged);
        pi.setControlRVM(new KAoSRoleValueMapContainer());
        PolicyMsg msg = new PolicyMsg(id, id, "", obliged, "", null, true);
        msg.setAttribute(new AttributeMsg("POLICY_INFORMATION", pi, true));
        // The single message goes in the first vector; the other two vectors are left empty.
        _guard.updatePolicies(new Vector(Arrays.asList(msg)), new Vector(), new Vector());
    }

    private static void describe(BasicActionDescription bad, String type)
    {
        bad.setBaseActionClassName(type);
        // The action type list holds just the base class, so the description names one class.
        bad.setActionTypes(new Vector(Arrays.asList(type)));
        KAoSProperty actor = new KAoSProperty(ActionConcepts.performedBy());
        actor.addInstance(AGENT_A);
        // Restricts the actor to the single instance AgentA added above.
        actor.setRestrictionType("coginst_ToClassRestriction");
        bad.setActorProperty(actor);
    }

    /** the trigger as the BLIK describes it: targets from the action properties, key "Bribedex" */
    private static ActionInstanceDescription trigger(String type, TargetInstanceDescription... targets)
    {
        // The targets become a set, so two equal descriptions count once; the actor is always
        // AgentA, which matches the policies' actor restriction.
        ActionInstanceDescription aid = new ActionInstanceDescription(type, AGENT_A,
                                                                      new HashSet(Arrays.asList(targets)));
        aid.setPropertyPopulatorKey("Bribedex");
        return aid;
    }

    private ActionInstanceDescription onlyObligation(ActionInstanceDescription trigger) throws Exception
    {
        // Fails the test unless the guard yields exactly one obligation, then returns that one.
        Vector obligations = _guard.getObligationsForTriggerCondition(trigger);
        assertEquals(1, obligations.size());
        return (ActionInstanceDescription) obligations.firstElement();
    }

    private static Set set(Object... values)
    {
        // A raw HashSet, so comparisons with getInstancesForTarget ignore order.
        return new HashSet(Arrays.asList(values));
    }

    @Test
    public void completedTaskObligesANotificationToItsRequestor() throws Exception
    {
        distributeObligation("urn:KAoS#NotifyOnCompletion", TaskActionConcepts.TaskCompleted(),
                             TaskActionConcepts.TaskStatusNotificationAction());

        // Worked case: requestor AgentB and task "task-17" should give a notification by AgentA
        // with destination {AgentB}, mode {SpeechMode} and message {"task-17"}.
        ActionInstanceDescription notification = onlyObligation(trigger(
            TaskActionConcepts.TaskCompleted(),
            new TargetInstanceDescription(TaskActionConcepts.hasTaskRequestor(), AGENT_B),
            new TargetInstanceDescription(TaskActionConcepts.hasTask(), "task-17")));

        assertEquals(TaskActionConcepts.TaskStatusNotificationAction(), notification.getActionClassName());
        assertEquals(AGENT_A, notification.getActor());
        assertEquals(set(AGENT_B), notification.getInstancesForTarget(ActionConcepts.hasDestination()));
        // Neither the trigger nor the policy carries a notification mode, so this value is
        // supplied by the populator itself.
        assertEquals(set(TaskActionConcepts.SpeechMode()),
                     notification.getInstancesForTarget(TaskActionConcepts.hasNotificationMode()));
        assertEquals(set("task-17"), notification.getInstancesForTarget(ActionConcepts.carriesMessage()));
    }

    @Test
    public void completedTaskWithoutRequestorObligesNothing() throws Exception
    {
        distributeObligation("urn:KAoS#NotifyOnFailure", TaskActionConcepts.TaskFailure(),
                             TaskActionConcepts.TaskStatusNotificationAction());

        // A failure trigger that carries only its task and no requestor yields an empty obligation
        // vector, not an obligation without a destination.
        assertEquals(0, _guard.getObligationsForTriggerCondition(trigger(
            TaskActionConcepts.TaskFailure(),
            new TargetInstanceDescription(TaskActionConcepts.hasTask(), "task-18"))).size());
    }

    /** A completed task lacking its requestor or its task obliges no notification. */
    @Test
    public void completedTaskWithoutRequestorOrTaskObligesNothing() throws Exception
    {
        distributeObligation("urn:KAoS#NotifyOnCompletion", TaskActionConcepts.TaskCompleted(),
                             TaskActionConcepts.TaskStatusNotificationAction());

        // Task but no requestor.
        assertEquals(0, _guard.getObligationsForTriggerCondition(trigger(
            TaskActionConcepts.TaskCompleted(),
            new TargetInstanceDescription(TaskActionConcepts.hasTask(), "task-19"))).size());
        // Requestor but no task; both cases must yield nothing.
        assertEquals(0, _guard.getObligationsForTriggerCondition(trigger(
            TaskActionConcepts.TaskCompleted(),
            new TargetInstanceDescription(TaskActionConcepts.hasTaskRequestor(), AGENT_B))).size());
    }

    /** A completed task with no destination and no request info obliges no response. */
    @Test
    public void completedTaskWithoutRequestInfoObligesNoResponse() throws Exception
    {
        distributeObligation("urn:KAoS#RespondOnCompletion", TaskActionConcepts.TaskCompleted(),
                             ActionConcepts.ResponseAction());

        // With neither a destination nor request info, the response obligation is dropped.
        assertEquals(0, _guard.getObligationsForTriggerCondition(trigger(
            TaskActionConcepts.TaskCompleted(),
            new TargetInstanceDescription(TaskActionConcepts.hasTask(), "task-20"))).size());
    }

    @Test
    public void responseGoesToThePerformerOfTheRequestInTheRequestInfo() throws Exception
    {
        distributeObligation("urn:KAoS#RespondOnCompletion", TaskActionConcepts.TaskCompleted(),
                             ActionConcepts.ResponseAction());
        // built as the BLIK builds it from the hasRequestInfo and performedBy action properties
        KAoSInstance request = new KAoSInstance(ActionConcepts.RequestAction(), "urn:KAoS#request-5");
        // The request's performer, AgentB, is the value the response should be sent to.
        request.addProperty(ActionConcepts.performedBy(), AGENT_B);
        TargetInstanceDescription requestInfo =
            new TargetInstanceDescription(TaskActionConcepts.hasRequestInfo(), "request-5");
        // The request instance hangs on the target as its value description; the target's own
        // value "request-5" is not the instance ID, and AgentB appears only in the description's
        // performedBy.
        requestInfo.setValueDescription(request);

        ActionInstanceDescription response = onlyObligation(trigger(TaskActionConcepts.TaskCompleted(), requestInfo));

        assertEquals(ActionConcepts.ResponseAction(), response.getActionClassName());
        // The destination is {AgentB}, taken from the request's performer and not from the
        // trigger's actor AgentA.
        assertEquals(set(AGENT_B), response.getInstancesForTarget(ActionConcepts.hasDestination()));
    }
}
