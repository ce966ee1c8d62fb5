package kaos.core.service.transport.tcp;

import java.io.Serializable;

import javax.agent.JasBean;
import javax.agent.Locator;
import javax.agent.TransportMessage;
import javax.agent.service.ServiceProperties;
import javax.agent.service.transport.MessageReceiver;
import javax.agent.service.transport.MessageSender;
import javax.agent.service.transport.MessageTransportService;
import javax.agent.service.transport.NotLocatableException;
import javax.agent.service.transport.TransportFailure;

import kaos.core.util.Logger;
import kaos.core.util.MsgUtils;

import ri.JasBeanImpl;
import ri.acr.AcrTransportMessage;
import ri.service.boot.BootProperties;

/**
 * TCPMessageTransportService provides the low level message transport
 * services needed to implement network communication via TCP.
 * Generally, other services and agents use this to construct MessageSenders
 * and MessageReceivers to send and receive messages.
 */

public class TCPMessageTransportService implements MessageTransportService, Serializable {

    /**
     * Constructs a new TCPMessageTransportService with no environment
     * Throws TransportFailure if there is a problem creating this 
     * transport service.
     */
    public TCPMessageTransportService() throws TransportFailure {
        printDebugString(".TCPMessageTransportService: creating new mts without env.",5);
        // Every sendMessage call on this service goes through this one sender.
        _tcpSender = newMessageSender();
    }

    /**
     * Constructs a new TCPMessageTransportService with the supplied environment
     * Throws TransportFailure if there is a problem creating this 
     * transport service.
     */
    public TCPMessageTransportService(ServiceProperties env) 
            throws TransportFailure {
         printDebugString(".TCPMessageTransportService: creating new mts with env:\n" + env + "\n",5);
        _serviceProps = env;
        String host = (String)_serviceProps.get(TRANSPORT_SERVICE_HOST);
        String port = (String)_serviceProps.get(TRANSPORT_SERVICE_PORT);
        _tcpSender = newMessageSender();
    }

    /**
     * @return properties that define the attributes of this TCP internet 
     * message transport service.
     */
    public ServiceProperties getServiceProperties() throws TransportFailure {
        return _serviceProps;
    }

    /**
     * @return true if the supplied locator is supported.
     */
    public boolean isSupported(Locator l) throws TransportFailure {
        // Only TCPLocator instances are supported. A null locator gives false.
        if (l instanceof TCPLocator) {
            return true;
        }
            return false;
    }

    /**
     * @return a new local locator for the class of message transport service.
     * Throws TransportFailure if the factory is incapable of creating the locator
     * for some reason.
     */
    public Locator newLocalLocator()            throws TransportFailure {
        TCPLocator loc = new TCPLocator(); 
        String port = null;

        // With no service properties, or no port in them, the locator has no port, and
        // bindToLocalLocator then initialises the comm server with no argument.
        if ( _serviceProps != null ) {
          port = (String)_serviceProps.get( TRANSPORT_SERVICE_PORT );
          if ( port != null ) {
              loc.setPort( port );
          }
        }

        printDebugString(".newLocalLocator: requesting new locator without env.\n"+ loc,4);
 
        return loc;
    }

    /**
     * @return a new locator for the class of message transport service.
     * Throws TransportFailure if the factory is incapable of creating the locator
     * for some reason.
     */
    public Locator newLocalLocator(JasBean env) throws TransportFailure {
         printDebugString(".newLocalLocator: requesting new locator with env:\n" + env,4);

        TCPLocator loc = new TCPLocator();
        // env must not be null. The name is looked up under "locatorName" first, then under
        // TCPLocator.AGENT_NAME.
        String locatorName = (String)env.get("locatorName");
        if (locatorName == null) locatorName = (String)env.get(TCPLocator.AGENT_NAME);
        
        // The service properties must hold a "locators" map with an entry for this name. A missing
        // level is only logged, and a locator with no settings is returned rather than an
        // exception.
        if(locatorName != null && _serviceProps != null) {
            BootProperties locators = (BootProperties)_serviceProps.get("locators");
            if(locators != null) {
                BootProperties locatorProps = (BootProperties)locators.get(locatorName);
                if(locatorProps != null) {
                    _logger.logMessage("found properties for locator " +
                                       locatorName + ":\n" + locatorProps,4);
                    String port = (String)locatorProps.get("port");
                    // Host and name are applied only when a port is present. Without a port, the
                    // whole entry is ignored.
                    if(port != null) {
                        loc.setPort(port);
                        String host = (String)locatorProps.get("host");
                        String name = (String)locatorProps.get("name");
                    
                        if(host != null) {
                            loc.setHost(host);
                        } 
                    
                        if(name != null) {
                            loc.setName(name);
                        } 
                    } else {
                        _logger.logMessage("No port specified for locator " 
                                           + locatorName,3);
                    }
                } else {
                    _logger.logMessage("could not find properties for locator " +
                                       locatorName,3);
                }
            } else {
                _logger.logMessage("could not find locator list in service properties",
                                  3);                
            }
        }
        
        printDebugString(".newLocalLocator: returning locator:\n" +  loc,4);
        return loc;
    }

