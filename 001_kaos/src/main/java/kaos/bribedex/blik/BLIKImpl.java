/*
 * A process-wide singleton that serves the BLIK calls by handing them to CSI services chosen by
 * the name of one transport. getInstance must run first: initialize looks up the registration,
 * query, observer-manager and command objects for that transport, and most later methods use those
 * fields. Actors and domains are turned into directory descriptions before they are registered or
 * deregistered. Permission and obligation checks turn an actor, an action name and a property map
 * into an ActionInstanceDescription and pass it to the Guard from GuardRetriever. The Bribedex
 * property populator is installed on that Guard lazily, on the first obligation lookup that finds
 * one.
 */
package kaos.bribedex.blik;

import bribedex.policy.enforcement.obligation.BribedexPropertySpecializedPopulator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.agent.service.ServiceFailure;
import javax.agent.service.directory.AlreadyRegisteredException;
import javax.agent.service.directory.DirectoryFailure;
import javax.agent.service.directory.NotRegisteredException;
import javax.agent.service.directory.SearchException;
import javax.agent.service.transport.NotLocatableException;
import javax.agent.service.transport.TransportFailure;

import kaos.core.csi.AgentHostingEnvironment;
import kaos.core.csi.BasicKAoSActorImpl;
import kaos.core.csi.CSIFactory;
import kaos.core.csi.KAoSActor;
import kaos.core.csi.KAoSActorImpl;
import kaos.core.csi.Transport;
import kaos.core.csi.command.ActionFailureException;
import kaos.core.csi.command.Command;
import kaos.core.csi.command.FeedbackReceiver;
import kaos.core.csi.observe.KAoSObserver;
import kaos.core.csi.observe.ObserverManager;
import kaos.core.csi.query.NoSuchActorException;
import kaos.core.csi.query.QueryRegistration;
import kaos.core.csi.query.QueryState;
import kaos.core.csi.registration.Registration;
import kaos.core.service.boot.KAoSBootstrapper;
import kaos.core.service.directory.DefaultDomainDescription;
import kaos.core.service.directory.DomainDescription;
import kaos.core.service.directory.KAoSAgentDescription;
import kaos.core.util.Logger;
import kaos.core.util.NamespaceValidator;
import kaos.domain.KAoSDomain;
import kaos.domain.KAoSDomainImpl;
import kaos.ontology.repository.ActionInstanceDescription;
import kaos.ontology.repository.TargetInstanceDescription;
import kaos.ontology.util.ConceptTranslator;
import kaos.ontology.util.QueryFailure;
import kaos.ontology.vocabulary.ActionConcepts;
import kaos.ontology.vocabulary.task.TaskActionConcepts;
import kaos.policy.enforcement.obligation.ObligationViolationException;
import kaos.policy.enforcement.obligation.PropertySpecializedPopulator;
import kaos.policy.enforcement.obligation.TriggerConditionListener;
import kaos.policy.enforcement.obligation.TriggerConditionListenerRegistrationException;
import kaos.policy.guard.ActionPermission;
import kaos.policy.guard.Guard;
import kaos.policy.guard.GuardInstantiationException;
import kaos.policy.guard.GuardRetriever;
import kaos.policy.guard.KAoSSecurityException;
import kaos.policy.information.BasicActionDescription;
import kaos.policy.information.KAoSInstance;

/**
 * Basic implementation of BLIK backed by the CSI services of a single transport.
 */
public class BLIKImpl implements BLIK
{
    /**
     * Built eagerly, but its CSI fields stay null until getInstance calls initialize, so every
     * delegating method needs getInstance to have succeeded first.
     */
    private static final BLIKImpl __INSTANCE = new BLIKImpl ();
    /**
     * Set only after initialize returns normally, so if initialize throws, the flag stays false
     * and the next getInstance call tries again.
     */
    private static boolean __INITIALIZED = false;
    /**
     * The same key is stamped on every ActionInstanceDescription and used to install the populator
     * on the Guard, which ties the two together.
     */
    private static final String PROPERTY_POPULATOR_KEY = "Bribedex";
    private static final String COMMAND_NICKNAME_PREFIX = "Command-for-VM-";
    private static final String OBSERVER_MGR_NICKNAME_PREFIX = "Observer-Mgr-for-VM-";

