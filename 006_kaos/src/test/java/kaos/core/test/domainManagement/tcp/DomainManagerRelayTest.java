/*
 * Starts a directory service and a TestDomainManager as two child JVMs, then drives a proxy aimed
 * at the manager's port rather than the directory's, so every request has to pass through the
 * manager. A domain and an agent in it are registered and read back, and a duplicate domain
 * registration must come back as AlreadyRegisteredException. Finally the manager's log must show
 * that it sent the directory's results back.
 */
package kaos.core.test.domainManagement.tcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import javax.agent.service.directory.AlreadyRegisteredException;

import org.junit.After;
import org.junit.Test;

import kaos.core.service.directory.DefaultDomainDescription;
import kaos.core.service.directory.DefaultKAoSAgentDescription;
import kaos.core.service.directory.KAoSAgentDirectoryServiceProxy;
import kaos.core.service.directory.tcp.TCPDirectoryService;
import kaos.core.service.transport.tcp.TCPPrograms;

import ri.acr.AcrAgentName;

/**
 * J5: a TestDomainManager relays the requests of a directory proxy to the directory service and
 * routes the results, exceptions included, back to the proxy.
 */
public class DomainManagerRelayTest {

    private final TCPPrograms _children;

    public DomainManagerRelayTest() throws Exception {
        _children = new TCPPrograms();
    }

    @After
    public void tearDown() throws Exception {
        _children.stopAll();
    }

    @Test(timeout = 90000)
    public void requestsAndResultsAreRelayed() throws Exception {
        int dsPort = TCPPrograms.freePort();
        // The manager's port is chosen up front so that its boot file and, later, the proxy can
        // both use it.
        int dmPort = TCPPrograms.freePort();
        File dsBoot = _children.bootFile(dsPort);
        _children.start("ds", dsBoot, new String[0],
                TCPDirectoryService.class.getName(), new String[] {"-name", "DS", "-useJTP", "false"});
        // the manager listens at its transport port and finds the directory through ds-properties
        File dmBoot = new File(dsBoot.getParentFile(), "dm.boot");
        // Copies the directory's boot file, keeping its directory port, and replaces only the
        // "transport-service-port = 0" entry so the manager listens at dmPort; the \b keeps a
        // value such as 0123 from matching.
        Files.writeString(dmBoot.toPath(), Files.readString(dsBoot.toPath())
                .replaceAll("transport-service-port = 0\\b", "transport-service-port = " + dmPort));
        _children.start("dm", dmBoot, new String[] {"kaos.logger.display=4"},
                TestDomainManager.class.getName(), new String[] {"DM1", "KAoSDirectoryService"});
        // The proxy is made only after the directory has printed its platform line and the manager
        // its running line.
        assertTrue(_children.outputOf("ds"), _children.waitForOutput("ds", "initialized platform!", 45000));
        assertTrue(_children.outputOf("dm"), _children.waitForOutput("dm", "DM1 running!", 45000));

        KAoSAgentDirectoryServiceProxy proxy = TCPPrograms.proxy(dmPort);
        DefaultDomainDescription domain = new DefaultDomainDescription();
        domain.setDomainName("Relayed");
        proxy.register(domain);
        DefaultKAoSAgentDescription agent = new DefaultKAoSAgentDescription();
        agent.setAgentName(new AcrAgentName("urn:test#relayed"));
        agent.setHostAddress("127.0.0.1");
        agent.setExecutionEnv("VM-test");
        agent.addDomainName("Relayed");
        // The agent is placed in "Relayed", which the line above registered, so the member count
        // below should be 1.
        proxy.register(agent);

        assertEquals(1, proxy.getAllAgentsInDomain("Relayed").size());
        assertEquals("Relayed", proxy.getDomainDescription("Relayed").getDomainName());
        try {
            // Registers the same description object a second time; the directory's refusal has to
            // travel back through the manager to this proxy.
            proxy.register(domain);
            fail("the directory's exception must come back through the manager");
        } catch (AlreadyRegisteredException expected) {
        }
        // the requests really went through the manager
        assertTrue(_children.outputOf("dm").contains("Sending DirectoryService's MethodCallResultMsg"));
    }
}
