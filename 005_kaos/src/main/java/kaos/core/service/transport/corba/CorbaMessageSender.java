package kaos.core.service.transport.corba;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Properties;

import javax.agent.Locator;
import javax.agent.TransportMessage;
import javax.agent.service.transport.MessageSender;
import javax.agent.service.transport.MessageTransportService;
import javax.agent.service.transport.NotBoundException;
import javax.agent.service.transport.NotLocatableException;
import javax.agent.service.transport.TransportFailure;

import kaos.core.util.Logger;

import org.omg.CORBA.ORB;
import org.omg.CosNaming.NameComponent;
import org.omg.CosNaming.NamingContextExt;
import org.omg.CosNaming.NamingContextExtHelper;

import ri.acr.AcrTransportMessage;

/**
 * Corba Implementation of MessageSender.
 */
public class CorbaMessageSender implements MessageSender, Serializable
{
    private static Logger _logger = Logger.getLogger(CorbaMessageSender.class);

    private MessageTransportService _service;
    private boolean _isBound;
    private CorbaLocator _corLoc;
    private CorbaReceiver _cRcvr;
    private ORB _orb;
    private NamingContextExt _nc;
    private NameComponent[] _nameComp;
    private org.omg.CORBA.Object _o;
    /**
     * Caches one ORB per host+port string, so repeated binds to the same naming service reuse one
     * ORB.
     */
    private Hashtable _orbTable = null;

    /**
     * Constructor for CorbaMessageSender.
     * @param service the message transport service that processes the
     * message sending
     */
    public CorbaMessageSender(MessageTransportService service)
	{
        _service = service;
        _isBound = false;
		_orbTable = new Hashtable();
    }
    
    /**
     * Return the MessageTransportService that is associated with this sender.<br> 
     * This is the service used to send messages to the destination receiver.
     * @return the TransportService for message sender
     */
    public MessageTransportService getMessageTransportService() throws TransportFailure
	{
		return _service;
	}
    
    /**
     * Bind this CorbaMessageSender to locator l: the remote receiver is looked
     * up by the locator's agent name in the CORBA naming service at the
     * locator's host and port, so that messages sent through this sender
     * are transported to it.
     * @param l the Locator of the transport service message destination
     */
    public void bindToRemoteLocator(Locator l) throws NotLocatableException, TransportFailure
	{
        Properties props = null;
        String host = null;
        String port = null;
        String name = null;
        String[] temp = null;

        if (l == null)
            throw new TransportFailure("null remote locator!");
        if (_service.isSupported(l) == false)
            throw new NotLocatableException("\n Locator not supported by this MessageSender. Bind failed!" + l);
        _corLoc = (CorbaLocator)l;
        try
        {
            name = _corLoc.getName();
            host = _corLoc.getHost();
            port = _corLoc.getPort();
            if (host == null || port == null || name == null)
                throw new TransportFailure("incorrect remote locator!");
            printDebugString(".bindToRemoteLocator: " + host + " " + name + " " + port, 4);
            props = new Properties();
            
		    // The naming-service address only affects a newly created ORB. A cached ORB keeps the
		    // reference it was created with.
		    props.put("ORBInitRef.NameService", "corbaloc::" +host+ ":" +port+ "/StandardNS/NameServer%2DPOA/_root");
			// The key is host followed directly by port, e.g. "nshost" and "2809" give
			// "nshost2809".
			_orb = (ORB)_orbTable.get(host + port);
			if (_orb == null)
			{
				_orb = ORB.init(temp, props);
				_orbTable.put(host + port, _orb);
			}
		    printDebugString(".bindToRemoteLocator: init successfull.", 4);
		    _nc = org.omg.CosNaming.NamingContextExtHelper.narrow(
			_orb.resolve_initial_references("NameService"));
		    printDebugString(".bindToRemoteLocator: got the naming context", 4);
		    _nameComp = new org.omg.CosNaming.NameComponent[1];
		    // Must use the same "Agent" kind that CorbaMessageReceiver binds with.
		    _nameComp[0] = new org.omg.CosNaming.NameComponent(name, "Agent");

		    _o = _nc.resolve(_nameComp);
		    _cRcvr = CorbaReceiverHelper.narrow(_o);
		    printDebugString(".bindToRemoteLocator: got the receiver for: " + name, 4);
		} 
		catch (Exception e)
        {
            // A failed bind clears the receiver, but _corLoc keeps the new locator.
            _cRcvr = null;
		    printDebugString(".bindToRemoteLocator: unable to bind to remote agent : " + _corLoc.getName()+ " " + e,2 );
		    e.printStackTrace();
		    printDebugString(".bindToRemoteLocator: returning from sendMsg",2 );
	        throw new TransportFailure("Cannot bind to remote locator.", e);
		}
	    printDebugString(".bindToRemoteLocator: returning from sendMsg", 4 );
	    // _isBound is set only after a successful resolve and is not cleared by later failures.
	    _isBound = true;
    }
    
