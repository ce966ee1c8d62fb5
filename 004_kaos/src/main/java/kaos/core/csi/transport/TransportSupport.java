package kaos.core.csi.transport;

import java.io.Serializable;
import java.util.List;

import javax.agent.JasBean;
import javax.agent.Locator;
import javax.agent.service.transport.MessageListener;
import javax.agent.service.transport.NotLocatableException;
import javax.agent.service.transport.TransportFailure;

/**
 * Access of the common services to the transports named as the bootstrapper names them
 * (tcp, corba): locators, receivers and sending.
 */
public interface TransportSupport {

    /**
     * ObserverManagerImpl rejects a null name itself before calling this, and an unsupported name
     * aborts its initialization. The same name is then passed to createLocator,
     * bindMsgListenerToTransport and sendMessageTo.
     */
    public boolean isTransportSupported(String transportName);

    /** @return the names of the supported transports */
    public List getSupportedTransportsNames();

    /**
     * Creates a local locator named <code>name</code> on the transport.
     *
     * @param name the name of the entity the locator is for
     * @param env further settings of the locator (the name keys are added to it), or null
     * @param transportName the transport
     * @return the locator, or null when the transport cannot make one
     */
    public Locator createLocator(String name, JasBean env, String transportName);

    /**
     * Binds a receiver at the locator and hands every message it gets to the listener.
     */
    public void bindMsgListenerToTransport(MessageListener listener, String name, Locator locator,
                                           String transportName) throws Exception;

    /**
     * Sends the content, wrapped in an ACL message of the performative ("inform" when null),
     * from one locator to another.
     *
     * @param transportName the transport to send with; null for the one that handles the
     *        receiver's locator
     */
    public void sendMessageTo(Locator from, Locator to, String fromName, String toName,
                              String performative, Serializable content, String transportName)
        throws NotLocatableException, TransportFailure;
}