    /**
     * These five CSI objects are all looked up by transport name in initialize and are never
     * replaced afterwards.
     */
    private Command _command;
    private ObserverManager _observerMgr;
    private Registration _registration;
    private Transport _transport;
    private QueryRegistration _query;

    private Logger _logger;
    /**
     * Becomes true once checkPropertyPopulatorInit finds a Guard, and is never reset.
     */
    private boolean _propertyPopulatorInitialized = false;

    /**
     *  Returns an instance of BLIKImpl.  Only one is created.
     */
    public static BLIK getInstance(Transport dsTransport) throws Exception {
        // After the first success, later calls ignore their transport argument and return the
        // instance bound to the first transport.
        if (__INITIALIZED) {
            return __INSTANCE;
        }

        __INSTANCE.initialize(dsTransport);
        __INITIALIZED = true;

        return __INSTANCE;
    }

    /**
     * Private, so the only instance is __INSTANCE.
     */
    private BLIKImpl() {
        _logger = Logger.getLogger(BLIKImpl.class);
    }

    /**
     * The actor is marked unregistered before the directory call, so if registerEntity throws, it
     * stays unregistered. An actor of a type other than the two handled by
     * getAgentDescriptionForActor yields a null description: nothing reaches the directory, yet
     * the actor is still marked registered.
     */
    public void registerActor(KAoSActor actor, boolean guarded, boolean replace) throws DirectoryFailure, AlreadyRegisteredException, GuardInstantiationException {

        KAoSAgentDescription desc = getAgentDescriptionForActor(actor);
        actor.setRegistered(false);

        if (desc != null) {
            _registration.registerEntity(desc, guarded, replace);
        }

        actor.setRegistered(true);
    }

    /**
     * Hosting environments are accepted but not recorded in the directory.
     */
    public void registerAgentHostingEnv(AgentHostingEnvironment env, boolean replace)
            throws DirectoryFailure, AlreadyRegisteredException
    {
        // NO-OP
    }

    /**
     * A null domain, or one with no name (so no description), returns silently without touching
     * the directory.
     */
    public void registerDomain(KAoSDomain domain, boolean replace) throws DirectoryFailure, AlreadyRegisteredException {

        if (domain == null) {
            return;
        }

        DomainDescription domainDesc = getDomainDescriptionForDomain(domain);
        if (domainDesc == null) {
            return;
        }

        try {
            // Domains are always registered unguarded, by passing false for the guarded flag.
            _registration.registerEntity(domainDesc, false, replace);

        } catch (DirectoryFailure df) {
            throw df;

        } catch (AlreadyRegisteredException are) {
            throw are;

        } catch (GuardInstantiationException gie) {
            // A guard instantiation failure is printed rather than rethrown, so the caller sees a
            // normal return.
            gie.printStackTrace();
        }

    }

    /**
     * Actor types without an agent description are skipped silently rather than reported as not
     * registered.
     */
    public void deregisterActor(KAoSActor actor) throws DirectoryFailure, NotRegisteredException {

        KAoSAgentDescription desc = getAgentDescriptionForActor(actor);

        if (desc != null) {
            _registration.deregisterEntity(desc);
        }
    }

    public void deregisterAgentHostingEnv(AgentHostingEnvironment env) throws DirectoryFailure, NotRegisteredException
    {
        // NO-OP
    }

    /**
     * Mirrors registerDomain: a null or unnamed domain is ignored without error.
     */
    public void deregisterDomain(KAoSDomain domain) throws DirectoryFailure, NotRegisteredException {

        if (domain == null) {
            return;
        }

        DomainDescription domainDesc = getDomainDescriptionForDomain(domain);
        if (domainDesc == null) {
            return;
        }

        _registration.deregisterEntity(domainDesc);
    }

