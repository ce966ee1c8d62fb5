package kaos.core.util;

import java.io.ObjectInputFilter;

import javax.agent.AgentName;
import javax.agent.Locator;
import javax.agent.TransportMessage;

import ri.acr.AclMessage;
import ri.acr.AcrAgentName;
import ri.acr.AcrPayload;
import ri.acr.AcrTransportMessage;

/**
 * Puts objects and {@link Msg}s into transport messages and takes them out again. A transport
 * message carries an {@link AcrPayload} holding an {@link AclMessage}: performative, sender
 * and receiver names, and the object itself as content. The transports serialize the whole
 * message, so the content must be Serializable.
 */
public final class MsgUtils {

    private MsgUtils() {
    }

    private static final String[] MESSAGE_PACKAGES = {"kaos.", "bribedex.", "javax.agent.", "ri.", "jtp.", "pcert."};

    /**
     * The classes a transport message or a tunnelled request may hold: primitives, java.lang and
     * java.util (with the time zone a Calendar brings), the platform's own packages, and the
     * exception a call ended with. The transports and the tunnel servlet refuse any other class
     * before an object of it is built.
     */
    public static final ObjectInputFilter MESSAGE_CLASSES = info -> {
        Class c = info.serialClass();
        while (c != null && c.isArray())
            c = c.getComponentType();
        if (c == null)
            return ObjectInputFilter.Status.UNDECIDED;
        String name = c.getName();
        String pkg = name.substring(0, name.lastIndexOf('.') + 1);
        boolean allowed = c.isPrimitive() || Throwable.class.isAssignableFrom(c)
            || pkg.equals("java.lang.") || pkg.equals("java.util.") || pkg.equals("sun.util.calendar.");
        for (int i = 0; !allowed && i < MESSAGE_PACKAGES.length; i++)
            allowed = name.startsWith(MESSAGE_PACKAGES[i]);
        return allowed ? ObjectInputFilter.Status.ALLOWED : ObjectInputFilter.Status.REJECTED;
    };

    /**
     * Wraps an object into a transport message.
     *
     * @param senderLocator locator of the sender (where replies go)
     * @param receiverLocator locator of the receiver
     * @param senderName sender as String, AgentName or null
     * @param receiverName receiver as String, AgentName or null
     * @param performative the performative of the ACL message, e.g. "request" or "inform"
     * @param content the object carried
     * @return the transport message
     */
    public static TransportMessage wrapObject(Locator senderLocator, Locator receiverLocator,
                                              Object senderName, Object receiverName,
                                              String performative, Object content) {
        AclMessage acl = new AclMessage(performative);
        AgentName sender = toAgentName(senderName);
        if (sender != null)
            acl.setSender(sender);
        AgentName receiver = toAgentName(receiverName);
        if (receiver != null)
            acl.addReceiver(receiver);
        acl.setContent(content);

        TransportMessage tm = new AcrTransportMessage();
        tm.setSender(senderLocator);
        tm.setReceiver(receiverLocator);
        tm.setPayload(new AcrPayload(acl));
        return tm;
    }

    /**
     * Wraps a message (or any other object) into an "inform" transport message without agent
     * names.
     */
    public static TransportMessage wrapMsg(Locator senderLocator, Locator receiverLocator, Object msg) {
        return wrapObject(senderLocator, receiverLocator, null, null, "inform", msg);
    }

    /**
     * @return the ACL message a transport message carries, or null
     */
    public static AclMessage getAclMessage(TransportMessage tm) {
        if (tm == null)
            return null;
        Object payload = tm.getPayload();
        if (payload instanceof AcrPayload)
            return ((AcrPayload) payload).getAclMessage();
        if (payload instanceof AclMessage)
            return (AclMessage) payload;
        return null;
    }

    /**
     * @return the content of the ACL message a transport message carries, or null
     */
    public static Object unwrapObjectContent(TransportMessage tm) {
        AclMessage acl = getAclMessage(tm);
        return acl == null ? null : acl.getContent();
    }

    /**
     * @return the content if it is a Msg, else null
     */
    public static Msg unwrapMsgContent(TransportMessage tm) {
        Object content = unwrapObjectContent(tm);
        return content instanceof Msg ? (Msg) content : null;
    }

    /**
     * @return the content as a String (a non-String content as its toString()), or null when
     *         the message carries no content
     */
    public static String unwrapStringContent(TransportMessage tm) {
        Object content = unwrapObjectContent(tm);
        return content == null ? null : content.toString();
    }

    /**
     * @return true when the string is "true", ignoring case; false otherwise and for null
     */
    public static boolean getBoolean(String value) {
        return value != null && value.trim().equalsIgnoreCase("true");
    }

    private static AgentName toAgentName(Object name) {
        if (name == null || name instanceof AgentName)
            return (AgentName) name;
        return new AcrAgentName(name.toString());
    }
}
