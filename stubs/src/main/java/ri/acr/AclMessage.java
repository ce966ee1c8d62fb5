// Stand-in for the agent-services reference implementation (ri.acr.AclMessage): an agent communication message.
package ri.acr;

import java.io.Serializable;
import java.util.Vector;

import javax.agent.AgentName;

/**
 * An agent communication message: a performative ("inform", "request", ...), a sender, receivers
 * and a content object.
 */
public class AclMessage implements Serializable {

    static final long serialVersionUID = 1L;

    private String _performative;
    private AcrAgentName _sender;
    private Vector _receivers = new Vector();
    private Object _content;

    public AclMessage(String performative) {
        _performative = performative;
    }

    public String getPerformative() {
        return _performative;
    }

    /** A name that is not an AcrAgentName is kept by its String form. */
    public void setSender(AgentName sender) {
        _sender = toAcr(sender);
    }

    public AcrAgentName getSender() {
        return _sender;
    }

    public void addReceiver(AgentName receiver) {
        if (receiver != null) _receivers.addElement(toAcr(receiver));
    }

    /** @return the receivers in the order added, never null. */
    public AcrAgentName[] getReceivers() {
        AcrAgentName[] r = new AcrAgentName[_receivers.size()];
        _receivers.copyInto(r);
        return r;
    }

    public void setContent(Object content) {
        _content = content;
    }

    public Object getContent() {
        return _content;
    }

    public String toString() {
        return "(" + _performative + " :sender " + _sender + " :receiver " + _receivers
            + " :content " + _content + ")";
    }

    private static AcrAgentName toAcr(AgentName name) {
        if (name == null || name instanceof AcrAgentName) return (AcrAgentName) name;
        return new AcrAgentName(name.toString());
    }
}
