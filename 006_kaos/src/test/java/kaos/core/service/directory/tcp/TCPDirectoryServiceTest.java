/*
 * Starts a directory service main as a child JVM through TCPPrograms, waits for its registration
 * line in the captured output, then talks to it over TCP through a proxy built for the chosen
 * loopback port. Each test runs one program named "ds", and tearDown stops it whether the test
 * passed or failed. The checks cover the domains named by -domains, the policy domain holding
 * exactly the directory itself and one guard, the duplicate-registration rules with and without
 * -allowReregistration or the replace flag, and the replay of a serialized ConfigurationObject
 * passed as a system property.
 */
package kaos.core.service.directory.tcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Vector;

import javax.agent.service.directory.AlreadyRegisteredException;
import javax.agent.service.directory.NotRegisteredException;

import org.junit.After;
import org.junit.Test;

import kaos.core.service.directory.DefaultDomainDescription;
import kaos.core.service.directory.KAoSAgentDirectoryServiceProxy;
import kaos.core.service.directory.KAoSDirectoryService;
import kaos.core.service.directory.KAoSEntityDescription;
import kaos.core.service.transport.tcp.TCPPrograms;
import kaos.core.util.KAoSConstants;
import kaos.kpat.applet.ConfigurationObject;
import kaos.ontology.vocabulary.ActorConcepts;

/**
 * J2: the TCP directory services come up from their mains, create the policy domain and its guard,
 * register themselves and serve; then the re-registration rules they apply, and the start from a
 * saved configuration.
 */
public class TCPDirectoryServiceTest {

    /**
     * JUnit builds a new instance for each test method, so each test gets its own TCPPrograms with
     * its own temporary directory for boot and output files.
     */
    private final TCPPrograms _programs;

    public TCPDirectoryServiceTest() throws Exception {
        _programs = new TCPPrograms();
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test, even a failing one, so no child JVM outlives the test that
        // started it.
        _programs.stopAll();
    }

    /**
     * Builds a domain description from a name alone; the tests pass a null parent for domains that
     * have none, and "d1" as the parent of "sub".
     */
    private static DefaultDomainDescription domain(String name, String parent) {
        DefaultDomainDescription desc = new DefaultDomainDescription();
        desc.setDomainName(name);
        desc.setParentName(parent);
        return desc;
    }

    /**
     * Picks a free port, writes a boot file that moves the directory to it, and starts the main.
     * The "<name> registered!" line is awaited before the proxy is made; if it does not appear
     * within 120 s, the assertion message is the child's whole output.
     */
    private KAoSAgentDirectoryServiceProxy startAndWait(String main, String name, String[] args) throws Exception {
        int port = TCPPrograms.freePort();
        _programs.start("ds", _programs.bootFile(port), new String[0], main, args);
        assertTrue(_programs.outputOf("ds"), _programs.waitForOutput("ds", name + " registered!", 120000));
        return TCPPrograms.proxy(port);
    }

    /**
     * The policy domain must list exactly one member, the directory under the name given with
     * -name, and hold exactly one guard description; the directory creates both during its own
     * start.
     */
    private static void assertServesItsPolicyDomain(KAoSAgentDirectoryServiceProxy proxy, String self) throws Exception {
        Vector inPolicyDomain = proxy.getAllAgentsInDomain(KAoSConstants.POLICY_DOMAIN_NAME);
        assertEquals(1, inPolicyDomain.size());
        assertEquals(self, ((KAoSEntityDescription) inPolicyDomain.get(0)).getEntityNameAsString());
        assertEquals(1, proxy.getGuardDescriptionsForEntity(KAoSConstants.POLICY_DOMAIN_NAME).size());
    }

    @Test(timeout = 150000)
    public void directoryWithDomainsAndReregistrationComesUpAndServes() throws Exception {
        // -domains takes a comma-separated list, so "d1,d2" should yield both names in
        // getDomainNames next to the policy domain the directory creates itself.
        KAoSAgentDirectoryServiceProxy proxy = startAndWait(TCPDirectoryService.class.getName(), "DS1",
                new String[] {"-name", "DS1", "-useJTP", "false", "-domains", "d1,d2", "-allowReregistration"});
        Vector domains = proxy.getDomainNames();
        assertTrue(domains.toString(), domains.contains("d1") && domains.contains("d2")
                && domains.contains(KAoSConstants.POLICY_DOMAIN_NAME));
        assertServesItsPolicyDomain(proxy, "DS1");

        // -allowReregistration: a second registration of a domain is taken, not refused
        proxy.register(domain("d1", null));
        // Even with -allowReregistration, deregistering a domain that was never registered must
        // raise NotRegisteredException.
        try {
            proxy.deregister(domain("nowhere", null));
            fail("deregistering an unknown domain must be refused");
        } catch (NotRegisteredException expected) {
        }
    }

