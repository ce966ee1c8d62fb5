/*
 * Integration tests that start a TCP directory service as a child process and a Jetty server on a
 * loopback port hosting three TCPServlet instances, then call them over HTTP through TunnelClient.
 * One class-wide setup writes an ontology file, boots the directory with it, loads the directory's
 * boot file into the servlet booter and clears the service root's transport, which teardown puts
 * back. The default servlet relays to the real directory, while two subclasses replace the
 * directory locator with in-process listeners, one replying with a status and then a result, one
 * never replying. All tests share the one directory, so schemas, policies and users they store
 * stay there for the rest of the run.
 */
package kaos.kpat.tunnel.tcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;

import javax.agent.JasBean;
import javax.agent.Locator;
import javax.agent.TransportMessage;
import javax.agent.service.directory.DirectoryFailure;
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
import kaos.core.util.AttributeMsg;
import kaos.core.util.PolicyMsg;
import kaos.core.util.SubjectMsg;
import kaos.kpat.tunnel.TunnelClient;
import kaos.kpat.tunnel.TunnelServlet;
import kaos.ontology.matching.InstanceClassifier;
import kaos.ontology.util.KAoSClassBuilderImpl;
import kaos.ontology.vocabulary.ActionConcepts;
import kaos.ontology.vocabulary.AttributeActionConcepts;
import kaos.ontology.vocabulary.PolicyConcepts;
import kaos.policy.util.KAoSPolicyBuilderImpl;
import kaos.policy.util.PriorityConditionNotMet;
import kaos.xmlschema.classifier.XMLSchemaClassifierFactory;
import kaos.xmlschema.util.XMLSchemaBuilderImpl;

import ri.acr.AcrAgentName;
import ri.service.DefaultServiceRoot;
import ri.service.boot.BootProperties;
import ri.util.KVTReader;

/**
 * J24: TCPServlet hosted in Jetty relays the administration tool's requests (TunnelClient) to a
 * TCP directory service running as a child process, and brings back results and exceptions.
 */
public class TCPServletTest {

    /**
     * Child-process handle used by setup, by the schema test's proxy and by teardown, whose
     * stopAll ends the directory process.
     */
    private static TCPPrograms _children;
    private static Server _jetty;
    /**
     * Held as Object and cast back to a Service in stopAll, so the service root regains the
     * transport it had before setup.
     */
    private static Object _previousTransport;
    /**
     * Default tunnel URL; the slow and mute tests derive their URLs by replacing "/kaos/tunnel" in
     * it.
     */
    private static String _url;
    private static Locator _slowDirectory;
    /**
     * Kept so a test can reach the directory through a proxy on its port, bypassing the tunnel.
     */
    private static int _dsPort;

