package kaos.core.service.util;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Vector;

import javax.agent.Locator;
import javax.agent.service.transport.MessageTransportService;
import javax.agent.service.transport.NotLocatableException;
import javax.agent.service.transport.TransportFailure;

import kaos.core.service.ontology.request.RemoteActionStatusCallback;
import kaos.core.util.MethodCallRequestMsg;
import kaos.core.util.Msg;

/**
 * A remote action status callback implementation. Each status change is
 * forwarded as a method call message to the remote receiver.
 *
 */
public
class RemoteActionCallbackImpl implements RemoteActionStatusCallback {

   public final static String EXCEPTION_INFO = "exception-info";

   private String _requestID;
   private String _senderID;
   private CallbackTransportImpl _callback;

   /**
    * setTransportInfo must be called before any status is sent. Otherwise each send fails and is
    * only logged.
    */
   public
   RemoteActionCallbackImpl(String requestID, Locator receiverLocator, String receiverName) {
      _requestID = requestID;
      _callback = new CallbackTransportImpl(receiverLocator, receiverName);
   }


   /**
    * A null or non-Serializable info is replaced by an "Accepted at:" timestamp string, so the
    * message can always be serialized.
    */
   public void  
   onAccepted(Calendar time, Object additionalInfo) {
      if (additionalInfo == null) {
         additionalInfo = "Accepted at: "+time.getTime(); 
      }
      // If this is not serializable put in a message.
      if (!(additionalInfo instanceof Serializable)) {
         additionalInfo = "Accepted at: "+time.getTime(); 
      }

      MethodCallRequestMsg request = new MethodCallRequestMsg();
      // Arguments go as time, info, request ID, sender name. All five status methods use this
      // order.
      Vector args = new Vector(4);
      args.addElement(time);
      args.addElement((Serializable)additionalInfo);
      args.addElement(_requestID);
      args.addElement(getSenderName());
      request.setMethodNameArgs("onAccepted", args);
      sendMessageObj(request);
   }


   /**
    * A non-Serializable reason is replaced by a fixed notice, so the caller still learns of the
    * refusal.
    */
   public void 
   onRefused(Calendar time, Object reason) {
      Serializable serReason = null;
      if (reason == null) {
         serReason = "REFUSAL REASON UNKNOWN";
      }else if (reason instanceof Serializable) {
         serReason = (Serializable)reason;
      }else {
         serReason = 
            "This is not the specified refusal Reason! The specified reason was not Serializable and could not be passed"+
            "to the caller.";
      }
      MethodCallRequestMsg request = new MethodCallRequestMsg();
      Vector args = new Vector(4);
      args.addElement(time);
      args.addElement(serReason);
      args.addElement(_requestID);
      args.addElement(getSenderName());
      request.setMethodNameArgs("onRefused", args);
      sendMessageObj(request);
   }


   /**
    * Same substitution as onAccepted, with a "Started at:" string.
    */
   public void  
   onStarted(Calendar time, Object startInfo) {
      if (startInfo == null) {
         startInfo = "Started at: "+time.getTime();
      }
      if (!(startInfo instanceof Serializable)) {
         startInfo = "Started at: "+time.getTime();
      }
      MethodCallRequestMsg request = new MethodCallRequestMsg();
      Vector args = new Vector(4);
      args.addElement(time);
      args.addElement((Serializable)startInfo);
      args.addElement(_requestID);
      args.addElement(getSenderName());
      request.setMethodNameArgs("onStarted", args);
      sendMessageObj(request);
   }


   /**
    * A null result becomes a notice string. A non-Serializable result sends nothing at all, so the
    * receiver gets no completion message.
    */
   public void
   onCompleted(Calendar time, Object result) {
      if (result == null) {
         result = "Result is null!"; 
      }
      if (!(result instanceof Serializable)) {
         return;
      }
      MethodCallRequestMsg request = new MethodCallRequestMsg();
      Vector args = new Vector(4);
      args.addElement(time);
      args.addElement((Serializable)result);
      args.addElement(_requestID);
      args.addElement(getSenderName());
      request.setMethodNameArgs("onCompleted", args);
      sendMessageObj(request);
   }
     

   /**
    * Same handling as onRefused: an unknown or non-Serializable reason becomes a fixed string.
    */
   public void
   onAborted(Calendar time, Object reason) {
      Serializable serReason = null;
      if (reason == null) {
         serReason = "ABORTED REASON UNKNOWN";
      }else if (reason instanceof Serializable) {
         serReason = (Serializable)reason;
      }else {
         serReason = 
            "This is not the specified reason for aborting request! "+
            "The specified reason was not Serializable and could not be passed"+
            "to the caller.";
      }
      MethodCallRequestMsg request = new MethodCallRequestMsg();
      Vector args = new Vector(4);
      args.addElement(time);
      args.addElement(serReason);
      args.addElement(_requestID);
      args.addElement(getSenderName());
      request.setMethodNameArgs("onAborted", args);
      sendMessageObj(request);
   }

   public void
   reset() {
      // do nothing.
   }

   public void
   setTransportInfo(MessageTransportService msgTransportService,
                    Locator senderLocator, String senderName) {
      _callback.setTransportInfo(msgTransportService, senderLocator, senderName);
   }

   /**
    * Equal when the transport callbacks are equal, that is same receiver locator and receiver
    * name.
    */
   public boolean
   equals(Object o) {
      if (o == this) return true;
      if (!(o instanceof RemoteActionStatusCallback)) return false;
      RemoteActionStatusCallback remoteASC = (RemoteActionStatusCallback) o;
      return _callback.equals(remoteASC.getTransportCallback());
   }

   public
   int hashCde() {
      if (_callback == null) return 252645135;
      return _callback.hashCode();
   }

   public CallbackTransportInfo
   getTransportCallback() {
      return _callback;
   }

   /**
    * Transport errors are logged and swallowed, so the status methods never throw them.
    */
   private void
   sendMessageObj(Msg msg) {
      try {
         _callback.sendMsg(msg);
      } catch(TransportFailure e) {
         logMessage("", e);
      } catch (NotLocatableException notLocatable) {
         logMessage("", notLocatable);
      }  
   }

   /**
    * When set, this ID is sent as the sender name instead of the transport's sender name.
    */
   public void
   setSenderID(String senderID) {
      _senderID = senderID;   
   }

   protected void logMessage(String msg) {
      System.out.println(msg);
   }

   protected void logMessage(String msg, Exception e) {
      System.out.println(msg);
      e.printStackTrace();
   }
   
   /**
    * Sender name precedence: explicit sender ID, then the callback's sender name, then "UNKNOWN".
    */
   private String getSenderName () {
      if (_senderID != null) {
         return _senderID;
      }
      if (_callback.getSenderName() != null) {
         return _callback.getSenderName();
      }
      return "UNKNOWN";
   }
   
} /* class RemoteActionCallbackImpl */
