/*
 * Holds the receiver end of a callback, fixed at construction, and the sender end plus the
 * transport service, which setTransportInfo supplies later. sendMsg wraps a message with both ends
 * and hands it to that transport, so setTransportInfo must run before sending. Equality and
 * hashing depend only on the receiver locator and name.
 */
package kaos.core.service.util;

import javax.agent.Locator;
import javax.agent.TransportMessage;
import javax.agent.service.transport.MessageTransportService;
import javax.agent.service.transport.NotLocatableException;
import javax.agent.service.transport.TransportFailure;

import kaos.core.util.Msg;
import kaos.core.util.MsgUtils;

import ri.acr.AcrAgentName;

/**
 * A utility to hold information about a callback and to send messages 
 * to it.  This class is used to provide a uniform way across all impleemntations
 * of a transport service to deal with callbacks.
 */


public 
class CallbackTransportImpl implements CallbackTransport {

   private Locator _receiverLocator;
   private Locator _senderLocator;

   private MessageTransportService _msgTransportService;
   private AcrAgentName _receiverName;
   private AcrAgentName _senderName;
   
   public
   CallbackTransportImpl(Locator receiverLocator, String receiverName) {
      _receiverLocator = receiverLocator;
      _receiverName = new AcrAgentName(receiverName);
   }


   public void setTransportInfo (MessageTransportService msgTransportService,
                Locator senderLocator, String senderName) {
      _senderLocator = senderLocator;
      _msgTransportService = msgTransportService;      
      // A null sender name is replaced here, so the AcrAgentName built next is never built from
      // null.
      if (senderName == null)
         senderName = "UNKNOWN";
      _senderName = new AcrAgentName(senderName);      
   }


   public boolean
   equals(Object o) {
      if (o == this) return true;
      if (!(o instanceof CallbackTransport)) return false;
      CallbackTransport callback = (CallbackTransport) o;
      // Matches any CallbackTransport by receiver locator and receiver name string; sender details
      // are ignored, so callbacks differing only in sender compare equal.
      return
         callback.getReceiverLocator().equals(_receiverLocator) &&
         callback.getReceiverName().equals(_receiverName.getName());
   }

   public int
   hashCode() {
      // Adds the locator and name hashes to 17, skipping whichever is null; the fixed constant
      // covers the case where both are null.
      if (_receiverLocator == null && _receiverName == null) return 252645135;
      int result = 17;
      if (_receiverLocator != null)
         result += _receiverLocator.hashCode();
      if (_receiverName != null)
         result += _receiverName.hashCode();
      return result;
   }


   public Locator
   getReceiverLocator() {
      return _receiverLocator;
   }
   
   public String
   getReceiverName() {
      return _receiverName.getName();
   }
   
   public Locator
   getSenderLocator() {
      return _senderLocator;
   }

   public String
   getSenderName() {
      return _senderName.getName();
   }

   public void
   sendMsg(Msg aMsg) throws TransportFailure, NotLocatableException {

      // If setTransportInfo was never called, there is no service, so the failure is printed and
      // raised as a TransportFailure instead of a null dereference.
      if (_msgTransportService == null) {
         System.out.println("\n\n    CallbackTransportImpl.sendMessage: _msgTransportService is null!!! UNABLE TO SEND MSG: "+aMsg);
         throw new TransportFailure("MessageTransportService is null!!!");
      }

      // The message is wrapped with both locators and both names and marked as a request.
      TransportMessage transMsg = MsgUtils.wrapObject(_senderLocator,
               _receiverLocator, _senderName, _receiverName, "request", aMsg);
      // Transport errors are printed, then rethrown unchanged so the caller still sees them.
      try {
         _msgTransportService.sendMessage(transMsg);
      } catch (TransportFailure e) {
         e.printStackTrace();
         throw e;
      } catch (NotLocatableException notLocatable) {
         notLocatable.printStackTrace();
         throw notLocatable;
      }
   }

} /* class CallbackTransportImpl  */