    @BeforeClass
    public static void startDirectoryAndContainer() throws Exception {
        _children = new TCPPrograms();
        // The port is picked before boot, so the boot file and the later proxy use the same
        // number.
        int dsPort = _dsPort = TCPPrograms.freePort();
        File boot = _children.bootFile(dsPort);
        // the domain TestDomain, and attribute access that is no communication
        File owl = new File(boot.getParentFile(), "domains.owl");
        // The file URI serves both as the ontology location passed to the child and as xml:base,
        // so TestDomain is declared at this URI with the fragment #TestDomain.
        String url = owl.toURI().toString();
        String access = AttributeActionConcepts.AccessAttributeAction();
        String communication = ActionConcepts.CommunicationAction();
        // Access and communication actions are declared disjoint in both directions, which is what
        // leaves MayTalk unrelated to the access policies in the analysis test.
        Files.writeString(owl.toPath(), "<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\""
                + " xmlns:owl=\"http://www.w3.org/2002/07/owl#\" xmlns:grp=\"http://ontology.ihmc.us/Group.owl#\""
                + " xml:base=\"" + url + "\">\n <owl:Ontology rdf:about=\"\"><owl:imports"
                + " rdf:resource=\"http://ontology.ihmc.us/GenericOntology.owl\"/></owl:Ontology>\n"
                + " <grp:Domain rdf:ID=\"TestDomain\"/>\n"
                + " <owl:Class rdf:about=\"" + access + "\"><owl:disjointWith rdf:resource=\"" + communication + "\"/></owl:Class>\n"
                + " <owl:Class rdf:about=\"" + communication + "\"><owl:disjointWith rdf:resource=\"" + access + "\"/></owl:Class>\n"
                + "</rdf:RDF>\n");
        _children.start("ds", boot, new String[0], TCPDirectoryService.class.getName(),
                new String[] {"-name", "DS", "-useJTP", "true", "-ontologies", url});
        // Waits up to 45 seconds for the registration line; on timeout the assertion message is
        // the child's output so far.
        assertTrue(_children.outputOf("ds"), _children.waitForOutput("ds", "DS registered!", 45000));

        // the servlet's booter reads its boot file once; this test points it at the child's port
        if (System.getProperty("kaos.core.service.boot") == null)
            System.setProperty("kaos.core.service.boot", "kaos-tcp.boot");
        BootProperties props = new BootProperties();
        // The child's own boot file is read, so the servlet's environment gets the same settings,
        // including the directory port.
        KVTReader reader = new KVTReader(new FileReader(boot));
        props.load(reader);
        reader.close();
        // The current transport is saved before being cleared, and stopAll restores it.
        _previousTransport = DefaultServiceRoot.getInstance().getTransportSystem();
        DefaultServiceRoot.setService(DefaultServiceRoot.MTS_TYPE, null);
        TCPServletBooter.setDefaultEnvironment(props);

        // the old slf4j that Jena brings does not suit Jetty's logger
        System.setProperty("org.eclipse.jetty.util.log.class", "org.eclipse.jetty.util.log.StdErrLog");
        _jetty = new Server();
        ServerConnector connector = new ServerConnector(_jetty);
        connector.setHost("127.0.0.1");
        // Port 0 lets the system choose a free port; the real one is read after start.
        connector.setPort(0);
        _jetty.addConnector(connector);
        ServletContextHandler context = new ServletContextHandler();
        context.setContextPath("/");
        // This holder is built from the class, so Jetty creates the instance; the other two
        // holders wrap instances made here.
        ServletHolder holder = new ServletHolder(TCPServlet.class);
        // A non-negative init order makes Jetty initialise the servlet when the server starts
        // instead of on its first request.
        holder.setInitOrder(1);
        context.addServlet(holder, "/kaos/tunnel");
        // Started before the servlet is built; the anonymous subclass reads the static field each
        // time obtainEntityEnv runs.
        _slowDirectory = startSlowDirectory();
        ServletHolder slowHolder = new ServletHolder(new TCPServlet() {
            public JasBean obtainEntityEnv() {
                // Keeps everything the superclass puts in the environment and overrides only the
                // directory locator.
                JasBean env = super.obtainEntityEnv();
                env.set(TunnelServlet.DIRECTORY_SERVICE_LOCATOR, _slowDirectory);
                return env;
            }
        });
        slowHolder.setInitOrder(1);
        context.addServlet(slowHolder, "/kaos/slow-tunnel");
        final Locator mute = startMuteDirectory();
        ServletHolder muteHolder = new ServletHolder(new TCPServlet() {
            { _resultTimeout = 1000; }
            public JasBean obtainEntityEnv() {
                JasBean env = super.obtainEntityEnv();
                env.set(TunnelServlet.DIRECTORY_SERVICE_LOCATOR, mute);
                return env;
            }
        });
        muteHolder.setInitOrder(1);
        context.addServlet(muteHolder, "/kaos/mute-tunnel");
        _jetty.setHandler(context);
        _jetty.start();
        // getLocalPort is read only after start, when the chosen port is known.
        _url = "http://127.0.0.1:" + connector.getLocalPort() + "/kaos/tunnel";
    }

    /**
     * A directory at a locator of its own that answers every request, like the directory does
     * while it adds policies, first with a status message and then with its result.
     */
    private static Locator startSlowDirectory() throws Exception {
        // A transport service of its own, separate from the one the service root held.
        final TCPMessageTransportService mts = new TCPMessageTransportService();
        final Locator locator = mts.newLocalLocator();
        MessageReceiver receiver = mts.newMessageReceiver();
        receiver.addMessageListener(new MessageListener() {
            public void receiveMessage(TransportMessage msg) {
                // Every incoming message is taken to hold a MethodCallRequestMsg; other content
                // would throw inside the listener.
                MethodCallRequestMsg request = (MethodCallRequestMsg) MsgUtils.unwrapMsgContent(msg);
                // Both replies carry the request's sequence id, which is how they are tied to the
                // pending call.
                String id = request.getSequenceId();
                try {
                    // The status goes first; streamsStatusThenResult expects its text, "reading
                    // getRootDomains", as the monitor's note.
                    mts.sendMessage(MsgUtils.wrapMsg(locator, msg.getSender(),
                            new MethodCallStatusMsg(id, "reading " + request.getMethodName())));
                    Vector domains = new Vector();
                    domains.add("SlowDomain");
                    // The result is a one-element Vector, which prints as [SlowDomain].
                    mts.sendMessage(MsgUtils.wrapMsg(locator, msg.getSender(),
                            new MethodCallResultMsg(id, domains)));
                }
                catch (Exception xcp) {
                    // A failed send is only printed, so the caller then receives no result.
                    xcp.printStackTrace();
                }
            }
        });
        receiver.bindToLocalLocator(locator);
        return locator;
    }

