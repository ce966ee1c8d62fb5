package kaos.policy.deconfliction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.HashSet;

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
        File file = File.createTempFile("policies", ".owl");
        file.deleteOnExit();
        FileWriter w = new FileWriter(file);
        w.write("<?xml version=\"1.0\"?>\n"
            + "<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\""
            + " xmlns:owl=\"http://www.w3.org/2002/07/owl#\" xmlns:pol=\"" + POL + "\">\n"
            + policy("PosAuthorizationPolicy", "P1", 10)
            + policy("PosObligationPolicy", "P3", 7)
            + policy("NegAuthorizationPolicy", "P2", 5)
            + policy("PosAuthorizationPolicy", "P4", 1)
            + "</rdf:RDF>\n");
        w.close();
        OntologyRepository repository = new OntologyRepository();
        PolicyConflictHandler handler = new PolicyConflictHandler(repository);

        // Sorted P1, P3, P2, P4: P1 supersedes P2 (A+/A-); P2, though superseded, still meets P4.
        HashSet expected = new HashSet(Arrays.asList("urn:KAoS#P1", "urn:KAoS#P3"));
        assertEquals(expected, new HashSet(handler.deconflictPolicies(file.toURI().toString())));
        assertFalse(repository.testTrue("(http://www.w3.org/1999/02/22-rdf-syntax-ns#type urn:KAoS#P1 "
            + PolicyConcepts.Policy() + ")"));

        // The conflict marks went with the revert, so a second run decides the same way.
        assertEquals(expected, new HashSet(handler.deconflictPolicies(file.toURI().toString())));
    }

    private static String policy(String type, String id, int priority) {
        return " <pol:" + type + " rdf:about=\"urn:KAoS#" + id + "\"><pol:hasPriority>" + priority
            + "</pol:hasPriority><pol:controls>urn:KAoS#SendMessageAction</pol:controls></pol:" + type + ">\n";
    }
}
