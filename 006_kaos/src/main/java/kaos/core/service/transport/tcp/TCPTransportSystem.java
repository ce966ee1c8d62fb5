/*
 * Provides a TransportSystem for TCP by forwarding calls to a BasicTransportSystem it holds. The
 * constructor names the TCP service factory in the given properties and loads the service under
 * the type "TCP", so the forwarded send and receive calls have a TCP service only after
 * construction with non-null properties.
 */
package kaos.core.service.transport.tcp;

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
import javax.agent.service.transport.TransportSystem;

import ri.service.transport.BasicTransportSystem;

/**
 * The message transport system of the tcp transport: loads the "TCP" message
 * transport service through TCPMessageTransportServiceFactory and hands every
 * call on to a BasicTransportSystem.
 */
public class TCPTransportSystem
    implements TransportSystem
{

    /**
     * Every method below except getBindingName and the property accessors forwards to this
     * delegate.
     */
    private BasicTransportSystem delegate = new BasicTransportSystem();
    public static final String TCP         = "TCP";
    private static final String TS_FACTORY = "kaos.core.service.transport.tcp.TCPMessageTransportServiceFactory";

    public TCPTransportSystem(ServiceProperties env)
	throws Exception
    {
	// With null properties nothing is loaded and construction still succeeds, leaving the delegate
	// without a TCP service.
	if (env != null) {
	    // Set before loading so the delegate builds the TCP service through TS_FACTORY; this
	    // writes into the caller's properties object.
	    env.set("transport-factory-class", TS_FACTORY);
	    if (! this.loadTransportService(TCP, env)) {
		// A failed load surfaces as an Exception here, so no transport system lacking its TCP
		// service is returned from non-null properties.
		throw new Exception("Cannot start transport service.");
	    }
	}
    }

    public String getBindingName() {
	return "message-transport-system";
    }

    public boolean loadTransportService(String type, ServiceProperties env) {
	// Any failure from the delegate is printed and reported as false instead of being thrown.
	try {
	    delegate.loadTransportService(type, env);
	    return true;
	} catch (Exception err) {
	    err.printStackTrace();
	}
	return false;
    }

    public boolean unloadTransportService(String type) {
	// True only when the delegate returned a non-null result for that type.
	return delegate.unloadTransportService(type) != null;
    }

    public MessageTransportService[] getMessageTransportServices()
	throws TransportFailure {
	return delegate.getMessageTransportServices();
    }

    public MessageTransportService getMessageTransportService(Locator l)
	throws NotLocatableException, TransportFailure {
	return delegate.getMessageTransportService(l);
    }

    public MessageTransportService getMessageTransportService(JasBean env)
	throws NotLocatableException, TransportFailure {
	return delegate.getMessageTransportService(env);
    }

    public MessageSender newMessageSender(JasBean env)
	throws NotLocatableException, TransportFailure {
	return delegate.newMessageSender(env);
    }

    public MessageReceiver newMessageReceiver(JasBean env)
	throws NotLocatableException, TransportFailure {
	return delegate.newMessageReceiver(env);
    }

    public void sendMessage(TransportMessage msg)
	throws NotLocatableException, NoSuchTransportException, TransportFailure {
	delegate.sendMessage(msg);
    }

    public void sendMessage(TransportMessage msg, Locator l)
	throws NotLocatableException, NoSuchTransportException, TransportFailure {
	delegate.sendMessage(msg, l);
    }

    /**
     * No properties are kept.
     */
    public ServiceProperties getServiceProperties() {
	return null;
    }
    public void setServiceProperties(ServiceProperties props) {
    }
}
