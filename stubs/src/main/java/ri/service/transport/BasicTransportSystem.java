// Stand-in for the agent-services reference implementation (ri.service.transport.BasicTransportSystem).
package ri.service.transport;

import java.util.Vector;

import javax.agent.JasBean;
import javax.agent.Locator;
import javax.agent.TransportMessage;
import javax.agent.service.ServiceProperties;
import javax.agent.service.transport.MessageReceiver;
import javax.agent.service.transport.MessageSender;
import javax.agent.service.transport.MessageTransportService;
import javax.agent.service.transport.NoSuchTransportException;
import javax.agent.service.transport.NotLocatableException;
import javax.agent.service.transport.TransportFailure;

import ri.service.spi.transport.MessageTransportFactory;

/**
 * Holds the message transport services of a process by type name (e.g. "Corba", "TCP") in load
 * order, and routes each request to the service that supports the locator or bean. Transport
 * systems delegate to it.
 */
public class BasicTransportSystem {

    /** The property naming the MessageTransportFactory class of a service to load. */
    public static final String TRANSPORT_FACTORY_CLASS = "transport-factory-class";

    /** A bean property naming the type of the loaded service to use. */
    public static final String TRANSPORT_TYPE = "transport-type";

    private Vector _types = new Vector();
    private Vector _services = new Vector();

    public BasicTransportSystem() {
    }

    /**
     * Loads a service of <code>type</code> through the factory class named under
     * TRANSPORT_FACTORY_CLASS in <code>env</code>, which gets <code>env</code>. A service already
     * loaded under <code>type</code> is replaced.
     *
     * @return the loaded service
     */
    public synchronized MessageTransportService loadTransportService(String type, ServiceProperties env)
        throws Exception {
        Object name = env == null ? null : env.get(TRANSPORT_FACTORY_CLASS);
        if (!(name instanceof String)) {
            throw new Exception("BasicTransportSystem: no " + TRANSPORT_FACTORY_CLASS + " for " + type);
        }
        MessageTransportFactory factory = (MessageTransportFactory) Class.forName(((String) name).trim())
            .getDeclaredConstructor().newInstance();
        MessageTransportService mts = factory.getMessageTransportService(env);
        if (mts == null) {
            throw new Exception("BasicTransportSystem: factory " + name + " returned no service");
        }
        unloadTransportService(type);
        _types.addElement(type);
        _services.addElement(mts);
        return mts;
    }

    /** @return the removed service, or null when none was loaded under <code>type</code>. */
    public synchronized Object unloadTransportService(String type) {
        int i = _types.indexOf(type);
        if (i < 0) return null;
        _types.removeElementAt(i);
        Object mts = _services.elementAt(i);
        _services.removeElementAt(i);
        return mts;
    }

    /** @return the loaded services in load order. */
    public synchronized MessageTransportService[] getMessageTransportServices() throws TransportFailure {
        MessageTransportService[] all = new MessageTransportService[_services.size()];
        _services.copyInto(all);
        return all;
    }

    /** @return the first loaded service that supports <code>l</code>. */
    public MessageTransportService getMessageTransportService(Locator l)
        throws NotLocatableException, TransportFailure {
        if (l == null) throw new NotLocatableException("BasicTransportSystem: null locator");
        MessageTransportService mts = findService(l);
        if (mts == null) throw new NotLocatableException("BasicTransportSystem: no transport supports " + l);
        return mts;
    }

    /**
     * The service for a bean: the one loaded under the bean's TRANSPORT_TYPE, the one supporting
     * the bean when it is a Locator, else the first loaded service.
     */
    public synchronized MessageTransportService getMessageTransportService(JasBean env)
        throws NotLocatableException, TransportFailure {
        if (env != null && env.get(TRANSPORT_TYPE) != null) {
            int i = _types.indexOf(env.get(TRANSPORT_TYPE));
            if (i < 0) throw new NotLocatableException("BasicTransportSystem: no transport " + env.get(TRANSPORT_TYPE));
            return (MessageTransportService) _services.elementAt(i);
        }
        if (env instanceof Locator) return getMessageTransportService((Locator) env);
        if (_services.isEmpty()) throw new NotLocatableException("BasicTransportSystem: no transport loaded");
        return (MessageTransportService) _services.firstElement();
    }

    public MessageSender newMessageSender(JasBean env) throws NotLocatableException, TransportFailure {
        return getMessageTransportService(env).newMessageSender(env);
    }

    public MessageReceiver newMessageReceiver(JasBean env) throws NotLocatableException, TransportFailure {
        return getMessageTransportService(env).newMessageReceiver(env);
    }

    /** Sends <code>msg</code> to its receiver locator. */
    public void sendMessage(TransportMessage msg)
        throws NotLocatableException, NoSuchTransportException, TransportFailure {
        if (msg == null) throw new TransportFailure("BasicTransportSystem: null message");
        route(msg.getReceiver()).sendMessage(msg);
    }

    /** Sends <code>msg</code> to <code>l</code>. */
    public void sendMessage(TransportMessage msg, Locator l)
        throws NotLocatableException, NoSuchTransportException, TransportFailure {
        if (msg == null) throw new TransportFailure("BasicTransportSystem: null message");
        route(l).sendMessage(msg, l);
    }

    private MessageTransportService route(Locator l)
        throws NotLocatableException, NoSuchTransportException, TransportFailure {
        if (l == null) throw new NotLocatableException("BasicTransportSystem: no receiver locator");
        MessageTransportService mts = findService(l);
        if (mts == null) throw new NoSuchTransportException("BasicTransportSystem: no transport supports " + l);
        return mts;
    }

    private MessageTransportService findService(Locator l) throws TransportFailure {
        MessageTransportService[] all = getMessageTransportServices();
        for (int i = 0; i < all.length; i++) {
            if (all[i].isSupported(l)) return all[i];
        }
        return null;
    }
}
