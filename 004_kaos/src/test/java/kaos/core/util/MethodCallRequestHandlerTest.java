/*
 * Checks reflective dispatch in MethodCallRequestHandler. Coordinator's handle passes a request to
 * satisfyRequest, which calls the method named in the request with the request's argument vector.
 * satisfyRequest returns the value, or any failure, in a result message carrying the request's
 * sequence id.
 */
package kaos.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class MethodCallRequestHandlerTest {

    /**
     * The two register overloads differ only in their second parameter, so the handler must choose
     * one by the runtime types of the arguments.
     */
    public static class Coordinator extends MethodCallRequestHandler {
        public String register(String name, Integer count) { return "int " + name + count; }
        public String register(String name, String other) { return "str " + name + other; }
        public String subscribe(String name) throws Exception { throw new Exception("no " + name); }
        public String ping() { return "pong"; }
        public MethodCallResultMsg handle(MethodCallRequestMsg m) { return satisfyRequest(m); }
    }

    private static Vector args(Object a, Object b) {
        Vector v = new Vector();
        v.add(a);
        v.add(b);
        return v;
    }

    @Test
    public void overloadChosenByArgumentTypes() {
        Coordinator c = new Coordinator();
        // An Integer second argument selects the Integer overload, and the result repeats the
        // request's sequence id.
        MethodCallRequestMsg req = new MethodCallRequestMsg("register", args("DS1", Integer.valueOf(2)));
        MethodCallResultMsg res = c.handle(req);
        assertEquals(req.getSequenceId(), res.getSequenceId());
        assertEquals("int DS12", res.getResult());
        assertEquals("str DS1x", c.handle(new MethodCallRequestMsg("register", args("DS1", "x"))).getResult());
        // A null argument vector calls the method that takes no parameters.
        assertEquals("pong", c.handle(new MethodCallRequestMsg("ping", null)).getResult());
    }

    @Test
    public void failuresComeBackAsExceptions() {
        Coordinator c = new Coordinator();
        Vector one = new Vector();
        one.add("DS1");
        // An exception thrown by the called method comes back as the result's exception with its
        // message kept. An unknown method name gives NoSuchMethodException and a null result.
        MethodCallResultMsg thrown = c.handle(new MethodCallRequestMsg("subscribe", one));
        assertEquals("no DS1", thrown.getException().getMessage());
        MethodCallResultMsg unknown = c.handle(new MethodCallRequestMsg("unsubscribe", one));
        assertTrue(unknown.getException() instanceof NoSuchMethodException);
        assertNull(unknown.getResult());
    }
}
