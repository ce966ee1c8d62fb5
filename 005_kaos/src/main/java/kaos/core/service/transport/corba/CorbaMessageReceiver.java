package kaos.core.service.transport.corba;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import javax.agent.Locator;
import javax.agent.TransportMessage;
import javax.agent.service.transport.MessageListener;
import javax.agent.service.transport.MessageReceiver;
import javax.agent.service.transport.MessageTransportService;
import javax.agent.service.transport.NotLocatableException;
import javax.agent.service.transport.TransportFailure;

import kaos.core.util.Logger;
import kaos.core.util.MsgUtils;

import org.omg.CORBA.ORB;
import org.omg.CosNaming.NameComponent;
import org.omg.CosNaming.NamingContextExt;
import org.omg.CosNaming.NamingContextExtHelper;
import org.omg.PortableServer.POA;

import ri.util.MessageQueue;

/**
 * Corba Implementation of MessageReceiver.
 */
public class CorbaMessageReceiver extends CorbaReceiverPOA implements MessageReceiver, Serializable
{
    private static Logger _logger = Logger.getLogger(CorbaMessageReceiver.class);
    private MessageTransportService _service;
    private CorbaLocator _corLoc;
    private Set _listenerSet;
    private MessageQueue _msgQueue;
    private String _name;
    
    // serializes the handling of incoming messages
    transient private Object _receiveMsgLock;

    /**
     * Constructor for CorbaMessageReceiver
     * @param ts the CorbaMessageTransportService that processes messages for this 
     * CorbaMessageReceiver
     */
    public CorbaMessageReceiver(MessageTransportService ts)
	{
        _service = ts;
        _listenerSet = new HashSet();
        _msgQueue = new MessageQueue();
        _receiveMsgLock = new Object();
    }
    
    /**
     * Bind this CorbaMessageReceiver to locator l: the receiver is registered
     * under the locator's agent name in the CORBA naming service, so that
     * messages sent to that name reach this receiver.
     * @param l the local Locator of this receiver
     */
    public synchronized void bindToLocalLocator(Locator l) throws NotLocatableException, TransportFailure
	{
        String temp[] = null;
        Properties props = null;
        String name = null;
        String host = null;
        String port = null;
        org.omg.CORBA.ORB orb = null;
        org.omg.PortableServer.POA poa = null;
        org.omg.CosNaming.NamingContextExt nc = null;
        org.omg.CORBA.Object o = null;
        org.omg.CosNaming.NameComponent[] nameComp = null;

        if (l == null)
            throw new TransportFailure("null local locator!");
        
        if (_service.isSupported(l) == false)
            throw new NotLocatableException("\n Locator not supported by this MessageReceiver. Bind failed!" + l);

        _corLoc = (CorbaLocator)l;

        try
        {
            props = new Properties();
            name = _corLoc.getName();
            host = _corLoc.getHost();
            port = _corLoc.getPort();
            
            if ((host == null) || (port == null) || (name == null))
                throw new TransportFailure("incorrect local locator!");

            printDebugString(".bindToLocalLocator: " + name + " " + host + " " + port, 4);

            orb = ((CorbaMessageTransportService)_service)._orb;
            poa = ((CorbaMessageTransportService)_service)._poa;
			
            if ((orb == null) || (poa == null))
                throw new TransportFailure("either ORB or POA is null");

            nc = org.omg.CosNaming.NamingContextExtHelper.narrow(
                orb.resolve_initial_references("NameService"));
            o = poa.servant_to_reference(this);
            nameComp = new org.omg.CosNaming.NameComponent[1];
            nameComp[0] = new org.omg.CosNaming.NameComponent(name, "Agent");
            nc.rebind(nameComp, o);
            _name = name;
            
            printDebugString(".bindToLocalLocator: bound the name.", 4);
            nc._release();
            o._release();
		
        } 
        catch(Exception e)
        {
            printDebugString(".bindToLocalLocator: unable to bind to local locator " + e, 2);
            e.printStackTrace();
            _corLoc = null;
            throw new TransportFailure("Cannot export MessageReceiver.",e);
        }
    }
    
    /**
     * Return the local locator for this receiver.
     * @return the bound local Locator, or a new local locator if not bound
     */
    public Locator getLocalLocator() throws TransportFailure
	{
        if(_corLoc != null) {
            return _corLoc;
        }
        return _service.newLocalLocator();
    }

