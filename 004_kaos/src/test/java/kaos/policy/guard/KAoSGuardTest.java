/*
 * Drives a KAoSGuard directly from hand-built policy messages. Helpers build
 * BasicActionDescription objects, place them in a PolicyInformation attached to a PolicyMsg, and
 * pass them to updatePolicies. Queries are ActionPermission objects for a communication action
 * with a single destination. The tests cover which policy decides a permission, what the default
 * modality does when nothing matches, how the deep check collects every forbidding policy, and
 * which obligations a trigger yields. They also check that a cache refresh replaces a restricted
 * property's instances from a stub directory.
 */
package kaos.policy.guard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.agent.Locator;
import javax.agent.service.transport.MessageTransportService;

import kaos.core.service.directory.KAoSAgentDirectoryServiceProxy;
import kaos.core.util.AttributeMsg;
import kaos.core.util.PolicyMsg;
import kaos.ontology.repository.ActionInstanceDescription;
import kaos.ontology.repository.TargetInstanceDescription;
import kaos.ontology.roleValueMap.KAoSRoleValueMapContainer;
import kaos.ontology.vocabulary.ActionConcepts;
import kaos.ontology.vocabulary.PolicyActionConcepts;
import kaos.ontology.vocabulary.PolicyConcepts;
import kaos.policy.information.BasicActionDescription;
import kaos.policy.information.KAoSProperty;
import kaos.policy.information.PolicyDBManagerImpl;
import kaos.policy.information.PolicyInformation;

import org.junit.Before;
import org.junit.Test;

/**
 * The guard's checks against the policies distributed to it (job J10): permission by the
 * highest-priority matching policy, the default modality when none matches, the deep check and
 * the obligations a trigger brings.
 */
public class KAoSGuardTest
{
    /**
     * Every action in these tests is a CommunicationAction, and hasDestination is its only target
     * role.
     */
    private static final String COMM = ActionConcepts.CommunicationAction();
    private static final String DEST = ActionConcepts.hasDestination();

    /**
     * Recreated before each test, so distributed policies never carry over between tests.
     */
    private KAoSGuard _guard;

    @Before
    public void setUp()
    {
        _guard = new KAoSGuard();
        // The default modality is written to the field directly; tests that need a negative
        // default overwrite it after distributing.
        _guard._authModality = PolicyConcepts.PosAuthorizationPolicy();
    }

    /**
     * Raw HashSet of the given strings; set() with no arguments gives an empty set.
     */
    private static Set set(String... values)
    {
        return new HashSet(Arrays.asList(values));
    }

    /**
     * Builds a controlled or trigger action: its base class as its single action type, a
     * performedBy property holding the actors and, when role is non-null, one more property
     * holding values. Both properties get the same restriction type string.
     */
    private static BasicActionDescription action(String type, Set actors, String role, Set values)
    {
        BasicActionDescription bad = new BasicActionDescription();
        bad.setBaseActionClassName(type);
        bad.setActionTypes(new Vector(Arrays.asList(type)));
        KAoSProperty actor = new KAoSProperty(ActionConcepts.performedBy());
        actor.addMultipleInstances(actors);
        actor.setRestrictionType("coginst_ToClassRestriction");
        bad.setActorProperty(actor);
        if (role != null) {
            KAoSProperty target = new KAoSProperty(role);
            target.addMultipleInstances(values);
            target.setRestrictionType("coginst_ToClassRestriction");
            bad.addProperty(target);
        }
        return bad;
    }

    /**
     * Wraps a controls action in a policy message: the guard is handed PolicyMsg objects, which
     * carry the PolicyInformation under the POLICY_INFORMATION attribute.
     */
    private static PolicyMsg policy(String id, int priority, String modality,
                                    BasicActionDescription controls)
    {
        PolicyInformation pi = new PolicyInformation(id, priority, modality);
        copy(controls, pi.getControlsAction());
        // Each policy gets a new role value map container, and these tests add nothing to it.
        pi.setControlRVM(new KAoSRoleValueMapContainer());
        PolicyMsg msg = new PolicyMsg(id, id, "", controls.getBaseActionClassName(), "", null, true);
        msg.setAttribute(new AttributeMsg("POLICY_INFORMATION", pi, true));
        return msg;
    }

    /**
     * Copies the base class and every property from one description to another; the action types
     * are not copied.
     */
    private static void copy(BasicActionDescription from, BasicActionDescription to)
    {
        to.setBaseActionClassName(from.getBaseActionClassName());
        java.util.Enumeration e = from.getAllProperties();
        while (e.hasMoreElements())
            to.addProperty((KAoSProperty) e.nextElement());
    }

