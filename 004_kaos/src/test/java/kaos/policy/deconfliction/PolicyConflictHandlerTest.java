package kaos.policy.deconfliction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.HashSet;

import jtp.ReasoningException;
import kaos.ontology.repository.OntologyRepository;
import kaos.ontology.vocabulary.PolicyConcepts;

import org.junit.Test;

/**
 * J12: a policy set is deconflicted in the repository; the policies that survive are the ones
 * that no earlier (higher priority) policy of a clashing modality supersedes.
 */
public class PolicyConflictHandlerTest {

    private static final String POL = "http://ontology.ihmc.us/Policy.owl#";

    @Test
    public void keepsPoliciesThatWinByPriorityAndRevertsTheRepository() throws Exception {
        String set = policySet(policy("PosAuthorizationPolicy", "P1", 10)
            + policy("PosObligationPolicy", "P3", 7)
            + policy("NegAuthorizationPolicy", "P2", 5)
            + policy("PosAuthorizationPolicy", "P4", 1));
        OntologyRepository repository = new OntologyRepository();
        PolicyConflictHandler handler = new PolicyConflictHandler(repository);

        // Sorted P1, P3, P2, P4: P1 supersedes P2 (A+/A-); P2, superseded, supersedes no P4.
        HashSet expected = new HashSet(Arrays.asList("urn:KAoS#P1", "urn:KAoS#P3", "urn:KAoS#P4"));
        assertEquals(expected, new HashSet(handler.deconflictPolicies(set)));
        assertFalse(repository.testTrue("(http://www.w3.org/1999/02/22-rdf-syntax-ns#type urn:KAoS#P1 "
            + PolicyConcepts.Policy() + ")"));

        // The conflict marks went with the revert, so a second run decides the same way.
        assertEquals(expected, new HashSet(handler.deconflictPolicies(set)));
    }

    /**
     * Clashing modalities on disjoint actions are no conflict. The controlled classes have the form
     * the policy builder writes: a controls literal naming a class that intersects a base action
     * with a restriction; only the base actions are declared disjoint.
     */
    @Test
    public void policiesOnDisjointActionsDoNotConflict() throws Exception {
        String set = policySet(" <owl:Class rdf:about=\"urn:KAoS#MoveAction\"><owl:disjointWith>"
            + "<owl:Class rdf:about=\"urn:KAoS#LookAction\"/></owl:disjointWith></owl:Class>\n"
            + controlled("NoMoveAction", "MoveAction") + controlled("MayMoveAction", "MoveAction")
            + controlled("MayLookAction", "LookAction")
            + policy("NegAuthorizationPolicy", "NoMove", 9, "NoMoveAction")
            + policy("PosAuthorizationPolicy", "MayMove", 3, "MayMoveAction")
            + policy("PosAuthorizationPolicy", "MayLook", 2, "MayLookAction"));
        PolicyConflictHandler handler = new PolicyConflictHandler(new OntologyRepository());

        assertEquals(new HashSet(Arrays.asList("urn:KAoS#NoMove", "urn:KAoS#MayLook")),
            new HashSet(handler.deconflictPolicies(set)));
    }

    /** A run that fails on a policy set the reasoner cannot compare leaves the repository as it was. */
    @Test
    public void aFailedRunStillRevertsTheRepository() throws Exception {
        String set = policySet(policy("PosAuthorizationPolicy", "Open", 3, "Send (Message)")
            + policy("NegAuthorizationPolicy", "Shut", 2, "Send (Message)"));
        OntologyRepository repository = new OntologyRepository();
        PolicyConflictHandler handler = new PolicyConflictHandler(repository);
        try {
            handler.deconflictPolicies(set);
            fail("an action name the reasoner cannot read must fail the run");
        } catch (ReasoningException expected) {
        }
        assertFalse(repository.testTrue("(http://www.w3.org/1999/02/22-rdf-syntax-ns#type urn:KAoS#Open "
            + PolicyConcepts.Policy() + ")"));
    }

    /** Writes the policies into an RDF/XML file and gives its URL. */
    private static String policySet(String policies) throws Exception {
        File file = File.createTempFile("policies", ".owl");
        file.deleteOnExit();
        FileWriter w = new FileWriter(file);
        w.write("<?xml version=\"1.0\"?>\n"
            + "<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\""
            + " xmlns:owl=\"http://www.w3.org/2002/07/owl#\" xmlns:pol=\"" + POL + "\">\n"
            + policies + "</rdf:RDF>\n");
        w.close();
        return file.toURI().toString();
    }

    private static String controlled(String name, String base) {
        return " <owl:Class rdf:about=\"urn:KAoS#" + name + "\"><owl:intersectionOf rdf:parseType=\"Collection\">"
            + "<owl:Class rdf:about=\"urn:KAoS#" + base + "\"/><owl:Restriction><owl:onProperty"
            + " rdf:resource=\"urn:KAoS#performedBy\"/><owl:allValuesFrom rdf:resource=\"urn:KAoS#Robot\"/>"
            + "</owl:Restriction></owl:intersectionOf></owl:Class>\n";
    }

    private static String policy(String type, String id, int priority) {
        return policy(type, id, priority, "SendMessageAction");
    }

    private static String policy(String type, String id, int priority, String action) {
        return " <pol:" + type + " rdf:about=\"urn:KAoS#" + id + "\"><pol:hasPriority>" + priority
            + "</pol:hasPriority><pol:controls>urn:KAoS#" + action + "</pol:controls></pol:" + type + ">\n";
    }
}