    /**
     * Returns null instead of throwing when the query finds no description, even though
     * NotRegisteredException is declared.
     */
    public KAoSDomain getDomain(String name) throws DirectoryFailure, NotRegisteredException {

        DomainDescription desc = _query.getDomain(name);

        if (desc != null) {
            return new KAoSDomainImpl(desc);
        }

        return null;
    }

    public KAoSActor getActor(String actorGUID) throws DirectoryFailure, NotRegisteredException {
        // The GUID is validated first. Lookup then tries that exact name and, if nothing is found,
        // the same value prefixed with urn:KAoS#; for example the validated value agent1 is
        // retried as urn:KAoS#agent1.
        actorGUID = NamespaceValidator.validateURI(actorGUID);
        KAoSAgentDescription anotherAgent = null;
        try {
            anotherAgent = _query.getActor(actorGUID);
            if (anotherAgent == null) // an actor registered with a GUID is named urn:KAoS#<GUID>
                anotherAgent = _query.getActor("urn:KAoS#" + actorGUID);
        } catch (SearchException se) {
            // A search error and a name found under neither form both surface as
            // NotRegisteredException.
            throw new NotRegisteredException();
        }

        if (anotherAgent != null) {
            KAoSActor actor = new BasicKAoSActorImpl(anotherAgent);
            return actor;
        }

        throw new NotRegisteredException();
    }

    /**
     * Ignores the query and always returns a new empty list.
     */
    public List getActors(QueryState query) throws DirectoryFailure, NoSuchActorException {
        return new ArrayList();
    }

    /**
     * A query failure, a null result and an empty result all become NoSuchActorException, so a
     * successful return always holds at least one actor.
     */
    public List getActorsWithAttributes(Hashtable searchAttributes) throws DirectoryFailure, NoSuchActorException {

        List foundActors = null;
        try {
            foundActors = _query.getActorsWithAttributes(searchAttributes);
        } catch (QueryFailure qf) {
            throw new NoSuchActorException();
        }

        if (foundActors != null) {
            if (foundActors.size() > 0) {

                // Each agent description found is wrapped in a BasicKAoSActorImpl, keeping the
                // query's order.
                Vector actors = new Vector(foundActors.size());
                Iterator agentDescs = foundActors.iterator();

                while (agentDescs.hasNext()) {
                    KAoSAgentDescription desc = (KAoSAgentDescription) agentDescs.next();
                    KAoSActor actor = new BasicKAoSActorImpl (desc);
                    actors.add(actor);
                }

                return actors;

            } else {
                throw new NoSuchActorException();
            }
        } else {
            throw new NoSuchActorException();
        }
    }

    /**
     * The description is null when the actor or the action name is null, and that case is reported
     * as a NullPointerException listing the arguments.
     */
    public void checkPermission(KAoSActor actionActor, String attemptedActionName, HashMap actionProperties, String conceptMappingName) throws KAoSSecurityException, NullPointerException, ServiceFailure
    {
        ActionInstanceDescription aid = getActionInstanceDescription(actionActor, attemptedActionName, actionProperties, conceptMappingName);

        if (aid == null) {
            throw new NullPointerException("One of the arguments is null. Actor: " + actionActor +
                       "\n    ActionName:       " + attemptedActionName +
                       "\n    ActionProperties: " + actionProperties );
        }

        Guard guard = GuardRetriever.getGuard();
        // With no Guard available, the permission is not granted by default: the call logs and
        // fails with ServiceFailure.
        if (guard == null) {
            logMessage("\n\n    Guard is not available!  Permission not checked for the following action:" +
                       "\n     Action Actor: "      + actionActor +
                       "\n    ActionName:       " + attemptedActionName +
                       "\n    ActionProperties: " + actionProperties, 3);
            throw new ServiceFailure("Guard is not available");
        }

        // The actor's raw GUID goes into the permission, while the description holds the validated
        // one. Anything guard.checkPermission throws goes straight to the caller, and a normal
        // return means the action is allowed.
        guard.checkPermission(new ActionPermission(actionActor.getGUID(), aid), null);
        return;
    }

