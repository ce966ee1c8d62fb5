/*
 * Declares ways to request a named action on an entity, naming the entity either by a string or by
 * a KAoSEntityDescription, with or without a HashMap of extra data. Every overload may throw
 * ActionFailureException, NotLocatableException or TransportFailure.
 */
package kaos.core.csi.command;

import java.util.HashMap;

import javax.agent.service.transport.NotLocatableException;
import javax.agent.service.transport.TransportFailure;

import kaos.core.service.directory.KAoSEntityDescription;

public interface Command {

    /**
     * Ask for an actuation action.
     */
    public String requestAction(FeedbackReceiver rcvr, String entityName, String actionName) throws ActionFailureException, NotLocatableException, TransportFailure;
    /**
     * The data map is raw-typed, so its key and value types are not checked at compile time.
     */
    public String requestAction(FeedbackReceiver rcvr, String entityName, String actionName, HashMap data) throws ActionFailureException, NotLocatableException,TransportFailure;
    public String requestAction(FeedbackReceiver rcvr, KAoSEntityDescription entityDescription, String actionName) throws ActionFailureException, NotLocatableException, TransportFailure;
    public String requestAction(FeedbackReceiver rcvr, KAoSEntityDescription entityDescription, String actionName, HashMap data) throws ActionFailureException, NotLocatableException,TransportFailure;
    /**
     * Unlike the overloads above, these take no FeedbackReceiver and return an Object instead of a
     * String.
     */
    public Object requestAction(String entityName, String actionName, HashMap data) throws ActionFailureException, NotLocatableException, TransportFailure;
    public Object requestAction(KAoSEntityDescription entityDescription, String actionName, HashMap data) throws ActionFailureException, NotLocatableException, TransportFailure;    

}
