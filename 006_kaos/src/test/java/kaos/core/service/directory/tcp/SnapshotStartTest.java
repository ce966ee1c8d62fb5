package kaos.core.service.directory.tcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

import kaos.core.service.directory.DefaultDomainDescription;
import kaos.core.service.directory.KAoSAgentDirectoryServiceProxy;
import kaos.core.service.transport.tcp.TCPPrograms;
import kaos.core.util.KAoSConstants;
import kaos.kpat.applet.ConfigurationObject;

/**
 * J20: a directory started with -Ddirectory.snaphost=&lt;file.cfg&gt; replays the saved configuration
 * once its own start is done: domains it already holds are skipped, the others register when
 * their parent is known, and its own policy domain keeps its guard.
 */
public class SnapshotStartTest {

    private final TCPPrograms _programs;

    public SnapshotStartTest() throws Exception {
        _programs = new TCPPrograms();
    }

    @After
    public void tearDown() throws Exception {
        _programs.stopAll();
    }

    private static DefaultDomainDescription domain(String name, String parent) {
        DefaultDomainDescription desc = new DefaultDomainDescription();
        desc.setDomainName(name);
        desc.setParentName(parent);
        return desc;
    }

    @Test(timeout = 150000)
    public void directoryLoadsTheSnapshotAfterItsOwnDomains() throws Exception {
        Vector domains = new Vector();
        domains.add(domain(KAoSConstants.POLICY_DOMAIN_NAME, null));
        domains.add(domain("d1", null));
        domains.add(domain("sub", "d1"));
        domains.add(domain("saved", null));
        ConfigurationObject config = new ConfigurationObject(domains, new HashSet(), new ArrayList(),
                new ArrayList(), new Vector(), null, null, "test", null);
        File cfg = File.createTempFile("snapshot", ".cfg");
        cfg.deleteOnExit();
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(cfg));
        out.writeObject(config);
        out.close();

        int port = TCPPrograms.freePort();
        _programs.start("ds", _programs.bootFile(port), new String[] {"directory.snaphost=" + cfg.getPath()},
                TCPDirectoryService.class.getName(), new String[] {"-name", "DS1", "-useJTP", "false", "-domains", "d1"});
        assertTrue(_programs.outputOf("ds"), _programs.waitForOutput("ds", "Successfully Loaded Snapshot", 120000));
        assertTrue(_programs.outputOf("ds"), _programs.waitForOutput("ds", "DS1 registered!", 20000));

        KAoSAgentDirectoryServiceProxy proxy = TCPPrograms.proxy(port);
        Vector names = proxy.getDomainNames();
        assertTrue(names.toString(), names.contains("sub") && names.contains("saved") && names.contains("d1"));
        assertEquals(1, proxy.getGuardDescriptionsForEntity(KAoSConstants.POLICY_DOMAIN_NAME).size());
    }
}
