package kaos.core.service.transport.tcp;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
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

import ri.util.MessageQueue;

/**
 * TCPMessageReceiver encapsulates the underlying message transport
 * support for the TCPMessageTransportService.  Each TCPMessageReceiver
 * uses a CommServer to receive messages, deserialize them, and either add
 * them to a message queue, or deliver them to the appropriate asynchronous
 * listeners.
 */
 
public class TCPMessageReceiver implements MessageReceiver, Serializable {

    /**
     * Constructor for the TCPMessageReceiver
     */
    public TCPMessageReceiver(MessageTransportService transportService) {
        printDebugString(".TCPMessageReceiver: creating a new message receiver.",5);
        _listenerSet = new HashSet();
        _msgQueue = new MessageQueue();
        _receiveMsgLock = new java.lang.Object();
        _transportService = transportService;
        _commSvr = TCPTransportSystemFactory.getCommHelper().newCommServer(this);
    }

    /**
     * Constructor 
     */
    public TCPMessageReceiver() {
        printDebugString(".TCPMessageReceiver: creating a new message receiver.",5);
        _listenerSet = new HashSet();
        _msgQueue = new MessageQueue();
        _receiveMsgLock = new java.lang.Object();
        _commSvr = TCPTransportSystemFactory.getCommHelper().newCommServer(this);
    }

    /**
     * @return the message transport service associated with this message receiver
     */
    public MessageTransportService getMessageTransportService() throws TransportFailure {
        return _transportService;
    }
    
    /**
     * Binds the message receiver to the local locator.
     */
    synchronized public void bindToLocalLocator(Locator loc) throws NotLocatableException, TransportFailure {
        printDebugString(".bindToLocalLocator: binding to locator.",5);
        if (loc == null) {
            throw new TransportFailure("null local locator!");
        }

        _tcpLoc = (TCPLocator)loc;
        _tcpLoc.getHost();
        String port = _tcpLoc.getPort();
        
        if (port == null) {
            _commSvr.init();
        } else {
            _commSvr.init(Integer.valueOf(port).intValue());
        }
        ((TCPLocator)loc).setHost(_commSvr.getHost());
        ((TCPLocator)loc).setPort(new Integer(_commSvr.getPort()).toString());
        printDebugString(".bindToLocalLocator: bound to locator: \n" + loc,4);
        return;
    }

    /**
     * @return the local locator that this message receiver is supposed to
     * receive messages at.
     */
    public Locator getLocalLocator() throws TransportFailure {
        if (_tcpLoc != null) {
            return _tcpLoc;
        }
        throw new TransportFailure();
    }

    /**
     * @return the number of queued messages
     */
    public int getNumberOfMessages() throws TransportFailure {
        return _msgQueue.length();
    }

    /**
     * @return the message at the head of the queue
     * Note: this will block until a message arrives. 
     */
    public TransportMessage getMessage() 
	    throws InterruptedException, TransportFailure {
        TransportMessage msg = (TransportMessage)_msgQueue.dequeue();
        return msg;
    }

    /**
     * @return the message at the head of the queue
     * Note: this will block until a message arrives or the timeout expires.
     */
    public TransportMessage getMessage(long wait_millis) 
	    throws InterruptedException, TransportFailure {
        TransportMessage msg = 
		(TransportMessage)_msgQueue.dequeue(wait_millis);
        return msg;
    }

    /**
     * Adds a message listener to receive messages asynchronously.
     */
    public void addMessageListener(MessageListener ml) throws TransportFailure {
        printDebugString(".addMessageListener: adding listener.",5);
        if (ml == null) {
            return;
        }
        _listenerSet.add(ml);
    }

    /**
     * Removes a message listener previously registered with the 
     * addMessageListener(MessageListener) method.
     */
    public void removeMessageListener(MessageListener ml) throws TransportFailure {
        if (ml == null) {
            return;
        }
        _listenerSet.remove(ml);
    }

    /**
     * Accept byte message. It is handled in the calling connection's thread, so the messages of
     * one sender are delivered in the order they were sent (a register before a subscribe).
     */
    public void acceptMessage(byte[] msg) {
        (new ReceiveMessageThread(this, msg)).run();
    }

    /** 
     * A private helper class to handle the bytes received
     * from the synchronous transport layer.
     */
    private static class ReceiveMessageThread extends Thread {
        private byte[] _msg;
        private final TCPMessageReceiver receiver;
        public ReceiveMessageThread(TCPMessageReceiver receiver, byte[]msg) {
            this.receiver = receiver;
            _msg = msg;
        }
        public void run() {
            TransportMessage tm = null; 
            if (_msg == null) {
                receiver.printDebugString(".acceptMessage: got null bytes",4);
                return; 
            }
            synchronized (receiver._receiveMsgLock) {
                try {
                    ByteArrayInputStream bis = new ByteArrayInputStream(_msg);
                    ObjectInputStream is = new ObjectInputStream(bis);
                    is.setObjectInputFilter(MsgUtils.MESSAGE_CLASSES);
                    tm = (TransportMessage)is.readObject();
                } catch (Exception e) {
                    receiver.printDebugString(".acceptMessage: unable to recreate transport message. " + e,3);
		    e.printStackTrace();
                    return;
                }
                receiver.printDebugString(".acceptMessage: got:\n " + tm,5);
                Iterator it = receiver._listenerSet.iterator();
                if (it.hasNext()) {
                    while (it.hasNext()) {
                        ((MessageListener)it.next()).receiveMessage(tm);
                    }
                    return;
                }
                receiver._msgQueue.enqueue(tm);
                return;
            }
        }
    }

    /**
     * private method to display a debug string.
     */
    private void printDebugString(String msg, int loggerDisplayLevel) { 
        _logger.logMessage(msg, loggerDisplayLevel);
    }

    private MessageTransportService _transportService;
    private TCPLocator _tcpLoc;
    private Set _listenerSet;
    private MessageQueue _msgQueue;
    private CommServer _commSvr;
    private transient java.lang.Object _receiveMsgLock;
    private Logger _logger = Logger.getLogger(this);

// TESTING
    /**
     * Testing main.
     */
    public static void main(String[] args) {
	TransportMessage msg = null;
	TCPMessageReceiver mr = new TCPMessageReceiver();
	TCPLocator loc = new TCPLocator();
	String port = "2002";
	if (args.length > 0){
	    port = args[0];
	}

	loc.setPort(port);
	try {
	    mr.bindToLocalLocator(loc);
	} catch (Exception e){
	    System.out.println("could not bind to locator");
	}

	boolean done = false;
	while (! done) {
	    try {
		msg = mr.getMessage();
	    } catch (Exception e){
		e.printStackTrace();
	    }

	    if (msg != null){
		System.out.println(
		   "received msg with payload = \n" + msg.getPayload());
		done = true;
	    }
	
	    try {
		Thread.sleep(1000);
	    } catch (Exception e){};
	}
    }
    
}
