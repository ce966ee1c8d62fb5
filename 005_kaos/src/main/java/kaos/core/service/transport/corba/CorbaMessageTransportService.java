/*
 * Provides a CORBA message transport. The constructor selects the JacORB ORB classes through
 * system properties and reads host and port from the service properties. It then initialises an
 * ORB whose NameService initial reference is a corbaloc URL built from those two values, activates
 * the root POA manager, and creates one shared sender. Locators carry the same host and port, plus
 * an agent name when one is asked for. Senders and receivers are built by passing this service to
 * them. Both sendMessage overloads go through the one sender made at construction.
 */
package kaos.core.service.transport.corba;

import java.io.Serializable;
import java.util.Properties;

import javax.agent.JasBean;
import javax.agent.Locator;
import javax.agent.TransportMessage;
import javax.agent.service.ServiceProperties;
import javax.agent.service.transport.MessageReceiver;
import javax.agent.service.transport.MessageSender;
import javax.agent.service.transport.MessageTransportService;
import javax.agent.service.transport.NotLocatableException;
import javax.agent.service.transport.TransportFailure;

import org.omg.CORBA.ORB;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;

import ri.acr.AcrTransportMessage;

public class CorbaMessageTransportService
    implements MessageTransportService, Serializable
{
    /**
     * Keys for the service properties, read both by the constructor and by newLocalLocator, so
     * locators always report the host and port the ORB was set up with.
     */
    public static final String TRANSPORT_SERVICE_HOST = "transport-service-host";
    public static final String TRANSPORT_SERVICE_PORT = "transport-service-port";

    /**
     * Created once at the end of the properties constructor. The two-argument sendMessage binds it
     * to a locator before sending, and the one-argument form sends through whatever state that
     * leaves.
     */
    private MessageSender _corSender;
    private ServiceProperties _serviceProps;

    private String _corHost;
    private int _corPort;
    /**
     * Set only by the properties constructor; after the no-argument constructor both stay null.
     */
    public ORB _orb = null;
    public POA _poa = null;

    /**
     * Leaves every field null, so newLocalLocator throws TransportFailure for null service
     * properties.
     */
    public CorbaMessageTransportService()  throws TransportFailure {}

    public CorbaMessageTransportService(ServiceProperties env)  throws TransportFailure
    {
	// These are JVM-wide and must be set before ORB.init below so that the ORB factory loads the
	// JacORB classes.
	System.setProperty("org.omg.CORBA.ORBClass","org.jacorb.orb.ORB");
	System.setProperty("org.omg.CORBA.ORBSingletonClass","org.jacorb.orb.ORBSingleton");
	this._serviceProps = env;
	String host = (String) this._serviceProps.get(TRANSPORT_SERVICE_HOST);
	String port = (String) this._serviceProps.get(TRANSPORT_SERVICE_PORT);

	if(host!=null && port!=null)
        {
	    Properties props = new Properties();
	    String[] temp = null;
	    // Example: host "h" and port "900" give the reference
	    // "corbaloc::h:900/StandardNS/NameServer%2DPOA/_root".
	    props.put("ORBInitRef.NameService","corbaloc::" +host+ ":" + port + "/StandardNS/NameServer%2DPOA/_root");
	    // The argument array is null, so all ORB configuration comes from props.
	    this._orb = org.omg.CORBA.ORB.init(temp, props);

	    try
	    {
		// The root POA's manager must be active before any servant registered on it can take
		// requests. Any failure here is reported as TransportFailure without its cause.
		_poa = POAHelper.narrow(_orb.resolve_initial_references("RootPOA"));
		_poa.the_POAManager().activate();
	    }
	    catch(Exception e)
	    {
		throw new TransportFailure("unable to activate POA");
	    }
	    // Made last because the sender receives this service, whose ORB and POA are ready by now.
	    this._corSender = newMessageSender();
	}
	else
	{
	    // Reached when either the host or the port key is absent.
	    throw new TransportFailure("null localhost or localport");
	}
    }

    public ServiceProperties getServiceProperties()
	throws TransportFailure
    {
	return this._serviceProps;
    }

    // determine if the passed in locator is usable by the transport system
    public boolean isSupported(Locator l)
	throws TransportFailure
    {
	// Only CorbaLocator instances are accepted; a null locator gives false.
	if(l instanceof CorbaLocator)
	    return true;
	return false;
    }

    // return a locator for this transport
    public Locator newLocalLocator()
	throws TransportFailure
    {
	if(this._serviceProps == null)
	    throw new TransportFailure("null service properties");

	CorbaLocator loc = new CorbaLocator();
	String host = null;
	String port = null;
	host = (String)_serviceProps.get(TRANSPORT_SERVICE_HOST);
	port = (String)_serviceProps.get(TRANSPORT_SERVICE_PORT);
	// Host and port are read again on every call, so later changes to the same properties object
	// show up in new locators.
	if(host!=null && port!=null)
	{
	    loc.setHost(host);
	    loc.setPort(port);
	    return loc;
	}
	else
	{
	    throw (new TransportFailure("null localhost or localport"));
	}
    }

     // return a locator for this transport
    public Locator newLocalLocator(JasBean env)
	throws TransportFailure
    {
	if(env == null)
	    throw new TransportFailure("null local locator properties");
	// The "agent-name" entry is required; without it no locator is built.
	String name = (String)env.get("agent-name");
	if(name==null)
	    throw new TransportFailure("null local locator name");
	// newLocalLocator() either returns a CorbaLocator or throws, so the cast holds.
	CorbaLocator loc  = (CorbaLocator)this.newLocalLocator();
	loc.setName(name);
	return loc;
    }

    // setup and return a message sender object
    public MessageSender newMessageSender()
	throws TransportFailure
    {
	return new CorbaMessageSender(this);
    }

    // setup and return a message sender object using the passed properties
    public MessageSender newMessageSender(JasBean env)
	throws TransportFailure
    {
	// The properties are ignored; the result is the same as the no-argument form.
	return this.newMessageSender();
    }

    // setup and return a message receiver object
    public MessageReceiver newMessageReceiver()
	throws TransportFailure
    {
	return new CorbaMessageReceiver(this);
    }

    // setup and return a message receiver object using the passed properties
    public MessageReceiver newMessageReceiver(JasBean env)
	throws TransportFailure
    {
	// The properties are ignored here as well.
	return this.newMessageReceiver();
    }

    // send this message
    public void sendMessage(TransportMessage msg)
	throws NotLocatableException, TransportFailure
    {
	if(msg==null)
	{
	    throw new TransportFailure("null message variable");
	}
	this._corSender.sendMessage(msg);
    }

    // send this message to the specified locator
    public void sendMessage(TransportMessage msg, Locator l)
	throws NotLocatableException, TransportFailure
    {
	if(msg==null || l==null)
	{
	    throw new TransportFailure("null message or locator variable");
	}
	// The binding is applied to the shared sender, so it precedes this send.
	this._corSender.bindToRemoteLocator(l);
	this._corSender.sendMessage(msg);
    }

    public TransportMessage createTransportMessage()
    {
	// Each call returns a new, empty AcrTransportMessage.
	return new AcrTransportMessage();
    }
}