    @Test(timeout = 200000)
    public void guardedDirectoryLoadsTheGenericOntologyAndRefusesASecondRegistration() throws Exception {
        // The name "KAoSDirectoryService" matches the directory name TCPPrograms.proxy puts into
        // its properties.
        KAoSAgentDirectoryServiceProxy proxy = startAndWait(TCPGuardedDirectoryService.class.getName(),
                "KAoSDirectoryService", new String[] {"-name", "KAoSDirectoryService", "-useJTP", "true"});
        // Agent being a subclass of Actor shows that the child has loaded the generic ontology.
        assertTrue(proxy.getSubClassesOf(ActorConcepts.Actor()).contains(ActorConcepts.Agent()));
        assertServesItsPolicyDomain(proxy, "KAoSDirectoryService");

        proxy.register(domain("g1", null));
        try {
            // The same domain name a second time, without the replace flag, must raise
            // AlreadyRegisteredException.
            proxy.register(domain("g1", null));
            fail("a second registration without the replace flag must be refused");
        } catch (AlreadyRegisteredException expected) {
        }
        DefaultDomainDescription again = domain("g1", null);
        // A fresh description carrying REGISTRATION_REPLACE_FLAG set to TRUE is accepted for the
        // same name; the test passes as long as this call does not throw.
        again.set(KAoSDirectoryService.REGISTRATION_REPLACE_FLAG, Boolean.TRUE);
        proxy.register(again);
    }

    /**
     * J20: a directory started with -Ddirectory.snaphost=&lt;file.cfg&gt; replays the saved
     * configuration once its own start is done: domains it already holds are skipped, the others
     * register when their parent is known, and its own policy domain keeps its guard.
     */
    @Test(timeout = 150000)
    public void directoryLoadsTheSnapshotAfterItsOwnDomains() throws Exception {
        // The policy domain and d1 are ones the directory already holds from its own start and
        // -domains d1; "sub", whose parent is d1, and the top-level "saved" are new.
        Vector domains = new Vector();
        domains.add(domain(KAoSConstants.POLICY_DOMAIN_NAME, null));
        domains.add(domain("d1", null));
        domains.add(domain("sub", "d1"));
        domains.add(domain("saved", null));
        // Apart from the domain vector, the arguments are empty collections or null, so domains
        // are the only content of this snapshot.
        ConfigurationObject config = new ConfigurationObject(domains, new HashSet(), new ArrayList(),
                new ArrayList(), new Vector(), null, null, "test", null);
        // Written with Java serialization to a temp file that is deleted when the test JVM exits;
        // the child reads it from the path given in the property.
        File cfg = File.createTempFile("snapshot", ".cfg");
        cfg.deleteOnExit();
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(cfg));
        out.writeObject(config);
        out.close();

        int port = TCPPrograms.freePort();
        _programs.start("ds", _programs.bootFile(port), new String[] {"directory.snaphost=" + cfg.getPath()},
                TCPDirectoryService.class.getName(), new String[] {"-name", "DS1", "-useJTP", "false", "-domains", "d1"});
        // waitForOutput scans the whole output file each time, so the registration line awaited
        // next counts even if it was printed before the snapshot line.
        assertTrue(_programs.outputOf("ds"), _programs.waitForOutput("ds", "Successfully Loaded Snapshot", 120000));
        assertTrue(_programs.outputOf("ds"), _programs.waitForOutput("ds", "DS1 registered!", 20000));

        KAoSAgentDirectoryServiceProxy proxy = TCPPrograms.proxy(port);
        Vector names = proxy.getDomainNames();
        // "sub" can register only once d1 is known, and "saved" comes only from the snapshot, so
        // finding both shows the replay happened.
        assertTrue(names.toString(), names.contains("sub") && names.contains("saved") && names.contains("d1"));
        // Still exactly one guard: the snapshot's entry for the policy domain has not added a
        // second.
        assertEquals(1, proxy.getGuardDescriptionsForEntity(KAoSConstants.POLICY_DOMAIN_NAME).size());
    }
}