    /**
     * @return a new message sender that can be bound to a remote locator.
     * Throws TransportFailure if the factory is incapable of creating the 
     * message sender for some reason.
     */
    public MessageSender newMessageSender() throws TransportFailure {
        return new TCPMessageSender();
    }

    /**
     * @return a new message sender that can be bound to a remote locator.
     * Throws TransportFailure if the factory is incapable of creating the 
     * message sender for some reason.
     */
    public MessageSender newMessageSender(JasBean env) throws TransportFailure {
        // The environment is ignored, so this gives the same result as newMessageSender().
        return newMessageSender();
    }

    /**
     * @return a new message receiver.
     * Throws TransportFailure if the factory is incapable of creating the 
     * message receiver for some reason.
     */
    public MessageReceiver newMessageReceiver() throws TransportFailure {
        // Only this variant records the service. A receiver from newMessageReceiver(JasBean)
        // returns null from getMessageTransportService.
        return new TCPMessageReceiver(this);
    }

    /**
     * @return a new message receiver; the supplied environment is not used.
     * Throws TransportFailure if the factory is incapable of creating the 
     * message receiver for some reason.
     */
    public MessageReceiver newMessageReceiver(JasBean env) 
             throws TransportFailure {
        return new TCPMessageReceiver();
    }

    /**
     * Sends a TransportMessage contained in the supplied Object.
     *
     * @param msg TransportMessage that will be sent
     * @exception NotLocatableException thrown if the locator is not
     * supported.
     * @exception TransportFailure thrown if the message and locators
     * are invalid, or some other form of transport-level failure occurs.
     */
    public void sendMessage(TransportMessage msg) 
            throws NotLocatableException, TransportFailure {
        if (msg == null) {
            throw new TransportFailure("null message variable");
        }
        // The destination comes from the message's own receiver locator, because the sender
        // rebinds to it.
        _tcpSender.sendMessage(msg);
    }

    /**
     * Sends a TransportMessage contained in the supplied Object to
     * the remote locator.
     *
     * @param msg TransportMessage that will be sent
     * @param l Remote locator to send the message to
     * @exception NotLocatableException thrown if the locator is not
     * supported.
     * @exception TransportFailure thrown if the message and locators
     * are invalid, or some other form of transport-level failure occurs.
     */
    public void sendMessage(TransportMessage msg, Locator l) 
            throws NotLocatableException, TransportFailure {
        if ((msg == null) || (l == null)) {
            throw new TransportFailure("null message or locator variable");
        }
        // The sender's sendMessage rebinds to msg.getReceiver(), so the message goes to its own
        // receiver. This bind opens and caches a connection to l and fails early if l is invalid.
        _tcpSender.bindToRemoteLocator(l);
        _tcpSender.sendMessage(msg);
    }

    public TransportMessage createTransportMessage() {
        // TCPMessageSender accepts only AcrTransportMessage, so messages for this service should
        // be created here.
        return new ri.acr.AcrTransportMessage();
    }

    /**
     * private method to display a debug string.
     */
    private void printDebugString(String msg, int loggerDisplayLevel) { 
        _logger.logMessage(msg, loggerDisplayLevel);
    }

