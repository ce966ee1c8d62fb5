/*
 * Sends each transport message over TCP to the locator named as the message's receiver.
 * sendMessage first rebinds to that locator through bindToRemoteLocator. That call keeps one
 * CommClient per remote locator in _htClients and records the current client in _cc and the bound
 * locator in _tcpLoc. The message is then Java-serialized into a byte array and handed to the
 * CommClient. If sending fails, the client is closed and dropped from the table, so the next send
 * to that locator opens a new connection.
 */
package kaos.core.service.transport.tcp;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.Hashtable;

import javax.agent.Locator;
import javax.agent.TransportMessage;
import javax.agent.service.transport.MessageSender;
import javax.agent.service.transport.MessageTransportService;
import javax.agent.service.transport.NotBoundException;
import javax.agent.service.transport.NotLocatableException;
import javax.agent.service.transport.TransportFailure;

import kaos.core.util.Logger;
import kaos.core.util.MsgUtils;

import ri.acr.AcrTransportMessage;

/**
 * TCPMessageSender sends messages to the binding remote MessageReceiver.
 * It uses a CommClient to send the synchronous message.
 */

public class TCPMessageSender implements MessageSender {

    /**
     * Constructor for the TCPMessageSender.
     */
    public TCPMessageSender(MessageTransportService service) {
        printDebugString(".TCPMessageSender: creating a new message sender.",5);
        _transportService = service;
        // _isBound stays false until a bindToRemoteLocator call succeeds; until then
        // getRemoteLocator throws NotBoundException.
        _isBound = false;
    }

    /**
     * Constructor.
     */
    public TCPMessageSender() {
        printDebugString(".TCPMessageSender: creating a new message sender.",5);
        // _transportService is left null here, so getMessageTransportService returns null for
        // senders built with this constructor, as TCPMessageTransportService.newMessageSender
        // does.
        _isBound = false;
    }

    /**
     * @return the message transport service associated with this message sender
     */
    public MessageTransportService getMessageTransportService() throws TransportFailure {
        return _transportService;
    }

    /**
     * Binds to the remote locator supplied.
     */
    public void bindToRemoteLocator(Locator loc) throws NotLocatableException, TransportFailure {
        printDebugString(".bindToRemoteLocator: binding to remote locator.",5);
        String host;
        String port;
        CommClient cc;
        if (loc == null) {
            throw new TransportFailure("null remote locator!");
        }

        // _tcpLoc is assigned before host and port are checked, so a bind rejected below still
        // replaces the locator that getRemoteLocator returns once an earlier bind has set
        // _isBound.
        _tcpLoc = (TCPLocator)loc;
        _tcpLoc.getName();
        host = _tcpLoc.getHost();
        port = _tcpLoc.getPort();

        // Both host and port must already be set; a locator carrying only a port is refused here
        // rather than resolved.
        if ((host == null) || (port == null)) {
          throw new TransportFailure("incorrect remote locator!");
        }
        
        // The client table is created on the first bind and reused by all later binds and sends of
        // this sender.
        if(_htClients == null) {
          printDebugString(".bindToRemoteLocator: Initializing _htClients table",5);
          _htClients = new Hashtable();
        }
        
        // The TCPLocator itself is the Hashtable key, so binding again to an equal locator reuses
        // the open client instead of connecting again.
        cc = (CommClient)_htClients.get(_tcpLoc);
        
        if(cc == null) {
          try {
            printDebugString(".bindToRemoteLocator: Establishing new client connection to " 
                            + host + " on port " + port,5);
            cc = TCPTransportSystemFactory.getCommHelper().newCommClient();
            // A non-numeric port such as "abc" makes parseInt throw NumberFormatException, which
            // the generic handler below wraps in a TransportFailure.
            cc.init(host, Integer.parseInt(port));
            printDebugString(".bindToRemoteLocator: Adding " 
                            + _tcpLoc + " to _htClients",5);
            // The client is stored only after init succeeds, so a failed connection attempt leaves
            // nothing in the table.
            _htClients.put(_tcpLoc,cc);
          } catch(TransportFailure tfe) {
            printDebugString(".bindToRemoteLocator: TransportFailure - Unable to create a comm client",3);
            throw tfe;
          } catch(Exception xcp) {
            printDebugString(".bindToRemoteLocator: Exception - Unable to create a comm client",3);
            xcp.printStackTrace();
            throw new TransportFailure("Unable to create a comm client.", xcp);
          }
        } 
            
        printDebugString(".bindToRemoteLocator: bound to " + host + " " + port,5);
        // _cc and _isBound change only on success, so a failed bind keeps the previous client as
        // the current one.
        _cc = cc;
        _isBound = true;
        return;
    }