    private void distribute(PolicyMsg... policies)
    {
        // Only the first vector carries policies; the other two are passed empty.
        _guard.updatePolicies(new Vector(Arrays.asList(policies)), new Vector(), new Vector());
    }

    private static ActionPermission send(String actor, String destination)
    {
        Set targets = new HashSet();
        targets.add(new TargetInstanceDescription(DEST, destination));
        // The actor is both the requester of the permission and the performer of the action, and
        // the single target names the destination.
        return new ActionPermission(actor, new ActionInstanceDescription(COMM, actor, targets));
    }

    @Test
    public void negativePolicyOfHigherPriorityForbidsAndPositiveAllowsTheRest()
    {
        // NoMsgToB (priority 5) forbids A sending to B; AMaySend (priority 1) allows A and C to
        // send to anyone.
        distribute(policy("urn:KAoS#NoMsgToB", 5, PolicyConcepts.NegAuthorizationPolicy(),
                          action(COMM, set("urn:KAoS#A"), DEST, set("urn:KAoS#B"))),
                   policy("urn:KAoS#AMaySend", 1, PolicyConcepts.PosAuthorizationPolicy(),
                          action(COMM, set("urn:KAoS#A", "urn:KAoS#C"), null, null)));
        // With a negative default, an action passes only if a positive policy matches it.
        _guard._authModality = PolicyConcepts.NegAuthorizationPolicy();
        try {
            // A sending to B matches both policies, and the higher-priority negative one decides.
            _guard.checkPermission(send("urn:KAoS#A", "urn:KAoS#B"), null);
            fail("message to B must be refused");
        }
        catch (KAoSSecurityException e) {
            assertEquals("urn:KAoS#NoMsgToB", e.forbiddingPolicyId);
            // The refusal comes from a policy, not from the default modality.
            assertTrue(!e.defaultAuthorization);
        }
        // A sending to D matches only AMaySend, so the call returns without an exception.
        _guard.checkPermission(send("urn:KAoS#A", "urn:KAoS#D"), null);
    }

    @Test
    public void unmatchedActionFallsToTheNegativeDefaultModality()
    {
        distribute(policy("urn:KAoS#AMaySend", 1, PolicyConcepts.PosAuthorizationPolicy(),
                          action(COMM, set("urn:KAoS#A"), null, null)));
        _guard._authModality = PolicyConcepts.NegAuthorizationPolicy();
        try {
            // Z is not among AMaySend's actors, so no policy matches.
            _guard.checkPermission(send("urn:KAoS#Z", "urn:KAoS#D"), null);
            fail("no policy allows Z to send");
        }
        catch (KAoSSecurityException e) {
            assertTrue(e.defaultAuthorization);
            // When the default modality refuses, no forbidding policy id is set.
            assertEquals(null, e.forbiddingPolicyId);
        }
    }

    @Test
    public void deepCheckNamesEveryForbiddingPolicy() throws Exception
    {
        // Both policies are negative and both match A sending to B; the default modality stays
        // positive from setUp.
        distribute(policy("urn:KAoS#N1", 3, PolicyConcepts.NegAuthorizationPolicy(),
                          action(COMM, set("urn:KAoS#A"), DEST, set("urn:KAoS#B"))),
                   policy("urn:KAoS#N2", 2, PolicyConcepts.NegAuthorizationPolicy(),
                          action(COMM, set("urn:KAoS#A", "urn:KAoS#C"), null, null)));
        try {
            _guard.checkDeepPermission(send("urn:KAoS#A", "urn:KAoS#B"), null);
            fail("both policies forbid the action");
        }
        catch (KAoSSecurityException e) {
            // forbiddingPolicyId still names the higher-priority policy, N1, while
            // getForbiddingPolicyIDs lists both.
            assertEquals("urn:KAoS#N1", e.forbiddingPolicyId);
            assertEquals(new HashSet(Arrays.asList("urn:KAoS#N1", "urn:KAoS#N2")),
                         new HashSet(e.getForbiddingPolicyIDs()));
        }
    }

