/*
 * Gives the common services access to transports by delegating to the bootstrapper. The
 * bootstrapper supplies the supported names, and each transport name maps to a service root cached
 * on first use. Locators, receivers and named sends go through that root's preferred message
 * transport service. A send with no transport name instead uses the transport system of the first
 * supported root that can be made.
 */
package kaos.core.csi.transport;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.agent.JasBean;
import javax.agent.Locator;
import javax.agent.TransportMessage;
import javax.agent.service.transport.MessageListener;
import javax.agent.service.transport.MessageReceiver;
import javax.agent.service.transport.MessageTransportService;
import javax.agent.service.transport.NotLocatableException;
import javax.agent.service.transport.TransportFailure;
import javax.agent.service.transport.TransportSystem;

import kaos.core.service.KAoSServiceRoot;
import kaos.core.service.boot.KAoSBootstrapper;
import kaos.core.util.KAoSConstants;
import kaos.core.util.Logger;
import kaos.core.util.MsgUtils;

import ri.JasBeanImpl;

/**
 * The transport support of this VM. Each transport is reached through the service root the
 * bootstrapper gives for it and that root's preferred message transport service.
 */
public class TransportSupportImpl implements TransportSupport {

    /** Key of the locator name in a TCP locator environment (the boot file's locators table). */
    public static final String LOCATOR_NAME = "locatorName";

    /**
     * getInstance always returns this single instance, so the root cache and receiver list are
     * shared by the whole VM.
     */
    private static final TransportSupportImpl __INSTANCE = new TransportSupportImpl();

    /**
     * Maps a transport name to its service root. getRoot fills it the first time a transport is
     * asked for, and only successful lookups are stored.
     */
    private Hashtable _roots = new Hashtable();
    /** Bound receivers, kept so that they live as long as this VM. */
    private Vector _receivers = new Vector();

    private TransportSupportImpl() {
    }

    public static TransportSupport getInstance() {
        return __INSTANCE;
    }

    public boolean isTransportSupported(String transportName) {
        return KAoSBootstrapper.isTransportSupported(transportName);
    }

    public List getSupportedTransportsNames() {
        return KAoSBootstrapper.supportedTransports();
    }

    public Locator createLocator(String name, JasBean env, String transportName) {
        try {
            MessageTransportService mts = getMessageTransportService(transportName);
            // A caller-supplied env is modified in place, because the name keys are set directly
            // on it.
            JasBean locEnv = env == null ? new JasBeanImpl() : env;
            if (name != null) {
                // Keys already present are kept. For example, name "X" with an env whose locator
                // name is "Y" gives agent name "X" and locator name "Y".
                if (!locEnv.containsKey(KAoSConstants.AGENT_NAME))
                    locEnv.set(KAoSConstants.AGENT_NAME, name);
                if (!locEnv.containsKey(LOCATOR_NAME))
                    locEnv.set(LOCATOR_NAME, name);
            }
            return mts.newLocalLocator(locEnv);
        } catch (Exception xcp) {
            _logger.logMessage(".createLocator: unable to create a " + transportName + " locator for " + name, xcp, 2);
            return null;
        }
    }

    public void bindMsgListenerToTransport(MessageListener listener, String name, Locator locator,
                                           String transportName) throws Exception {
        MessageTransportService mts = getMessageTransportService(transportName);
        // Each call makes a new receiver, so binding twice gives two receivers.
        MessageReceiver receiver = mts.newMessageReceiver();
        receiver.addMessageListener(listener);
        // The listener is added before binding, so the receiver already has it when it becomes
        // reachable at the locator.
        receiver.bindToLocalLocator(locator);
        _receivers.addElement(receiver);
        // The level check avoids building the message string when level 4 is off.
        if (_logger.isEnabledFor(4))
            _logger.logMessage(".bindMsgListenerToTransport: " + name + " bound at " + locator, 4);
    }

    public void sendMessageTo(Locator from, Locator to, String fromName, String toName,
                              String performative, Serializable content, String transportName)
        throws NotLocatableException, TransportFailure {
        if (to == null)
            throw new NotLocatableException("No locator to send to " + toName);
        TransportMessage tm = MsgUtils.wrapObject(from, to, fromName, toName,
                                                  performative == null ? "inform" : performative, content);
        try {
            // With a transport name, the send uses that transport's message service. With null, it
            // uses the transport system of the first root getRoot can make.
            if (transportName != null) {
                getMessageTransportService(transportName).sendMessage(tm);
                return;
            }
            TransportSystem ts = getRoot(null).getTransportSystem();
            if (ts == null)
                throw new TransportFailure("No transport system to send to " + toName);
            ts.sendMessage(tm);
        } catch (NotLocatableException xcp) {
            throw xcp;
        } catch (TransportFailure xcp) {
            throw xcp;
        } catch (Exception xcp) {
            throw new TransportFailure("Unable to send to " + toName + ": " + xcp, xcp);
        }
    }

    /**
     * @return the preferred message transport service of the transport
     */
    protected MessageTransportService getMessageTransportService(String transportName) throws Exception {
        MessageTransportService mts = getRoot(transportName).getPreferredMessageTransportService();
        // A missing service becomes a TransportFailure. createLocator turns it into null, while
        // bindMsgListenerToTransport and sendMessageTo pass it on.
        if (mts == null)
            throw new TransportFailure("No message transport service for transport " + transportName
                                       + "; check the boot file named by kaos.core.service.boot");
        return mts;
    }

    /**
     * @return the service root of the transport; for null, of the first supported transport
     *         whose root can be made
     */
    protected synchronized KAoSServiceRoot getRoot(String transportName) throws Exception {
        // The supported names are tried in order, the first root obtained is returned, and the
        // last failure is kept. For example, with tcp and corba, a failing tcp root falls through
        // to corba; an empty list throws a generic exception.
        if (transportName == null) {
            Exception last = null;
            for (Iterator it = getSupportedTransportsNames().iterator(); it.hasNext();) {
                try {
                    // The recursive call runs under the same lock, which is reentrant.
                    return getRoot((String) it.next());
                } catch (Exception xcp) {
                    last = xcp;
                }
            }
            throw last == null ? new Exception("No transport supported") : last;
        }
        KAoSServiceRoot root = (KAoSServiceRoot) _roots.get(transportName);
        // A missing root is not cached, so a later call asks the bootstrapper again.
        if (root == null) {
            root = KAoSBootstrapper.getKAoSServiceRootForTransport(transportName);
            if (root == null)
                throw new Exception("No service root for transport " + transportName);
            _roots.put(transportName, root);
        }
        return root;
    }

    private Logger _logger = Logger.getLogger(this);
}
