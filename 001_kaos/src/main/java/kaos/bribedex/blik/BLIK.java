/*
 * Declares the operations that agents and components call on this layer. These include
 * registering, deregistering and looking up actors, hosting environments and domains, querying
 * actors by state or attributes, and checking permissions and obligations. Callers can also
 * request actions synchronously or with a feedback receiver and manage observers. All methods but
 * the last declare checked failures from the directory, transport or policy packages.
 */
package kaos.bribedex.blik;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.agent.service.ServiceFailure;
import javax.agent.service.directory.AlreadyRegisteredException;
import javax.agent.service.directory.DirectoryFailure;
import javax.agent.service.directory.NotRegisteredException;
import javax.agent.service.transport.NotLocatableException;
import javax.agent.service.transport.TransportFailure;

import kaos.core.csi.AgentHostingEnvironment;
import kaos.core.csi.KAoSActor;
import kaos.core.csi.command.ActionFailureException;
import kaos.core.csi.command.FeedbackReceiver;
import kaos.core.csi.observe.KAoSObserver;
import kaos.core.csi.query.NoSuchActorException;
import kaos.core.csi.query.QueryState;
import kaos.domain.KAoSDomain;
import kaos.policy.enforcement.obligation.ObligationViolationException;
import kaos.policy.enforcement.obligation.TriggerConditionListener;
import kaos.policy.enforcement.obligation.TriggerConditionListenerRegistrationException;
import kaos.policy.guard.GuardInstantiationException;
import kaos.policy.guard.KAoSSecurityException;

/**
 * Declares only abstract operations, so all behaviour, including how the guarded and observed
 * flags are honoured, rests with the implementation.
 */
public interface BLIK {

    /**
     * Among the register methods, only this one takes an observed flag and can throw
     * GuardInstantiationException.
     */
    public void registerActor(KAoSActor actor, boolean isGuarded, boolean isObserved) throws DirectoryFailure, AlreadyRegisteredException, GuardInstantiationException;

    public void registerAgentHostingEnv (AgentHostingEnvironment agentHostingEnv, boolean isGuarded) throws DirectoryFailure, AlreadyRegisteredException;

    public void registerDomain(KAoSDomain domain, boolean isGuarded) throws DirectoryFailure, AlreadyRegisteredException;

    /**
     * Each deregister method takes the same object passed to its register method and throws
     * NotRegisteredException instead of AlreadyRegisteredException.
     */
    public void deregisterActor (KAoSActor kaosActor) throws DirectoryFailure, NotRegisteredException;

    public void deregisterAgentHostingEnv (AgentHostingEnvironment agentHostingEnv) throws DirectoryFailure, NotRegisteredException;

    public void deregisterDomain(KAoSDomain domain) throws DirectoryFailure, NotRegisteredException;

    /**
     * Domains are looked up by path and actors by name, and both throw NotRegisteredException when
     * nothing matches.
     */
    public KAoSDomain getDomain (String path) throws DirectoryFailure, NotRegisteredException;

    public KAoSActor getActor (String name) throws DirectoryFailure, NotRegisteredException;

    /**
     * The list queries report an empty match through NoSuchActorException.
     */
    public List getActors(QueryState queryState) throws DirectoryFailure, NoSuchActorException;

    public List getActorsWithAttributes (Hashtable attributes) throws DirectoryFailure, NoSuchActorException;

    /**
     * Returns nothing, so the only way it can refuse permission is by throwing, for example
     * KAoSSecurityException.
     */
    public void checkPermission (KAoSActor owner, String actor, HashMap slots, String mode) throws KAoSSecurityException, NullPointerException, ServiceFailure;

    public void registerTriggerConditionListener(String actionType, TriggerConditionListener listener) throws TriggerConditionListenerRegistrationException;

    /**
     * Takes the same arguments as checkPermission and returns the matching obligations in a
     * Vector.
     */
    public Vector getObligationsForTriggerCondition(KAoSActor owner, String actor, HashMap slots, String mode) throws ObligationViolationException, ServiceFailure;

    /**
     * Of the three overloads, the two taking a FeedbackReceiver return a String; the third takes
     * none and returns an Object.
     */
    public String requestAction(FeedbackReceiver feedbackReceiver, String actionName, String mode) throws ActionFailureException, NotLocatableException, TransportFailure;

    public String requestAction(FeedbackReceiver feedbackReceiver, String actionName, String target, HashMap actionContext) throws ActionFailureException, NotLocatableException, TransportFailure;

    public Object requestAction (String actionName, String target, HashMap actionContext) throws ActionFailureException, NotLocatableException, TransportFailure;

    /**
     * Registration and deregistration take the same four arguments, so removing an observer
     * requires the same path, state name and observer name used to add it.
     */
    public void registerObserver(KAoSObserver observer, String path, java.io.Serializable stateName, String observerName ) throws NotLocatableException, TransportFailure;

    public void deregisterObserver(KAoSObserver observer, String path ,java.io.Serializable stateName,String observerName) throws NotLocatableException,TransportFailure;

    /**
     * This links a local identifier to a Bribedex identifier. The boolean reports whether the
     * mapping was accepted.
     */
    public boolean setMapping (String localID, String bribedexID);

}