    /** A directory that takes every request and never answers. */
    private static Locator startMuteDirectory() throws Exception {
        TCPMessageTransportService mts = new TCPMessageTransportService();
        Locator locator = mts.newLocalLocator();
        MessageReceiver receiver = mts.newMessageReceiver();
        // An empty listener: requests are accepted and no reply is ever sent.
        receiver.addMessageListener(msg -> { });
        receiver.bindToLocalLocator(locator);
        return locator;
    }

    @AfterClass
    public static void stopAll() throws Exception {
        // Null checks let teardown run even when setup failed before these were assigned.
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
        // getRootDomains is called a second time only to build the failure message showing the
        // actual list.
        assertTrue(client.getRootDomains().toString(), client.getRootDomains().contains("KAoSPolicyDomain"));
    }

    @Test(timeout = 60000)
    public void streamsStatusThenResult() throws Exception {
        // Built with a null parent component; the test expects the client to set its note from the
        // status message.
        ProgressMonitor monitor = new ProgressMonitor(null, "Domains", "", 0, 100);
        Vector domains = new TunnelClient(_url.replace("/kaos/tunnel", "/kaos/slow-tunnel")).getRootDomains(monitor);
        assertEquals("reading getRootDomains", monitor.getNote());
        assertEquals("[SlowDomain]", domains.toString());
    }

    /** J14: a schema the GUI stores in the directory classifies values for a proxy of the directory. */
    @Test(timeout = 60000)
    public void aSchemaStoredThroughTheTunnelClassifiesValues() throws Exception {
        XMLSchemaBuilderImpl digit = new XMLSchemaBuilderImpl();
        // Integer values with 0 inclusive and 10 exclusive, so 7 is a Digit and 12 is not.
        digit.setBaseDataType("integer");
        digit.setRestrictionValue("minInclusive", "0");
        digit.setRestrictionValue("maxExclusive", "10");
        digit.deriveDataType("urn:KAoSXMLScheme", "Digit");
        new TunnelClient(_url).putSchema("urn:KAoSXMLScheme#Digit", digit.convertToSchema());
        // Reading through a proxy on the directory's port shows the schema reached the directory
        // itself, not only the servlet.
        InstanceClassifier classifier = new XMLSchemaClassifierFactory(TCPPrograms.proxy(_dsPort)).getInstance(null);
        classifier.init();
        assertTrue(classifier.classify("urn:KAoSXMLScheme#Digit", "7", null, null));
        assertFalse(classifier.classify("urn:KAoSXMLScheme#Digit", "12", null, null));
        // An unknown type name yields false instead of an exception.
        assertFalse(classifier.classify("urn:KAoSXMLScheme#NoSuchType", "7", null, null));
    }

    @Test(timeout = 60000)
    public void aRequestTheDirectoryNeverAnswersFails() throws Exception {
        try {
            new TunnelClient(_url.replace("/kaos/tunnel", "/kaos/mute-tunnel")).getRootDomains();
            fail("a request nobody answers must fail");
        } catch (DirectoryFailure expected) {
            // A null cause would throw here and fail the test just as a wrong message would.
            assertTrue(String.valueOf(expected.getCause()), expected.getCause().getMessage().startsWith("No answer"));
        }
    }

    /** A policy for the members of TestDomain, on the action class, with the attributes it may access, if any. */
    private static PolicyMsg policy(String name, String modality, int priority, String action, String[] attributes)
            throws Exception {
        String id = "urn:KAoS#" + name;
        // Policy subjects are the members of TestDomain, the domain declared in the written
        // ontology.
        String members = "urn:KAoS#MembersOfDomainTestDomain";
        KAoSClassBuilderImpl controls = new KAoSClassBuilderImpl("urn:KAoS#" + name + "Action");
        controls.addImmediateBaseClass(action);
        controls.setPropertyRangeClass(ActionConcepts.performedBy(), members);
        // The condition also guards a null array; each attribute narrows the action to accessing
        // that attribute.
        for (int i = 0; attributes != null && i < attributes.length; i++)
            controls.addPropertyRangeInstance(AttributeActionConcepts.accessedAttribute(), "urn:KAoS#" + attributes[i]);
        KAoSPolicyBuilderImpl builder = new KAoSPolicyBuilderImpl();
        builder.setPolicyIDAndModalityType(id, modality);
        builder.setPolicyName(name);
        builder.setPriority(priority);
        builder.setControlsActionClass(controls);
        Vector subjects = new Vector();
        subjects.add(new SubjectMsg(members, "TestDomain", "Actor Class"));
        PolicyMsg msg = new PolicyMsg(id, name, "", action, "", subjects, true);
        msg.setModality(modality);
        msg.setPriority(String.valueOf(priority));
        // The built policy ontology travels in the ONTOLOGY_CONTENT attribute of the message.
        msg.setAttribute(new AttributeMsg("ONTOLOGY_CONTENT", builder.getPolicy(), true));
        return msg;
    }

