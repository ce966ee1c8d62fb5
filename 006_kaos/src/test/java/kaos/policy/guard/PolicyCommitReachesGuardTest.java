/*
 * Runs a directory service loaded with a small OWL file that declares TestDomain, plus a second
 * child JVM that runs this class's main as an agent in that domain. The agent checks one attribute
 * access every 500 ms and prints the answer. The test commits a negative authorization policy for
 * the domain's members through a directory proxy and waits for a refusal naming the policy, then
 * removes the policy and waits for the allow line again. Before each update the current output
 * length is recorded, so only lines printed after the update count.
 */
package kaos.policy.guard;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

import kaos.core.service.boot.KAoSAgent;
import kaos.core.service.boot.KAoSBootstrapper;
import kaos.core.service.directory.KAoSAgentDirectoryServiceProxy;
import kaos.core.service.directory.tcp.TCPDirectoryService;
import kaos.core.service.transport.tcp.TCPPrograms;
import kaos.core.util.AttributeMsg;
import kaos.core.util.PolicyMsg;
import kaos.core.util.SubjectMsg;
import kaos.ontology.util.KAoSClassBuilderImpl;
import kaos.ontology.vocabulary.ActionConcepts;
import kaos.ontology.vocabulary.AttributeActionConcepts;
import kaos.ontology.vocabulary.PolicyConcepts;
import kaos.policy.util.KAoSPolicyBuilderImpl;

/**
 * J11 then J10 over TCP: a negative authorization policy for the members of a domain, built with
 * the policy builder and committed to the directory service, reaches the guard of an agent in
 * another process, whose checkPermission then refuses naming the policy; removing the policy
 * allows the action again.
 */
public class PolicyCommitReachesGuardTest {

    private static final String POLICY = "urn:KAoS#NoAttributeAccess";
    /**
     * The policy's controlled action and the agent's checkPermission both use this same action
     * class.
     */
    private static final String ACTION = AttributeActionConcepts.AccessAttributeAction();

    private final TCPPrograms _programs;

    public PolicyCommitReachesGuardTest() throws Exception {
        _programs = new TCPPrograms();
    }

    @After
    public void tearDown() throws Exception {
        _programs.stopAll();
    }

    /**
     * Describes the policy twice: as the OWL content from the policy builder, stored under the
     * ONTOLOGY_CONTENT attribute, and as the PolicyMsg fields around it (id, name, action,
     * subjects, modality, priority 10).
     */
    private static PolicyMsg negativePolicyFor(String domain) throws Exception {
        // For "TestDomain" this gives urn:KAoS#MembersOfDomainTestDomain, which serves both as the
        // performedBy range and as the subject class.
        String members = "urn:KAoS#MembersOfDomain" + domain;
        KAoSClassBuilderImpl controls = new KAoSClassBuilderImpl("urn:KAoS#NoAttributeAccessAction");
        controls.addImmediateBaseClass(ACTION);
        // Narrows the controlled action to attribute accesses performed by members of the domain.
        controls.setPropertyRangeClass(ActionConcepts.performedBy(), members);
        KAoSPolicyBuilderImpl builder = new KAoSPolicyBuilderImpl();
        builder.setPolicyIDAndModalityType(POLICY, PolicyConcepts.NegAuthorizationPolicy());
        builder.setPolicyName("NoAttributeAccess");
        builder.setPriority(10);
        builder.setControlsActionClass(controls);
        Vector subjects = new Vector();
        subjects.add(new SubjectMsg(members, domain, "Actor Class"));
        PolicyMsg msg = new PolicyMsg(POLICY, "NoAttributeAccess", "", ACTION, "", subjects, true);
        msg.setModality(PolicyConcepts.NegAuthorizationPolicy());
        msg.setPriority("10");
        msg.setAttribute(new AttributeMsg("ONTOLOGY_CONTENT", builder.getPolicy(), true));
        return msg;
    }

