/*
 * An agent that prints each incoming transport message and passes it on to an optional listener,
 * which is set at construction or later. Equality follows the hash code, which comes from the
 * inherited _name when it is set.
 */
package kaos.core.service.util;

import javax.agent.TransportMessage;
import javax.agent.service.transport.MessageListener;

import kaos.core.service.boot.KAoSAgent;

public class KAoSAgentMsgForwarder extends KAoSAgent {

   private MessageListener _messageRecipient;
   
   public
   KAoSAgentMsgForwarder() {
   }
   
   public
   KAoSAgentMsgForwarder(MessageListener listener) {
      _messageRecipient = listener;
   }

   public void 
   receiveMessage(TransportMessage tmsg) {
      
      printTransportMessage(tmsg);
      
      // With no listener set, a message is only printed and then dropped.
      if (_messageRecipient != null) {
         _messageRecipient.receiveMessage(tmsg);
      }
   }

   public boolean equals(Object obj) {
      if (obj == this) return true;
      if (!(obj instanceof KAoSAgentMsgForwarder)) return false;
      // Equality compares hash codes only, so it follows _name when set and the inherited hashCode
      // otherwise.
      return hashCode() == ((KAoSAgentMsgForwarder)obj).hashCode();
   }
 
   public int hashCode() {
      return (_name == null) ? super.hashCode() : _name.hashCode();
   }

   public
   void setMessageRecipient(MessageListener listener) {
      _messageRecipient = listener;
   }
   
} /* class KAoSAgentMsgForwarder */