    /**
     * Both arguments must be non-null, otherwise the final throw is reached.
     */
    public void registerTriggerConditionListener(String triggerActionClassName, TriggerConditionListener listenerRef) throws TriggerConditionListenerRegistrationException {

        if ((triggerActionClassName != null) && (listenerRef != null)) {
            Guard guard = GuardRetriever.getGuard();
            // Unlike checkPermission, a missing Guard is created here through KAoSBootstrapper,
            // using the transport name and an empty vector, so this needs initialize to have set
            // _transport.
            if (guard == null) {
                try {
                    guard = KAoSBootstrapper.instantiateGuard(_transport.getName(), new Vector());
                } catch (GuardInstantiationException e) {
                    e.printStackTrace();
                    throw new TriggerConditionListenerRegistrationException("Unable to instantiate Guard, registration failed!");
                }
            }

            // Only the base action class name is set, so the listener is registered for that
            // action class without any property constraints.
            BasicActionDescription triggerAD = new BasicActionDescription ();
            triggerAD.setBaseActionClassName(triggerActionClassName);

            guard.registerTriggerConditionListener(triggerAD, listenerRef);
            return;
        }


        throw new TriggerConditionListenerRegistrationException ("Either class name or listener is null! Action Class Name: " + triggerActionClassName + " Listener: " + listenerRef);
    }

    /**
     * Returns null, rather than throwing, when no Guard was available to install the populator,
     * when the actor or trigger name is null, or when the Guard is missing at lookup time.
     */
    public Vector getObligationsForTriggerCondition(KAoSActor actionActor, String triggerActionName, HashMap triggeraActionProperties, String conceptMappingName) throws ObligationViolationException, ServiceFailure {

        // This runs first so the populator named by PROPERTY_POPULATOR_KEY is on the Guard before
        // the Guard evaluates the description that refers to it.
        checkPropertyPopulatorInit ();

        if (!_propertyPopulatorInitialized) {
            logMessage("getObligationsForTriggerCondition: Unable to obtain PropertyPopulator.  Cannot determine what the obligations are!", 3);
            return null;
        }

        ActionInstanceDescription triggerAID = getActionInstanceDescription (actionActor, triggerActionName, triggeraActionProperties, conceptMappingName);

        if (triggerAID == null) {
            return null;
        }

        Guard guard = GuardRetriever.getGuard();
        if (guard == null) {
            // actionActor is known to be non-null here, because a null actor already produced a
            // null description above.
            logMessage(".getObligationsForTriggerCondition:  Guard null, unable to retrieve bligations for: " + actionActor.getGUID() +
                       "\n    triggerActionName:       " + triggerActionName +
                       "\n    triggerActionProperties: " + triggeraActionProperties, 3);
            return null;
        }

        return guard.getObligationsForTriggerCondition(triggerAID);
    }

    public String requestAction(FeedbackReceiver feedbackReceiver, String receiverID, String owlActionDescription) throws ActionFailureException, NotLocatableException, TransportFailure {
        // All three requestAction forms pass straight through to the Command for the configured
        // transport.
        return _command.requestAction(feedbackReceiver, receiverID, owlActionDescription);
    }

    public String requestAction(FeedbackReceiver feedbackReceiver, String receiverID, String actionName, HashMap properties) throws ActionFailureException, NotLocatableException, TransportFailure {
        return _command.requestAction(feedbackReceiver, receiverID, actionName, properties);
    }

    public Object requestAction(String receiverID, String actionName, HashMap properties) throws ActionFailureException, NotLocatableException, TransportFailure {
        return _command.requestAction(receiverID, actionName, properties);
    }

    public void registerObserver(KAoSObserver observer, String updateType, Serializable updateCondition, String observableGUID)
            throws NotLocatableException, TransportFailure
    {
        // Observer registration and deregistration go to the transport's ObserverManager
        // unchanged.
        _observerMgr.registerObserver(observer, updateType, updateCondition, observableGUID);
    }

    public void deregisterObserver(KAoSObserver observer, String updateType, Serializable updateCondition, String observableGUID)
            throws NotLocatableException, TransportFailure
    {
        _observerMgr.deregisterObserver(observer, updateType, updateCondition, observableGUID);
    }

