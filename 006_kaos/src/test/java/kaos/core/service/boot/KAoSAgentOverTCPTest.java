/*
 * Runs a TCP directory service and three agents as separate processes and checks the directory
 * through a proxy: all three appear in TestDomain, A is found by nickname and receives a message,
 * and A's entry disappears after its process is destroyed while B's stays. The directory port is
 * chosen first and written into the boot file every child shares.
 */
package kaos.core.service.boot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import javax.agent.Locator;
import javax.agent.service.directory.AgentDescription;

import org.junit.After;
import org.junit.Test;

import kaos.core.csi.KAoSActorImpl;
import kaos.core.service.directory.DefaultKAoSAgentDescription;
import kaos.core.service.directory.KAoSAgentDirectoryServiceProxy;
import kaos.core.service.directory.KAoSEntityDescription;
import kaos.core.service.directory.tcp.TCPDirectoryService;
import kaos.core.service.transport.tcp.TCPMessageTransportService;
import kaos.core.service.transport.tcp.TCPPrograms;
import kaos.core.util.MsgUtils;

/**
 * J3: agents started from their mains over TCP register in their domain, are found by search,
 * print the messages sent to them and are deregistered when they stop.
 */
public class KAoSAgentOverTCPTest {

    private final TCPPrograms _programs;

    public KAoSAgentOverTCPTest() throws Exception {
        // JUnit creates a new instance for each test, so each test has its own TCPPrograms and
        // tearDown stops only its children.
        _programs = new TCPPrograms();
    }

    @After
    public void tearDown() throws Exception {
        _programs.stopAll();
    }

    private static AgentDescription[] byNickname(KAoSAgentDirectoryServiceProxy proxy, String nickname)
            throws Exception {
        DefaultKAoSAgentDescription query = new DefaultKAoSAgentDescription();
        query.setAgentNickname(nickname);
        return proxy.search(query);
    }

    private static TreeSet agentsIn(KAoSAgentDirectoryServiceProxy proxy, String domain) throws Exception {
        TreeSet names = new TreeSet();
        Vector agents = proxy.getAllAgentsInDomain(domain);
        // A null result gives an empty set instead of an exception; the TreeSet makes the
        // comparison with the expected names independent of order.
        for (Iterator it = agents == null ? null : agents.iterator(); it != null && it.hasNext();)
            names.add(((KAoSEntityDescription) it.next()).getEntityNameAsString());
        return names;
    }

    @Test(timeout = 150000)
    public void agentsRegisterAreFoundPrintMessagesAndLeaveWhenStopped() throws Exception {
        int dsPort = TCPPrograms.freePort();
        File boot = _programs.bootFile(dsPort);
        String[] none = new String[0];
        _programs.start("ds", boot, none, TCPDirectoryService.class.getName(),
                new String[] {"-name", "DS", "-useJTP", "false", "-domains", "TestDomain"});
        assertTrue(_programs.outputOf("ds"), _programs.waitForOutput("ds", "DS registered!", 60000));

        Process a = _programs.start("A", boot, none, KAoSAgent.class.getName(), new String[] {"-name", "A", "-transport", "tcp"});
        _programs.start("B", boot, none, KAoSAgent.class.getName(), new String[] {"-name", "B", "-transport", "tcp"});
        // C is a KAoSActorImpl and gets the directory transport and its domain through the extra
        // settings rather than program arguments.
        _programs.start("C", boot, new String[] {"directory.transport=tcp", "kaos.domain.names=TestDomain"},
                KAoSActorImpl.class.getName(), new String[] {"-name", "C", "-transport", "tcp"});
        assertTrue(_programs.outputOf("A"), _programs.waitForOutput("A", "A waiting for incoming messages", 60000));
        assertTrue(_programs.outputOf("B"), _programs.waitForOutput("B", "B waiting for incoming messages", 60000));
        assertTrue(!_programs.outputOf("A").contains("Cannot verify"));

        KAoSAgentDirectoryServiceProxy proxy = TCPPrograms.proxy(dsPort);
        TreeSet expected = new TreeSet();
        expected.add("urn:KAoS#A");
        expected.add("urn:KAoS#B");
        expected.add("urn:KAoS#C");
        long end = System.currentTimeMillis() + 45000;
        // The agents register on their own schedule, so the set is polled every 300 ms for up to
        // 45 seconds; the assertEquals after the loop then reports any mismatch with C's output.
        while (!agentsIn(proxy, "TestDomain").equals(expected) && System.currentTimeMillis() < end)
            Thread.sleep(300);
        assertEquals(_programs.outputOf("C"), expected, agentsIn(proxy, "TestDomain"));

        AgentDescription[] found = byNickname(proxy, "A");
        assertEquals(1, found.length);
        // Exactly one match is required above, so the first locator of that description is where A
        // receives messages.
        Locator at = found[0].getLocators()[0];
        TCPMessageTransportService mts = new TCPMessageTransportService();
        // Sent from a locator of a fresh local transport service, with the text A must print
        // inside its content.
        mts.sendMessage(MsgUtils.wrapObject(mts.newLocalLocator(), at, "tester", "A", "inform", "hello A"));
        assertTrue(_programs.outputOf("A"), _programs.waitForOutput("A", ":content hello A)", 20000));

        // Destroying the process must lead to A's deregistration: the loop waits up to 20 seconds
        // for the nickname to vanish, and B must still be found.
        a.destroy();
        assertTrue(a.waitFor(20, java.util.concurrent.TimeUnit.SECONDS));
        end = System.currentTimeMillis() + 20000;
        while (byNickname(proxy, "A").length > 0 && System.currentTimeMillis() < end)
            Thread.sleep(300);
        assertEquals(0, byNickname(proxy, "A").length);
        assertEquals(1, byNickname(proxy, "B").length);
    }
}