    /**
     * These are keys into the service properties, which the factory fills from the TCP boot
     * properties.
     */
    public static final String TRANSPORT_SERVICE_HOST = "transport-service-host";
    public static final String TRANSPORT_SERVICE_PORT = "transport-service-port";

    public static final String DIRECTORY_NAME = "javax.agent.service.directory-name";
    public static final String DIRECTORY_HOST = "javax.agent.service.directory-host";
    public static final String DIRECTORY_PORT = "javax.agent.service.directory-port";

    public static final String DIRECTORY_SERVICE_LOCATOR = "directory-service-locator";
    public static final String HOST = "host";
    public static final String PORT = "port";
    public static final String NAME = "name";


    
    private MessageSender _tcpSender;
    private ServiceProperties _serviceProps;
    private String _tcpHost;
    private int _tcpPort;
    private Logger _logger = Logger.getLogger(this);


/* TESTING */
    public static void main(String[] args) {

        TCPMessageTransportService mts = null;

        try {
            mts = new TCPMessageTransportService();
            System.out.println("created mts");
        } catch (Exception e){
            System.out.println("unable to create mts");
            e.printStackTrace();
        }

        MessageReceiver mr = null;
        Locator loc = null;
        TCPLocator tcpLoc = null;
	JasBeanImpl env = new JasBeanImpl();
        env.set(DIRECTORY_SERVICE_LOCATOR,DIRECTORY_SERVICE_LOCATOR);
        try {
	    loc = mts.newLocalLocator(env);
            tcpLoc = (TCPLocator)loc;
            tcpLoc.setName("sender");
            tcpLoc.setHost("testhost.example");
            // The looked-up values are overwritten, so the receiver always binds to port 2002, the
            // default receiver port used below.
            tcpLoc.setPort("2002" );
	    mr = mts.newMessageReceiver(env);
            System.out.println("created message receiver");
        } catch (Exception e){
            System.out.println("failed to create message receiver.");
            e.printStackTrace();
        }

	// This listener is never registered, so incoming messages go to the queue that the loop below
	// reads.
	TCPMessageListenerTest ml = new TCPMessageListenerTest();

	try {
	    mr.bindToLocalLocator(tcpLoc);
	} catch (Exception e){
	    System.out.println("could not bind to locator");
	}


        MessageSender ms = null;
        try {
            ms = mts.newMessageSender();
            System.out.println("created message sender");
        } catch (Exception e){
            System.out.println("failed to create message sender");
            e.printStackTrace();
        }

        TCPLocator senderLoc = new TCPLocator();
        senderLoc.setName("sender");
        senderLoc.setHost("testhost.example");
        senderLoc.setPort("2001");

        TCPLocator recvrLoc = new TCPLocator();

        String host = "testhost.example";
        String port = "2002";
        if (args.length > 0){
           host = args[0];
           port = args[1];
        }

        recvrLoc.setName("recvr");
        recvrLoc.setHost(host);
        recvrLoc.setPort(port);

	String msg = "Hello from mts sender.";
	TransportMessage tm = MsgUtils.wrapObject(
              senderLoc,recvrLoc,
              "sender","recvr",
              "inform",
	      msg);

	try {
            System.out.println("sending msg :" + msg);
            ms.sendMessage(tm);
            Thread.sleep(1000);
        } catch (Exception e) {};

	msg = "Goodbye";
	tm = MsgUtils.wrapObject(
              senderLoc,recvrLoc,
              "sender","recvr",
              "inform",
	      msg);

	try {
            System.out.println("sending msg :" + msg);
            ms.sendMessage(tm);
            Thread.sleep(1000);
        } catch (Exception e) {};

	tm = null;

	// receive goodbye msg.
	boolean done = false;
	// getMessage blocks until a message arrives. The loop ends only when "Goodbye" is received.
	while (! done) {
	    try {
		tm = mr.getMessage();
	    } catch (Exception e){
		e.printStackTrace();
	    }

	    if (tm != null){
		msg = MsgUtils.unwrapStringContent(tm);
		System.out.println(
		   "received message :" + msg);
		if (msg.equals("Goodbye")) {
		    done = true;
		}
	    }
	
	    try {
		Thread.sleep(1000);
	    } catch (Exception e){};
	}
    }

}
