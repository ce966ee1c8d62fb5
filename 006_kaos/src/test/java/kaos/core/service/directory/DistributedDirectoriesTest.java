/*
 * Starts a DirectoryServiceCoordinator and two distributed TCP directory services as separate
 * processes, using two boot files that differ only in the directory port. After the coordinator
 * logs both subscriptions, a policy is added through a proxy to DS1, and the logs must show that
 * DS2 received the update event and DS1 did not.
 */
package kaos.core.service.directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

import kaos.core.service.directory.tcp.TCPDirectoryService;
import kaos.core.service.transport.tcp.TCPPrograms;
import kaos.core.util.KAoSConstants;
import kaos.core.util.PolicyMsg;
import kaos.core.util.SubjectMsg;

/**
 * J6: two TCP directory services started with -distributed under one DirectoryServiceCoordinator;
 * a policy update committed in one reaches the other, and not the one it came from.
 */
public class DistributedDirectoriesTest {

    private final TCPPrograms _children;

    public DistributedDirectoriesTest() throws Exception {
        _children = new TCPPrograms();
    }

    @After
    public void tearDown() throws Exception {
        _children.stopAll();
    }

    @Test(timeout = 120000)
    public void policyUpdateInOneDirectoryReachesTheOther() throws Exception {
        // Both ports are chosen before any boot file exists, since the second file is derived from
        // the first by port substitution.
        int ds1Port = TCPPrograms.freePort();
        int ds2Port = TCPPrograms.freePort();
        File boot1 = _children.bootFile(ds1Port);
        // the second directory's boot file differs only in its directory port
        File boot2 = new File(boot1.getParentFile(), "ds2.boot");
        // The \b stops a match inside a longer number: with ports 40000 and 40001, "= 40000"
        // becomes "= 40001" while "= 400001" is left alone.
        Files.writeString(boot2.toPath(), Files.readString(boot1.toPath())
                .replaceAll("= " + ds1Port + "\\b", "= " + ds2Port));
        // The coordinator must be initialised before the directories start, because each
        // directory's subscription is then expected in its log.
        _children.start("coord", boot1, new String[] {"kaos.logger.display=4"},
                DirectoryServiceCoordinator.class.getName(), new String[0]);
        assertTrue(_children.outputOf("coord"), _children.waitForOutput("coord", "DSCoordinator: initalized", 45000));
        _children.start("ds1", boot1, new String[] {"kaos.logger.display=3"}, TCPDirectoryService.class.getName(),
                new String[] {"-name", "DS1", "-useJTP", "false", "-distributed"});
        _children.start("ds2", boot2, new String[] {"kaos.logger.display=3"}, TCPDirectoryService.class.getName(),
                new String[] {"-name", "DS2", "-useJTP", "false", "-distributed"});
        assertTrue(_children.outputOf("coord"), _children.waitForOutput("coord", ".subscribe: name DS1", 45000));
        assertTrue(_children.outputOf("coord"), _children.waitForOutput("coord", ".subscribe: name DS2", 45000));
        assertFalse(_children.outputOf("coord").contains("subscribe failed"));

        Vector subjects = new Vector();
        subjects.add(new SubjectMsg(KAoSConstants.POLICY_DOMAIN_NAME, KAoSConstants.POLICY_DOMAIN_NAME, "domain"));
        Vector added = new Vector();
        added.add(new PolicyMsg("urn:test#Shared", "Shared", "", "http://ontology.ihmc.us/Action.owl#Action",
                "", subjects, true));
        KAoSAgentDirectoryServiceProxy proxy = TCPPrograms.proxy(ds1Port);
        proxy.updatePolicies(added, new Vector(), new Vector());
        // The update is confirmed on DS1 itself before the test looks for it at DS2.
        assertEquals(1, proxy.getPolicies().size());

        assertTrue(_children.outputOf("ds2"),
                _children.waitForOutput("ds2", "got event DirectoryEvent[PolicyUpdate from DS1", 20000));
        assertTrue(_children.outputOf("ds2").contains("urn:test#Shared"));
        assertFalse(_children.outputOf("ds1").contains("got event DirectoryEvent[PolicyUpdate"));
    }
}