    /**
     * J22: the policy analysis of the GUI's panel: a conflicting pair of opposite modality, a
     * policy made redundant fully by one of higher priority and partly by another, and a
     * policy on a disjoint action that is related to none of them.
     */
    @Test(timeout = 120000)
    public void analysesConflictsAndRedundancyOfCommittedPolicies() throws Exception {
        String pos = PolicyConcepts.PosAuthorizationPolicy();
        String neg = PolicyConcepts.NegAuthorizationPolicy();
        String access = AttributeActionConcepts.AccessAttributeAction();
        Vector policies = new Vector();
        // MayAccess has priority 5 and the opposite modality to NoAccess, so the two conflict on
        // the same action.
        policies.add(policy("MayAccess", pos, 5, access, null));
        // NoAccess, priority 10, forbids any access and so covers both narrower negative policies
        // below it.
        policies.add(policy("NoAccess", neg, 10, access, null));
        policies.add(policy("NoSalary", neg, 3, access, new String[] {"Salary"}));
        // NoSalaryNorRank covers Salary and Rank: fully covered by NoAccess, partly by NoSalary,
        // which forbids Salary only.
        policies.add(policy("NoSalaryNorRank", neg, 2, access, new String[] {"Salary", "Rank"}));
        // MayTalk controls communication, disjoint from access, so it relates to none of the
        // others.
        policies.add(policy("MayTalk", pos, 1, ActionConcepts.CommunicationAction(), null));
        TunnelClient client = new TunnelClient(_url);
        // The five policies go in the first vector; the other two arguments are empty.
        client.updatePolicies(policies, new Vector(), new Vector());

        List conflicting = client.findConflictingPolicies("urn:KAoS#MayAccess");
        assertTrue(conflicting.toString(), conflicting.contains("urn:KAoS#NoAccess"));
        // Only NoAccess is listed, because MayAccess, though higher, has the opposite modality.
        assertEquals("[urn:KAoS#NoAccess]", client.findPoliciesMakingRedundant("urn:KAoS#NoSalary").toString());
        List overlapping = client.findPoliciesMadeRedundant("urn:KAoS#NoSalaryNorRank");
        // The two are NoAccess and NoSalary, both of higher priority than NoSalaryNorRank at 2.
        assertEquals(overlapping.toString(), 2, overlapping.size());
        assertTrue(client.isFullyOverlappedBySecondPolicy("urn:KAoS#NoSalaryNorRank", "urn:KAoS#NoAccess"));
        assertFalse(client.isFullyOverlappedBySecondPolicy("urn:KAoS#NoSalaryNorRank", "urn:KAoS#NoSalary"));
        assertTrue(client.isPartiallyOverlappedBySecondPolicy("urn:KAoS#NoSalaryNorRank", "urn:KAoS#NoSalary"));
        assertEquals("[]", client.findConflictingPolicies("urn:KAoS#MayTalk").toString());
        assertEquals("[]", client.findPoliciesMadeRedundant("urn:KAoS#MayTalk").toString());
        // An unknown policy id yields an empty list rather than an error.
        assertEquals("[]", client.findConflictingPolicies("urn:KAoS#Unknown").toString());
        try {
            // NoAccess at 10 outranks NoSalary at 3, so asking whether it is overlapped by the
            // lower one throws PriorityConditionNotMet.
            client.isFullyOverlappedBySecondPolicy("urn:KAoS#NoAccess", "urn:KAoS#NoSalary");
            fail("a policy of lower priority overlapped one of higher priority");
        }
        catch (PriorityConditionNotMet expected) {
        }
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
        // The user is registered through the tunnel, and the login that follows must succeed
        // without throwing.
        client.register(user);
        client.addLogin("operator", "s3cret");
        try {
            // A wrong password for a known user is refused with NotRegisteredException.
            client.addLogin("operator", "guess");
            fail("a wrong password logged in");
        }
        catch (NotRegisteredException expected) {
        }
        try {
            // A fresh client with a user never registered is refused the same way.
            new TunnelClient(_url).addLogin("nobody", "s3cret");
            fail("an unknown user logged in");
        }
        catch (NotRegisteredException expected) {
        }
    }
}
