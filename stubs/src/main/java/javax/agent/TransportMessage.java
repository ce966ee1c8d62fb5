// Stand-in for the agent-services API (javax.agent.TransportMessage): the envelope a transport carries.
package javax.agent;

import java.io.Serializable;

/**
 * The envelope a message transport carries: sender and receiver locators and a payload.
 */
public interface TransportMessage extends Serializable {

    public Locator getSender();

    public void setSender(Locator sender);

    public Locator getReceiver();

    public void setReceiver(Locator receiver);

    /** @return the payload, normally an ri.acr.AcrPayload holding an ACL message. */
    public Object getPayload();

    public void setPayload(Object payload);
}
