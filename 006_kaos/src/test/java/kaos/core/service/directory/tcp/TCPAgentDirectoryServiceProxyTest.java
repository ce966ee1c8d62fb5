/*
 * Starts one TCP directory service as a separate process and drives it only through a
 * KAoSAgentDirectoryServiceProxy. A listener bound to its own local locator is registered for
 * remote events before any change, so it can see every event the later calls cause. The test
 * registers two domains and two agents, checks searches, domain structure, guards and a property
 * search, deregisters one agent, and finally checks the collected events.
 */
package kaos.core.service.directory.tcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.agent.Locator;
import javax.agent.TransportMessage;
import javax.agent.service.transport.MessageListener;
import javax.agent.service.transport.MessageReceiver;

import org.junit.After;
import org.junit.Test;

import kaos.core.csi.registration.ModificationResultImpl;
import kaos.core.csi.registration.PropertyImpl;
import kaos.core.service.directory.DefaultDomainDescription;
import kaos.core.service.directory.DefaultKAoSAgentDescription;
import kaos.core.service.directory.DirectoryEvent;
import kaos.core.service.directory.KAoSAgentDirectoryServiceProxy;
import kaos.core.service.directory.KAoSEntityDescription;
import kaos.core.service.transport.tcp.TCPMessageTransportService;
import kaos.core.service.transport.tcp.TCPPrograms;
import kaos.core.util.DirectoryEventMsg;
import kaos.core.util.KAoSConstants;
import kaos.core.util.Msg;
import kaos.core.util.MsgUtils;

import ri.acr.AcrAgentName;

/**
 * J7: directory queries through the TCP proxy against a running TCPDirectoryService.
 */
public class TCPAgentDirectoryServiceProxyTest {

    private final TCPPrograms _children;

    public TCPAgentDirectoryServiceProxyTest() throws Exception {
        _children = new TCPPrograms();
    }

    @After
    public void tearDown() throws Exception {
        _children.stopAll();
    }

    /**
     * Host address, host name and execution environment are always set; name, nickname and domain
     * only when non-null, so a null leaves that field out of a search query.
     */
    static DefaultKAoSAgentDescription agent(String name, String nickname, String domain) {
        DefaultKAoSAgentDescription desc = new DefaultKAoSAgentDescription();
        if (name != null) desc.setAgentName(new AcrAgentName(name));
        if (nickname != null) desc.setAgentNickname(nickname);
        desc.setHostAddress("127.0.0.1");
        desc.setHostName("localhost");
        desc.setExecutionEnv("VM-test");
        if (domain != null) desc.addDomainName(domain);
        return desc;
    }

    static DefaultDomainDescription domain(String name, String parent) {
        DefaultDomainDescription desc = new DefaultDomainDescription();
        desc.setDomainName(name);
        desc.setParentName(parent);
        return desc;
    }

    @Test(timeout = 90000)
    public void queriesAndEventsGoThroughTheProxy() throws Exception {
        int dsPort = TCPPrograms.freePort();
        _children.start("ds", _children.bootFile(dsPort), new String[0],
                TCPDirectoryService.class.getName(), new String[] {"-name", "DS", "-useJTP", "false"});
        assertTrue(_children.outputOf("ds"), _children.waitForOutput("ds", "DS registered!", 45000));

        KAoSAgentDirectoryServiceProxy proxy = TCPPrograms.proxy(dsPort);

        // a listener at a locator of its own gets the directory's events
        final List events = new Vector();
        TCPMessageTransportService mts = new TCPMessageTransportService();
        Locator listenerLocator = mts.newLocalLocator();
        MessageReceiver receiver = mts.newMessageReceiver();
        receiver.addMessageListener(new MessageListener() {
            public void receiveMessage(TransportMessage msg) {
                Msg content = MsgUtils.unwrapMsgContent(msg);
                // Only DirectoryEventMsg contents are kept; other messages reaching this locator
                // are ignored.
                if (content instanceof DirectoryEventMsg)
                    events.add(((DirectoryEventMsg) content).getDirectoryEvent());
            }
        });
        // The receiver is bound before the locator is handed to the directory, so events sent to
        // it have a bound receiver.
        receiver.bindToLocalLocator(listenerLocator);
        proxy.addRemoteEventListener(listenerLocator);

        proxy.register(domain("Area", null));
        proxy.register(domain("Sector", "Area"));
        proxy.register(agent("urn:test#scout1", "scout", "Sector"));
        proxy.register(agent("urn:test#scout2", "scout", "Area"));

        assertEquals(1, proxy.search(agent("urn:test#scout1", null, null)).length);
        // Both scouts share the nickname, so the search finds two; the second argument below caps
        // the result at one.
        assertEquals(2, proxy.search(agent(null, "scout", null)).length);
        assertEquals(1, proxy.search(agent(null, "scout", null), 1).length);
        assertEquals("Area", proxy.getDomainDescription("Sector").getParentName());
        assertEquals(new Vector(java.util.Arrays.asList(new String[] {"Sector"})), proxy.getSubdomains("Area"));
        // Only scout1 is registered in Sector; scout2 is in its parent Area.
        assertEquals(1, proxy.getAllAgentsInDomain("Sector").size());

        // the directory's own guard is the one guard of the policy domain; the new domain has none
        List guards = proxy.getAllGuardsInDirectory();
        assertEquals(1, guards.size());
        Vector domainGuards = proxy.getGuardDescriptionsForEntity(KAoSConstants.POLICY_DOMAIN_NAME);
        assertEquals(1, domainGuards.size());
        assertEquals(((KAoSEntityDescription) guards.get(0)).getEntityNameAsString(),
                ((KAoSEntityDescription) domainGuards.get(0)).getEntityNameAsString());
        assertEquals(0, proxy.getGuardDescriptionsForEntity("Sector").size());

        // a property set through the proxy is found by a parameter search
        ModificationResultImpl add = new ModificationResultImpl();
        add.setModificationType("0");
        List properties = new ArrayList();
        // The property is set on scout1 by its name and then matched through SEARCH_PARAMS, where
        // role maps to pathfinder.
        properties.add(new PropertyImpl("role", "", add, 0, "pathfinder"));
        proxy.modifyEntityProperties("urn:test#scout1", properties);
        DefaultKAoSAgentDescription byRole = agent(null, null, null);
        Hashtable params = new Hashtable();
        params.put("role", "pathfinder");
        byRole.set(KAoSEntityDescription.SEARCH_PARAMS, params);
        assertEquals(1, proxy.search(byRole).length);

        // Deregisters with the same description fields used to register scout1.
        proxy.deregister(agent("urn:test#scout1", "scout", "Sector"));
        assertEquals(0, proxy.getAllAgentsInDomain("Sector").size());

        long end = System.currentTimeMillis() + 10000;
        // Events may arrive after the calls return, so the list is polled every 100 ms for up to
        // 10 seconds.
        while (events.size() < 5 && System.currentTimeMillis() < end)
            Thread.sleep(100);
        // Five events are the four register calls plus one deregister; the property change and the
        // queries must add none, and the first and last must follow call order.
        assertEquals(events.toString(), 5, events.size());
        assertEquals("Registration", ((DirectoryEvent) events.get(0)).getName());
        assertEquals("Deregistration", ((DirectoryEvent) events.get(4)).getName());
        // The source is the name DS given to the directory with -name.
        assertEquals("DS", ((DirectoryEvent) events.get(4)).getSource());
        assertNotNull(((DirectoryEvent) events.get(4)).getDescription());
    }
}