    /**
     * Return the MessageTransportService that processes receipt of messages.
     * @return the TransportService for the message receiver.
     */
    public MessageTransportService getMessageTransportService() throws TransportFailure
	{
        return _service;	
	}
    
    /**
     * Accept a message from a MessageSender of the transport service. This method is called by
     * the sender of the message.
     * @param msg the serialized TransportMessage
     */
    public void acceptMessage(byte[] msg)
    {
	    Thread receive = 
		new ReceiveMessageThread(this, msg);
	    receive.start();
    }

    /**
     * Return the number of TransportMessage objects that have been 
     * received but not yet read.
     * @return number of TransportMessage objects that have been received but 
     *         not yet read by the agent on the server side
     */
    public int getNumberOfMessages() throws TransportFailure
	{
        return _msgQueue.length();
    }

    /**
     * Obtain the next TransportMessage object in the queue of messages
     * received and not yet read.<br> This is a blocking operation and
     * will wait until a message is available to be returned.
     * @return TransportMessage next message TransportMessage object
     *         immediately available to be read. 
     */
    public TransportMessage getMessage() throws InterruptedException, TransportFailure
    {
	    return (TransportMessage)_msgQueue.dequeue();
    }

    /**
     * Obtain the next TransportMessage object in the queue of messages
     * received and not yet read, waiting at most the given time.
     * @param wait_millis is the max number of ms the calling
     * thread will block while waiting for a new inbound message.
     * @return TransportMessage the next TransportMessage object  
     * available to be read; null if wait_millis is negative.
     */
    public TransportMessage getMessage(long wait_millis) throws InterruptedException, TransportFailure
	{
	    if (wait_millis < 0)
        {
	        printDebugString(".getMessage: error: subzero value for wait parameter.", 2);
	        return null;
	    }
	    return (TransportMessage)_msgQueue.dequeue(wait_millis);
    }
    
    /**
     * Add a listener to this receiver. This listener
     * receives notification of new transport service messages arriving
     * at this receiver.
     * @param ml the message listener listening for messages to this
     * receiver.
     */
    public void addMessageListener(MessageListener ml) throws TransportFailure
	{
        if(ml == null)
            return;
        _listenerSet.add(ml); 
    }

    /**
     * Remove a listener from this receiver.
     * @param ml the message listener listening for messages to this
     * receiver.
     */
    public void removeMessageListener(MessageListener ml) throws TransportFailure
	{
        if(ml == null)
            return;
        _listenerSet.remove(ml);
    }

    /**
     * Thread that recreates a received message and delivers it to the
     * listeners, or queues it if there are none.
     */
    private static class ReceiveMessageThread extends Thread
    {

	private byte[] _msg;
		private final CorbaMessageReceiver receiver;

	public ReceiveMessageThread(CorbaMessageReceiver receiver, byte[] msg) {
		this.receiver = receiver;
	    _msg = msg;
	}

	public void run()
	{
          TransportMessage tm = null;
        
	    if (_msg == null)
        {
			receiver.printDebugString(".acceptMessage: got null bytes", 2);
			return;
		}

	    synchronized(receiver._receiveMsgLock)
        {
	        try
            {
                // recreate the object
                ByteArrayInputStream bis = new ByteArrayInputStream(_msg);
               	ObjectInputStream is = new ObjectInputStream(bis);
                is.setObjectInputFilter(MsgUtils.MESSAGE_CLASSES);
                tm = (TransportMessage) is.readObject();
            }
            catch (Exception e)
            {
			    receiver.printDebugString(".acceptMessage: unable to recreate transport message. "+e,2);
                e.printStackTrace();
                return;
            }       
     		
			receiver.printDebugString(".acceptMessage: got:\n "+tm, 4);

            // check if there are any listeners
            Iterator it = receiver._listenerSet.iterator();
            if(it.hasNext() == false) {
                // put it in the queue
                receiver._msgQueue.enqueue(tm);
            }
            else {
                while(it.hasNext()) {
                    MessageListener ml = (MessageListener)it.next();
                    ml.receiveMessage(tm);
                }
            }
		}
	}
    }

    private void printDebugString(String msg, int loggerDisplayLevel){
        _logger.logMessage("**** " + this.getClass().getName() + "[" + _name +"]" + msg,loggerDisplayLevel);
    }
}
