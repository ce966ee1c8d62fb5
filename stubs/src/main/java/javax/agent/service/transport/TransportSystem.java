// Stand-in for the agent-services API (javax.agent.service.transport.TransportSystem).
package javax.agent.service.transport;

import javax.agent.JasBean;
import javax.agent.Locator;
import javax.agent.TransportMessage;
import javax.agent.service.Service;
import javax.agent.service.ServiceProperties;

/**
 * The set of message transport services of a process, loaded by type name; routes each request
 * to the service that supports the locator or bean.
 */
public interface TransportSystem extends Service {

    /** Loads the transport service of <code>type</code> from <code>env</code>. @return true on success. */
    public boolean loadTransportService(String type, ServiceProperties env);

    /** @return true when a service of <code>type</code> was loaded and is now removed. */
    public boolean unloadTransportService(String type);

    public MessageTransportService[] getMessageTransportServices() throws TransportFailure;

    public MessageTransportService getMessageTransportService(Locator l)
        throws NotLocatableException, TransportFailure;

    public MessageTransportService getMessageTransportService(JasBean env)
        throws NotLocatableException, TransportFailure;

    public MessageSender newMessageSender(JasBean env) throws NotLocatableException, TransportFailure;

    public MessageReceiver newMessageReceiver(JasBean env) throws NotLocatableException, TransportFailure;

    public void sendMessage(TransportMessage msg)
        throws NotLocatableException, NoSuchTransportException, TransportFailure;

    public void sendMessage(TransportMessage msg, Locator l)
        throws NotLocatableException, NoSuchTransportException, TransportFailure;
}