    public boolean setMapping(String mappingName, String fileNameLoc){
        // Static ConceptTranslator state, independent of the transport; the mapping name can later
        // be passed as conceptMappingName.
        return ConceptTranslator.setMapping(mappingName, fileNameLoc);
    }

    protected void logMessage(String msg, int logLevel)
    {
        // The level check only avoids the logger call; callers have already built the message
        // string.
        if (_logger.isEnabledFor(logLevel)) {
            _logger.logMessage(msg, logLevel);
        }
    }

    protected void logMessage(String msg, Exception e, int logLevel)
    {
        if (_logger.isEnabledFor(logLevel)) {
            _logger.logMessage(msg, e, logLevel);
        }
    }

    ///////////////////////////////////////  PRIVATE METHODS ///////////////////////////////////////////////////////////
    private void initialize (Transport dsTransport) throws Exception {

        String transportName = null;

        // A null transport is rejected before any CSI lookup, so the singleton stays
        // uninitialized.
        if (dsTransport == null) {
            throw new Exception ("Reguested transport for Directory Service is null, unable to continue!");
        }

        transportName = dsTransport.getName();


        // A transport with a null name skips the support check, and that null name is passed on to
        // each CSIFactory lookup.
        if ((transportName != null) && !KAoSBootstrapper.isTransportSupported(transportName)) {
            throw new Exception ("Reguested transport for Directory Service: " + transportName +
                    " is not supported! \n" +
                    "  Supported transports: " + KAoSBootstrapper.supportedTransports ());
        }

        _transport = dsTransport;

        _registration = CSIFactory.getRegistration(transportName);
        _query = CSIFactory.getQueryRegistration(transportName);
        _observerMgr = CSIFactory.getObserverManager(transportName);

        _command = CSIFactory.getCommand(transportName);
    }

    /**
     * Returns null for an unnamed domain, and callers treat that as nothing to do. Parent and
     * children are recorded only by name.
     */
    private DomainDescription getDomainDescriptionForDomain(KAoSDomain domain) {

        if (domain.getName() == null) {
            return null;
        }

        DomainDescription domainDesc = new DefaultDomainDescription();

        domainDesc.setDomainName(domain.getName());
        domainDesc.setModality(domain.getModality());
        domainDesc.setPriority(domain.getPriority());

        if (domain.getParent() != null) {
            domainDesc.setParentName(domain.getParent().getName());
        }

        // Unnamed children are dropped; for example, children named a, unnamed and b give the
        // names [a, b]. If no child has a name, the children names are left unset.
        if (domain.getChildren() != null) {
            List childrenDomains = domain.getChildren();
            List childrenNames = new ArrayList(childrenDomains.size());

            Iterator childrenDomainsIt = childrenDomains.iterator();
            while (childrenDomainsIt.hasNext()) {
                KAoSDomain child = (KAoSDomain) childrenDomainsIt.next();
                if (child.getName() != null) {
                    childrenNames.add(child.getName());
                }
            }

            if (childrenNames.size() > 0) {
                domainDesc.setChildrenNames(childrenNames);
            }

            return domainDesc;

        } else {
            return domainDesc;
        }
    }

    private KAoSAgentDescription getAgentDescriptionForActor(KAoSActor actor)
    {
        KAoSAgentDescription desc = null;
        // Only these two actor classes expose an agent description; any other KAoSActor gives
        // null.
        if (actor instanceof KAoSActorImpl) {
            KAoSActorImpl kaosActor = (KAoSActorImpl) actor;
            desc = kaosActor.getAgentDescription();

        } else if (actor instanceof BasicKAoSActorImpl) {
            BasicKAoSActorImpl basicActor = (BasicKAoSActorImpl) actor;
            desc = basicActor.getAgentDescription();
        }

        return desc;
    }