    /** Waits until the agent prints text after the given output position; false when it does not in time. */
    private boolean printsAfter(int from, String text, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Searching from the mark ignores earlier lines, so an old "CHECK allowed" cannot
            // satisfy the wait after the policy is removed.
            if (_programs.outputOf("agent").indexOf(text, from) >= 0)
                return true;
            Thread.sleep(200);
        }
        return false;
    }

    @Test(timeout = 60000)
    public void committedDomainPolicyChangesTheAnswerOfAGuardInAnotherProcess() throws Exception {
        int dsPort = TCPPrograms.freePort();
        File boot = _programs.bootFile(dsPort);
        // The OWL file sits in the same temp directory as the boot file; its URL is also its
        // xml:base, so rdf:ID TestDomain names <url>#TestDomain.
        File owl = new File(boot.getParentFile(), "domains.owl");
        String url = owl.toURI().toString();
        Files.writeString(owl.toPath(), "<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\""
                + " xmlns:owl=\"http://www.w3.org/2002/07/owl#\" xmlns:grp=\"http://ontology.ihmc.us/Group.owl#\""
                + " xml:base=\"" + url + "\">\n <owl:Ontology rdf:about=\"\"><owl:imports"
                + " rdf:resource=\"http://ontology.ihmc.us/GenericOntology.owl\"/></owl:Ontology>\n"
                + " <grp:Domain rdf:ID=\"TestDomain\"/>\n</rdf:RDF>\n");
        _programs.start("ds", boot, new String[0], TCPDirectoryService.class.getName(),
                new String[] {"-name", "DS", "-useJTP", "true", "-ontologies", url});
        assertTrue(_programs.outputOf("ds"), _programs.waitForOutput("ds", "DS registered!", 40000));
        // Starts this same class as the agent's main, with "G1" as args[0].
        _programs.start("agent", boot, new String[0], getClass().getName(), new String[] {"G1"});
        // With no policy yet, the agent's checks must be allowed.
        assertTrue(_programs.outputOf("agent"), printsAfter(0, "CHECK allowed", 30000));

        KAoSAgentDirectoryServiceProxy proxy = TCPPrograms.proxy(dsPort);
        Vector policies = new Vector();
        policies.add(negativePolicyFor("TestDomain"));
        int mark = _programs.outputOf("agent").length();
        // The policy is added through the first vector; the removal below passes the same vector
        // as the third argument.
        proxy.updatePolicies(policies, new Vector(), new Vector());
        assertTrue(_programs.outputOf("agent"), printsAfter(mark, "CHECK refused by " + POLICY, 15000));

        mark = _programs.outputOf("agent").length();
        proxy.updatePolicies(new Vector(), new Vector(), policies);
        assertTrue(_programs.outputOf("agent"), printsAfter(mark, "CHECK allowed", 15000));
    }

    /** The guarded agent of the test: checks an attribute access every half second and prints the answer. */
    public static void main(String[] args) throws Exception {
        Vector domains = new Vector();
        domains.add("TestDomain");
        // The agent is named by args[0], joins TestDomain and uses the TCP transport, reading the
        // directory's address from the boot file given as a system property.
        KAoSAgent agent = KAoSBootstrapper.instantiateKAoSAgent(null, KAoSAgent.class.getName(), domains,
                args[0], true, true, KAoSBootstrapper.TCP_TRANSPORT);
        HashMap properties = new HashMap();
        properties.put(AttributeActionConcepts.accessedAttribute(), "urn:KAoS#Rank");
        // Loops until stopAll destroys the process.
        while (true) {
            try {
                agent.checkPermission(ACTION, properties);
                System.out.println("CHECK allowed");
            } catch (KAoSSecurityException e) {
                // forbiddingPolicyId is printed so the test can match it against POLICY.
                System.out.println("CHECK refused by " + e.forbiddingPolicyId);
            }
            Thread.sleep(500);
        }
    }
}
