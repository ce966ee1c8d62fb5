/*
 * Checks how an action instance (an action class with an actor and a set of targets) is compared
 * against a policy-side KAoSProperty, and how it is copied. The request helper builds a
 * RequestAction by agentA with one hasDestination target, and each case builds fresh instances, so
 * no state carries between them.
 */
package kaos.ontology.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import kaos.ontology.vocabulary.ActionConcepts;
import kaos.policy.information.KAoSProperty;

/**
 * Matching an action's targets against a policy's property, and copies that do not share state.
 */
public class ActionInstanceDescriptionTest {

	private ActionInstanceDescription request(String destination) {
		Set targets = new HashSet();
		targets.add(new TargetInstanceDescription(ActionConcepts.hasDestination(), destination));
		return new ActionInstanceDescription(ActionConcepts.RequestAction(), "urn:KAoS#agentA", targets);
	}

	@Test
	public void comparesTargetsFromThePolicySide() {
		KAoSProperty policy = new KAoSProperty(ActionConcepts.hasDestination());
		policy.addInstance("urn:KAoS#agentB");
		policy.addInstance("urn:KAoS#agentC");
		// B is a destination the policy lists, so the result is _ALL_INST_PRESENT; D is not
		// listed, so the next line expects 0.
		assertEquals(KAoSProperty._ALL_INST_PRESENT, request("urn:KAoS#agentB").comparePropertyOtherWay(policy));
		assertEquals(0, request("urn:KAoS#agentD").comparePropertyOtherWay(policy));
		KAoSProperty other = new KAoSProperty(ActionConcepts.movingTo());
		other.addInstance("urn:KAoS#place");
		// A policy on a property the request has no target for (movingTo) gives
		// _PROPERTY_NOT_FOUND rather than 0.
		assertEquals(KAoSProperty._PROPERTY_NOT_FOUND, request("urn:KAoS#agentB").comparePropertyOtherWay(other));
	}

	@Test
	public void copyIsIndependentAndKeepsActorAndTargets() {
		ActionInstanceDescription aid = request("urn:KAoS#agentB");
		ActionInstanceDescription copy = aid.returnCopyOfAID();
		// The removal passes a newly built TargetInstanceDescription, so it depends on equality of
		// property and instance values, not on object identity.
		copy.removeTargetPropertyInstance(new TargetInstanceDescription(ActionConcepts.hasDestination(), "urn:KAoS#agentB"));
		assertFalse(copy.isTargetPresent(ActionConcepts.hasDestination()));
		// The original keeps its target after the copy lost it, so the two do not share a target
		// collection.
		assertTrue(aid.isTargetPresent(ActionConcepts.hasDestination()));
		assertEquals("urn:KAoS#agentA", copy.getActor());
		assertEquals(ActionConcepts.RequestAction(), copy.getActionClassName());
		assertEquals(1, aid.getTargets().size());
		// The actor is not reported as a performedBy target.
		assertFalse(aid.isTargetPresent(ActionConcepts.performedBy()));
	}
}
