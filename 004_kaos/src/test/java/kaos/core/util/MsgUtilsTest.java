/*
 * Tests MsgUtils' wrapping of objects into transport messages, together with the request and
 * result messages that travel inside them. overTheWire passes an object through Java serialization
 * and back, so a test sees the copy a receiver would get. The tests check sender and receiver
 * names, request fields and sequence ids after that round trip, the handling of plain strings and
 * null, the results that carry exceptions, and the uniqueness of generated ids.
 */
package kaos.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

import javax.agent.TransportMessage;

import org.junit.Test;

import ri.acr.AclMessage;
import ri.acr.AcrAgentName;
import ri.acr.AcrLocator;

public class MsgUtilsTest {

    /**
     * Writes o with ObjectOutputStream into a byte array and reads a new object graph back, so o
     * and everything it refers to must be Serializable.
     */
    private static Object overTheWire(Object o) throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(buf);
        out.writeObject(o);
        out.close();
        return new ObjectInputStream(new ByteArrayInputStream(buf.toByteArray())).readObject();
    }

    /** A directory request survives the transport's serialization with its names and sequence id. */
    @Test
    public void requestTravelsInsideAnAclMessage() throws Exception {
        Vector args = new Vector();
        args.add("urn:KAoS#AgentA");
        // The request uses the SEARCH_REQUEST constant, which the assertions below expect to be
        // the method name search, and carries a NoReply symbol.
        MethodCallRequestMsg request = new MethodCallRequestMsg(KAoSConstants.SEARCH_REQUEST, args);
        request.addSymbol("NoReply", "NoReply");

        // The sender AgentA and the receiver KAoSDirectoryService are read back below from the
        // embedded ACL message after serialization.
        TransportMessage tm = MsgUtils.wrapObject(new AcrLocator(), new AcrLocator(), "AgentA",
                                                  new AcrAgentName("KAoSDirectoryService"), "request", request);
        TransportMessage received = (TransportMessage) overTheWire(tm);

        AclMessage acl = MsgUtils.getAclMessage(received);
        assertEquals("AgentA", acl.getSender().getName());
        assertEquals("KAoSDirectoryService", acl.getReceivers()[0].getName());
        MethodCallRequestMsg got = (MethodCallRequestMsg) MsgUtils.unwrapMsgContent(received);
        // The unwrapped request is a deserialized copy, not the same object, yet it keeps its
        // method name, arguments, sequence id and symbols.
        assertNotSame(request, got);
        assertEquals("search", got.getMethodName());
        assertEquals(args, got.getArgs());
        assertEquals(request.getSequenceId(), got.getSequenceId());
        assertEquals("NoReply", got.getSymbol("NoReply"));
    }

    @Test
    public void plainObjectsAndForeignPayloads() {
        // A string wrapped with null locators is read back as a string. unwrapMsgContent returns
        // null because the content is not a request message, and getAclMessage accepts null and
        // returns null.
        TransportMessage tm = MsgUtils.wrapMsg(null, null, "Goodbye");
        assertEquals("Goodbye", MsgUtils.unwrapStringContent(tm));
        assertNull(MsgUtils.unwrapMsgContent(tm));
        assertNull(MsgUtils.getAclMessage(null));
        // getBoolean ignores surrounding spaces and letter case, and treats null as false.
        assertTrue(MsgUtils.getBoolean(" TRUE "));
        assertEquals(false, MsgUtils.getBoolean(null));
    }

    /** Each request gets its own sequence id, which its result repeats; a thrown exception is the result's exception. */
    @Test
    public void resultCarriesExceptionOrValue() {
        // Two requests built one after the other get different sequence ids.
        MethodCallRequestMsg a = new MethodCallRequestMsg("register", null);
        MethodCallRequestMsg b = new MethodCallRequestMsg("register", null);
        assertTrue(!a.getSequenceId().equals(b.getSequenceId()));

        MethodCallResultMsg failed = new MethodCallResultMsg(a.getSequenceId(), new IllegalStateException("x"));
        assertTrue(failed.getException() instanceof IllegalStateException);
        assertNull(failed.getResult());
        // An Error is not stored as the exception itself; the result's exception wraps it as its
        // cause.
        MethodCallResultMsg error = new MethodCallResultMsg(a.getSequenceId(), new StackOverflowError());
        assertTrue(error.getException().getCause() instanceof StackOverflowError);
        MethodCallResultMsg ok = new MethodCallResultMsg(b.getSequenceId(), "done");
        assertNull(ok.getException());
        assertEquals("done", ok.getResult());
    }

    /** Ids made in a quick burst, as policy and template ids are, never repeat. */
    @Test
    public void generatedIdsAreUnique() {
        // Generates 5000 ids back to back; a repeat fails the test and reports the index where it
        // occurred.
        java.util.Set ids = new java.util.HashSet();
        for (int i = 0; i < 5000; i++)
            assertTrue("duplicate at " + i, ids.add(UniqueIdentifier.GenerateUID()));
    }
}