    @Test
    public void triggerBringsTheObligedActionNamingItsPolicy() throws Exception
    {
        // Notify: whenever A sends a communication, Monitor is obliged to send to Log.
        PolicyInformation pi = new PolicyInformation("urn:KAoS#Notify", 1,
                                                     PolicyConcepts.PosObligationPolicy());
        copy(action(COMM, set("urn:KAoS#A"), null, null), pi.getTriggerAction());
        copy(action(COMM, set("urn:KAoS#Monitor"), DEST, set("urn:KAoS#Log")), pi.getControlsAction());
        pi.setControlRVM(new KAoSRoleValueMapContainer());
        PolicyMsg msg = new PolicyMsg("urn:KAoS#Notify", "Notify", "", COMM, "", null, true);
        msg.setAttribute(new AttributeMsg("POLICY_INFORMATION", pi, true));
        distribute(msg);

        // The trigger query is given only the action instance, not the permission wrapping it.
        Vector obligations = _guard.getObligationsForTriggerCondition(
            send("urn:KAoS#A", "urn:KAoS#B").getActionInstanceDescription());
        assertEquals(1, obligations.size());
        ActionInstanceDescription obliged = (ActionInstanceDescription) obligations.firstElement();
        assertEquals(COMM, obliged.getActionClassName());
        assertEquals("urn:KAoS#Monitor", obliged.getActor());
        assertEquals(set("urn:KAoS#Log"), obliged.getInstancesForTarget(DEST));
        // The obliged action also carries an involvedPolicy target that names the obligation
        // policy.
        assertEquals(set("urn:KAoS#Notify"),
                     obliged.getInstancesForTarget(PolicyActionConcepts.involvedPolicy()));

        // C does not match the trigger's actor, so nothing is obliged.
        assertEquals(0, _guard.getObligationsForTriggerCondition(
            send("urn:KAoS#C", "urn:KAoS#B").getActionInstanceDescription()).size());
    }
    /**
     * Builds an obligation triggered by A sending, whose obliged action is Monitor sending to the
     * given destination.
     */
    private static PolicyMsg obligation(String id, int priority, String modality, String destination)
    {
        PolicyInformation pi = new PolicyInformation(id, priority, modality);
        copy(action(COMM, set("urn:KAoS#A"), null, null), pi.getTriggerAction());
        copy(action(COMM, set("urn:KAoS#Monitor"), DEST, set(destination)), pi.getControlsAction());
        pi.setControlRVM(new KAoSRoleValueMapContainer());
        PolicyMsg msg = new PolicyMsg(id, id, "", COMM, "", null, true);
        msg.setAttribute(new AttributeMsg("POLICY_INFORMATION", pi, true));
        return msg;
    }

    /** A negative obligation that does not cover the obliged action leaves it obliged, once. */
    @Test
    public void negativeObligationThatDoesNotCoverLeavesThePositiveOneOnce() throws Exception
    {
        // Notify obliges Monitor to send to Log; NoOther, a lower-priority negative obligation,
        // covers only sending to Other.
        distribute(obligation("urn:KAoS#Notify", 5, PolicyConcepts.PosObligationPolicy(), "urn:KAoS#Log"),
                   obligation("urn:KAoS#NoOther", 1, PolicyConcepts.NegObligationPolicy(), "urn:KAoS#Other"));
        // Exactly one obligation is returned: the positive one survives and is not duplicated.
        assertEquals(1, _guard.getObligationsForTriggerCondition(
            send("urn:KAoS#A", "urn:KAoS#B").getActionInstanceDescription()).size());
    }

    /** Guards tab, Refresh Cache (J21): each restricted property takes the ontology's current instances of its class. */
    @Test
    public void refreshReplacesTheInstancesOfEachRestrictedProperty() throws Exception
    {
        PolicyInformation pi = new PolicyInformation("P", 1, PolicyConcepts.PosAuthorizationPolicy());
        copy(action(COMM, set("A1"), DEST, set("Old")), pi.getControlsAction());
        // Gives the destination property the class urn:KAoS#Places, for which the stub directory
        // below answers New.
        pi.getControlsAction().getProperty(DEST).setClassName("urn:KAoS#Places");
        PolicyDBManagerImpl policies = new PolicyDBManagerImpl();
        // Stub directory proxy: getInstancesOf answers New for Places and an empty set for any
        // other class, and both acquire methods return null.
        policies.setDirProxy(new KAoSAgentDirectoryServiceProxy() {
            public Set getInstancesOf(String className) {
                return className.equals("urn:KAoS#Places") ? set("New") : set();
            }
            protected Locator acquireRemoteDirectoryLocator() {
                return null;
            }
            protected MessageTransportService acquireMessageTransportService() {
                return null;
            }
        });
        policies.addPolicy(pi);

        policies.refreshAllPoliciesComplete();

        // The set must be exactly New: the stale Old value is replaced, not kept alongside the new
        // one.
        assertEquals(set("New"), pi.getControlsAction().getProperty(DEST).getAllInstances());
    }
}
