/*
 * Runs the socket sender and server programs as separate processes on free loopback ports and
 * checks what the receiving side prints. It then tests TCPMessageTransportService, TCPCommServer
 * and TCPCommClient in process: locator choice from the locators table, failures on a closed port
 * or an unserializable message, and the receiving side dropping objects that the message class
 * filter or the comm server will not take. Processes started through _programs are stopped after
 * each test. Loops bounded by a deadline poll for messages instead of relying on a fixed delay
 * alone.
 */
package kaos.core.service.transport.tcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Vector;
import java.util.concurrent.TimeUnit;

import javax.agent.TransportMessage;
import javax.agent.service.transport.MessageReceiver;
import javax.agent.service.transport.TransportFailure;

import org.junit.After;
import org.junit.Test;

import kaos.core.util.MsgUtils;

import ri.JasBeanImpl;
import ri.service.ServicePropertiesImpl;
import ri.service.boot.BootProperties;

/**
 * J4: the socket mains send to each other on loopback ports; then the rules the TCP transport
 * rests on.
 */
public class TCPSocketMainsTest {

    /**
     * Starts and tracks the child processes by name and keeps their output for the assertions.
     */
    private final TCPPrograms _programs;

    public TCPSocketMainsTest() throws Exception {
        _programs = new TCPPrograms();
    }

    @After
    public void tearDown() throws Exception {
        // Runs after each test, passed or failed, so no child process outlives it.
        _programs.stopAll();
    }

    private static String[] args(String a) {
        // Program arguments are split on single spaces, so none of them may contain one.
        return a.split(" ");
    }

    private void endsWithin(Process p, String name) throws Exception {
        // The program's output is the failure message, so a hang or a non-zero exit shows what it
        // printed.
        assertTrue(name + " did not end:\n" + _programs.outputOf(name), p.waitFor(30, TimeUnit.SECONDS));
        assertEquals(_programs.outputOf(name), 0, p.exitValue());
    }

    @Test(timeout = 90000)
    public void eachSenderMainIsReceivedAndPrintedByItsServerMain() throws Exception {
        String port = String.valueOf(TCPPrograms.freePort());
        Process server = _programs.start("server", null, new String[0], TCPCommServer.class.getName(), args(port));
        // The client starts only after the server prints its listening line, so it does not try to
        // connect before the port is open.
        assertTrue(_programs.waitForOutput("server", "listening on " + port, 20000));
        _programs.start("client", null, new String[0], TCPCommClient.class.getName(), args("127.0.0.1 " + port));
        endsWithin(server, "server");
        assertTrue(_programs.outputOf("server").contains(" -- Hello 1\n -- Goodbye 2"));

        port = String.valueOf(TCPPrograms.freePort());
        Process receiver = _programs.start("receiver", null, new String[0], TCPMessageReceiver.class.getName(), args(port));
        // The receiver prints no ready line, so the sender is started after a fixed two-second
        // pause.
        Thread.sleep(2000);
        _programs.start("sender", null, new String[0], TCPMessageSender.class.getName(), args("127.0.0.1 " + port));
        endsWithin(receiver, "receiver");
        assertTrue(_programs.outputOf("receiver"),
                _programs.outputOf("receiver").contains("(inform :sender sender :receiver [recvr] :content Hello from the sender)"));
    }

    /** A locator asked for by agent name gets the host and port of that name in the locators table. */
    @Test(timeout = 30000)
    public void agentNameSelectsTheLocatorOfTheBootFile() throws Exception {
        int port = TCPPrograms.freePort();
        BootProperties entry = new BootProperties();
        entry.put("host", "127.0.0.1");
        entry.put("port", String.valueOf(port));
        entry.put("name", "Fixed");
        BootProperties locators = new BootProperties();
        // The locators table maps the agent name Fixed to its entry of host, port and name.
        locators.put("Fixed", entry);
        ServicePropertiesImpl props = new ServicePropertiesImpl();
        props.set("locators", locators);
        TCPMessageTransportService mts = new TCPMessageTransportService(props);

        JasBeanImpl env = new JasBeanImpl();
        env.set(TCPLocator.AGENT_NAME, "Fixed");
        // With AGENT_NAME set to Fixed, the locator is expected to carry the table's port and
        // name.
        TCPLocator fixed = (TCPLocator) mts.newLocalLocator(env);
        assertEquals(String.valueOf(port), fixed.getPort());
        assertEquals("Fixed", fixed.getName());

        MessageReceiver receiver = mts.newMessageReceiver(env);
        receiver.bindToLocalLocator(fixed);
        assertEquals(String.valueOf(port), ((TCPLocator) receiver.getLocalLocator()).getPort());

        TCPLocator to = new TCPLocator();
        to.setHost("127.0.0.1");
        to.setPort(String.valueOf(port));
        mts.sendMessage(MsgUtils.wrapObject(mts.newLocalLocator(), to, "me", "Fixed", "inform", "to the fixed port"));
        // Waits up to 10000 ms; null would mean nothing arrived.
        TransportMessage got = receiver.getMessage(10000);
        assertNotNull(got);
        assertEquals("to the fixed port", MsgUtils.unwrapStringContent(got));

        // a name the table does not hold leaves the port to the system
        env.set(TCPLocator.AGENT_NAME, "Other");
        assertEquals(null, ((TCPLocator) mts.newLocalLocator(env)).getPort());
    }