    /**
     * @return the remote locator this messager sender is bound to
     */
    public Locator getRemoteLocator() throws NotBoundException, TransportFailure {
       if(_isBound) {
         return _tcpLoc;
       } else {
         throw new NotBoundException();
       }
    }

    /**
     * Send the message to the binding remote MessageReceiver.
     */
    synchronized public void sendMessage(TransportMessage msg) throws NotLocatableException, TransportFailure {


        printDebugString(".sendMessage: sending message\n" + msg,5);

        if (msg == null) {
          throw new TransportFailure("null message object");
        }
        // Only AcrTransportMessage instances are sent; any other TransportMessage is rejected
        // before binding.
        if (!(msg instanceof ri.acr.AcrTransportMessage)) {
          throw new TransportFailure("Message to be sent not an instance of" +
                 " ri.acr.AclTransportMessage.  Unable to send message. " + msg);
        }

        Locator rcvr = msg.getReceiver();

        try {
          // Every send rebinds to the message's own receiver, so the target is always taken from
          // the message and overrides any earlier bindToRemoteLocator call. Any bind error,
          // including NotLocatableException, is wrapped as a TransportFailure.
          bindToRemoteLocator(rcvr);
        } catch(Exception err) {
            throw new TransportFailure("Cannot bind to remote locator.", err);
        }

        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] temp = null;
        try {
            // A new ObjectOutputStream per message gives each byte array its own stream header,
            // matching TCPMessageReceiver, which opens a new ObjectInputStream for each byte array
            // it gets.
            ObjectOutput s = new ObjectOutputStream(o);
            s.writeObject(msg);
            // Flushing pushes buffered data into the byte stream before toByteArray copies it.
            s.flush();
            temp = o.toByteArray();
        } catch (Exception e) {
            printDebugString(".sendMessage: unable to convert message to byte array " + e,3);
	    e.printStackTrace();
            throw new TransportFailure("Unable to convert message to byte array.", e);
        }

        try {
          _cc.SendObject(temp);
        } catch(TransportFailure tfe) {
          printDebugString(".sendMessge: Could not send message. Removing bad connection",3);
          try {
              _cc.close();
          } catch(Exception xcp2) {
              printDebugString(".sendMessge: Could not close a bad comm client",3);
          }
          // The entry is removed under the same receiver locator used as the key when binding, so
          // the next send to it creates and connects a new CommClient.
          _htClients.remove(rcvr);
          throw tfe;
        }

        if (_logger.isEnabledFor(5)) {
            printDebugString(".sendMessage: sent message\n" + msg,5);
        }
    }

    /**
     * private method to display a debug string.
     */
    private void printDebugString(String msg, int loggerDisplayLevel) { 
        _logger.logMessage(msg, loggerDisplayLevel);
    }

    private MessageTransportService _transportService;
    private boolean _isBound;
    private TCPLocator _tcpLoc;
    private Hashtable _htClients = null;
    private CommClient _cc;
    private Logger _logger = Logger.getLogger(this);


/* TESTING */
    public static void main(String[] args) {

        TCPMessageSender ms = new TCPMessageSender();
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

	String msg = "Hello from the sender";
	TransportMessage tm = MsgUtils.wrapObject(
              senderLoc,recvrLoc,
              "sender","recvr",
              "inform",
	      msg);

	try {
            System.out.println("sending msg: " + msg);
            ms.sendMessage(tm);
            Thread.sleep(1000);
        } catch (Exception e) {};
    }
}
