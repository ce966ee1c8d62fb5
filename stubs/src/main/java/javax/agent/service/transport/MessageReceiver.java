// Stand-in for the agent-services API (javax.agent.service.transport.MessageReceiver).
package javax.agent.service.transport;

import javax.agent.Locator;
import javax.agent.TransportMessage;

/**
 * Receives the messages sent to the local locator it is bound to; they are queued and passed to
 * the message listeners.
 */
public interface MessageReceiver {

    public void bindToLocalLocator(Locator l) throws NotLocatableException, TransportFailure;

    public Locator getLocalLocator() throws TransportFailure;

    public MessageTransportService getMessageTransportService() throws TransportFailure;

    public int getNumberOfMessages() throws TransportFailure;

    /** Waits for the next queued message. */
    public TransportMessage getMessage() throws InterruptedException, TransportFailure;

    /** Waits at most <code>wait_millis</code> ms; returns null when none arrived. */
    public TransportMessage getMessage(long wait_millis) throws InterruptedException, TransportFailure;

    public void addMessageListener(MessageListener ml) throws TransportFailure;

    public void removeMessageListener(MessageListener ml) throws TransportFailure;
}
