// Stand-in for the agent-services reference implementation (ri.acr.AcrTransportMessage): the transport message all transports carry.
package ri.acr;

import javax.agent.Locator;
import javax.agent.TransportMessage;

/**
 * The transport message the transports carry (Java-serialized): sender and receiver locators and
 * a payload, normally an AcrPayload.
 */
public class AcrTransportMessage implements TransportMessage {

    static final long serialVersionUID = 1L;

    private Locator _sender;
    private Locator _receiver;
    private Object _payload;

    public AcrTransportMessage() {
    }

    public Locator getSender() {
        return _sender;
    }

    public void setSender(Locator sender) {
        _sender = sender;
    }

    public Locator getReceiver() {
        return _receiver;
    }

    public void setReceiver(Locator receiver) {
        _receiver = receiver;
    }

    public Object getPayload() {
        return _payload;
    }

    public void setPayload(Object payload) {
        _payload = payload;
    }

    public String toString() {
        return "TransportMessage from " + _sender + " to " + _receiver + ": " + _payload;
    }
}