    private ActionInstanceDescription getActionInstanceDescription (KAoSActor actionActor, String actionName, HashMap properties, String conceptMappingName) {
        // A null actor or action name is logged and gives null, which each caller handles in its
        // own way.
        if ((actionActor == null) || (actionName == null)) {
            logMessage( ".getActionInstanceDescription:  One of the arguments is null, unable to create Action Instance Description for actor: " + actionActor +
                        "\n    ActionName:       " + actionName +
                        "\n    ActionProperties: " + properties, 3);
            return null;
        }

        // A null property map is treated as empty, so getActionProperties can always iterate it.
        if (properties == null) {
            properties = new HashMap ();
        }

        String actorGUID = NamespaceValidator.validateURI(actionActor.getGUID());

        //create HashSet containing action properties
        HashSet targetSet = getActionProperties(properties);

        ActionInstanceDescription aid = null;

        // A null mapping name selects the constructor without a concept mapping.
        if (conceptMappingName != null) {
            aid = new ActionInstanceDescription(actionName, actorGUID, targetSet, conceptMappingName);
        } else {
            aid = new ActionInstanceDescription(actionName, actorGUID, targetSet);
        }

        // Names the populator installed under the same key, so the Guard can apply the
        // Bribedex-specific property population to this action.
        aid.setPropertyPopulatorKey(PROPERTY_POPULATOR_KEY);

        return aid;
    }

    private HashSet getActionProperties (HashMap properties) {

        TargetInstanceDescription requestTarget = null;

        // Only when both the request-info and performed-by keys are present are they folded into
        // one nested target. If only one is present, it passes through below as an ordinary
        // property.
        if (properties.containsKey(TaskActionConcepts.hasRequestInfo()) && properties.containsKey(ActionConcepts.performedBy())) {

            // The request-info value must be a String, otherwise this cast throws
            // ClassCastException.
            String id_of_requested_action_kept_by_Bribedex = (String) properties.get(TaskActionConcepts.hasRequestInfo());

            // Creating KAoS metadata that refers to this inner action
            KAoSInstance instance
                        = new KAoSInstance(ActionConcepts.RequestAction(), "urn:KAoS#" + id_of_requested_action_kept_by_Bribedex);

            // this KAoS-side description need to know who initiated this request
            instance.addProperty(ActionConcepts.performedBy(), properties.get(ActionConcepts.performedBy()));

            // Including this KAoSInstance as propertyDescription
            requestTarget = new TargetInstanceDescription(TaskActionConcepts.hasRequestInfo(), id_of_requested_action_kept_by_Bribedex);
            // For example, {hasRequestInfo: r7, performedBy: A, x: 1} becomes the plain target x=1
            // plus a hasRequestInfo=r7 target whose value is a RequestAction instance named
            // urn:KAoS#r7 that is performed by A.
            requestTarget.setValueDescription(instance);

            // The map is copied before the two keys are removed, so the caller's map is left
            // unchanged, and the keys are not also added as plain targets.
            properties = new HashMap(properties);
            properties.remove(TaskActionConcepts.hasRequestInfo());
            properties.remove(ActionConcepts.performedBy());
        }

        HashSet targetSet = new HashSet ();

        Iterator it = properties.keySet().iterator();
        while (it.hasNext()) {
            // Property keys must be Strings, otherwise this cast fails.
            String property = (String) it.next();
            Object value = properties.get(property);
            TargetInstanceDescription tid = new TargetInstanceDescription(property, value);
            targetSet.add(tid);
        }

        // add the KAoS meta-properties TargetInstanceDescriptions holding requested action description
        // as its valueDescription
        if (requestTarget != null) {
            // The nested request target is added after the plain ones, and only if it was built
            // above.
            targetSet.add(requestTarget);
        }

        return targetSet;
    }

    private void checkPropertyPopulatorInit ()
    {
        // Once the populator is installed, later calls return at once.
        if (_propertyPopulatorInitialized) {
            return;
        }

        Guard guard = GuardRetriever.getGuard();
        // Without a Guard the flag stays false, so each later obligation lookup tries again until
        // a Guard appears.
        if (guard != null) {
           PropertySpecializedPopulator populator = new BribedexPropertySpecializedPopulator ();
           guard.setPropertyPopulator(PROPERTY_POPULATOR_KEY, populator);
           _propertyPopulatorInitialized = true;
        }
    }

}
