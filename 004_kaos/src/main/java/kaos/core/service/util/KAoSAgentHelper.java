package kaos.core.service.util;

import java.util.HashMap;

import javax.agent.TransportMessage;
import javax.agent.service.ServiceFailure;
import javax.agent.service.transport.NotLocatableException;
import javax.agent.service.transport.TransportFailure;

import kaos.core.service.directory.KAoSAgentDescription;
import kaos.policy.guard.KAoSSecurityException;

/**
 * A helper interface to help agents use the KAoS services.  This hides
 * the detailes of what services are loaded.
 */

public
interface KAoSAgentHelper {

   /**
    * @return the <code>KAoSAgentDescription</code> of the KAoSAgent using
    *         this helper.
    */
   KAoSAgentDescription getKAoSAgentDescription();

   /**
    * The declared KAoSSecurityException, NullPointerException and ServiceFailure are how a check
    * reports its outcome. moreCredentialInfo carries extra credential data alongside the action.
    */
   void
   checkPermission(String action, HashMap moreCredentialInfo)
         throws KAoSSecurityException, NullPointerException, ServiceFailure;


   /**
    * @return the ID of the agent using this helper.
    */
   String getAgentID();


   /**
    * @param nickname the nickname to use to find the required Agent
    * @return the AgentDescription for the Agent with the specified nickname
    */
   KAoSAgentDescription
   findAgentDescriptionForNickname(String nickname);


   /**
    * @param id the Agent ID.
    * @return the AgentDescription for the Agent with the specified ID
    */
   KAoSAgentDescription
   findAgentDescriptionForID(String id);

   TransportMessage createTransportMessage();

   /**
    * Delivery problems surface as NotLocatableException or TransportFailure from the transport.
    */
   void sendMessage(TransportMessage msg) throws NotLocatableException, TransportFailure;
   
}
