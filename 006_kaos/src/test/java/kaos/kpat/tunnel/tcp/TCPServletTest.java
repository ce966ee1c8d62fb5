package kaos.kpat.tunnel.tcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileReader;
import java.util.Vector;

import javax.agent.JasBean;
import javax.agent.Locator;
import javax.agent.TransportMessage;
import javax.agent.service.directory.NotRegisteredException;
import javax.agent.service.transport.MessageListener;
import javax.agent.service.transport.MessageReceiver;
import javax.swing.ProgressMonitor;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import kaos.core.service.boot.tcp.TCPServletBooter;
import kaos.core.service.directory.DefaultKAoSUserDescription;
import kaos.core.service.directory.tcp.TCPDirectoryService;
import kaos.core.service.transport.tcp.TCPMessageTransportService;
import kaos.core.service.transport.tcp.TCPPrograms;
import kaos.core.util.MethodCallRequestMsg;
import kaos.core.util.MethodCallResultMsg;
import kaos.core.util.MethodCallStatusMsg;
import kaos.core.util.MsgUtils;
import kaos.kpat.tunnel.TunnelClient;
import kaos.kpat.tunnel.TunnelServlet;

import ri.acr.AcrAgentName;
import ri.service.DefaultServiceRoot;
import ri.service.boot.BootProperties;
import ri.util.KVTReader;

/**
 * J24: TCPServlet hosted in Jetty relays the administration tool's requests (TunnelClient) to a
 * TCP directory service running as a child process, and brings back results and exceptions.
 */
public class TCPServletTest {

    private static TCPPrograms _children;
    private static Server _jetty;
    private static Object _previousTransport;
    private static String _url;
    private static Locator _slowDirectory;

    @BeforeClass
    public static void startDirectoryAndContainer() throws Exception {
        _children = new TCPPrograms();
        int dsPort = TCPPrograms.freePort();
        File boot = _children.bootFile(dsPort);
        _children.start("ds", boot, new String[0], TCPDirectoryService.class.getName(),
                new String[] {"-name", "DS", "-useJTP", "false"});
        assertTrue(_children.outputOf("ds"), _children.waitForOutput("ds", "DS registered!", 45000));

        // the servlet's booter reads its boot file once; this test points it at the child's port
        if (System.getProperty("kaos.core.service.boot") == null)
            System.setProperty("kaos.core.service.boot", "kaos-tcp.boot");
        BootProperties props = new BootProperties();
        KVTReader reader = new KVTReader(new FileReader(boot));
        props.load(reader);
        reader.close();
        _previousTransport = DefaultServiceRoot.getInstance().getTransportSystem();
        DefaultServiceRoot.setService(DefaultServiceRoot.MTS_TYPE, null);
        TCPServletBooter.setDefaultEnvironment(props);

        // the old slf4j that Jena brings does not suit Jetty's logger
        System.setProperty("org.eclipse.jetty.util.log.class", "org.eclipse.jetty.util.log.StdErrLog");
        _jetty = new Server();
        ServerConnector connector = new ServerConnector(_jetty);
        connector.setHost("127.0.0.1");
        connector.setPort(0);
        _jetty.addConnector(connector);
        ServletContextHandler context = new ServletContextHandler();
        context.setContextPath("/");
        ServletHolder holder = new ServletHolder(TCPServlet.class);
        holder.setInitOrder(1);
        context.addServlet(holder, "/kaos/tunnel");
        _slowDirectory = startSlowDirectory();
        ServletHolder slowHolder = new ServletHolder(new TCPServlet() {
            public JasBean obtainEntityEnv() {
                JasBean env = super.obtainEntityEnv();
                env.set(TunnelServlet.DIRECTORY_SERVICE_LOCATOR, _slowDirectory);
                return env;
            }
        });
        slowHolder.setInitOrder(1);
        context.addServlet(slowHolder, "/kaos/slow-tunnel");
        _jetty.setHandler(context);
        _jetty.start();
        _url = "http://127.0.0.1:" + connector.getLocalPort() + "/kaos/tunnel";
    }

    /**
     * A directory at a locator of its own that answers every request, like the directory does
     * while it adds policies, first with a status message and then with its result.
     */
    private static Locator startSlowDirectory() throws Exception {
        final TCPMessageTransportService mts = new TCPMessageTransportService();
        final Locator locator = mts.newLocalLocator();
        MessageReceiver receiver = mts.newMessageReceiver();
        receiver.addMessageListener(new MessageListener() {
            public void receiveMessage(TransportMessage msg) {
                MethodCallRequestMsg request = (MethodCallRequestMsg) MsgUtils.unwrapMsgContent(msg);
                String id = request.getSequenceId();
                try {
                    mts.sendMessage(MsgUtils.wrapMsg(locator, msg.getSender(),
                            new MethodCallStatusMsg(id, "reading " + request.getMethodName())));
                    Vector domains = new Vector();
                    domains.add("SlowDomain");
                    mts.sendMessage(MsgUtils.wrapMsg(locator, msg.getSender(),
                            new MethodCallResultMsg(id, domains)));
                }
                catch (Exception xcp) {
                    xcp.printStackTrace();
                }
            }
        });
        receiver.bindToLocalLocator(locator);
        return locator;
    }

    @AfterClass
    public static void stopAll() throws Exception {
        if (_jetty != null)
            _jetty.stop();
        DefaultServiceRoot.setService(DefaultServiceRoot.MTS_TYPE,
                (javax.agent.service.Service) _previousTransport);
        if (_children != null)
            _children.stopAll();
    }

    @Test(timeout = 60000)
    public void relaysARequestToTheDirectory() throws Exception {
        TunnelClient client = new TunnelClient(_url);
        assertTrue(client.getRootDomains().toString(), client.getRootDomains().contains("KAoSPolicyDomain"));
    }

    @Test(timeout = 60000)
    public void streamsStatusThenResult() throws Exception {
        ProgressMonitor monitor = new ProgressMonitor(null, "Domains", "", 0, 100);
        Vector domains = new TunnelClient(_url.replace("/kaos/tunnel", "/kaos/slow-tunnel")).getRootDomains(monitor);
        assertEquals("reading getRootDomains", monitor.getNote());
        assertEquals("[SlowDomain]", domains.toString());
    }

    /** The login of J16: a user registered through the tunnel logs in; a wrong password is refused. */
    @Test(timeout = 60000)
    public void registeredUserLogsInAndWrongPasswordIsRefused() throws Exception {
        TunnelClient client = new TunnelClient(_url);
        DefaultKAoSUserDescription user = new DefaultKAoSUserDescription();
        user.setAgentName(new AcrAgentName("urn:KAoS#operator"));
        user.setIsEntityRunning(false);
        user.setUserid("operator");
        user.setPassword("s3cret");
        client.register(user);
        client.addLogin("operator", "s3cret");
        try {
            client.addLogin("operator", "guess");
            fail("a wrong password logged in");
        }
        catch (NotRegisteredException expected) {
        }
        try {
            new TunnelClient(_url).addLogin("nobody", "s3cret");
            fail("an unknown user logged in");
        }
        catch (NotRegisteredException expected) {
        }
    }
}
