/*
 * Transport-system facade that wraps a BasicTransportSystem and forwards every lookup, sender,
 * receiver and send call to it. When built with properties, it writes this package's factory class
 * name into them under "transport-factory-class" and loads a transport service of type "Corba"
 * through the delegate. With null properties, including through the no-argument constructor, the
 * delegate starts with nothing loaded. Load failures are printed and returned as false, and the
 * constructor turns a false result into an Exception. Service properties are neither stored nor
 * returned by this class.
 */
package kaos.core.service.transport.corba;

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

public class CorbaTransportSystem
    implements TransportSystem
{

    /**
     * Created in initialize before any load, so every forwarding method finds it non-null.
     */
    private BasicTransportSystem delegate;
    public static final String CORBA       = "Corba";
    /**
     * Fully qualified name of CorbaMessageTransportServiceFactory, held as a string; renaming or
     * moving that class means updating this value.
     */
    private static final String TS_FACTORY = "kaos.core.service.transport.corba.CorbaMessageTransportServiceFactory";

    public CorbaTransportSystem()
	throws Exception
    {
	// Passing null skips loading, so no transport service is registered.
	this.initialize(null);
    }

    public CorbaTransportSystem(ServiceProperties env)
	throws Exception
    {
	this.initialize(env);
    }

    private void initialize(ServiceProperties env)
	throws Exception
    {
	delegate = new BasicTransportSystem();
	if (env != null) {
	    // Modifies the caller's properties object, which keeps the factory entry afterwards.
	    env.set("transport-factory-class", TS_FACTORY);
	    boolean ok = this.loadTransportService(CORBA, env);
	    if (! ok) {
		throw new Exception("Cannot start transport service.");
	    }
	}
    }

    /**
     * Fixed name, independent of any properties.
     */
    public String getBindingName() {
	return "message-transport-system";
    }


    public boolean loadTransportService(String type, ServiceProperties env) {
      try {
          // Any exception, runtime ones included, is printed and turned into a false result.
          delegate.loadTransportService(type, env);
        return true;
      } catch (Exception err) {
        err.printStackTrace();
      }
      return false;
    }
    public boolean unloadTransportService(String type)
    {
        // True only when the delegate returned a non-null object for that type.
        Object obj = delegate.unloadTransportService(type);
        return obj != null;
    }

    // return all transport services
    public MessageTransportService[] getMessageTransportServices()
	throws TransportFailure
    {
	return delegate.getMessageTransportServices();
    }

    // get the service that this locator can be used with
    public MessageTransportService getMessageTransportService(Locator l)
	throws NotLocatableException, TransportFailure
    {
	return delegate.getMessageTransportService(l);
    }

    // get the service that this JasBean can be used with
    public MessageTransportService getMessageTransportService(JasBean env)
	throws NotLocatableException, TransportFailure
    {
	return delegate.getMessageTransportService(env);
    }

    // return message sender for given implementation
    public MessageSender newMessageSender(JasBean env)
	throws NotLocatableException, TransportFailure
    {
	return delegate.newMessageSender(env);
    }

    // return message receiver for a given implementation
    public MessageReceiver newMessageReceiver(JasBean env)
	throws NotLocatableException, TransportFailure

    {
	return delegate.newMessageReceiver(env);
    }

    // send this message to the locator represented by the agent name
    //  in this message
    public void sendMessage(TransportMessage msg)
	throws NotLocatableException, NoSuchTransportException,
	TransportFailure
    {
	// The delegate resolves the target from the message itself.
	delegate.sendMessage(msg);
    }

    // send this message to the specified locator
    public void sendMessage(TransportMessage msg, Locator l)
	throws NotLocatableException, NoSuchTransportException,
	TransportFailure
    {
	delegate.sendMessage(msg, l);
    }

    /**
     * Always returns null, and setServiceProperties ignores its argument, so the constructor's
     * properties cannot be read back from here.
     */
    public ServiceProperties getServiceProperties() {
      return null;
    }
    public void setServiceProperties(ServiceProperties props) {
    }



}