    @Test(timeout = 30000)
    public void sendingToAPortNobodyListensOnFails() throws Exception {
        TCPLocator to = new TCPLocator();
        to.setHost("127.0.0.1");
        // A port found free and left unbound, so the connection is refused and sendMessage must
        // throw TransportFailure.
        to.setPort(String.valueOf(TCPPrograms.freePort()));
        TCPMessageTransportService mts = new TCPMessageTransportService();
        try {
            mts.sendMessage(MsgUtils.wrapObject(mts.newLocalLocator(), to, "me", "nobody", "inform", "lost"));
            fail("a message to a closed port must fail");
        } catch (TransportFailure expected) {
        }
    }

    /** The comm server takes only byte arrays and strings; any other object ends that connection. */
    @Test(timeout = 30000)
    public void commServerDropsAConnectionThatSendsOtherObjects() throws Exception {
        TCPCommServer server = new TCPCommServer();
        // Port 0 lets the system pick one; getPort gives the port actually bound.
        server.init(0);
        try {
            TCPCommClient bad = new TCPCommClient();
            bad.init("127.0.0.1", server.getPort());
            // An Integer is neither a byte array nor a string, so the server is expected to close
            // this connection.
            bad.SendObject(Integer.valueOf(7));
            try {
                bad.SendObject("after the integer");
            } catch (TransportFailure closedAlready) {
                // the server may have dropped the connection before this write
            }
            TCPCommClient good = new TCPCommClient();
            good.init("127.0.0.1", server.getPort());
            good.SendObject("plain text");

            Vector got = new Vector();
            long end = System.currentTimeMillis() + 10000;
            // Polls every 50 ms, for up to ten seconds, until the good client's text arrives.
            while (!got.contains("plain text") && System.currentTimeMillis() < end) {
                got.addAll(server.getNextObjects());
                Thread.sleep(50);
            }
            // A short extra wait and read would pick up any object that arrived late, such as the
            // string the bad client sent after its integer, so only the good client's text may be
            // present.
            Thread.sleep(300);
            got.addAll(server.getNextObjects());
            assertEquals("[plain text]", got.toString());
            bad.close();
            good.close();
        } finally {
            server.close();
        }
    }

    /** The receiver builds no object of a class outside the message packages: that message is dropped. */
    @Test(timeout = 30000)
    public void receiverDropsAMessageHoldingAForeignClass() throws Exception {
        TCPMessageTransportService mts = new TCPMessageTransportService();
        javax.agent.Locator at = mts.newLocalLocator();
        MessageReceiver receiver = mts.newMessageReceiver();
        final Vector got = new Vector();
        receiver.addMessageListener(msg -> got.add(MsgUtils.unwrapObjectContent(msg)));
        receiver.bindToLocalLocator(at);
        // java.io.File lies outside every package MsgUtils.MESSAGE_CLASSES admits and is not a
        // Throwable, so the receiver refuses to build it and that message never reaches the
        // listener.
        mts.sendMessage(MsgUtils.wrapObject(at, at, "me", "me", "inform", new java.io.File("foreign")));
        mts.sendMessage(MsgUtils.wrapObject(at, at, "me", "me", "inform", "plain text"));
        long end = System.currentTimeMillis() + 10000;
        while (!got.contains("plain text") && System.currentTimeMillis() < end)
            Thread.sleep(50);
        // The same late wait as in the comm server test, so a delayed delivery of the File message
        // would still be seen.
        Thread.sleep(300);
        assertEquals("[plain text]", got.toString());
    }

    /** The objects of a client that has closed are all returned, in the order sent. */
    @Test(timeout = 30000)
    public void commServerReturnsEveryObjectOfAClientThatHasClosed() throws Exception {
        TCPCommServer server = new TCPCommServer();
        server.init(0);
        try {
            TCPCommClient client = new TCPCommClient();
            client.init("127.0.0.1", server.getPort());
            client.SendObject("one");
            client.SendObject("two");
            client.SendObject("three");
            client.close();
            // Gives the server a second to read all three objects before they are collected.
            Thread.sleep(1000);
            Vector got = new Vector();
            // Three calls are made and their results joined; the three strings are expected in the
            // order sent.
            for (int i = 0; i < 3; i++)
                got.addAll(server.getNextObjects());
            assertEquals("[one, two, three]", got.toString());
        } finally {
            server.close();
        }
    }

    /** The default transport, made without boot properties, still gives a named agent a locator. */
    @Test(timeout = 30000)
    public void aServiceWithoutPropertiesGivesALocatorForANamedAgent() throws Exception {
        TCPMessageTransportService mts = new TCPMessageTransportService();
        JasBeanImpl env = new JasBeanImpl();
        env.set(TCPLocator.AGENT_NAME, "A");
        // Without a locators table the name matches nothing, so the port is left unset rather than
        // the call failing.
        assertEquals(null, ((TCPLocator) mts.newLocalLocator(env)).getPort());
    }

    @Test(timeout = 30000)
    public void aMessageThatCannotBeSerializedFails() throws Exception {
        TCPCommServer server = new TCPCommServer();
        server.init(0);
        try {
            TCPLocator to = new TCPLocator();
            to.setHost("127.0.0.1");
            // A server is listening, so the failure can only come from writing the message, not
            // from connecting.
            to.setPort(String.valueOf(server.getPort()));
            TCPMessageTransportService mts = new TCPMessageTransportService();
            try {
                // A plain Object is not Serializable, and the transports serialize the whole
                // message, so sendMessage is expected to throw TransportFailure.
                mts.sendMessage(MsgUtils.wrapObject(mts.newLocalLocator(), to, "me", "you", "inform", new Object()));
                fail("a message that cannot be serialized must fail");
            } catch (TransportFailure expected) {
            }
        } finally {
            server.close();
        }
    }
}
