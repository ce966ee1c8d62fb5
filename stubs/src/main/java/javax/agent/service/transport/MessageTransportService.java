// Stand-in for the agent-services API (javax.agent.service.transport.MessageTransportService).
package javax.agent.service.transport;

import javax.agent.JasBean;
import javax.agent.Locator;
import javax.agent.TransportMessage;
import javax.agent.service.ServiceProperties;

/**
 * One message transport (for example CORBA or TCP): makes locators, senders, receivers and
 * transport messages, and sends messages to locators it supports.
 */
public interface MessageTransportService {

    public ServiceProperties getServiceProperties() throws TransportFailure;

    /** @return true when this transport can deliver to <code>l</code>. */
    public boolean isSupported(Locator l) throws TransportFailure;

    public Locator newLocalLocator() throws TransportFailure;

    public Locator newLocalLocator(JasBean env) throws TransportFailure;

    public MessageSender newMessageSender() throws TransportFailure;

    public MessageSender newMessageSender(JasBean env) throws TransportFailure;

    public MessageReceiver newMessageReceiver() throws TransportFailure;

    public MessageReceiver newMessageReceiver(JasBean env) throws TransportFailure;

    /** Sends <code>msg</code> to its receiver locator. */
    public void sendMessage(TransportMessage msg) throws NotLocatableException, TransportFailure;

    /** Sends <code>msg</code> to <code>l</code>. */
    public void sendMessage(TransportMessage msg, Locator l) throws NotLocatableException, TransportFailure;

    public TransportMessage createTransportMessage();
}