    /**
     * Return  locator of the receiver end of this connection.<br> 
     * This method is addressed to the agent or TS code intending to
     * send messages through this sender.
     * @return the remote Locator this sender is bound to
     */
    public Locator getRemoteLocator() throws NotBoundException, TransportFailure
    {
        if (_isBound)
            return _corLoc;
        throw new NotBoundException();
    }

    /**
     * Send a message. The sender binds to the message's receiver locator,
     * serializes the message and passes the bytes to the remote receiver.<br>
     * A TransportFailure is thrown for a null message, a message that is not
     * an AcrTransportMessage, when binding to the receiver fails, or when the
     * message cannot be serialized or delivered.
     * @param msg the message to be transported.
     */
    synchronized public void sendMessage(TransportMessage msg) throws NotLocatableException, TransportFailure
	{
        Locator rcvr = null;
        ObjectOutput s = null;
        
        if (msg == null)
        {
            throw new TransportFailure("null message object");
        }

		printDebugString(".sendMessage: received TransportMessage to be sent out:\n "+msg, 4 );
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] temp = null;

        if (!(msg instanceof AcrTransportMessage))
        {
        	throw new TransportFailure("Message to be sent not an instance of ri.acr.AclTransportMessage.  Unable to send message. " + msg);
        } 

		try
        {
            rcvr = msg.getReceiver();
            // The sender binds again for every message, so the receiver is resolved fresh each
            // time.
            bindToRemoteLocator(rcvr);
            if (_cRcvr == null)
                throw new NotLocatableException ("Remote receiver is null. Unable to send message.");
            // first convert the transport message object to byte array;
            try
            {
                s = new ObjectOutputStream(o);
                s.writeObject((TransportMessage) msg);
                s.flush();
                temp = o.toByteArray();
            } 
            catch (Exception e)
                {
                    printDebugString(".sendMessage: unable to convert message to byte array " + e, 2);
                    e.printStackTrace();
                    throw new TransportFailure("Unable to convert message to byte array.", e);
                }
        }
        catch (Exception err)
        {
            // Every failure in the block above reaches the caller as TransportFailure with the
            // original as cause, including NotLocatableException and serialization errors.
            throw new TransportFailure("Cannot bind to remote locator.", err);
        }

        try
        {
            printDebugString(".sendMessage: \n\n    **** right before _cRcvr.acceptMessage(temp):\n "+msg.getPayload(), 4 );
            _cRcvr.acceptMessage(temp);
			// release the CORBA references
            printDebugString(".sendMessage: \n\n    **** right before deleteCorbaStuff()\n ", 4 );
            // Runs only after acceptMessage returns. If the remote call throws, the references are
            // not released.
            deleteCorbaStuff();
            printDebugString(".sendMessage: \n\n    **** right after _cRcvr.acceptMessage(temp):\n "+msg.getPayload(), 4 );
        }
        catch (Exception e)
        {
            printDebugString(".sendMessage: unable to call remote method accept to send the message:\n " + msg, 2);
            e.printStackTrace();
            throw new TransportFailure("Unable to call remote method accept to send the message.", e);
        }
    }

	/**
	 * release the naming context and the remote object reference
	 */
	private void deleteCorbaStuff()
	{
		// Releases the references taken by the last bind. The next sendMessage resolves them again
		// through bindToRemoteLocator.
		_nc._release();
		_o._release();
	}
	
	private void printDebugString(String msg, int loggerDisplayLevel){
        _logger.logMessage("**** " + this.getClass().getName() + "[ ]" +msg,loggerDisplayLevel);
    }

}
