// Stand-in for the agent-services API (javax.agent.service.transport.MessageSender).
package javax.agent.service.transport;

import javax.agent.Locator;
import javax.agent.TransportMessage;

/**
 * Sends messages to the remote locator it is bound to (or to each message's receiver).
 */
public interface MessageSender {

    public MessageTransportService getMessageTransportService() throws TransportFailure;

    public void bindToRemoteLocator(Locator l) throws NotLocatableException, TransportFailure;

    public Locator getRemoteLocator() throws NotBoundException, TransportFailure;

    public void sendMessage(TransportMessage msg) throws NotLocatableException, TransportFailure;
}
