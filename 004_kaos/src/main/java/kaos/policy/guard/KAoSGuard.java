/*
 * Acts as a policy guard. It stores authorization and obligation policies for its domains and
 * answers four kinds of question: whether a described action is permitted, which property values
 * policies allow or forbid, and which obligations a trigger action causes. Policies arrive as
 * PolicyMsg lists through updatePolicies or setPolicies. They are mirrored by id in _allPolicies
 * and as PolicyInformation in a PolicyDBManagerImpl, then pushed by action type to registered
 * enforcers and update listeners, with a read-write lock separating these writes from the
 * read-only queries. initialize must run first: it names the guard, binds it to a message
 * transport, registers it with the KAoS directory and derives the default authorization modality
 * from domain priorities. Remote callers reach public methods through receiveMessage, which
 * invokes them by reflection and sends back the result.
 */
package kaos.policy.guard;

import EDU.oswego.cs.dl.util.concurrent.WriterPreferenceReadWriteLock;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.Permission;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import javax.agent.AgentName;
import javax.agent.JasBean;
import javax.agent.Locator;
import javax.agent.TransportMessage;
import javax.agent.service.ServiceFailure;
import javax.agent.service.directory.AgentDirectoryService;
import javax.agent.service.directory.AlreadyRegisteredException;
import javax.agent.service.directory.DirectoryFailure;
import javax.agent.service.directory.NotRegisteredException;
import javax.agent.service.naming.AgentNamingService;
import javax.agent.service.transport.MessageReceiver;
import javax.agent.service.transport.MessageSender;
import javax.agent.service.transport.MessageTransportService;
import javax.agent.service.transport.NotLocatableException;
import javax.agent.service.transport.TransportFailure;

import kaos.core.KAoSLocator;
import kaos.core.service.KAoSServiceRoot;
import kaos.core.service.directory.DefaultKAoSGuardDescription;
import kaos.core.service.directory.DomainDescription;
import kaos.core.service.directory.KAoSAgentDescription;
import kaos.core.service.directory.KAoSAgentDirectoryServiceProxy;
import kaos.core.util.AttributeMsg;
import kaos.core.util.KAoSConstants;
import kaos.core.util.Logger;
import kaos.core.util.MethodCallRequestMsg;
import kaos.core.util.MethodCallResultMsg;
import kaos.core.util.Msg;
import kaos.core.util.MsgUtils;
import kaos.core.util.PolicyMsg;
import kaos.core.util.UniqueIdentifier;
import kaos.ontology.management.UnknownConceptException;
import kaos.ontology.matching.InstanceClassifierFactory;
import kaos.ontology.repository.ActionClassDescription;
import kaos.ontology.repository.ActionInstanceDescription;
import kaos.ontology.repository.TargetInstanceDescription;
import kaos.ontology.roleValueMap.KAoSRoleValueMap;
import kaos.ontology.roleValueMap.KAoSRoleValueMapChecker;
import kaos.ontology.roleValueMap.KAoSRoleValueMapContainer;
import kaos.ontology.util.ConceptTranslator;
import kaos.ontology.util.OntConversionUtils;
import kaos.ontology.util.OntModelUtils;
import kaos.ontology.util.SerializableOntModelImpl;
import kaos.ontology.vocabulary.ActionConcepts;
import kaos.ontology.vocabulary.ActionStatusConcepts;
import kaos.ontology.vocabulary.PolicyActionConcepts;
import kaos.ontology.vocabulary.PolicyConcepts;
import kaos.policy.enforcement.Enforcer;
import kaos.policy.enforcement.EnforcerFactory;
import kaos.policy.enforcement.obligation.ControlActionInstantiatorImpl;
import kaos.policy.enforcement.obligation.ObligationViolationException;
import kaos.policy.enforcement.obligation.PropertyPopulatorFactory;
import kaos.policy.enforcement.obligation.PropertySpecializedPopulator;
import kaos.policy.enforcement.obligation.TriggerConditionListener;
import kaos.policy.enforcement.obligation.TriggerConditionListenerDeregistrationException;
import kaos.policy.enforcement.obligation.TriggerConditionListenerRegistrationException;
import kaos.policy.history.EventsHistoryManager;
import kaos.policy.history.HistoryMonitor;
import kaos.policy.history.HistoryMonitorImpl;
import kaos.policy.information.BasicActionDescription;
import kaos.policy.information.KAoSInstance;
import kaos.policy.information.KAoSProperty;
import kaos.policy.information.PolicyDBManager;
import kaos.policy.information.PolicyDBManagerImpl;
import kaos.policy.information.PolicyInformation;

import pcert.PolicyCertificate;

import ri.acr.AclMessage;
import ri.acr.AcrAgentName;

import java.util.Base64;

public class KAoSGuard
        implements Guard, GuardManager, Serializable
{
    /**
     * Key looked up in the init JasBean by initExecEnvironment; when present, its value, cast to
     * AgentName, names the guard instead of a fresh name from the agent naming service.
     */
    public static final String GUARD_NAME_KEY = "guardNameKey";

    /**
     * Incremented once per writePolicyUpdate call, whatever the lists hold, and exposed through
     * getPolicyUpdateCount so callers can tell whether the policy set was written since they last
     * looked.
     */
    private int _policyUpdateCounter = 0;

    /**
     * Name string of the guard's AcrAgentName, set once in initExecEnvironment. A non-null value
     * makes a second initialization fail, and it drives hashCode and equals and is the actor of
     * logged grant and failure events.
     */
    protected String _id = null;

    /**
     * Maps an action class name to a Vector of enforcers for that class; registerEnforcer and
     * updatePolicies read and change entries inside synchronized(_enforcersOfType).
     */
    protected HashMap _enforcersOfType;

    /**
     * Maps an action class name to a Vector of TriggerConditionListeners. It stays null until the
     * first registerTriggerConditionListener call, and updatePolicies skips listener notification
     * while it is null.
     */
    private Hashtable _triggerListenersRegistry = null;

    /**
     * Reverse index of the registry above: each listener maps to the Vector of action class names
     * it was filed under, so deregistration can find every list that holds it. It is created
     * together with the registry.
     */
    private Hashtable _triggerListenersByAction = null;

    /**
     * Description registered with the directory at initialization; updateGuardDomainList adds
     * domain names to it and registers it again.
     */
    protected DefaultKAoSGuardDescription _guardDescription;

    /**
     * Sender used by receiveMessage for replies; made from the preferred transport service during
     * initialization.
     */
    protected MessageSender _sender;

    /**
     * Local locator the message receiver is bound to, also used as the sender locator of replies.
     * A non-null value makes re-initialization fail.
     */
    protected Locator _locator;

    /**
     * Name taken from the init info, or DEFAULT_NICKNAME; used as the sender name on replies and
     * in log text.
     */
    protected String _nickName = null;

    /**
     * Guard-wide default authorization modality, one of the PolicyConcepts authorization names. It
     * decides when no policy matches and no per-agent modality can be found, and it sets the
     * starting set in harmonizeProperties. Derived from domain priorities, falling back to the
     * positive modality.
     */
    protected String _authModality = null;

    /**
     * Receiver made and bound in bindToMessageTransportService, with this guard added as its
     * listener.
     */
    protected MessageReceiver _messageReceiver;

    /**
     * Directory proxy obtained at initialization; used for agent and guard registration, domain
     * descriptions, an agent type's actions, and ontology ranges and instances.
     */
    protected KAoSAgentDirectoryServiceProxy _kaosDirectoryService = null;

    /**
     * Whether getContent accepts PolicyCertificate contents; set from the use.pcert system
     * property in the constructor and cleared by initPolCertVars when pcert.home is not defined.
     */
    private boolean _usePolCert = false;

    // policy certificate stuff
    private String _polCertHome;

    // for PolicyCertificate stuff
    private Properties _polCertProperties;

    /**
     * Passed unchanged to the enforcer factory for every enforcer it creates.
     */
    private Object _infrastructureInfo;

    /**
     * Creates enforcers in newAgent; while null, getEnforcerForAction returns null and agents get
     * no enforcers.
     */
    private EnforcerFactory _enforcerFactory;

    /**
     * The same factory is also stored in the static KAoSProperty.myInstanceClassifierFactory
     * during initialization.
     */
    private InstanceClassifierFactory _instanceClassifierFactory;

    /**
     * Read lock for policy queries, write lock for policy updates. With this library lock, waiting
     * writers go ahead of new readers, and the lock is not reentrant, so code that holds either
     * side must not call another method that takes it again.
     */
    private final WriterPreferenceReadWriteLock _policyLock;

    /**
     * Allowed action descriptions kept by updateEnablers; getAllowedActions returns this Vector
     * itself.
     */
    private Vector _allowedBADs;

    /**
     * Turned on by updateTriggerCondition when an AuthorizationFailureAction trigger arrives; from
     * then on every denial in checkPermission runs monitorAuthorizationFailure. Nothing in this
     * class turns it off.
     */
    private boolean _monitorAuthFailure = false;

    private static final String DEFAULT_NICKNAME = "Guard";
    
    protected Hashtable _superActionsCache;
    
    /**
     * Property name to a KAoSProperty holding every instance of the property's range class; filled
     * lazily by getDefaultPropertyFor and never emptied.
     */
    private Hashtable _cachedDefaultProperties;

    /**
     * Set true by dmContacted once the guard's own registration with the directory has succeeded.
     */
    protected boolean _dmContacted = false;

    // boolean to indicate when in a deep check
    private boolean _deepCheck = false;

    // if the action was *not* authorized, the permission exceptions encountered
    // can be enumerated here.
    private Vector _permissionExceptions;

    /**
     * When true, checkPermission hands each denial to _permissionClassifier, which may still let
     * the action through.
     */
    private boolean _appealNegAuth = false;

    /**
     * Built on the first setGuardAppeal call and kept, even across resetGuardAppeal.
     */
    private PermissionClassifier _permissionClassifier;

    /**
     * Monitor for newAgent. The value is a string literal, and Java interns literals, so every
     * KAoSGuard instance in one JVM locks the same object here.
     */
    private String _newAgentSync = "newAgentSync";

    /**
     * PolicyDistributors told of each update by updatePolicies after the write lock has been
     * released.
     */
    private Vector _policyUpdateListeners = new Vector();
    
    // results of matchPolicyWithPartial
    public static final int _FULL_POLICY_MATCH_ = 0;
    /**
     * matchPolicy turns these codes into yes or no per modality: a full match always counts, no
     * match never, a partial one only for negative authorization policies.
     */
    public static final int _NO_POLICY_MATCH_ = 1;
    public static final int _PARTIAL_POLICY_MATCH_ = 2;

    /**
     * Repository type name to its GuardRepositoryManager; the constructor installs Classifiers,
     * Enablers, Enforcers, HistoryMonitors and Instantiators, each keyed by its own name.
     */
    private Hashtable _repositoryManagers;

    /**
     * Event log fed by checkPermission and logEvent, queried and pruned by the log methods below,
     * and written out by saveState.
     */
    private HistoryMonitor _guardLogManager;
    
    /**
     * Holds the PolicyInformation of every stored policy and returns authorization and obligation
     * policies in sorted order for matching; _allPolicies holds the PolicyMsg wrappers of the same
     * policies.
     */
    private PolicyDBManagerImpl _policyManager;

    /**
     * Policy id to PolicyMsg; addPolicy, changePolicy, removePolicy and clearPolicies keep it in
     * step with _policyManager, and updatePolicies works on a copy of it to plan boot-policy
     * changes.
     */
    private Hashtable _allPolicies = new Hashtable();
    
    /**
     * When true, checkPermission records each grant and denial in _guardLogManager.
     */
    private boolean _logging = false;
    
    /**
     * Agent name to KAoSAgentDescription, filled by newAgent and by checkPermission when its
     * context is a description; getAuthModalityForAgent reads it to find an agent's domains.
     */
    private Hashtable _guardedAgentDescriptions;

    /**
     * DomainDescriptions of the guard's domains; null until initExecEnvironment sets it from the
     * directory or to an empty list, so methods using it need an initialized guard.
     */
    private List _domainDesc;

    private Logger _logger = Logger.getLogger(this);

    public KAoSGuard()
    {
        // The Boolean(String) constructor gives true only for "true" in any letter case, so an
        // unset property or any other text leaves certificates off; when on, setUsePolCert loads
        // the certificate properties right away.
        String usePolCert = System.getProperty("use.pcert");
        this.setUsePolCert(new Boolean(usePolCert));
        _superActionsCache = new Hashtable();
        _enforcersOfType = new HashMap();
		_policyLock = new WriterPreferenceReadWriteLock();
        _allowedBADs = new Vector();
        _repositoryManagers = new Hashtable();
        // Each repository manager is stored under the same name it was built with, which is the
        // repType string the extension-component methods below look up.
        _repositoryManagers.put("Classifiers",new GuardRepositoryManagerImpl("Classifiers"));
        _repositoryManagers.put("Enablers",new GuardRepositoryManagerImpl("Enablers"));
        _repositoryManagers.put("Enforcers",new GuardRepositoryManagerImpl("Enforcers"));
        _repositoryManagers.put("HistoryMonitors",new EventsHistoryManager("HistoryMonitors"));
        _repositoryManagers.put("Instantiators",new GuardRepositoryManagerImpl("Instantiators"));
        _guardLogManager = new HistoryMonitorImpl();
        _policyManager = new PolicyDBManagerImpl();
        _cachedDefaultProperties = new Hashtable();
        // Registers the log manager as the HistoryMonitors extension for PolicyAction; a failure
        // is only printed, so construction still finishes.
        EventsHistoryManager ehm = (EventsHistoryManager)getRepositoryManager("HistoryMonitors");
        try {
          ehm.setKAoSExtensionComponent(PolicyActionConcepts.PolicyAction(),_guardLogManager);
        } catch(Exception e){e.printStackTrace();}
        _guardedAgentDescriptions = new Hashtable();
    }

    /**
     * Handles one transport message. Only a MethodCallRequestMsg is executed, through
     * satisfyRequest, and its result goes back to the sender's locator as an "inform" message;
     * result messages and any other contents are only logged and get no reply.
     */
    public void receiveMessage(TransportMessage msg)
    {
        // msg can contain AclMessage

        AclMessage acrAclMsg = MsgUtils.getAclMessage(msg);
        // non-null only if
        // msg contains AclMessage

        AcrAgentName newReceiver;
        // The reply is addressed to the ACL sender when the message carried an AclMessage with a
        // sender, otherwise to an AcrAgentName built from an empty string.
        if(acrAclMsg == null)
        {
            newReceiver = new AcrAgentName("");
        } else
        {
            newReceiver = acrAclMsg.getSender();
            if(newReceiver == null)
            {
                newReceiver = new AcrAgentName("");
            }
        }

        Locator senderLocator = msg.getSender();

        // getContent returns null for contents it cannot read or verify; null is not a
        // MethodCallRequestMsg or MethodCallResultMsg, so it ends in the "unable to handle"
        // branch.
        Msg msgContent = getContent(msg);
        if(!(msgContent instanceof MethodCallRequestMsg))
        {
            // can handle only MethodCallRequestMsg
            if(msgContent instanceof MethodCallResultMsg)
            {
                MethodCallResultMsg resultMsg =
                        (MethodCallResultMsg) msgContent;
                Exception xcp = resultMsg.getException();
                if(xcp != null)
                {
                    // received exception
                    if(_logger.isEnabledFor(2))
                    {
                        _logger.logMessage("receiveMessage: MethodCallResultMsg " +
                                "contains exception:" + msgContent, xcp, 2);
                    }
                } else
                {
                    if(_logger.isEnabledFor(4))
                    {
                        _logger.logMessage("receiveMessage: MethodCallResultMsg received:" +
                                msgContent, 4);
                    }
                }
            } else
            {
                if(_logger.isEnabledFor(2))
                {
                    _logger.logMessage("receiveMessage: unable to handle msgContent:" +
                            msgContent, 2);
                }
            }
            return;
        }

        MethodCallRequestMsg content = (MethodCallRequestMsg) msgContent;
        if(_logger.isEnabledFor(4))
        {
            _logger.logMessage("receiveMessage:  *******  \n" + content, 4);
        }

        MethodCallResultMsg reply = satisfyRequest(content);

        if(_logger.isEnabledFor(4))
        {
            _logger.logMessage("receiveMessage:  ******* SENDING REPLY MESSAGE \n" +
                    reply, 4);
        }

        if(reply == null)
        {
            return;
        }

        TransportMessage transMsg =
                MsgUtils.wrapObject(_locator,
                        senderLocator,
                        new AcrAgentName(this.getNickName()),
                        newReceiver,
                        "inform",
                        reply);

        // Send failures are only logged. The requested method has already run at this point, so
        // its effects stay even when the caller never receives the reply.
        try
        {
            _sender.sendMessage(transMsg);
        }
        catch(TransportFailure e)
        {
            if(_logger.isEnabledFor(2))
            {
                _logger.logMessage("", e, 2);
            }
        }
        catch(NotLocatableException e2)
        {
            if(_logger.isEnabledFor(2))
            {
                _logger.logMessage("", e2, 2);
            }
        }
    }

    public boolean equals(Object obj)
    {
        if(obj == this)
        {
            return true;
        }
        if(!(obj instanceof KAoSGuard))
        {
            return false;
        }
        return this.hashCode() == ((KAoSGuard) obj).hashCode();
    }

    public int hashCode()
    {
        // Before initialization _id is null and the identity hash is used; afterwards the hash of
        // the id string is used, so a guard's hash changes when it gets its id.
        return (_id == null ?
                super.hashCode() : _id.hashCode());
    }

    /**
     * Adds a domain description unless one with the same domain name is already listed.
     * _domainDesc is set in initExecEnvironment, so this needs an initialized guard; the default
     * modality is not recalculated here.
     */
    public void addDomain(DomainDescription desc)
    {
        if(this.isDomainInGuardDomainList(desc.getDomainName()))
        {
            return;
        }

        _domainDesc.add(desc);
    }

    public String getID()
    {
        return _id;
    }

    /**
     * Returns a new empty Vector whatever the action type.
     */
    public List getPoliciesForActionType(String actionType)
    {

        return new Vector();
    }

    /**
     * Delegates with tight set to true, so positive policies naming more properties than the
     * action are ignored.
     */
    public Set getAllowableValuesForActionProperty(String propertyName,
            ActionInstanceDescription actionDesc,
            Set allTargetValues)
    {
        return getAllowableValuesForActionProperty(propertyName, actionDesc, allTargetValues, true);
    }

    // returns the values of the given property which the authorization
    // policies allow for the described action
    public Set getAllowableValuesForActionProperty(String origPropertyName,
            ActionInstanceDescription origActionDesc,
            Set allTargetValues, boolean tight)
    {
        // Descriptions in a concept mapping other than KAoS are translated to KAoS terms first,
        // together with the property name; if either translation gives null the method returns
        // null without consulting any policy.
        ActionInstanceDescription actionDesc = null;
        String propertyName = null;
        String mappingName = origActionDesc.getConceptMappingName();
        if(mappingName == null || mappingName.equals("KAoS"))
        {
            actionDesc = origActionDesc;
            propertyName = origPropertyName;
        } else
        {
            actionDesc = ConceptTranslator.translateAID(origActionDesc);
            propertyName = ConceptTranslator.translateConceptInMapping(origPropertyName,
                    mappingName);
            if(actionDesc == null || propertyName == null)
            {
                if(_logger.isEnabledFor(2))
                {
                    _logger.logMessage("getAllowableValuesForActionProperty:\n" +
                            " the following ActionInstanceDescription:\n " +
                            origActionDesc + "\n  and property " + origPropertyName +
                            " cannot be translated into KAoS ontology! " +
                            "Values cannot be found.", 2);
                }
                return null;
            }
        }

        if(_logger.isEnabledFor(4))
        {
            _logger.logMessage("getAllowableValuesForActionProperty:" +
                    "\n\n  -------------Policy Disclosure Begins----------------\n", 4);
        }

        if(_logger.isEnabledFor(4))
        {
            _logger.logMessage("getAllowableValuesForActionProperty: propertyName = " +
                    propertyName + "/n                                actionDesc = " + actionDesc, 4);
        }

        // Without candidate values, every instance of the property's range class is used, fetched
        // by getDefaultPropertyFor; a property the directory cannot resolve raises
        // IllegalArgumentException.
        if(allTargetValues == null)
        {
            KAoSProperty prop = this.getDefaultPropertyFor(actionDesc.
                    getActionClassName(), propertyName);
            if(prop == null)
            {
                throw new IllegalArgumentException("Property '" + propertyName
                        + "' not found in directory service ");
            }
            allTargetValues = prop.getAllInstances();
        }

        if(_logger.isEnabledFor(4))
        {
            _logger.logMessage("getAllowableValuesForActionProperty: " +
                    "-------enumerating allTargetValues values-------", 4);
        }

        // This loop only logs the candidate values; nothing is filtered here.
        Iterator targetValueIt = allTargetValues.iterator();
        while(targetValueIt.hasNext())
        {
            String value = (String) targetValueIt.next();
            if(_logger.isEnabledFor(4))
            {
                _logger.logMessage("getAllowableValuesForActionProperty: value = " +
                        value, 4);
            }
        }

        if(_logger.isEnabledFor(4))
        {
            _logger.logMessage("getAllowableValuesForActionProperty: " +
                    "-------values enumerated-------", 4);
        }

        // rawProperties and propModalities are parallel lists: entry i of each comes from the same
        // policy, in the policy manager's sorted order, and harmonizeProperties depends on both
        // having the same size and order.
        Vector rawProperties = new Vector();
        Vector propModalities = new Vector();
        KAoSProperty check = null;
        try
        {
            // If waiting for the read lock is interrupted, the interrupt flag is set again and
            // null returned, so callers must treat null as no answer rather than as an empty set.
            _policyLock.readLock().acquire();
        } catch(InterruptedException ie)
        {
            if(_logger.isEnabledFor(2))
            {
                String msg = "getAllowableValuesForActionProperty:" +
                        " attempt to read policies has been interrupted! \n" +
                        " Unable to obtain values for propertyName: " +
                        propertyName + "\n" +
                        " ActionInstanceDescription: " + actionDesc;
                _logger.logMessage(msg, ie, 2);
            }
            if(_logger.isEnabledFor(2))
            {
                _logger.logMessage("getAllowableValuesForActionProperty: " +
                        "\n   *****  INTERRUPTED STATE RE-ESTABLISHED!", 2);
            }
            Thread.currentThread().interrupt();
            return null;
        }
        try
        {
            Enumeration e = _policyManager.getSortedAuthorizationPolicies();
            while(e.hasMoreElements())
            {
                PolicyInformation ps =
                        (PolicyInformation) e.nextElement();
                BasicActionDescription policyAction = ps.getControlsAction();
                // The queried property must not already be in the action. The check sits inside
                // the loop, so when no authorization policy is stored no exception is thrown at
                // all.
                KAoSProperty aidProp = actionDesc.getProperty(propertyName);
                if(aidProp != null)
                {
                    throw new IllegalArgumentException("Property " +
                            propertyName +
                            " shouldn't be in the ActionInstanceDescription! ");
                }
                String mod = ps.getModality();
                // With tight set, a positive policy naming more properties than the action is
                // skipped before matching. Example: a policy with three properties against an
                // action with two gives 3 > 2, so that policy adds nothing.
                if(tight && mod.equals(PolicyConcepts.PosAuthorizationPolicy()) &&
                        policyAction.numberOfProperties() > actionDesc.numberOfProperties())
                {
                    if(_logger.isEnabledFor(4))
                    {
                        _logger.logMessage("getAllowableValuesForActionProperty: " +
                                "policy " + ps.getPolicyID() +
                                " has more props than the action! " +
                                "no match!", 4);
                    }
                    continue;
                }
                // check is the policy's own constraint on the queried property, or null when the
                // policy does not constrain that property.
                check = policyAction.getProperty(propertyName);

                if(_logger.isEnabledFor(4))
                {
                    _logger.logMessage("getAllowableValuesForActionProperty: " +
                            "matching with policy " +
                            policyAction, 4);
                }

                int ret = matchPolicyWithPartial(actionDesc, policyAction);

                if(_logger.isEnabledFor(4))
                {
                    _logger.logMessage("getAllowableValuesForActionProperty: " +
                            "match = " +
                            ret, 4);
                }

                if(ret == _NO_POLICY_MATCH_)
                {
                    if(_logger.isEnabledFor(4))
                    {
                        _logger.logMessage("getAllowableValuesForActionProperty: " +
                                "no match = ignore" +
                                "",
                                4);
                    }
                    continue;
                }

                if(check == null) // policy does not
                // say anything about
                // property
                {
                    if(_logger.isEnabledFor(4))
                    {
                        _logger.logMessage("getAllowableValuesForActionProperty: " +
                                "policy says nothing about my property.", 4);
                    }
                    // A matching policy that is silent on the property either allows or forbids
                    // every candidate: a negative policy that only partly matches is ignored, a
                    // fully matching negative one contributes all candidates to be removed, and
                    // any matching positive one contributes all candidates to be allowed.
                    if(mod.equals(PolicyConcepts.NegAuthorizationPolicy()) &&
                            ret == _PARTIAL_POLICY_MATCH_)
                    {
                        if(_logger.isEnabledFor(4))
                        {
                            _logger.logMessage("getAllowableValuesForActionProperty: " +
                                    "partial match but negative, nothing to say, so ignore.",
                                    4);
                        }
                        continue; // negative
                    // policy
                    // can remove
                    // things
                    // but not
                    // add,
                    // nothing
                    // to say
                    } else if(mod.equals(PolicyConcepts.NegAuthorizationPolicy()) &&
                            ret == _FULL_POLICY_MATCH_)
                    {
                        if(_logger.isEnabledFor(4))
                        {
                            _logger.logMessage("getAllowableValuesForActionProperty: " +
                                    "full match = add everything", 4);
                        }
                        KAoSProperty fullProp = new KAoSProperty(propertyName);
                        fullProp.addMultipleInstances(allTargetValues);
                        rawProperties.addElement(fullProp);
                        propModalities.addElement(mod);
                        continue;
                    } else if(mod.equals(PolicyConcepts.PosAuthorizationPolicy()))
                    {
                        if(_logger.isEnabledFor(4))
                        {
                            _logger.logMessage("getAllowableValuesForActionProperty: " +
                                    "positive partial policy match, allow all values.",
                                    4);
                        }
                        KAoSProperty fullProp = new KAoSProperty(propertyName);
                        fullProp.addMultipleInstances(allTargetValues);
                        rawProperties.addElement(fullProp);
                        propModalities.addElement(mod);
                        continue;
                    } else
                    {
                        // Reached only when the modality is neither authorization concept.
                        throw new RuntimeException("Shouldn't get here - " +
                                "probably ontology.jena vs. ontology");
                    }
                } // check null

                if(_logger.isEnabledFor(4))
                {
                    _logger.logMessage("getAllowableValuesForActionProperty: " +
                            "match with something to say.", 4);
                    _logger.logMessage("getAllowableValuesForActionProperty: " +
                            "insert property = " +
                            check + "/n" +
                            "                                " +
                            "modality = " +
                            mod,
                            4);
                }

                // The policy names the property, so its instances go in with the policy's
                // modality, to be combined by harmonizeProperties.
                rawProperties.addElement(check);
                propModalities.addElement(mod);
            }
        } finally
        {
            // Released in finally, so an IllegalArgumentException or RuntimeException thrown
            // inside the loop still frees the read lock.
            _policyLock.readLock().release();
        }
        for(int i = 0; i < rawProperties.size(); i++)
        {
            KAoSProperty prop = (KAoSProperty) rawProperties.elementAt(i);
            if(_logger.isEnabledFor(4))
            {
                _logger.logMessage("getAllowableValuesForActionProperty:" +
                        " property: \n  " + prop.toString() + "\n" +
                        "                                " +
                        "modality: " + (String) propModalities.elementAt(i),
                        4);
            }
        }
        // harmonizeProperties folds the collected constraints, starting from the guard-wide
        // default, into the final set of allowed values.
        return harmonizeProperties(rawProperties, propModalities, allTargetValues);
    }

    /**
     * Delegates with null candidate values, so the range class of the property supplies them.
     */
    public Set getAllowableValuesForActionProperty(String origPropertyName,
                                                                                                       ActionInstanceDescription origActionDesc,
                                                                                                       boolean tight)
            throws IllegalArgumentException
    {

        return getAllowableValuesForActionProperty(origPropertyName, origActionDesc, null, tight);
    }

    private KAoSProperty getDefaultPropertyFor(String className, String propertyName)
    {
        // The cache key is the property name alone; the class name only matters on the first
        // lookup for a given name, and later classes asking for the same name get those same
        // values.
        KAoSProperty prop = (KAoSProperty) _cachedDefaultProperties.get(propertyName);
        if(prop == null)
        {
            try
            {
                // Asks the directory for the range class of the property on this action class,
                // then for all instances of that range class.
                String rangeClass =
                        _kaosDirectoryService.getRangeOnPropertyForClass(className, propertyName);
                Set val = _kaosDirectoryService.getInstancesOf(rangeClass);
                if(_logger.isEnabledFor(4))
                {
                    _logger.logMessage(
                            "\n getDefaultPropertyFor: range class for " + propertyName +
                            " is " + rangeClass, 4);
                    _logger.logMessage(
                            "\n getDefaultPropertyFor: values for it: " + val.toString(), 4);
                }
                prop = new KAoSProperty(propertyName);
                prop.addMultipleInstances(val);
                _cachedDefaultProperties.put(propertyName, prop);
            } catch(Exception e)
            {
                e.printStackTrace();
                return null;
            }
        }
        return prop;
    }

    /**
     * Combines the per-policy constraints into the set of allowed values, checking first that both
     * lists have the same length.
     */
    private Set harmonizeProperties(Vector properties, Vector modalities, Set allTargetValues)
    {

        if(properties.size() != modalities.size())
        {
            throw new RuntimeException("Guard in inconsistent state!");
        }
        // The starting set follows the guard-wide _authModality: every candidate when it is
        // positive, nothing when it is not.
        HashSet allowed = new HashSet();
        if(_authModality.equals(PolicyConcepts.PosAuthorizationPolicy()))
        {
            allowed.addAll(allTargetValues);
        }
        // Entries are applied from last to first, so earlier entries in the sorted policy order
        // are applied later and win. Example with candidates {a,b,c} and a positive default:
        // entries [negative {a}, positive {a,b}] give {a,b,c} plus {a,b}, then minus a, so {b,c};
        // in the reverse order the result is {a,b,c}.
        for(int i = properties.size() - 1; i >= 0; i--)
        {
            KAoSProperty prop = (KAoSProperty) properties.elementAt(i);
            Set inst = prop.getAllInstances();
            String mod = (String) modalities.elementAt(i);
            if(_logger.isEnabledFor(4))
            {
                _logger.logMessage("harmonizeProperties: processing property: " +
                        prop + " with modality " + mod, 4);
            }
            if(mod.equals(PolicyConcepts.PosAuthorizationPolicy()))
            {
                // A complemented positive constraint allows every candidate outside its instances:
                // with candidates {a,b,c} and instances {a}, b and c are added.
                if(prop.isComplement())
                {
                    HashSet newinst = new HashSet();
                    newinst.addAll(allTargetValues);
                    newinst.removeAll(inst);
                    inst = newinst;
                }
                allowed.addAll(inst);
            } else if(mod.equals(PolicyConcepts.NegAuthorizationPolicy()))
            {
                // For a negative policy a complemented constraint forbids everything outside its
                // instances, so only those are kept; a plain one removes its instances. Example
                // from {a,b,c}: complemented {a} leaves {a}, plain {a} leaves {b,c}.
                if(prop.isComplement())
                {
                    allowed.retainAll(inst);
                } else
                {
                    allowed.removeAll(inst);
                }
            }

            if(_logger.isEnabledFor(4))
            {
                _logger.logMessage("harmonizeProperties: listing result of insert:", 4);
            }

            // Logging only; for a complemented positive entry inst is already the complemented
            // set.
            Iterator instIt = inst.iterator();
            while(instIt.hasNext())
            {
                String value = (String) instIt.next();
                if(_logger.isEnabledFor(4))
                {
                    _logger.logMessage("harmonizeProperties: value = " +
                            value, 4);
                }
            }

            if(_logger.isEnabledFor(4))
            {
                _logger.logMessage("harmonizeProperties: end listing", 4);
            }
        }
        if(_logger.isEnabledFor(4))
        {
            _logger.logMessage("\n harmonizeProperties. returing : \n" +
                    allowed, 4);
            _logger.logMessage("\n\n-------------Policy Disclosure Ends----------------\n\n",
                    4);
        }
        return allowed;
    }

    /**
     * Delegates with tight set to true.
     */
    public Vector getAllowableValuesForActionProperties(Vector propertyNames,
                                                                                                        ActionInstanceDescription actionDesc)
    {
        return getAllowableValuesForActionProperties(propertyNames, actionDesc, true);
    }

    public Vector getAllowableValuesForActionProperties(Vector origPropertyNames,
                                                                                                        ActionInstanceDescription origActionDesc,
                                                                                                        boolean tight)
    {
        Vector ret = new Vector();
        // The names are cloned and the action copied because findAllowedValuesRecursively adds and
        // removes properties on both while it runs, which would otherwise change the caller's
        // objects.
        Vector properties = (Vector) origPropertyNames.clone();
        ActionInstanceDescription copiedAID = origActionDesc.returnCopyOfAID();
        findAllowedValuesRecursively(properties, copiedAID, tight, ret);
        if(_logger.isEnabledFor(4))
        {
            _logger.logMessage("getAllowableValuesForActionProperties: result: ", 4);
            for(int i = 0; i < ret.size(); i++)
            {
                ActionInstanceDescription aid = (ActionInstanceDescription) ret.elementAt(i);
                _logger.logMessage("\n AID " + i + " " + aid.toString(), 4);
            }
        }
        return ret;
    }

    /**
     * Builds one action per allowed combination of values, depth first, one property name per
     * level, adding copies to allowedAIDs.
     */
    private void findAllowedValuesRecursively(Vector propertyNames,
                                              ActionInstanceDescription actionDesc, boolean tight, Vector allowedAIDs)
    {
        // Base case: every name has a value, so a copy of the action, holding one value per
        // property, is one result. Example: names [p, q] where p allows {x, y} and q allows {z} in
        // both cases give two results, p=x with q=z and p=y with q=z.
        if(propertyNames.size() <= 0)
        {
            if(_logger.isEnabledFor(4))
            {
                _logger.logMessage("\n findAllowedValuesRecursively: breaking", 4);
            }
            allowedAIDs.addElement(actionDesc.returnCopyOfAID());
            return;
        } else
        {
            // A name listed twice makes the second lookup throw IllegalArgumentException, because
            // the first level has already put that property into the action.
            String propName = (String) propertyNames.elementAt(0);
            if(_logger.isEnabledFor(4))
            {
                _logger.logMessage("\n findAllowedValuesRecursively for : " + propName, 4);
            }
            // The head name is removed for the deeper calls and put back at the front before
            // returning, so each level sees the list as it received it.
            propertyNames.removeElementAt(0);
            // Values are asked for with the choices made so far already in the action, so later
            // properties are limited by earlier ones. A null or empty answer yields no result for
            // this whole branch.
            Set inst =
                    getAllowableValuesForActionProperty(propName, actionDesc, tight);
            Iterator values = inst != null ? inst.iterator() : null;
            if(inst != null && values.hasNext())
            {
                // A placeholder value is added first so the removal at the top of the loop has
                // something to remove on the first pass.
                TargetInstanceDescription tid = new TargetInstanceDescription(propName, "dummy");
                actionDesc.addTargetPropertyInstance(tid);
                while(values.hasNext())
                {
                    // Only one value of propName is in the action at any time.
                    actionDesc.removeTargetPropertyInstance(tid);
                    String val = (String) values.next();
                    if(_logger.isEnabledFor(4))
                    {
                        _logger.logMessage("\n findAllowedValuesRecursively for value : " +
                                val, 4);
                    }
                    tid = new TargetInstanceDescription(propName, val);
                    actionDesc.addTargetPropertyInstance(tid);
                    findAllowedValuesRecursively(propertyNames, actionDesc, tight, allowedAIDs);
                }
                // The property is taken out so the calling level can try its next value without
                // this one present; getAllowableValuesForActionProperty refuses an action that
                // already holds the property it is asked about.
                actionDesc.removeProperty(propName);
            }
            propertyNames.insertElementAt(propName, 0);
        }
    }

    /**
     * Builds a new action with the class, actor and targets of the given one plus copies of the
     * given properties; for a negative modality each copy's complement flag is flipped, so a
     * forbidden set becomes the set that stays allowed.
     */
    private ActionInstanceDescription createAID(ActionInstanceDescription actionDesc,
                                                Vector polProps, String mod)
    {
        String className = actionDesc.getActionClassName();
        Object actor = actionDesc.getActor();
        Set tset = actionDesc.getTargets();
        ActionInstanceDescription aid = new ActionInstanceDescription(className, actor, tset);
        for(int i = 0; i < polProps.size(); i++)
        {
            KAoSProperty addP = ((KAoSProperty) polProps.elementAt(i)).returnCopy();
            if(mod.equals(PolicyConcepts.NegAuthorizationPolicy()))
            {
                boolean comp = addP.isComplement();
                addP.setComplement(!comp);
            }
            aid.addProperty(addP);
        }
        return aid;
    }

    public Vector getAllowableValuesForActionProperties(
            ActionInstanceDescription origActionDesc)
    {
        ActionInstanceDescription actionDesc = null;
        String mappingName = origActionDesc.getConceptMappingName();
        if(mappingName == null || mappingName.equals("KAoS"))
        {
            actionDesc = origActionDesc;
        } else
        {
            actionDesc = ConceptTranslator.translateAID(origActionDesc);
        }

        return null;
    }

    /**
     * Collects, as KAoSInstances, the values of a property that matching negative authorization
     * policies name for this action.
     */
    public Vector getForbiddenValuesForActionProperty(String origPropertyName,
                                                                                                         ActionInstanceDescription origActionDesc)
    {
        ActionInstanceDescription actionDesc = null;
        String propertyName = null;
        Vector retVal = new Vector();
        // No concept-mapping translation is done here; the description and name are used as given.
        actionDesc = origActionDesc;
        propertyName = origPropertyName;
        try
        {
            _policyLock.readLock().acquire();
        } catch(InterruptedException ie)
        {
            if(_logger.isEnabledFor(2))
            {
                String msg = "getForbiddenValuesForActionProperty:" +
                        " attempt to read policies has been interrupted! \n" +
                        " Unable to obtain values for propertyName: " +
                        propertyName + "\n" +
                        " ActionInstanceDescription: " + actionDesc;
                _logger.logMessage(msg, ie, 2);
            }
            if(_logger.isEnabledFor(2))
            {
                _logger.logMessage("getAllowableValuesForActionProperty: " +
                        "\n   *****  INTERRUPTED STATE RE-ESTABLISHED!", 2);
            }
            Thread.currentThread().interrupt();
            return null;
        }
        try
        {
            // The instance table is rebuilt from all ontology models on every call, while the read
            // lock is held.
            Hashtable instTable = getOntologyInstances();
            Enumeration e = _policyManager.getSortedAuthorizationPolicies();
            while(e.hasMoreElements())
            {
                PolicyInformation ps =
                        (PolicyInformation) e.nextElement();
                String mod = ps.getModality();
                // Only negative policies that name the property take part.
                if(!mod.equals(PolicyConcepts.NegAuthorizationPolicy()))
                {
                    continue;
                }
                BasicActionDescription policyAction = ps.getControlsAction();
                KAoSProperty aidProp = actionDesc.getProperty(propertyName);
                if(aidProp != null)
                {
                    throw new IllegalArgumentException("Property " +
                            propertyName +
                            " shouldn't be in the ActionInstanceDescription! ");
                }

                KAoSProperty check = policyAction.getProperty(propertyName);
                if(check == null)
                {
                    if(_logger.isEnabledFor(4))
                    {
                        _logger.logMessage("getForbiddenValuesForActionProperty: " +
                                "the policy doesn't have the required property " +
                                policyAction, 4);
                    }
                    continue;
                }
                if(_logger.isEnabledFor(4))
                {
                    _logger.logMessage("getForbiddenValuesForActionProperty: " +
                            "matching with policy " +
                            policyAction, 4);
                }
                // Partial and full matches both count; only no match skips the policy.
                int ret = matchPolicyWithPartial(actionDesc, policyAction);
                if(_logger.isEnabledFor(4))
                {
                    _logger.logMessage("getForbiddenValuesForActionProperty: " +
                            "match = " +
                            ret, 4);
                }
                if(ret == _NO_POLICY_MATCH_)
                {
                    if(_logger.isEnabledFor(4))
                    {
                        _logger.logMessage("getForbiddenValuesForActionProperty: " +
                                "no match = ignore" +
                                "",
                                4);
                    }
                    continue;
                }
                Set instances = check.getAllInstances();
                Iterator it = instances.iterator();
                while(it.hasNext())
                {
                    String inst = (String) it.next();
                    // Values with no KAoSInstance in the ontology are dropped; a value forbidden
                    // by two policies appears twice, since retVal is a Vector.
                    if(instTable.containsKey(inst))
                    {
                        retVal.addElement(instTable.get(inst));
                    }
                }
            }
            return retVal;
        } finally
        {
            _policyLock.readLock().release();
        }
    }

    /**
     * Aggregates every constructed ontology model from the directory into one model and maps each
     * KAoSInstance's URI to that instance.
     */
    private Hashtable getOntologyInstances()
    {
        List models = null;
        Hashtable ret = new Hashtable();
        Vector actionDescs = null;
        SerializableOntModelImpl aggModel = null;
        try
        {
            // Any failure prints the trace and returns whatever was gathered so far, possibly an
            // empty table.
            models = _kaosDirectoryService.getConstructedOntologyStructures();
            HashSet s = new HashSet(models);
            aggModel = OntModelUtils.aggregateOntModels(s);
            actionDescs = OntConversionUtils.getActionDescriptions(aggModel,
                    KAoSInstance.class, _kaosDirectoryService);
            for(int i = 0; i < actionDescs.size(); i++)
            {
                KAoSInstance ki = (KAoSInstance) actionDescs.elementAt(i);
                ret.put(ki.getInstanceNameURI(), ki);
            }
            return ret;
        } catch(Exception e)
        {
            e.printStackTrace();
        }
        return ret;
    }

    public void removeAgent(KAoSAgentDescription agentDescription)
            throws NotRegisteredException,
            DirectoryFailure
    {
        //if the mapping string does not exist or is KAoS, no need to translate
        String mappingName = agentDescription.getConceptMappingName();
        // A description in another mapping that cannot be translated is logged and left
        // registered; otherwise the description passed in is deregistered.
        if(mappingName == null || mappingName.equals("KAoS"))
        {
        } else
        {
            Object tAgentDesc = ConceptTranslator.
                    translateKAoSEntityDescription(agentDescription);
            if(tAgentDesc == null)
            {
                if(_logger.isEnabledFor(2))
                {
                    _logger.logMessage("removeAgent: the following KAoSAgentDescription:\n "
                            + agentDescription + "\n" +
                            "     cannot be translated into KAoS ontology! " +
                            "Agent cannot be removed from KAoS!", 2);
                }
                return;
            }
        }
        _kaosDirectoryService.deregister(agentDescription);
    }

    /**
     * Initializes without controlled action classes, so no boot policies are written at start.
     */
    public boolean initialize(Vector domainNames,
                              KAoSServiceRoot sr,
                              JasBean guardInitInfo,
                              EnforcerFactory enforcerFactory,
                              Object infrastructureInfo,
                              InstanceClassifierFactory instClassifierFactory,
                              List controlledActorClasses)
    {
        return initExecEnvironment(domainNames, sr, guardInitInfo, enforcerFactory,
                infrastructureInfo, instClassifierFactory, controlledActorClasses, null);
    }

    /**
     * Same as the other initialize, but boot policies for each controlled action class are written
     * before the guard gets its name and services.
     */
    public boolean initialize(Vector domainNames,
                              KAoSServiceRoot sr,
                              JasBean guardInitInfo,
                              EnforcerFactory enforcerFactory,
                              Object infrastructureInfo,
                              InstanceClassifierFactory instClassifierFactory,
                              List controlledActorClasses,
                                  List controlledActionClasses)
    {
            return initExecEnvironment(domainNames, sr, guardInitInfo, enforcerFactory,
                                   infrastructureInfo, instClassifierFactory, controlledActorClasses, controlledActionClasses);
    }

    /**
         * Register a new agent with this Guard.  If an enforcer factory has
         * been set, instances of enforcers will be created for the agent's action
         * types.
         * <p>
         * @param agentDescription the description of the new agent
         * @param initAgentContext context passed to the enforcer factory
         * @exception AlreadyRegisteredException
         */
    public void newAgent(KAoSAgentDescription agentDescription,
                         Object initAgentContext)
            throws AlreadyRegisteredException,
            DirectoryFailure,
            EnforcerInstantiationException,
            UnknownConceptException
    {
        // The whole registration runs under the shared monitor, so two agents are never set up at
        // once.
        synchronized(_newAgentSync)
        {
            String mappingName = agentDescription.getConceptMappingName();
            // A description in a foreign mapping must translate; otherwise DirectoryFailure is
            // thrown and nothing is registered.
            if(mappingName == null || mappingName.equals("KAoS"))
            {
            } else
            {
                Object tAgentDesc = ConceptTranslator.
                        translateKAoSEntityDescription(agentDescription);
                if(tAgentDesc == null)
                {
                    if(_logger.isEnabledFor(2))
                    {
                        _logger.logMessage("newAgent: the following KAoSAgentDescription:\n "
                                + agentDescription + "\n" +
                                "     cannot be translated into KAoS ontology! " +
                                "Agent cannot be registered with KAoS!", 2);
                    }
                    throw new DirectoryFailure();
                }
            }
            // Agents that are not policy subjects are only registered with the directory: no
            // enforcers, no domain update, no stored description.
            if(!agentDescription.isEntityPolicySubject())
            {
                this.registerAgent(agentDescription);
                return;
            }
            String type = agentDescription.getEntityOntologicalType();
            if(type == null)
            {
                if(_logger.isEnabledFor(2))
                {
                    _logger.logMessage("newAgent: agent type null! Unable to create enforcers.    ***\n"
                            + agentDescription, 2);
                }
                throw new EnforcerInstantiationException();
            }
            // For every action class the directory lists for the agent's type, an enforcer is
            // requested from the factory; a null one, given when there is no factory or it fails,
            // is skipped. A null type throws EnforcerInstantiationException before any enforcer is
            // made.
            Set agentActions = _kaosDirectoryService.getActions(type);
            Iterator actionTypesIt = agentActions.iterator();
            while(actionTypesIt.hasNext())
            {
                ActionClassDescription actionClassDesc =
                        (ActionClassDescription) actionTypesIt.next();
                String actionType = actionClassDesc.getActionClassName();
                Enforcer enforcer = getEnforcerForAction(actionType, initAgentContext);
                if(enforcer != null)
                {
                    Vector subjects = new Vector(1);
                    subjects.add(agentDescription.getEntityNameAsString());
                    this.registerEnforcer(enforcer, actionType, subjects);  // now, registerEnforcer
                    // distributes the policies
                    // to the enforcer
                }
            }
            // Domains of the agent that the guard lacks are fetched and the guard re-registered
            // before the agent itself; a directory failure there throws before the agent is
            // registered, although its enforcers are already filed.
            List domainNames = agentDescription.getDomainNames();
            updateGuardDomainList(domainNames);
            agentDescription.addGuardID(_id);
            if(_logger.isEnabledFor(4))
            {
                _logger.logMessage("newAgent: will try to register agent described by:\n"
                        + agentDescription, 4);
            }
            this.registerAgent(agentDescription);
            // Stored by name so getAuthModalityForAgent can later find the agent's domains.
            _guardedAgentDescriptions.put(agentDescription.getEntityNameAsString(),
                    agentDescription);
        }
    }

    protected void registerAgent(KAoSAgentDescription agentDescription)
            throws AlreadyRegisteredException,
            DirectoryFailure
    {
        _kaosDirectoryService.register(agentDescription);
    }

    public boolean setConceptMapping(String mappingName, String fileNameLoc)
    {
        return ConceptTranslator.setMapping(mappingName, fileNameLoc);
    }

    public void setPropertyPopulator(String mappingName,
                                     PropertySpecializedPopulator populator)
    {
        PropertyPopulatorFactory.setPopulator(mappingName, populator);
    }

    /**
     * Finds the control actions that obligation policies require for a trigger action.
     */
    public Vector getObligationsForTriggerCondition(ActionInstanceDescription origActionDesc)
            throws ObligationViolationException
    {
        // map to KAoS if necessary
        ActionInstanceDescription triggerAID = null;
        // A failed translation returns null, unlike an empty Vector when there are simply no
        // obligations.
        String mappingName = origActionDesc.getConceptMappingName();
        if(mappingName == null || mappingName.equals("KAoS"))
        {
            triggerAID = origActionDesc; // no need to translate
        } else
        {
            triggerAID = ConceptTranslator.translateAID(origActionDesc);
            if(triggerAID == null)
            {
                if(_logger.isEnabledFor(2))
                {
                    _logger.logMessage("getObligationsForTriggerCondition: " +
                            "the following ActionInstanceDescription:\n " +
                            "\n     cannot be translated into KAoS ontology! " +
                            "Obligations cannot be found!", 2);
                }
                return null;
            }
        }
        // Matching runs in two stages: under the read lock, in-force obligation policies whose
        // trigger fully matches are split by modality; after release, each positive one is
        // instantiated, authorized and checked against the negative ones.
        Vector matchObligationPositivePols = new Vector();
        Vector matchObligationNegativePols = new Vector();

        try
        {
            _policyLock.readLock().acquire();
        } catch(InterruptedException ie)
        {
            if(_logger.isEnabledFor(2))
            {
                String msg = "getObligationsForTriggerCondition:" +
                        " attempt to read policies has been interrupted! \n" +
                        " Unable to obtain values for obligations for trigger: \n" +
                        triggerAID;
                _logger.logMessage(msg, ie, 2);
                _logger.logMessage("getObligationsForTriggerCondition: " +
                        "\n   *****  INTERRUPTED STATE RE-ESTABLISHED!", 2);
            }
            Thread.currentThread().interrupt();
            return null;
        }
        try
        {
            Enumeration e = _policyManager.getSortedObligationPolicies();
            while(e.hasMoreElements())
            {
                PolicyInformation ps = (PolicyInformation) e.nextElement();
                // skip policies that have been suspended
                boolean inForce = ps.getInForceStatus();
                if(!inForce)
                {
                    continue;
                }
                String mod = ps.getModality();
                BasicActionDescription policyTrigger = ps.getTriggerAction();


                if(_logger.isEnabledFor(4))
                {
                    _logger.logMessage("getObligationsForTriggerCondition: " +
                            "checking policy trigger\n " + policyTrigger.toString() +
                            "\n against enforcer trigger: \n " + triggerAID, 4);
                }

                // matchPolicy gives false for partial matches of obligation policies, so only full
                // trigger matches count.
                boolean result = matchPolicy(triggerAID, policyTrigger, mod);

                if(_logger.isEnabledFor(4))
                {
                    _logger.logMessage("getObligationsForTriggerCondition: " +
                            "result of matchPolicy " + ps.getPolicyID() + " = " + result, 4);
                }
                if(result == false)
                {
                    continue;
                }

                if(mod.equals(PolicyConcepts.PosObligationPolicy()))
                {
                    matchObligationPositivePols.add(ps);
                }
                if(mod.equals(PolicyConcepts.NegObligationPolicy()))
                {
                    matchObligationNegativePols.add(ps);
                }
            }
        } finally
        {
            _policyLock.readLock().release();
        }
        // The read lock is released by now, which matters because isActionAuthorized below takes
        // it again and the lock is not reentrant.
        Vector controlAIDs = new Vector();
        Enumeration e = matchObligationPositivePols.elements();
        ControlActionInstantiatorImpl actionInstantiator = new ControlActionInstantiatorImpl();
        while(e.hasMoreElements())
        {
            PolicyInformation posObligationPol = (PolicyInformation) e.nextElement();
            // get obligation action
            posObligationPol.getControlsAction();

            // iterate through obligation constraints
            Vector obligationConstraints = getSatisfiedObligationConstraints(posObligationPol, triggerAID);
            // instantiate this concrete action
            ActionInstanceDescription posObligationAID = actionInstantiator.instantiate(posObligationPol, triggerAID);
            // Constraints are checked before instantiation; a violated one throws
            // ObligationViolationException out of this method, discarding results gathered so far.
            // A policy whose action cannot be instantiated is skipped.
            if(posObligationAID == null)
            {// cannot instantiate action
                continue;
            }
            // see if this action is authorized
            boolean authorized = false;


            // indicate in the ActionInstanceDescription that there are
            // policy Constraints and what they are.
            //
            TargetInstanceDescription pid = new TargetInstanceDescription(PolicyActionConcepts.involvedPolicy(),
                    posObligationPol.getPolicyID());

            // The action is tagged with the obliging policy's id as an involvedPolicy target
            // before authorization, so authorization policies see that target too.
            posObligationAID.addTargetPropertyInstance(pid);
            // add policy constraints to the action

            if(obligationConstraints != null)
            {
                Iterator instancesIt = obligationConstraints.iterator();
                while(instancesIt.hasNext())
                {
                    TargetInstanceDescription tDesc = (TargetInstanceDescription) instancesIt.next();
                    posObligationAID.addTargetPropertyInstance(tDesc);
                }
            }
            try
            {
                // An obligation with unknown concepts is skipped; an interrupt restores the flag
                // and returns null for the whole call.
                authorized = isActionAuthorized(posObligationAID);
            } catch(UnknownConceptException ue)
            {
                continue;
            } catch(InterruptedException ie)
            {
                if(_logger.isEnabledFor(2))
                {
                    String msg = ".getObligationsForTriggerCondition: attempt to read" +
                            " policies during authorization ";
                    msg = msg + " of the obligation AID has been interrupted! \n";
                    msg = msg + " Unable to return obligation AIDs ";
                    msg = msg + " for the requested trigger: \n" + triggerAID;
                    _logger.logMessage(msg, ie, 2);
                    _logger.logMessage("getObligationsForTriggerCondition: " +
                            "\n   *****  INTERRUPTED STATE RE-ESTABLISHED!", 2);
                }
                Thread.currentThread().interrupt();
                return null;
            }
            if(!authorized)
            {
                _logger.logMessage("getObligationsForTriggerCondition: obligated action is not authorized:"
                        + "\n" + posObligationAID, 3);
                continue; //wasn't authorized, try to pick another obligation
            }

            // now, find out if this obligation is overriden by a negative obligation
            if(matchObligationNegativePols.size() == 0)
            { // no negative obligations at all
                controlAIDs.add(posObligationAID);
                continue;
            }
            // iterate through negative obligations with a higher priority

            Enumeration negObligations = matchObligationNegativePols.elements();
            // covered turns true as soon as one qualifying negative obligation matches the
            // instantiated action.
            boolean covered = false;
            while(negObligations.hasMoreElements())
            {
                PolicyInformation negObligationPol = (PolicyInformation)
                        negObligations.nextElement();
                // Only a negative obligation of strictly higher priority can cancel it. Example: a
                // positive of priority 3 with a matching negative of priority 5 is dropped; a
                // matching negative of priority 3 leaves it in.
                if(negObligationPol.getPriority() > posObligationPol.getPriority())
                { // see if they intersect
                    BasicActionDescription negObligationBasicAD =
                            negObligationPol.getControlsAction();
                    // The instantiated action is matched against the negative policy's controlled
                    // action, not against its trigger.
                    boolean result = matchPolicy(posObligationAID,
                            negObligationBasicAD,
                            negObligationPol.getModality());
                    if(result)
                    {
                        // the negative obligation covers this obligation
                        covered = true;
                        break;
                    }
                }
            } // end iterating through negative obligations
            if(!covered)
            {
                controlAIDs.add(posObligationAID);
            }
        } // end iterating through positive obligations
        if(_logger.isEnabledFor(4))
        {
            _logger.logMessage("getObligationsForTriggerCondition: " +
                    "returning control ActionInstanceDescriptions: \n " + controlAIDs, 4);
        }
        return controlAIDs;
    } // end of getObligationsForTriggerCondition

    /**
     * Incremental update: stored policies stay unless listed as removed.
     */
    public void updatePolicies(List addedPolicies, List changedPolicies, List removedPolicies)
    {
        this.updatePolicies(addedPolicies, changedPolicies, removedPolicies, false);
    }

    /**
     * Applies added, changed and removed PolicyMsgs, adjusts boot policies per touched type, then
     * notifies listeners, enforcers and trigger listeners.
     */
    protected void updatePolicies(List addedPolicies, List changedPolicies,
            List removedPolicies, boolean setPolicies)
    {
        if(_logger.isEnabledFor(4))
        {
            _logger.logMessage("updatePolicies: received:" + "\n      add policies: " +
                    addedPolicies + "\n      change policies: " + changedPolicies +
                    "\n      remove  policies: " + removedPolicies +
                    "\n      setPolicies: " + setPolicies, 4);
        }

        Hashtable addPoliciesByType = null;
        Hashtable changePoliciesByType = null;
        Hashtable removePoliciesByType = null;
        HashSet policyTypesSet = null;

        // obtain an exclusive lock on the policy data structure
        // so that only one guard's thread can populate it at a time.
        try
        {
            _policyLock.writeLock().acquire();
        } catch(InterruptedException ie)
        {
            if(_logger.isEnabledFor(2))
            {
                String msg = "updatePolicies: " + "\n   *****  UPDATE INTERRUPTED! The received policies have not been updated:" +
                        "\n      add policies: " + addedPolicies +
                        "\n      change policies: " + changedPolicies +
                        "\n      remove  policies: " + removedPolicies;
                _logger.logMessage(msg, ie, 2);
                _logger.logMessage("updatePolicies: " +
                        "\n   *****  INTERRUPTED STATE RE-ESTABLISHED!", 2);
            }
            Thread.currentThread().interrupt();
            return;
        }

        if(_logger.isEnabledFor(4))
        {
            _logger.logMessage("updatePolicies: obtained write lock to update policies!", 4);
        }

        Hashtable allPolicies;
        if(setPolicies)
        {
            // if set policies, initialize a new hashtable to contain all the policies passed.
            // don't care about what was there before.
            allPolicies = new Hashtable();
        } else
        {
            // Otherwise a copy of the current id table is edited, so the boot-policy decisions
            // below see the state after this update while _allPolicies itself is only changed by
            // writePolicyUpdate.
            allPolicies = (Hashtable) _allPolicies.clone();
        }

        try
        {
            Iterator iter;
            // Each list is applied to the working table and grouped by action type; policyTypesSet
            // gathers every type touched by any of the lists.
            if(addedPolicies != null)
            {
                addPoliciesByType = new Hashtable();
                iter = addedPolicies.iterator();
                while(iter.hasNext())
                {
                    PolicyMsg policyMsg = (PolicyMsg) iter.next();
                    allPolicies.put(policyMsg.getId(), policyMsg);
                    String actionType = policyMsg.getType();
                    Vector policiesForType = (Vector) addPoliciesByType.get(actionType);
                    if(policiesForType == null)
                    {
                        policiesForType = new Vector();
                        addPoliciesByType.put(actionType, policiesForType);
                    }
                    policiesForType.addElement(policyMsg);
                }
                policyTypesSet = new HashSet();
                policyTypesSet.addAll(addPoliciesByType.keySet());
            }

            if(changedPolicies != null)
            {
                changePoliciesByType = new Hashtable();
                iter = changedPolicies.iterator();
                while(iter.hasNext())
                {
                    PolicyMsg policyMsg = (PolicyMsg) iter.next();
                    allPolicies.put(policyMsg.getId(), policyMsg);
                    String actionType = policyMsg.getType();
                    Vector policiesForType = (Vector) changePoliciesByType.get(actionType);
                    if(policiesForType == null)
                    {
                        policiesForType = new Vector();
                        changePoliciesByType.put(actionType, policiesForType);
                    }
                    policiesForType.addElement(policyMsg);
                }
                if(policyTypesSet == null)
                {
                    policyTypesSet = new HashSet();
                }
                policyTypesSet.addAll(changePoliciesByType.keySet());
            }

            if(removedPolicies != null)
            {
                removePoliciesByType = new Hashtable();
                iter = removedPolicies.iterator();
                while(iter.hasNext())
                {
                    PolicyMsg policyMsg = (PolicyMsg) iter.next();
                    allPolicies.remove(policyMsg.getId());
                    String actionType = policyMsg.getType();
                    Vector policiesForType = (Vector) removePoliciesByType.get(actionType);
                    if(policiesForType == null)
                    {
                        policiesForType = new Vector();
                        removePoliciesByType.put(actionType, policiesForType);
                    }
                    policiesForType.addElement(policyMsg);
                }
                if(policyTypesSet == null)
                {
                    policyTypesSet = new HashSet();
                }
                policyTypesSet.addAll(removePoliciesByType.keySet());
            }

            // For each touched type the merged state decides: a type left with no policies gets
            // its boot policies added, to the caller's addedPolicies and to that type's add group;
            // a type with policies has any boot policies among them scheduled for removal.
            // getBootPolicies returns none here, so only subclasses change the outcome.
            Iterator policyTypesIt = policyTypesSet.iterator();
            Hashtable policiesByType = this.createPolicyTypeTable(allPolicies.values());
            while(policyTypesIt.hasNext())
            {
                String type = (String) policyTypesIt.next();

                Vector policiesForType = (Vector) policiesByType.get(type);
                Vector bootPolicies = getBootPolicies(type);
                if(policiesForType == null || policiesForType.isEmpty())
                {
                    Vector addPoliciesForType = (Vector) addPoliciesByType.get(type);
                    if(addPoliciesForType == null)
                    {
                        addPoliciesForType = new Vector();
                        addPoliciesByType.put(type, addPoliciesForType);
                    }
                    Iterator bootPolsIt = bootPolicies.iterator();
                    while(bootPolsIt.hasNext())
                    {
                        PolicyMsg bootPol = (PolicyMsg) bootPolsIt.next();
                        // This changes the list the caller passed in, so listeners below see the
                        // boot policies among the added ones.
                        addedPolicies.add(bootPol);
                        addPoliciesForType.addElement(bootPol);
                    }
                    continue;
                } else
                {
                    // remove the boot policies if there are other policies (that were sent)
                    Vector removePoliciesForType = (Vector) removePoliciesByType.get(type);
                    if(removePoliciesForType == null)
                    {
                        removePoliciesForType = new Vector();
                        removePoliciesByType.put(type, removePoliciesForType);
                    }
                    Vector bootPolicyIds = new Vector(bootPolicies.size());
                    Iterator bootPolsIt = bootPolicies.iterator();
                    while(bootPolsIt.hasNext())
                    {
                        PolicyMsg bootPol = (PolicyMsg) bootPolsIt.next();
                        bootPolicyIds.addElement(bootPol.getId());
                    }

                    Iterator policiesForTypeIt = policiesForType.iterator();
                    while(policiesForTypeIt.hasNext())
                    {
                        PolicyMsg policy = (PolicyMsg) policiesForTypeIt.next();
                        if(bootPolicyIds.contains(policy.getId()))
                        {
                            // This also changes the caller's removedPolicies list.
                            removedPolicies.add(policy);
                            removePoliciesForType.addElement(policy);
                        }
                    }
                }
            }
            // at this point, remove the boot policies and add the new policie to the policy structure
            this.writePolicyUpdate(addedPolicies, changedPolicies, removedPolicies, setPolicies);

        } finally
        {
// it's important to release the lock at this point!

            _policyLock.writeLock().release();

            if(_logger.isEnabledFor(4))
            {
                _logger.logMessage("updatePolicies: released write lock to update policies!", 4);
            }
        }
        // alert listeners that the policies have been updated
        Iterator updateListeners = _policyUpdateListeners.iterator();
        // Listeners and enforcers run after the write lock is released, so they may call the
        // guard's query methods. After a full set they receive only the added list.
        while(updateListeners.hasNext())
        {
            PolicyDistributor listener = (PolicyDistributor) updateListeners.next();
            if(setPolicies)
            {
                listener.setPolicies(addedPolicies);
            } else
            {
                listener.updatePolicies(addedPolicies, changedPolicies, removedPolicies);
            }
        }
        // pass actual policy objects to *registered* enforcers.
        if(policyTypesSet == null)
        {
            return;//nothing to update
        }

        Iterator policyTypes = policyTypesSet.iterator();
        while(policyTypes.hasNext())
        {
            String type = (String) policyTypes.next();
            Vector enforcersForType = null;
            synchronized(_enforcersOfType)
            {
                enforcersForType = (Vector) _enforcersOfType.get(type);
            }

            // Types without enforcers are skipped, and an enforcer that is not a PolicyDistributor
            // receives nothing.
            if(enforcersForType == null)
            {
                if(_logger.isEnabledFor(4))
                {
                    _logger.logMessage("updatePolicies: no enforcers for action type " +
                            type, 4);
                }
                continue;
            }
            Vector addPoliciesForType = null;
            Vector changePoliciesForType = null;
            Vector removePoliciesForType = null;
            if(addPoliciesByType != null)
            {
                addPoliciesForType = (Vector) addPoliciesByType.get(type);
            }
            if(changePoliciesByType != null)
            {
                changePoliciesForType = (Vector) changePoliciesByType.get(type);
            }
            if(removePoliciesByType != null)
            {
                removePoliciesForType = (Vector) removePoliciesByType.get(type);
            }

            Iterator enforcersIt = enforcersForType.iterator();
            while(enforcersIt.hasNext())
            {
                Object enforcer = enforcersIt.next();
                if(enforcer instanceof PolicyDistributor)
                {
                    // Each enforcer gets only its own type's groups, any of which may be null when
                    // that list had no policy of the type.
                    if(setPolicies)
                    {
                        ((PolicyDistributor) enforcer).setPolicies(addPoliciesForType);
                    } else
                    {
                        ((PolicyDistributor) enforcer).updatePolicies(addPoliciesForType,
                                changePoliciesForType, removePoliciesForType);
                    }
                }
            }
        }

        // activate trigger listeners
        if(_triggerListenersRegistry != null && addedPolicies != null)
        {

            // Trigger listeners hear of each added obligation policy whose trigger's base action
            // class they are filed under; changed and removed policies do not notify them.
            Iterator iter = addedPolicies.iterator();
            while(iter.hasNext())
            {
                PolicyMsg policyMsg = (PolicyMsg) iter.next();
                Vector attribs = policyMsg.getAttributes();
                Enumeration enumeration = attribs.elements();
                while(enumeration.hasMoreElements())
                {
                    AttributeMsg attribMsg = (AttributeMsg) enumeration.nextElement();
                    if(attribMsg.getName().equals("POLICY_INFORMATION"))
                    {
                        PolicyInformation ps =
                                (PolicyInformation) attribMsg.getValue();
                        String mod = ps.getModality();
                        if(!mod.equals(PolicyConcepts.PosObligationPolicy()) &&
                                !mod.equals(PolicyConcepts.NegObligationPolicy()))
                        {
                            continue;
                        }
                        BasicActionDescription basicAD = ps.getTriggerAction();

                        String actionClassName = basicAD.getBaseActionClassName();

                        synchronized(_triggerListenersRegistry)
                        {
                            if(_triggerListenersRegistry.containsKey(actionClassName))
                            {
                                Vector triggerListeners =
                                        (Vector) _triggerListenersRegistry.get(actionClassName);
                                if(triggerListeners != null)
                                {
                                    Enumeration triggerListenersEnum =
                                            triggerListeners.elements();
                                    while(triggerListenersEnum.hasMoreElements())
                                    {
                                        TriggerConditionListener listener =
                                                (TriggerConditionListener) triggerListenersEnum.nextElement();
                                        listener.updateTriggerCondition(basicAD);
                                        // inform the trigger listener
                                        // that there is a policy change
                                        // that affects its triggers
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes the three lists into both stores; callers hold the write lock.
     */
    protected void writePolicyUpdate(List addedPolicies, List changedPolicies, List removedPolicies, boolean setPolicies)
    {
        // Counted even when all lists are empty.
        _policyUpdateCounter++;

        // A full set first empties both stores.
        if(setPolicies)
        {
            this.clearPolicies();
        }

        // Applied in the order add, change, remove, so a policy that is both added and removed in
        // one call ends up removed. All three lists are iterated without a null check, so none may
        // be null.
        Iterator it = addedPolicies.iterator();
        while(it.hasNext())
        {
            this.addPolicy((PolicyMsg) it.next());
        }

        it = changedPolicies.iterator();
        while(it.hasNext())
        {
            this.changePolicy((PolicyMsg) it.next());
        }

        it = removedPolicies.iterator();
        while(it.hasNext())
        {
            this.removePolicy((PolicyMsg) it.next());
        }
    }

    public void addPolicyUpdateListener(PolicyDistributor listener)
    {
        _policyUpdateListeners.add(listener);
    }

    public void removePolicyUpdateListener(PolicyDistributor listener)
    {
        _policyUpdateListeners.remove(listener);
    }

    public Integer getPolicyUpdateCount()
    {
        return new Integer(_policyUpdateCounter);
    }

    /**
     * Returns a new empty Vector. A subclass can override it to supply default policies for a
     * type, which updatePolicies, registerEnforcer and initExecEnvironment insert when the type
     * has no others.
     */
    protected Vector getBootPolicies(String type)
    {
        return new Vector();
    }

    /**
     * Replaces stored policies type by type with the given ones.
     */
    protected void rehydratePolicies(Vector policies)
    {
        // Incoming policies are grouped by type; for each type present, every stored policy of
        // that type is removed and the incoming ones added, while types not in the input keep
        // their policies. Enforcers and listeners are not told.
        Hashtable rehydratedByType = new Hashtable();
        Iterator it = policies.iterator();
        while(it.hasNext())
        {
            PolicyMsg policy = (PolicyMsg) it.next();
            String type = policy.getType();
            Vector policiesOfType = (Vector) rehydratedByType.get(type);
            if(policiesOfType == null)
            {
                policiesOfType = new Vector();
                rehydratedByType.put(type, policiesOfType);
            }
            policiesOfType.addElement(policy);
        }

        Hashtable existingByType = this.getAllPoliciesByType();

        Iterator rehydratedTypes;
        Iterator rehydratedIt;
        try
        {
            _policyLock.writeLock().acquire();
            rehydratedTypes = rehydratedByType.keySet().iterator();
            while(rehydratedTypes.hasNext())
            {
                String type = (String) rehydratedTypes.next();
                Vector existingOfType = (Vector) existingByType.get(type);
                if(existingOfType != null)
                {
                    Iterator existingIt = existingOfType.iterator();
                    while(existingIt.hasNext())
                    {
                        removePolicy((PolicyMsg) existingIt.next());
                    }
                }
                rehydratedIt = ((Vector) rehydratedByType.get(type)).iterator();
                while(rehydratedIt.hasNext())
                {
                    addPolicy((PolicyMsg) rehydratedIt.next());
                }
            }
            _policyLock.writeLock().release();
        } catch(InterruptedException ie)
        {
            if(_logger.isEnabledFor(2))
            {
                String msg = "rehydratePolicies: attempt to write" +
                        " policies has been interrupted!";
                _logger.logMessage(msg, ie, 2);
            }
            Thread.currentThread().interrupt();
        }
    }

    private Hashtable getAllPoliciesByType()
    {
        return this.createPolicyTypeTable(_allPolicies.values());
    }

    /**
     * Groups PolicyMsgs into Vectors by getType, keeping iteration order. Example: policies A and
     * C of type T1 and B of type T2 give {T1: [A, C], T2: [B]}.
     */
    public static Hashtable createPolicyTypeTable(Collection policies)
    {
        Hashtable policiesByType = new Hashtable();
        Iterator policiesIt = policies.iterator();
        while(policiesIt.hasNext())
        {
            PolicyMsg policyMsg = (PolicyMsg) policiesIt.next();
            String type = policyMsg.getType();
            Vector policiesForType = (Vector) policiesByType.get(type);
            if(policiesForType == null)
            {
                policiesForType = new Vector();
                policiesByType.put(type, policiesForType);
            }
            policiesForType.addElement(policyMsg);
        }
        return policiesByType;
    }

    public void updateTriggerCondition(BasicActionDescription triggerBasicAD)
    {
        if(_logger.isEnabledFor(4))
        {
            _logger.logMessage(
                    ".updateTriggerCondition: received triggerBasicAD:\n " +
                    triggerBasicAD, 4);
        }

        // The guard files itself for AuthorizationFailureAction triggers during initialization
        // when the guard.monitor.action.failure system property is true; an update for that
        // trigger turns failure monitoring on.
        if(triggerBasicAD.getBaseActionClassName().equals(
                PolicyActionConcepts.AuthorizationFailureAction()))
        {
            _monitorAuthFailure = true;
        }

    }

    public void deregisterTriggerConditionListener(TriggerConditionListener listenerRef)
            throws TriggerConditionListenerDeregistrationException
    {
        // Throws when no listener was ever registered or this one is unknown.
        if(_triggerListenersRegistry == null)
        {
            throw new TriggerConditionListenerDeregistrationException(
                    "No trigger listeners are registered!");
        }
        // found listener's reference
        if(!_triggerListenersByAction.containsKey(listenerRef))
        {
            throw new TriggerConditionListenerDeregistrationException(
                    "The following trigger listener is not registered: " +
                    listenerRef);
        }

        Vector triggerActions =
                (Vector) _triggerListenersByAction.get(listenerRef);

        if(triggerActions == null)
        {
            if(_logger.isEnabledFor(4))
            {
                _logger.logMessage(".deregisterTriggerConditionListener: trigger:\n " +
                        listenerRef + " is not associated with any actions! Deregistering...",
                        4);
            }
            _triggerListenersByAction.remove(listenerRef);
        }
        // Removes the listener from the registry list of each action class it was filed under,
        // then drops its reverse-index entry.
        synchronized(_triggerListenersRegistry)
        {
            Enumeration triggerActionsEnum = triggerActions.elements();
            while(triggerActionsEnum.hasMoreElements())
            {
                String actionClassName = (String) triggerActionsEnum.nextElement();
                Vector triggerListeners =
                        (Vector) _triggerListenersRegistry.get(actionClassName);
                if(triggerListeners != null)
                {
                    triggerListeners.remove(listenerRef);
                }
            }
            // remove trigger and its actions
            _triggerListenersByAction.remove(listenerRef);
        }
    }

    public void registerTriggerConditionListener(BasicActionDescription triggerAD,
                                                 TriggerConditionListener listenerRef)
            throws TriggerConditionListenerRegistrationException
    {

        if(_logger.isEnabledFor(4))
        {
            _logger.logMessage("registerTriggerConditionListener: received listener: " +
                    listenerRef + "\n" +
                    "     For Trigger: \n" + triggerAD, 4);
        }

        // get all the action types that would trigger action listener
        // note that the base action class name itself may not trigger
        // the listener, find all its subclasses that may trigger the listener
        String baseActionClassName = triggerAD.getBaseActionClassName();
        // The trigger's action types plus its base class name are the class names the listener is
        // filed under; with neither, nothing is registered.
        Set actionClassNames = triggerAD.getActionTypes();
        if(actionClassNames == null)
        {
            actionClassNames = new HashSet();
        }
        if(baseActionClassName != null)
        {
            actionClassNames.add(baseActionClassName);
        }
        // if there is no action class names specified, there is nothing to do
        if(actionClassNames.isEmpty())
        {
            if(_logger.isEnabledFor(4))
            {
                _logger.logMessage("registerTriggerConditionListener: " +
                        "THERE IS NO ACTION CLASS NAME SPECIFIED FOR THE LISTENER! \n" +
                        " Trigger Listener will not be registered!", 4);
            }
            return;
        }
        if(_triggerListenersRegistry == null)
        {
            // create mapping table for keeping trigger listeners
            _triggerListenersRegistry = new Hashtable();
            // as well as createing table for trigger listeners
            // this table keeps for each trigger listener
            // the list of actions it is registered for
            _triggerListenersByAction = new Hashtable();
        }

        synchronized(_triggerListenersRegistry)
        {
            // for every subclass of base action class, place listener
            // in the hashtable
            Iterator actionsIt = actionClassNames.iterator();
            while(actionsIt.hasNext())
            {
                String actionClassName = (String) actionsIt.next();
                Vector triggerListeners =
                        (Vector) _triggerListenersRegistry.get(actionClassName);
                if(triggerListeners == null)
                {
                    triggerListeners = new Vector();
                    _triggerListenersRegistry.put(actionClassName, triggerListeners);
                }
                // Registering the same listener again adds no duplicate to either table.
                if(!triggerListeners.contains(listenerRef))
                {
                    triggerListeners.add(listenerRef);
                }
                Vector triggerActions =
                        (Vector) _triggerListenersByAction.get(listenerRef);
                if(triggerActions == null)
                {
                    triggerActions = new Vector();
                    _triggerListenersByAction.put(listenerRef, triggerActions);
                }
                if(!triggerActions.contains(actionClassName))
                {
                    triggerActions.add(actionClassName);
                }
            }
        }
    }

    public Vector getTriggerConditions(BasicActionDescription triggerAD)
    {
        return new Vector();
    }

    public boolean registerEnforcer(Enforcer enforcer,
                                    String actionType,
                                    List subjectIDs)
    {
        // An enforcer that names no controlled classes is filed under actionType alone.
        Vector actionClasses = enforcer.getControlledActionClasses();
        if(actionClasses == null)
        {
            actionClasses = new Vector();
            actionClasses.addElement(actionType);
        }
        Iterator it = actionClasses.iterator();
        while(it.hasNext())
        {
            String actionClass = (String) it.next();
            synchronized(_enforcersOfType)
            {
                Vector enforcers = (Vector) _enforcersOfType.get(actionClass);
                if(enforcers == null)
                {
                    enforcers = new Vector();
                    _enforcersOfType.put(actionClass, enforcers);
                }
                enforcers.addElement(enforcer);
            }
        }
        // The write lock is needed because boot policies may be stored for classes that have no
        // policies yet.
        Vector policiesForEnforcer = new Vector();
        try
        {
            _policyLock.writeLock().acquire();
        } catch(InterruptedException ie)
        {
            if(_logger.isEnabledFor(2))
            {
                String msg = "registerEnforcer: attempt to read" +
                        " policies has been interrupted! \n" +
                        " Unable to distribute policies to enforcer!";
                _logger.logMessage(msg, ie, 2);
                _logger.logMessage("registerEnforcer: " +
                        "\n   *****  INTERRUPTED STATE RE-ESTABLISHED!", 2);
            }
            // On interrupt the enforcer stays filed for later updates but receives no policies
            // now, and true is still returned.
            Thread.currentThread().interrupt();
            displayEnforcers();
            return true;
        }
        try
        {
            Vector addedPolicies = new Vector();
            Hashtable policiesByType = this.getAllPoliciesByType();
            it = actionClasses.iterator();
            while(it.hasNext())
            {
                String actionClass = (String) it.next();
                // A class with no stored policies gets its boot policies, which are both stored
                // and handed to this enforcer.
                Vector policiesForType = (Vector) policiesByType.get(actionClass);
                if(policiesForType == null)
                {
                    policiesForType = getBootPolicies(actionClass);
                    addedPolicies.addAll(policiesForType);
                }
                policiesForEnforcer.addAll(policiesForType);
            }
            writePolicyUpdate(addedPolicies, new Vector(), new Vector(), false);
        } finally
        {
            _policyLock.writeLock().release();
        }
        // Handed over after release as one update holding only added policies; nothing is sent
        // when the list is empty or the enforcer is not a PolicyDistributor.
        if(!policiesForEnforcer.isEmpty() && enforcer instanceof PolicyDistributor)
        {
            ((PolicyDistributor) enforcer).updatePolicies(policiesForEnforcer, new Vector(), new Vector());
        }
        displayEnforcers();
        return true;
    }

    public Vector getAllPolicies()
    {
        Vector ret = new Vector();
        Enumeration allPolicies = _policyManager.getAllPolicies();
        while(allPolicies.hasMoreElements())
        {
            ret.addElement(allPolicies.nextElement());
        }
        return ret;
    }

    /**
     * Clears only the policy manager; _allPolicies keeps its PolicyMsgs, unlike clearPolicies,
     * which empties both.
     */
    public void removeAllPolicies()
    {
        this._policyManager.removeAllPolicies();
    }

    public PolicyInformation getPolicyInformation(String policyID)
    {
        return this._policyManager.getPolicyInformation(policyID);
    }

    public void refreshPolicyComplete(String policyID)
    {
        this._policyManager.refreshPolicyComplete(policyID);
    }

    public void refreshPolicyPartial(String policyID, Vector properties)
    {
        this._policyManager.refreshPolicyPartial(policyID, properties);
    }

    public void refreshAllPoliciesComplete()
    {
        this._policyManager.refreshAllPoliciesComplete();
    }

    public void refreshAllPoliciesPartial(Vector properties)
    {
        this._policyManager.refreshAllPoliciesPartial(properties);
    }

    public void refreshSpecifiedPoliciesComplete(Vector policyIDs)
    {
        this._policyManager.refreshSpecifiedPoliciesComplete(policyIDs);
    }

    public void refreshSpecifiedPoliciesPartial(Vector policyIDs, Vector properties)
    {
        this._policyManager.refreshSpecifiedPoliciesPartial(policyIDs, properties);
    }

    public List getPropretiesOfInterest()
    {
        return this._policyManager.getPropretiesOfInterest();
    }

    public List getClassRangesOfInterest()
    {
        return this._policyManager.getClassRangesOfInterest();
    }

    public List getActionSubclassesOfInterest()
    {
        return this._policyManager.getActionSubclassesOfInterest();
    }

    public void updateSubpropertiesOfProperty(String propName, Collection subProps)
    {
        this._policyManager.updateSubpropertiesOfProperty(propName, subProps);
    }

    public void updateInstanceOfClass(String className, Collection instances)
    {
        this._policyManager.updateInstanceOfClass(className, instances);
    }

    public void updateActionSubclasses(String className, Collection subclasses)
    {
        this._policyManager.updateActionSubclasses(className, subclasses);
    }

    /**
     * A suspended policy stays stored, but getObligationsForTriggerCondition skips it until it is
     * reinstated; an unknown id is ignored.
     */
    public void suspendObligationPolicy(String policyID)
    {
        PolicyInformation pi = _policyManager.getPolicyInformation(policyID);
        if(pi == null)
        {
            return;
        }
        pi.setInForceStatus(false);
    }

    public void reinstateObligationPolicy(String policyID)
    {
        PolicyInformation pi = _policyManager.getPolicyInformation(policyID);
        if(pi == null)
        {
            return;
        }
        pi.setInForceStatus(true);
    }

    // data logging
    public void setGuardLoggingState(Boolean logging)
    {
        _logging = logging.booleanValue();
    }

    public Boolean isGuardLoggingActive(Boolean logging)
    {
        return new Boolean(_logging);
    }

    public void logEvent(ActionInstanceDescription event)
    {
        _guardLogManager.logEvent(event);
    }

    public Vector getAllLogs()
    {
        return _guardLogManager.getAllLogs();
    }

    public void deleteAllLogs()
    {
        _guardLogManager.deleteAllLogs();
    }

    public Vector getLogsforActionType(String actionType)
    {
        return _guardLogManager.getLogsforActionType(actionType);
    }

    public void deleteLogsforActionType(String actionType)
    {
        _guardLogManager.deleteLogsforActionType(actionType);
    }

    public Vector getLogsforActor(String actorID)
    {
        return _guardLogManager.getLogsforActor(actorID);
    }

    public void deleteLogsforActor(String actorID)
    {
        _guardLogManager.deleteLogsforActor(actorID);
    }

    public Vector getSpecifiedLogs(String actionType, String actorID,
                                   String startTime, String endTime,
                                   Boolean latest)
    {
        return _guardLogManager.getSpecifiedLogs(actionType, actorID, startTime, endTime, latest);
    }

    public void deleteSpecifiedLogs(String actionType, String actorID,
                                    String startTime, String endTime,
                                    Boolean latest)
    {
        _guardLogManager.deleteSpecifiedLogs(actionType, actorID, startTime, endTime, latest);
    }

    //this method (getKAoSExtensionComponents) returns a collection of all the KAoS
    //Extension components in the  repository specified by repType and
    //associated with the ontology type passed as associatedOntType
    public Vector getKAoSExtensionComponents(String repType,
                                             String associatedOntType)
    {
        // Each extension-component method finds the manager by repType; an unknown type gives null
        // or does nothing.
        GuardRepositoryManager g =
                (GuardRepositoryManager) _repositoryManagers.get(repType);
        if(g != null)
        {
            return g.getKAoSExtensionComponents(associatedOntType);
        }
        return null;
    }

    public KAoSExtensionComponent removeKAoSExtensionComponent(
            String repType, String associatedOntType)
    {
        GuardRepositoryManager g =
                (GuardRepositoryManager) _repositoryManagers.get(repType);
        if(g != null)
        {
            return g.removeKAoSExtensionComponent(associatedOntType);
        }
        return null;
    }

    public void setKAoSExtensionComponent(String repType, String associatedOntType,
            KAoSExtensionComponent extComp)
            throws ComponentAlreadyPresentException
    {
        GuardRepositoryManager g =
                (GuardRepositoryManager) _repositoryManagers.get(repType);
        // For an unknown repository type the component is silently not stored.
        if(g != null)
        {
            g.setKAoSExtensionComponent(associatedOntType, extComp);
        }
    }

    public void changeComponentEnabledStatus(String repType,
                                             String associatedOntType,
                                             Boolean state)
    {
        GuardRepositoryManager g =
                (GuardRepositoryManager) _repositoryManagers.get(repType);
        if(g != null)
        {
            g.changeComponentEnabledStatus(associatedOntType,
                    state.booleanValue());
        }
    }

    public Boolean getComponentEnabledStatus(String repType,
                                             String associatedOntType)
    {
        GuardRepositoryManager g =
                (GuardRepositoryManager) _repositoryManagers.get(repType);
        if(g != null)
        {
            return new Boolean(g.getComponentEnabledStatus(associatedOntType));
        }
        return null;
    }

    public Vector getAllKAoSExtensionComponents(String repType)
    {
        GuardRepositoryManager g =
                (GuardRepositoryManager) _repositoryManagers.get(repType);
        if(g != null)
        {
            return g.getAllKAoSExtensionComponents();
        }
        return null;
    }

    public void removeAllKAoSExtensionComponents(String repType)
    {
        GuardRepositoryManager g =
                (GuardRepositoryManager) _repositoryManagers.get(repType);
        if(g != null)
        {
            g.removeAllKAoSExtensionComponents();
        }
    }

    public Hashtable getRepositoryTableInformation(String repType)
    {
        GuardRepositoryManager g =
                (GuardRepositoryManager) _repositoryManagers.get(repType);
        if(g != null)
        {
            return g.getRepositoryTableInformation();
        }
        return null;
    }

    public void setGuardAppeal(Vector actions)
    {

        _appealNegAuth = true;
        // The classifier is built once, from the directory, the transport name of the locator,
        // which must be a KAoSLocator, and these actions; later calls only turn appeals back on
        // and do not replace the actions.
        if(_permissionClassifier == null)
        {
            _permissionClassifier =
                    new PermissionClassifier(_kaosDirectoryService,
                            ((KAoSLocator) _locator).getTransportName(),
                            actions);
        }
    }

    public void resetGuardAppeal()
    {
        // The classifier is kept, so a later setGuardAppeal reuses it.
        _appealNegAuth = false;
    }

    /**
     * Throws when the described action is denied and returns when it is permitted, logging the
     * outcome when logging is on.
     */
    public void checkPermission(Permission perm, Object context)
            throws KAoSSecurityException,
            NullPointerException
    {

        if(_logger.isEnabledFor(4))
        {
            _logger.logMessage("checkPermission: received permission: \n" +
                    perm + "\n   context: " + context, 4);
        }

        // A description passed as context is remembered, so the actor's own domains can later set
        // its default modality.
        if(context instanceof KAoSAgentDescription)
        {
            KAoSAgentDescription kdesc = (KAoSAgentDescription)context;
            _guardedAgentDescriptions.put(kdesc.getEntityNameAsString(), kdesc);
        }

        long tStamp = System.currentTimeMillis();
        if(perm == null)
        {
            throw new NullPointerException();
        }

        // Permissions other than ActionPermission pass with no check.
        if(!(perm instanceof ActionPermission))
        {
            return;
        }

        ActionPermission actionPerm = (ActionPermission) perm;
        ActionInstanceDescription origActionDesc =
                actionPerm.getActionInstanceDescription();
        ActionInstanceDescription actionInstDesc = null;
        String mappingName = origActionDesc.getConceptMappingName();
        if(mappingName == null || mappingName.equals("KAoS"))
        {
            actionInstDesc = origActionDesc; // no need to translate
        } else
        {
            // When the action cannot be translated no policy is consulted: the actor's modality,
            // or the guard's when that is unknown, alone decides, and the negative modality gives
            // a plain SecurityException.
            actionInstDesc = ConceptTranslator.translateAID(origActionDesc);
            if(actionInstDesc == null)
            {
                String agentModality = getAuthModalityForAgent((String)
                        origActionDesc.getActor());
                if(agentModality == null)
                {
                    agentModality = _authModality;
                }
                if(_logger.isEnabledFor(3))
                {
                    _logger.logMessage("checkPermission: the following ActionInstanceDescription:\n "
                            + origActionDesc + "\n" +
                            "     cannot be translated into KAoS ontology!" +
                            " Using default modality: "
                            + agentModality +
                            " to allow/disallow action!", 3);
                }
                if(agentModality.equals(PolicyConcepts.NegAuthorizationPolicy()))
                {
                    if(_logger.isEnabledFor(4))
                    {
                        _logger.logMessage(
                                "checkPermission:\n\n ACTION NOT AUTHORIZED! \n ", 4);
                    }
                    throw new SecurityException();
                }
                if(_logger.isEnabledFor(4))
                {
                    _logger.logMessage(
                            "checkPermission:\n\n ACTION AUTHORIZED! \n ", 4);
                }
                return;
            }
        }
        // getPolicyForbiddingAction returns null when a positive policy matched, the
        // positive-modality concept when nothing matched and the default allows, the
        // negative-modality concept when nothing matched and the default forbids, and otherwise
        // the id of the forbidding negative policy.
        String myforbiddingPolicyId;
        try
        {
            myforbiddingPolicyId = getPolicyForbiddingAction(actionInstDesc);
        } catch(UnknownConceptException e)
        {
            // Unknown concepts deny the action with defaultAuthorization set.
            KAoSSecurityException myKAoSSecurityException = new KAoSSecurityException();
            myKAoSSecurityException.defaultAuthorization = true;
            throw myKAoSSecurityException;
        } catch(InterruptedException ie)
        {
            if(_logger.isEnabledFor(3))
            {
                _logger.logMessage("checkPermission: Waiting thread to read policies has been interrupted. " +
                        "\n Will use Guard's default modality: " +
                        _authModality +
                        " to grant/deny requested permission.", 3);
            }
            if(_logger.isEnabledFor(4))
            {
                _logger.logMessage("\n\n----------------Policy Disclosure Ends-----------------\n\n",
                        4);
            }
            if(_logger.isEnabledFor(3))
            {
                _logger.logMessage("checkPermission: Interrupted state is propagated! ", 3);
            }
            // An interrupt denies too, with the interrupt flag restored and
            // authorizationCheckInterupted set.
            Thread.currentThread().interrupt();
            KAoSSecurityException myKAoSSecurityException = new KAoSSecurityException();
            myKAoSSecurityException.authorizationCheckInterupted = true;
            throw myKAoSSecurityException;


        }
        if(_logger.isEnabledFor(4))
        {
            _logger.logMessage("checkPermission: Done; took " +
                    (System.currentTimeMillis() - tStamp) + " ms", 4);
        }

        // Only inside checkDeepPermission, which holds this object's monitor, are denials
        // collected instead of returned; any collected id denies, and the first one is reported as
        // the forbidding policy.
        if(_deepCheck && Thread.holdsLock(this) && _permissionExceptions.size() >= 1)
        {

            KAoSSecurityException myKAoSSecurityException = new KAoSSecurityException();
            myKAoSSecurityException.setForbiddingPolicyIDs(_permissionExceptions);
            myKAoSSecurityException.forbiddingPolicyId = (String) _permissionExceptions.elementAt(0);
            throw myKAoSSecurityException;
        }

        //data logging
        //what need to be logged (1. onAction 2. hasBeginTime 3. performedOn 4. involvedPolicy)
        HashSet targets = null;
        // targets is only built while logging is on, and the later branches use it only under the
        // same flag.
        if(_logging)
        {
            TargetInstanceDescription event = new TargetInstanceDescription(
                    PolicyActionConcepts.onAction(), "unique_id");
            event.setValueDescription(actionInstDesc);
            targets = new HashSet();
            targets.add(event);
            TargetInstanceDescription time = new TargetInstanceDescription(
                    ActionConcepts.hasBeginTime(), new Long(
                            System.currentTimeMillis()).toString());
            targets.add(time);
            TargetInstanceDescription performedOn = new TargetInstanceDescription(
                    ActionConcepts.performedOn(), actionInstDesc.getActor());
            targets.add(performedOn);
        }

        ActionInstanceDescription log;
        // Grants log a GrantAuthorizationAction naming either a positive policy match or the
        // positive default, then return.
        if(myforbiddingPolicyId == null)
        {
            if(_logging)
            {
                TargetInstanceDescription policyID = new TargetInstanceDescription(
                        PolicyActionConcepts.involvedPolicy(), "Positive Modality");
                targets.add(policyID);
                log = new ActionInstanceDescription(PolicyActionConcepts.
                        GrantAuthorizationAction(),
                        _id, targets);
                _guardLogManager.logEvent(log);
                ActionInstanceDescription temp = (ActionInstanceDescription)
                        log.getInstanceDescriptionFor(
                                PolicyActionConcepts.onAction(), null);
            }
            return;
        } else if(myforbiddingPolicyId.equals(PolicyConcepts.
                PosAuthorizationPolicy()))
        {
            if(_logging)
            {
                TargetInstanceDescription policyID = new TargetInstanceDescription(
                        PolicyActionConcepts.involvedPolicy(),
                        "Positive Authorization Policy");
                targets.add(policyID);
                log = new ActionInstanceDescription(PolicyActionConcepts.
                        GrantAuthorizationAction(),
                        _id, targets);
                _guardLogManager.logEvent(log);
                ActionInstanceDescription temp = (ActionInstanceDescription)
                        log.getInstanceDescriptionFor(
                                PolicyActionConcepts.onAction(), null);
            }
            return;
        }
        //logging of the action failing the authorization check
        if(_monitorAuthFailure)
        {
            // Failure monitoring runs before any appeal, so it also fires for denials an appeal
            // later overturns; it is given the untranslated action.
            monitorAuthorizationFailure(origActionDesc);
        }

        KAoSSecurityException myKAoSSecurityException = new KAoSSecurityException();
        // A denial by default modality sets defaultAuthorization; a denial by a policy carries
        // that policy's id.
        if(myforbiddingPolicyId.equals(PolicyConcepts.NegAuthorizationPolicy()))
        {
            myKAoSSecurityException.defaultAuthorization = true;
        } else
        {
            myKAoSSecurityException.forbiddingPolicyId = myforbiddingPolicyId;
        }

        if(_appealNegAuth)
        {
            // With appeals on, the classifier decides: returning normally grants the action,
            // throwing denies it; no failure event is logged on this path.
            try
            {
                _permissionClassifier.checkPermission(actionInstDesc, myKAoSSecurityException);
                return;
            } catch(KAoSSecurityException exp)
            {
                throw exp;
            }
        }

        //data logging
        if(_logging)
        {
            // Without an appeal the failure is logged with the forbidding id or the
            // negative-modality concept, then thrown.
            TargetInstanceDescription policyID = new TargetInstanceDescription(
                    PolicyActionConcepts.involvedPolicy(), myforbiddingPolicyId);
            targets.add(policyID);
            log = new ActionInstanceDescription(PolicyActionConcepts.
                    AuthorizationFailureAction(),
                    _id, targets);
            _guardLogManager.logEvent(log);
        }

        throw myKAoSSecurityException;
    }

    public synchronized void checkDeepPermission(Permission perm, Object context)
            throws NullPointerException,
            ServiceFailure,
            KAoSSecurityException
    {
        // Synchronized, so getPolicyForbiddingAction sees Thread.holdsLock(this) as true and
        // collects every matching negative policy id in _permissionExceptions rather than stopping
        // at the first; the flag is cleared again on each catch and on normal return.
        _deepCheck = true;
        _permissionExceptions = new Vector();
        try
        {
            this.checkPermission(perm, context);
        } catch(KAoSSecurityException e)
        {
            _deepCheck = false;
            throw e;
        } catch(SecurityException e)
        {
            _deepCheck = false;
            throw e;
        } catch(Exception e)
        {
            _deepCheck = false;
            e.printStackTrace();
        }
        _deepCheck = false;
    }

    public Vector analyzePolicy(Permission perm, Object context)
            throws ObligationViolationException,
            KAoSSecurityException,
            NullPointerException,
            ServiceFailure
    {
        // Throws when the action is denied; only a permitted action goes on to the obligation
        // lookup, with the action itself as trigger.
        checkPermission(perm, context);
        ActionPermission actionPerm = (ActionPermission) perm;
        ActionInstanceDescription origActionDesc =
                actionPerm.getActionInstanceDescription();
        return this.getObligationsForTriggerCondition(origActionDesc);
    }

    protected boolean isActionAuthorized(ActionInstanceDescription actionDesc)
            throws UnknownConceptException,
            InterruptedException
    {
        // Maps getPolicyForbiddingAction's codes to a boolean: null and the positive concept mean
        // allowed, anything else denied.
        String forbiddingPolicy = getPolicyForbiddingAction(actionDesc);
        if(forbiddingPolicy == null)
        {
            return true; // no policy forbids this action
        }
        if(forbiddingPolicy.equals(PolicyConcepts.PosAuthorizationPolicy()))
        {
            return true; // a positive policy allows this action
        }
        return false; // negative policy forbids
    }

    protected String getPolicyForbiddingAction(ActionInstanceDescription actionDesc)
            throws UnknownConceptException,
            InterruptedException
    {
        // The actor's own modality takes precedence over the guard's; the actor must be a String
        // id.
        String agentModality = getAuthModalityForAgent(
                (String) actionDesc.getActor());

        if(agentModality == null)
        {
            agentModality = _authModality;
        }

        if(_logger.isEnabledFor(4))
        {
            _logger.logMessage("isActionAuthorized:\n" +
                    "\n----------------Policy Disclosure Begins-----------------\n", 4);
            _logger.logMessage("isActionAuthorized: received actionInstanceDescription = "
                    + actionDesc.toString(), 4);
            _logger.logMessage("\n The default modality is " + agentModality, 4);
        }

        // Acquired before the try, so an interrupt while waiting throws InterruptedException with
        // nothing to release.
        _policyLock.readLock().acquire();

        if(_logger.isEnabledFor(4))
        {
            _logger.logMessage(
                    "isActionAuthorized: acquired read lock to read policies!", 4);
        }

        try
        {
            // Policies are checked in the manager's sorted order and the first that matches
            // decides, except during a deep check, where negative matches are collected and the
            // scan goes on.
            Enumeration e = _policyManager.getSortedAuthorizationPolicies();
            while(e.hasMoreElements())
            {
                PolicyInformation ps = (PolicyInformation) e.nextElement();
                String mod = ps.getModality();
                BasicActionDescription bad = ps.getControlsAction();

                if(_logger.isEnabledFor(4))
                {
                    _logger.logMessage("isActionAuthorized: checking policy \n" +
                            ps.toString(), 4);
                }

                // Positive policies with more properties than the action are skipped; negative
                // ones go on to matchPolicy, where a partial match already counts.
                if(mod.equals(PolicyConcepts.PosAuthorizationPolicy()) &&
                        actionDesc.numberOfProperties() < bad.numberOfProperties())
                {
                    if(_logger.isEnabledFor(4))
                    {
                        _logger.logMessage("isActionAuthorized: policy " +
                                ps.getPolicyID() +
                                " has more props than the action! " +
                                "no match!", 4);
                    }
                    continue;
                }
                boolean result =
                        this.matchPolicy(actionDesc, bad, mod);
                if(_logger.isEnabledFor(4))
                {
                    _logger.logMessage("isActionAuthorized: result of matchPolicy \n " +
                            ps.getPolicyID() + " = " + result, 4);
                }
                if(result == false)
                {
                    continue;
                }
                //check the role value map compatibility; every map has to match
                KAoSRoleValueMapContainer kvc = ps.getControlRVM();
                List lst = kvc.getAllMaps();
                boolean check = false;
                // With no maps the policy applies; with maps the loop stops at the first one that
                // fails, and then the policy is skipped.
                if(lst.size() > 0)
                {
                    Iterator it = lst.iterator();
                    while(it.hasNext())
                    {
                        KAoSRoleValueMap kvm = (KAoSRoleValueMap) it.next();
                        check = KAoSRoleValueMapChecker.
                                matchRoleValueMapWith(actionDesc, kvm);
                        if(!check)
                        {
                            break;
                        }
                    }
                }

                if(lst.size() > 0 && !check)
                {
                    continue;
                }

                if(mod.equals(PolicyConcepts.PosAuthorizationPolicy()))
                {
                    if(_logger.isEnabledFor(4))
                    {
                        String info = "isActionAuthorized:\n\n    The action is authorized! \n\n";
                        info += "\n----------------Policy Disclosure Ends-----------------\n\n";
                        _logger.logMessage(info, 4);
                    }
                    return null;
                } else if(mod.equals(PolicyConcepts.NegAuthorizationPolicy()))
                {
                    if(_logger.isEnabledFor(4))
                    {
                        String info = "isActionAuthorized:\n\n    The action is NOT authorized! \n\n";
                        info += "\n----------------Policy Disclosure Ends-----------------\n\n";
                        _logger.logMessage(info, 4);
                    }

                    // deep authorization - collect exceptions rather than return automatically
                    if(_deepCheck && Thread.holdsLock(this))
                    {
                        _permissionExceptions.addElement(new String(ps.getPolicyID()));
                        continue;
                    } else
                    {
                        return ps.getPolicyID();
                    }
                }
            }
        } finally
        {
            _policyLock.readLock().release();

            if(_logger.isEnabledFor(4))
            {
                _logger.logMessage(
                        "isActionAuthorized: released read lock to read policies!", 4);
            }
        }

        // Reached when no policy decided, or after a deep-check scan; the default modality then
        // decides, and any value other than the two authorization concepts denies.
        if(_logger.isEnabledFor(4))
        {
            _logger.logMessage("isActionAuthorized: \n\n" +
                    " ****** NO POLICY FOUND OR UNKNOWN POLICY MODALITY " +
                    " \n USING DEFAULT MODALITY: " + agentModality, 4);
        }

        if(_logger.isEnabledFor(4))
        {
            _logger.logMessage("isActionAuthorized: No policy found. " +
                    "Using default modality: " + _authModality, 4);
        }

        if(agentModality.equals(PolicyConcepts.PosAuthorizationPolicy()))
        {
            if(_logger.isEnabledFor(4))
            {
                String info = "isActionAuthorized:\n\n The action is authorized! \n\n";
                info += "\n----------------Policy Disclosure Ends-----------------\n\n";
                _logger.logMessage(info, 4);
            }
            return PolicyConcepts.PosAuthorizationPolicy();
        } else if(agentModality.equals(PolicyConcepts.NegAuthorizationPolicy()))
        {
            if(_logger.isEnabledFor(4))
            {
                String info = "isActionAuthorized:\n\n  The action is NOT authorized! \n\n";
                info += "\n----------------Policy Disclosure Ends-----------------\n\n";
                _logger.logMessage(info, 4);
            }
            return PolicyConcepts.NegAuthorizationPolicy();
        } else
        {
            if(_logger.isEnabledFor(2))
            {
                String info = "isActionAuthorized: " +
                        "default modality not recognized:"
                        + " " + agentModality +
                        ", returning NOT authorized!\n";
                info += "----------------Policy Disclosure Ends-----------------";
                _logger.logMessage(info, 2);
            }
            // don't allow actions which are not recognized
            return PolicyConcepts.NegAuthorizationPolicy();
        }
    }

    /**
     * Compares an action with a policy's controlled action in two stages and returns one of the
     * three match codes.
     */
    private int matchPolicyWithPartial(ActionInstanceDescription actionDesc,
                                       BasicActionDescription ps)
    {
        boolean partial = false;

        if(_logger.isEnabledFor(4))
        {
            _logger.logMessage("matchPolicyWithPartial: " +
                    "Start\n\n    ActionInstanceDescription: \n" +
                    actionDesc.toString() +
                    "\n\n   Policy Action Information: \n\n" + ps, 4);
        }
        // Stage one copies the action's Action property into a fresh property and compares the
        // policy with it; compareProperty results -2 and 0 mean no match, anything else goes on.
        KAoSProperty instaction = actionDesc.getProperty(
                ActionConcepts.Action());
        if(_logger.isEnabledFor(4))
        {
            _logger.logMessage(
                    "matchPolicyWithPartial:\n ***** ActionInstanceDescription _Action_ property: " +
                    instaction, 4);
        }
        Set originalAction = instaction.getAllInstances();
        KAoSProperty actionCheck = new KAoSProperty(ActionConcepts.Action());
        actionCheck.addMultipleInstances(originalAction);


        int result = ps.compareProperty(actionCheck);
        if(result == -2 || result == 0)
        {
            if(_logger.isEnabledFor(4))
            {
                _logger.logMessage("matchPolicyWithPartial: \n ***** This action is not a match!", 4);
            }
            return _NO_POLICY_MATCH_;
        } else
        {
            if(_logger.isEnabledFor(4))
            {
                _logger.logMessage("matchPolicyWithPartial: \n ***** This action matched!", 4);
            }
            // Stage two checks each other policy property against the action: 0 ends at once with
            // no match, -1 is a full fit, any other result marks the match partial, so a single
            // partial property makes the whole result partial.
            Enumeration policyProps = ps.getAllProperties();

            while(policyProps.hasMoreElements())
            {
                //enumerate through policy's properties other than _Action_
                KAoSProperty instprop = (KAoSProperty) policyProps.
                        nextElement();
                if(ActionConcepts.Action().equals(instprop.getPropertyName()))
                {
                    continue;
                }
                if(_logger.isEnabledFor(4))
                {
                    _logger.logMessage(
                            "matchPolicyWithPartial:\n ***** Comparing policy property " +
                            instprop.toString(), 4);
                }
                result = actionDesc.comparePropertyOtherWay(instprop);
                if(result == 0)  // no match at all
                {
                    if(_logger.isEnabledFor(4))
                    {
                        _logger.logMessage(
                                "matchPolicyWithPartial:\n ***** Targets of ActionInstanceDescription are *not* present in policy targerts for this property!",
                                4);
                    }
                    return _NO_POLICY_MATCH_;
                } else if(result == -1) // property is completely included that of the action
                {
                    if(_logger.isEnabledFor(4))
                    {
                        _logger.logMessage("matchPolicyWithPartial:\n ***** This property is completely present!", 4);
                    }
                    continue;
                } else // some instances match
                {
                    partial = true;
                    String msgInfo = "***** This policy property is absent in ActionInstanceDescription or, \n";
                    msgInfo += " only some targets in ActionInstanceDescription match policy targets.";
                    if(_logger.isEnabledFor(4))
                    {
                        _logger.logMessage("matchPolicyWithPartial:\n " +
                                msgInfo, 4);
                    }
                }
            }

            if(partial)
            {
                return _PARTIAL_POLICY_MATCH_;
            }
            return _FULL_POLICY_MATCH_;
        }
    }

    protected boolean matchPolicy(ActionInstanceDescription actionDesc,
                                  BasicActionDescription ps, String mod)
    {
        if(_logger.isEnabledFor(4))
        {
            _logger.logMessage("matchPolicy: Start", 4);
        }
        long tStamp = System.currentTimeMillis();
        // Turns the three-way result into yes or no by modality; a partial match with any other
        // modality gives false.
        int ret = this.matchPolicyWithPartial(actionDesc, ps);
        if(_logger.isEnabledFor(4))
        {
            _logger.logMessage("matchPolicy: Done. took " +
                    (System.currentTimeMillis() - tStamp) +
                    " ms", 4);
        }
        if(ret == _PARTIAL_POLICY_MATCH_)
        {
            if(mod.equals(PolicyConcepts.PosAuthorizationPolicy()))
            {
                return false; //for auth, partial match implies NO match
            } else if(mod.equals(PolicyConcepts.NegAuthorizationPolicy()))
            {
                return true; //for neg auth partial match is a match!
            } else if(mod.equals(PolicyConcepts.PosObligationPolicy()) ||
                    mod.equals(PolicyConcepts.NegObligationPolicy()))
            {
                return false; //partial matches for now return false
            }
        } else if(ret == _FULL_POLICY_MATCH_)
        {
            return true;
        }
        return false;
    }

    private void updateEnablers(String policyID)
            throws InterruptedException
    {
        _policyLock.readLock().acquire();
        if(_logger.isEnabledFor(4))
        {
            _logger.logMessage(
                    "updateEnablers: acquired read lock to read policies!", 4);
        }
        Vector intersect = new Vector();
        try
        {
            PolicyInformation pi = _policyManager.getPolicyInformation(policyID);
            if(pi == null)
            {
                return; //no such policy any more
            }
            if(pi.getModality().equals("PosAuthorizationPolicy"))
            {
                BasicActionDescription newBad = createAID(pi.getControlsAction());
                Enumeration e = _policyManager.getSortedAuthorizationPolicies();
                while(e.hasMoreElements())
                {
                    PolicyInformation pol = (PolicyInformation) e.nextElement();
                    if(pol.getPolicyID().equals(policyID))
                    {
                        break;
                    }
                    if(!pol.getModality().equals(PolicyConcepts.NegAuthorizationPolicy()))
                    {
                        continue;
                    }
                    newBad = BasicActionDescription.filterBAD(newBad, pi.getControlsAction());
                    if(newBad == null)
                    {
                        break;
                    }
                }
                _allowedBADs.addElement(newBad);
            }
            if(pi.getModality().equals("NegAuthorizationPolicy"))
            {
                BasicActionDescription controls = pi.getControlsAction();
                for(int i = 0; i < _allowedBADs.size(); i++)
                {
                    BasicActionDescription curBad =
                            (BasicActionDescription) _allowedBADs.elementAt(i);
                    curBad = BasicActionDescription.filterBAD(curBad, controls);
                    if(curBad == null)
                    {
                        _allowedBADs.removeElementAt(i);
                    }
                }
            }
        } finally
        {
            _policyLock.readLock().release();

            if(_logger.isEnabledFor(4))
            {
                _logger.logMessage(
                        "updateEnablers: released read lock to read policies!", 4);
            }

        }
    }

    /**
     * Copies each property with the complement flag turned off; a complemented one is rewritten as
     * the instances of its parent class minus the listed ones. Example: complement of {a} over
     * class instances {a, b, c} becomes {b, c}. On a directory failure the copy keeps its listed
     * instances without the flag.
     */
    private BasicActionDescription createAID(BasicActionDescription controls)
    {
        BasicActionDescription retBad = new BasicActionDescription();
        Enumeration e = controls.getAllProperties();
        while(e.hasMoreElements())
        {
            KAoSProperty org = (KAoSProperty) e.nextElement();
            KAoSProperty copy = org.returnCopy();
            copy.setComplement(false);
            if(org.isComplement())
            {
                try
                {
                    String className = org.getParentClassName();
                    Set compInsts =
                            _kaosDirectoryService.getInstancesOf(className);
                    Set copySet = copy.getAllInstances();
                    compInsts.removeAll(copySet);
                    copy.removeAllInstances();
                    copy.addMultipleInstances(compInsts);
                } catch(Exception exp)
                {
                    if(_logger.isEnabledFor(2))
                    {
                        _logger.logMessage("", exp, 2);
                    }
                }
            }
            retBad.addProperty(copy);
        }
        return retBad;
    }

    /**
     * Returns the Vector itself, not a copy.
     */
    public Vector getAllowedActions()
    {
        return _allowedBADs;
    }

    protected String getNickName()
    {
        // An empty string until initialization sets a nickname.
        if(_nickName == null)
        {
            return "";
        }
        return _nickName;
    }

    protected void addPolicy(PolicyMsg polMsg)
    {
        // The PolicyMsg is stored under its id, and every POLICY_INFORMATION attribute is added to
        // the policy manager; other attributes are ignored.
        _allPolicies.put(polMsg.getId(), polMsg);
        String type = polMsg.getType();
        Vector attribs = polMsg.getAttributes();
        Enumeration enumeration = attribs.elements();
        while(enumeration.hasMoreElements())
        {
            AttributeMsg attribMsg = (AttributeMsg) enumeration.nextElement();
            if(attribMsg.getName().equals("POLICY_INFORMATION"))
            {
                PolicyInformation ps = (PolicyInformation) attribMsg.getValue();
                _policyManager.addPolicy(ps);
                if(_logger.isEnabledFor(4))
                {
                    _logger.logMessage("addPolicy: added \n " +
                            ps.toString(), 4);
                }
            }
        }
    }

    protected void removePolicy(PolicyMsg polMsg)
    {
        // Removal goes by id in both stores, using the message id for _allPolicies and the policy
        // ids in its attributes for the manager.
        _allPolicies.remove(polMsg.getId());
        Vector attribs = polMsg.getAttributes();
        Enumeration enumeration = attribs.elements();
        while(enumeration.hasMoreElements())
        {
            AttributeMsg attribMsg = (AttributeMsg) enumeration.nextElement();
            if(attribMsg.getName().equals("POLICY_INFORMATION"))
            {
                PolicyInformation ps = (PolicyInformation) attribMsg.getValue();
                _policyManager.removePolicyInformation(ps.getPolicyID());
                if(_logger.isEnabledFor(4))
                {
                    _logger.logMessage("removePolicy: " +
                            "just before removing policy with policy information:\n " +
                            ps.toString(), 4);
                }
            }
        }
    }

    protected void changePolicy(PolicyMsg policyMsg)
    {
        _allPolicies.put(policyMsg.getId(), policyMsg);
        Vector attribs = policyMsg.getAttributes();
        Enumeration enumeration = attribs.elements();
        while(enumeration.hasMoreElements())
        {
            AttributeMsg attribMsg = (AttributeMsg) enumeration.nextElement();
            if(attribMsg.getName().equals("POLICY_INFORMATION"))
            {
                PolicyInformation ps = (PolicyInformation) attribMsg.getValue();
                // setPolicy replaces the manager's entry for that policy.
                _policyManager.setPolicy(ps);
                if(_logger.isEnabledFor(4))
                {
                    _logger.logMessage("changePolicy:" +
                            " changed policy with policy information:\n " +
                            ps.toString(), 4);
                }
            }
        }
    }

    private void clearPolicies()
    {
        _allPolicies.clear();
        _policyManager.removeAllPolicies();
    }

    private void displayEnforcers()
    {
        if(_logger.isEnabledFor(4))
        {
            _logger.logMessage("displayEnforcers: " +
                    " Registered Enforcers:", 4);
            Iterator i = _enforcersOfType.keySet().iterator();
            while(i.hasNext())
            {
                String actionType = (String) i.next();
                Vector enforcers = (Vector) _enforcersOfType.get(actionType);
                _logger.logMessage(actionType + ": enforcers " +
                        enforcers,
                        4);
            }
        }
    }

    private Enforcer getEnforcerForAction(String actionType,
                                          Object agentInitContext)
    {
        // Null when there is no factory or the factory throws; callers skip a null enforcer.
        if(_enforcerFactory == null)
        {
            return null;
        }
        Enforcer enforcer = null;
        try
        {
            enforcer = _enforcerFactory.getInstance(actionType, _infrastructureInfo, agentInitContext);
            return enforcer;
        } catch(EnforcerInstantiationException e)
        {
            if(_logger.isEnabledFor(2))
            {
                _logger.logMessage("", e, 2);
            }
            return null;
        }
    }

    private DefaultKAoSGuardDescription establishGuardDescription(AgentName name,
            Locator locator,
            Vector domainNames,
            KAoSServiceRoot sr,
            List controlledActorClasses,
                                                                                                                                  List controlledActionClasses)
    {
        // Builds the description registered in the directory: the guard's name, its locator set
        // through the service root, each requested domain name and, when given, the controlled
        // actor and action classes.
        DefaultKAoSGuardDescription desc = new DefaultKAoSGuardDescription();

        // establish entity information
        desc.setAgentName(name);
        sr.setLocatorForDescription(desc, locator);

        // establish domain names
        Enumeration e = domainNames.elements();
        while(e.hasMoreElements())
        {
            String domainName = (String) e.nextElement();
            desc.addDomainName(domainName);
        }
        // establish actor classes controlled by this guard
        if(controlledActorClasses != null)
        {
            desc.setControlledActorClasses(controlledActorClasses);
        }

            if(controlledActionClasses != null)
            {
                  desc.setControlledActionClasses(controlledActionClasses);
            }

        return desc;

    }

    private Locator
    bindToMessageTransportService(MessageTransportService mts,
                                  JasBean guardInitInfo)
            throws Exception
    {

        Locator lctr;
        // Without init info the default local locator and receiver are made; with it both are made
        // from it. The guard is added as the receiver's listener and the receiver bound to the
        // locator.
        if(guardInitInfo == null)
        {
            lctr = mts.newLocalLocator();
            _messageReceiver = mts.newMessageReceiver();
        } else
        {
            lctr = mts.newLocalLocator(guardInitInfo);
            _messageReceiver = mts.newMessageReceiver(guardInitInfo);
        }
        _messageReceiver.addMessageListener(this);
        _messageReceiver.bindToLocalLocator(lctr);
        return lctr;
    }

    private void setNickname(JasBean guardInfo)
    {
        if(guardInfo == null)
        {
            _nickName = DEFAULT_NICKNAME;
        } else
        {
            // A missing NAME entry falls back to DEFAULT_NICKNAME.
            _nickName = (String) guardInfo.get(KAoSConstants.NAME);
            if(_nickName == null)
            {
                _nickName = DEFAULT_NICKNAME;
            }
        }
    }

    /**
     * Sets the guard-wide modality from the domains of highest numeric priority.
     */
    private void initAuthModality(List domainDesc)
            throws Exception
    {
        // currentPriority starts at 0, so a negative priority never counts and priority 0 counts
        // only while no higher one was seen. Example: A=2 positive, B=5 negative, C=5 negative
        // gives negative; if C were positive the method throws.
        int currentPriority = 0;
        Vector highestPriorityDomains = new Vector();
        Iterator domainDescIt = domainDesc.iterator();
        while(domainDescIt.hasNext())
        {
            DomainDescription desc = (DomainDescription) domainDescIt.next();
            String priority = desc.getPriority();

            if(_logger.isEnabledFor(4))
            {
                _logger.logMessage("initAuthModality:   Domain "
                        + desc.getDomainName() +
                        "\n    modality: " + desc.getModality() +
                        "\n    priority: " + priority, 4);
            }

            Integer intPriority;
            try
            {
                intPriority = Integer.valueOf(priority);
            } catch(NumberFormatException e)
            {

                if(_logger.isEnabledFor(4))
                {
                    _logger.logMessage("initAuthModality: priority not a String " +
                            "representation of an int, continue...\n",
                            4);
                }
                // Non-numeric priorities are skipped.
                continue;
            }

            if(intPriority.intValue() > currentPriority)
            {

                highestPriorityDomains.clear();
                highestPriorityDomains.add(desc);
                currentPriority = intPriority.intValue();

            } else if(intPriority.intValue() == currentPriority)
            {

                highestPriorityDomains.add(desc);

            }

        }

        if(_logger.isEnabledFor(4))
        {
            _logger.logMessage("initAuthModality:   highestPriorityDomains: "
                    + highestPriorityDomains,
                    4);
        }
        // With no usable priority an already set modality is kept; otherwise positive is used.
        if(highestPriorityDomains.size() == 0)
        {
            if(_authModality == null) _authModality = PolicyConcepts.PosAuthorizationPolicy();
            return; // this is an after-hack for
        // the case where guard happens to have
        // domains with no priorities at all
        }
        DomainDescription d = (DomainDescription) highestPriorityDomains.elementAt(0);
        String defaultModality = d.getModality();
        if(highestPriorityDomains.size() > 1)
        {
            Iterator highestDomainsIt = highestPriorityDomains.iterator();
            while(highestDomainsIt.hasNext())
            {
                DomainDescription domDesc =
                        (DomainDescription) highestDomainsIt.next();
                if(!domDesc.getModality().equals(defaultModality))
                {
                    throw new Exception("Two highest priority domains " +
                            "have unequal authorization modality!");
                }
            }
        }
        _authModality = defaultModality;

        if(_logger.isEnabledFor(4))
        {
            _logger.logMessage("initAuthModality:   Guard's modality: "
                    + _authModality,
                    4);
        }
    }

    // initialize Guard to execute in current environment
    protected boolean initExecEnvironment(Vector domainNames,
                                          KAoSServiceRoot sr,
                                          JasBean guardInitInfo,
                                          EnforcerFactory enforcerFactory,
                                          Object infrastructureInfo,
                                          InstanceClassifierFactory instClassifierFactory,
                                          List controlledActorClasses,
                                          List controlledActionClasses)
    {

        if(_logger.isEnabledFor(4))
        {
            _logger.logMessage("initExecEnvironment: guard joining domains: "
                    + domainNames, 4);
        }

        _infrastructureInfo = infrastructureInfo; // for creation of enforcers
        _enforcerFactory = enforcerFactory;
        _instanceClassifierFactory = instClassifierFactory;
        // The classifier factory also goes into a static KAoSProperty field, shared by every
        // KAoSProperty in the JVM.
        KAoSProperty.myInstanceClassifierFactory = instClassifierFactory;

            // Boot policies for each controlled action class are written under the write lock
            // before anything else; getBootPolicies returns none unless overridden.
            if(controlledActionClasses != null)
           {
                 Iterator it = controlledActionClasses.iterator();
                 Vector policyV = new Vector();
                 while(it.hasNext())
                 {
                    policyV.addAll(getBootPolicies((String)it.next()));
                 }
                 try
                 {
                    _policyLock.writeLock().acquire();

          } catch(InterruptedException ie)
                 {
                     if(_logger.isEnabledFor(2))
                     {
                        String msg = "registerEnforcer: attempt to read"+
                                    " policies has been interrupted! \n"+
                                    " Unable to distribute policies to enforcer!";
                          _logger.logMessage(msg, ie, 2);
                        _logger.logMessage("registerEnforcer: "+
                                               "\n   *****  INTERRUPTED STATE RE-ESTABLISHED!", 2);
                    }
                         Thread.currentThread().interrupt();
                         return false;
          }
                 try
                 {
                     this.writePolicyUpdate(policyV, new Vector(), new Vector(), false);
          } finally
                 {
                     _policyLock.writeLock().release();
          }
        }

        try
        {
            // A guard that has an id was already initialized, so initialization runs only once.
            if(_id != null)
            {
                if(_logger.isEnabledFor(2))
                {
                    _logger.logMessage("initExecEnvironment: Guard has already obtained its unique id! Initialization fails!",
                            2);
                }
                return false;
            }

            AgentName name = null;
            // The name comes from the init info when it holds GUARD_NAME_KEY, otherwise from the
            // naming service; either way it must be an AcrAgentName, whose name string becomes
            // _id.
            if(guardInitInfo.containsKey(GUARD_NAME_KEY))
            {
                name = (AgentName) guardInitInfo.get(GUARD_NAME_KEY);
                if(_logger.isEnabledFor(5))
                {
                    _logger.logMessage(
                            "Got guard name from GuardInitInfo: " + name, 5);
                }
            } else
            {
                AgentNamingService ans = sr.getAgentNamingService();
                if(ans == null)
                {
                    if(_logger.isEnabledFor(2))
                    {
                        _logger.logMessage("initExecEnvironment: unable to obtain reference to " +
                                "AgentNamingService, Guard registration fails!", 2);
                    }
                    return false;
                }

                if(_logger.isEnabledFor(4))
                {
                    _logger.logMessage("initExecEnvironment: Guard has Agent Naming Service", 4);
                }

                name = ans.createAgentName();
                if(_logger.isEnabledFor(5))
                {
                    _logger.logMessage(
                            "Got guard name from AgentNamingService", 5);
                }
            }

            AcrAgentName acrName = (AcrAgentName) name;
            _id = acrName.getName();

            if(_locator != null)
            {
                if(_logger.isEnabledFor(2))
                {
                    _logger.logMessage("initExecEnvironment: Guard has already obtained " +
                            "Locator! Initialization fails!", 2);
                }
                return false;
            }

            if(_logger.isEnabledFor(4))
            {
                _logger.logMessage("initExecEnvironment: Guard has Agent name " +
                        acrName + " and id " + _id, 4);
            }

            MessageTransportService mts = sr.getPreferredMessageTransportService();

            if(_logger.isEnabledFor(4))
            {
                _logger.logMessage("initExecEnvironment: Guard has mts", 4);
            }

            // The receiver is bound before the sender is made; both come from the preferred
            // transport.
            _locator = bindToMessageTransportService(mts, guardInitInfo);
            _sender = mts.newMessageSender();

            setNickname(guardInitInfo);

            // activate monitoring of authorization failure
            // this is a system property, for now
            if(Boolean.getBoolean("guard.monitor.action.failure"))
            {
                // Only when the guard.monitor.action.failure system property is true does the
                // guard file itself as trigger listener for AuthorizationFailureAction;
                // updateTriggerCondition later turns monitoring on.
                BasicActionDescription triggerBAD = new BasicActionDescription();
                triggerBAD.setBaseActionClassName(
                        PolicyActionConcepts.
                        AuthorizationFailureAction());
                try
                {
                    this.registerTriggerConditionListener(triggerBAD, this);
                } catch(Exception e)
                {
                    _logger.logMessage("Unable to register Guard as " +
                            " TriggerListener for AuthorizationFailuerAction!",
                            e, 2);
                }
            }
            AgentDirectoryService agentDirSer = sr.getAgentDirectoryService();
            if(agentDirSer == null)
            {
                if(_logger.isEnabledFor(2))
                {
                    _logger.logMessage("initExecEnvironment: unable to obtain reference to KAoSDirectoryService" +
                            ", domain registration fails!", 2);
                }
                return false;
            }

            if(_logger.isEnabledFor(4))
            {
                _logger.logMessage("initExecEnvironment: Guard has KAoSDirectory Service", 4);
            }

            // The directory must be the KAoS proxy, since the guard calls its KAoS-specific
            // methods.
            if(!(agentDirSer instanceof KAoSAgentDirectoryServiceProxy))
            {
                if(_logger.isEnabledFor(2))
                {
                    _logger.logMessage("initExecEnvironment: unable to obtain reference to KAoSDirectoryService" +
                            ", domain registration fails!", 2);
                    _logger.logMessage("\n agentDirSer instance of: " +
                            agentDirSer.getClass().getName(), 4);
                }
                return false;
            }

            _kaosDirectoryService = (KAoSAgentDirectoryServiceProxy) agentDirSer;
            // The policy manager gets the same proxy.
            _policyManager.setDirProxy(_kaosDirectoryService);

            _guardDescription = establishGuardDescription(name, _locator, domainNames,
                    sr, controlledActorClasses, controlledActionClasses);
        } catch(Exception e)
        {
            // Any exception in these steps returns false; fields set before it, such as _id, stay
            // set, so a later retry fails at the id check.
            if(_logger.isEnabledFor(2))
            {
                _logger.logMessage("initExecEnvironment: unable to obtain references to guard platform services" +
                        ", domain registration fails!", e, 2);
            }
            return false;
        }

        if(_logger.isEnabledFor(4))
        {
            _logger.logMessage("initExecEnvironment: Guard has Agent Naming Service", 4);
        }

        if(_logger.isEnabledFor(4))
        {
            _logger.logMessage("initExecEnvironment: registering using Guard Description: "
                    + _guardDescription, 4);
        }

        // Already registered or a directory failure both return false.
        try
        {
            this._kaosDirectoryService.register(_guardDescription);
        } catch(AlreadyRegisteredException ae)
        {
            if(_logger.isEnabledFor(4))
            {
                _logger.logMessage("initExecEnvironment: " +
                        "Guard " + _nickName +
                        " has been already registered!", ae, 4);
            }

            return false;
        } catch(DirectoryFailure de)
        {
            if(_logger.isEnabledFor(2))
            {
                _logger.logMessage("initExecEnvironment: GUARD DOMAIN REGISTRATION FAILED!", de, 2);

            }

            return false;
        }

        this.dmContacted();

        if(_logger.isEnabledFor(4))
        {
            _logger.logMessage("initExecEnvironment: Guard has contacted domain service", 4);
        }

        // No domains from the directory means a positive default and an empty list; conflicting
        // highest priorities fail the initialization.
        List domainDesc = _kaosDirectoryService.
                getDomainDescriptionsForGuard(_id);
        if(domainDesc == null || domainDesc.isEmpty())
        {
            _domainDesc = new ArrayList();
            _authModality = PolicyConcepts.PosAuthorizationPolicy();
        } else
        {
            _domainDesc = domainDesc;
            try
            {
                initAuthModality(domainDesc);
            } catch(Exception e)
            {
                if(_logger.isEnabledFor(2))
                {
                    _logger.logMessage("", e, 2);
                }
                return false;
            }
        }
        if(_logger.isEnabledFor(4))
        {
            _logger.logMessage("initExecEnvironment: Guard has obtained modality " + _authModality, 4);
        }

        // The guard is published through GuardRetriever only after every step succeeded.
        GuardRetriever.setGuard(this);
        return true;
    }

    private MethodCallResultMsg satisfyRequest(MethodCallRequestMsg requestMsg)
    {
        MethodCallResultMsg resultMsg = null;
        try
        {
            String methodName = requestMsg.getMethodName();
            Vector args = requestMsg.getArgs();
            Object result;
            // With arguments, the first public method, declared or inherited, with the requested
            // name, the same argument count and each argument an instance of its parameter type is
            // invoked. A null argument or a primitive parameter never passes isInstance, so such
            // methods cannot be reached this way; getMethods has no fixed order, so with two
            // fitting overloads either may run.
            if(args != null)
            { // derive parameter types from arguments

                Object[] argObjects = new Object[args.size()];
                for(int i = 0; i < args.size(); i++)
                {
                    argObjects[i] = args.elementAt(i);
                }
                Method[] methods = this.getClass().getMethods();
                boolean foundMethod = false;
                for(int i = 0; i < methods.length; i++)
                {
                    if(methods[i].getName().equals(methodName))
                    { // see if parameters match
                        Class[] parameters = methods[i].getParameterTypes();
                        boolean classesMatch = false;
                        if(parameters.length == argObjects.length)
                        {
                            classesMatch = true;
                            for(int j = 0; j < parameters.length; j++)
                            {
                                if(!parameters[j].isInstance(argObjects[j]))
                                {
                                    classesMatch = false;
                                    break;
                                }
                            }
                        }
                        if(classesMatch)
                        {
                            foundMethod = true;
                            result = methods[i].invoke(this, argObjects);
                            resultMsg = new MethodCallResultMsg(requestMsg.getSequenceId(), result);
                            break;
                        }
                    }
                } // end of methods loop
                if(!foundMethod)
                {
                    // No fitting method becomes a NoSuchMethodException sent back in the reply.
                    throw new NoSuchMethodException(methodName);
                }
            } else
            { // assume method has no parameters
                // Without arguments, a public no-argument method of that name is looked up.
                result = this.getClass().getMethod(methodName, null).invoke(this, null);
                resultMsg = new MethodCallResultMsg(requestMsg.getSequenceId(), result);
            }
        } catch(Exception xcp)
        {
            // An exception thrown by the invoked method is unwrapped, so the reply carries the
            // method's own exception; any other failure is sent as it is.
            if(xcp instanceof InvocationTargetException)
            {
                InvocationTargetException inex = (InvocationTargetException) xcp;
                resultMsg = new MethodCallResultMsg(requestMsg.getSequenceId(),
                        inex.getTargetException());
            } else
            {
                resultMsg = new MethodCallResultMsg(requestMsg.getSequenceId(), xcp);
            }
            if(_logger.isEnabledFor(2))
            {
                _logger.logMessage("", xcp, 2);
            }
        }
        return resultMsg;
    }

    private Msg getContent(TransportMessage msg)
    {
        Object enclosedObject = null;
        Object objectContent =
                MsgUtils.unwrapObjectContent(msg);

        // A plain Msg is returned as is. A PolicyCertificate is used only while certificates are
        // on: rebuilt from its raw bytes, verified against the truststore named by
        // guard.truststore, of type guard.truststore.type or jks, and only then its policy string
        // decoded and read. Any failure returns null.
        if(objectContent instanceof Msg)
        {
            return (Msg) objectContent;
        } else if(objectContent instanceof PolicyCertificate &&
                _usePolCert)
        {
            PolicyCertificate pcert1 =
                    (PolicyCertificate) objectContent;

            PolicyCertificate newPcert;

            try
            {
                newPcert = PolicyCertificate.generate(pcert1.rawBytes());
            } catch(Exception e)
            {
                if(_logger.isEnabledFor(2))
                {
                    _logger.logMessage("getContent: unable to instantiate PolicyCertificate object" +
                            " from its byte representation.", e, 2);
                }
                return null;
            }

            try
            {
                String sGuardTruststorePath =
                        getExpandedProperty("guard.truststore");
                if(_logger.isEnabledFor(4))
                {
                    // for debugging
                    _logger.logMessage("getContent:  sGuardTruststorePath " +
                            sGuardTruststorePath, 4);
                }
                String sGuardTruststoreType =
                        getProperty("guard.truststore.type", "jks");
                if(_logger.isEnabledFor(4))
                {
                    // for debugging
                    _logger.logMessage("getContent:  sGuardTruststoreType " +
                            sGuardTruststoreType, 4);
                }

                newPcert.verify(sGuardTruststorePath, sGuardTruststoreType);
            } catch(Exception e)
            {
                if(_logger.isEnabledFor(2))
                {
                    _logger.logMessage("getContent: PolicyCertificate verification failed! " +
                            " Unable to process Policies. \n" +
                            msg, e, 2);
                }
                return null;
            }
            try
            {
                String encodedPolicy = newPcert.policy();
                // objects contained in the policy certificate
                // are not sent as true Msg objects, rather, as the
                // Strings obtained after their serialization -
                // these Strings have to be deserialized
                Base64.Decoder decoder = Base64.getMimeDecoder();
                byte[] policyBytes = decoder.decode(encodedPolicy);
                ByteArrayInputStream bais = new ByteArrayInputStream(policyBytes);
                ObjectInputStream ois = new ObjectInputStream(bais);
                enclosedObject = ois.readObject();
                bais.close();
            } catch(Exception e)
            {
                if(_logger.isEnabledFor(2))
                {
                    _logger.logMessage("getContent:  Unable to reconstitute Policies from the encoded String. \n" +
                            msg, e, 2);
                }
                return null;
            }
            // A decoded object that is not a Msg falls through to the log and null.
            if(enclosedObject instanceof Msg)
            {
                return (Msg) enclosedObject;
            }
        }

        if(_logger.isEnabledFor(2))
        {
            _logger.logMessage("getContent:  unwrapped " +
                    "object content not instance of a Msg! It is: \n" +
                    "    " + objectContent, 2);
        }
        return null;
    }

    public String getExpandedProperty(String key)
            throws Exception
    {
        // Fails early when certificates are on but no properties were loaded.
        if(_polCertProperties == null &&
                _usePolCert)
        {
            throw new Exception(" Policy cert properties is null! Unable to retrieve the " +
                    "requested property."
                    + key);
        }
        String value = getProperty(key);
        // A missing or empty value gives null.
        if(value == null || value.length() == 0)
        {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        int index = 0;

        // Replaces each ${name} in the value with that property's expanded value, recursively.
        // Example: a = "${b}/conf" and b = "/base" give "/base/conf". An unclosed ${ throws.
        for(; ;)
        {
            int iStart = value.indexOf("${", index);
            if(iStart < 0)
            {
                break;
            }

            int iEnd = value.indexOf("}", iStart + 2);
            if(iEnd < 0)
            {
                throw new Exception("Missing '}' in property \"" +
                        key + "\".");
            }

            String secondKey = value.substring(iStart + 2, iEnd);
            String secondValue =
                    getExpandedProperty(secondKey);

            sb.append(value.substring(index, iStart));
            sb.append(secondValue);

            index = iEnd + 1;
        }
        sb.append(value.substring(index, value.length()));
        return sb.toString();
    }

    public String getProperty(String key, String defaultValue)
    {
        return _polCertProperties.getProperty(key, defaultValue);
    }

    public String getProperty(String key)
    {
        return _polCertProperties.getProperty(key);
    }

    private void initPolCertVars()
            throws Exception
    {
        // policy certificate stuff
        _polCertHome = System.getProperty("pcert.home");
        // Without pcert.home, certificates are turned off for this run.
        if(_polCertHome == null)
        {
            if(_logger.isEnabledFor(3))
            {
                _logger.logMessage("initPolCertVars: Please define \"pcert.home\"" +
                        " property to use PolicyCertificate.  " +
                        "This run will continue *without* PolicyCertificate!",
                        3);
            }
            this._usePolCert = false;
            return;
        }
        loadProperties();
        // Storing pcert.home among the properties lets other values refer to it as ${pcert.home}.
        _polCertProperties.setProperty("pcert.home", _polCertHome);
    }

    private void loadProperties()
    {
        _polCertProperties = new Properties();
        // Reads conf/driver.properties under pcert.home; if the file cannot be read the JVM exits
        // with status 1.
        File f = new File(_polCertHome + File.separator + "conf" +
                File.separator + "driver.properties");
        try
        {
            FileInputStream fis = new FileInputStream(f);
            _polCertProperties.load(fis);
        } catch(Exception e)
        {
            if(_logger.isEnabledFor(1))
            {
                _logger.logMessage("Couldn't read driver properties",
                        e,
                        1);
            }
            System.exit(1);
        }
    }

    public void setUsePolCert(boolean usePolCert)
    {
        _usePolCert = usePolCert;
        if(_usePolCert)
        {
            try
            {
                // Exceptions from loading are discarded.
                initPolCertVars();
            } catch(Exception e)
            {
            }
        }
    }

    protected void monitorAuthorizationFailure(ActionInstanceDescription origActionDesc)
    {
        // A synthetic AuthorizationFailureAction with the guard as actor is the trigger. For each
        // resulting obligation whose action is PolicyLoggingAction, the failed action is appended,
        // with a timestamp, to the file named by the guard.log system property; other obligation
        // actions are not run here.
        ActionInstanceDescription aid =
                new ActionInstanceDescription(
                        PolicyActionConcepts.AuthorizationFailureAction(), _id, new HashSet());
        if(_logger.isEnabledFor(4))
        {
            _logger.logMessage("monitorAuthorizationFailure: monitoring authorization failure, will check for obligation using trigger AID: " +
                    aid, 4);
        }
        Vector obligations = null;
        try
        {
            // A violated obligation constraint ends monitoring for this failure.
            obligations = getObligationsForTriggerCondition(aid);
        } catch(ObligationViolationException e)
        {
            if(_logger.isEnabledFor(3))
            {
                _logger.logMessage("monitorAuthorizationFailure: obligations not satisfied, returning!",
                        3);
            }
            e.printStackTrace();
            return;
        }
        if(_logger.isEnabledFor(4))
        {
            _logger.logMessage("monitorAuthorizationFailure: monitoring authorization failure, got obligations: " +
                    obligations, 4);
        }

        Enumeration e = obligations.elements();
        while(e.hasMoreElements())
        {
            ActionInstanceDescription obligationAID =
                    (ActionInstanceDescription) e.nextElement();
            String actionName = obligationAID.getActionClassName();
            if(_logger.isEnabledFor(4))
            {
                _logger.logMessage("monitorAuthorizationFailure: received obligation for action: " +
                        actionName, 4);
            }
            if(actionName.equals(
                    PolicyActionConcepts.PolicyLoggingAction()))
            {
                // execute action
                String fileName = System.getProperty("guard.log");
                _logger.logMessage("monitorAuthorizationFailure: will log in the file: " +
                        fileName +
                        " the following action, which failed the authorization: \n" + origActionDesc, 4);
                if(fileName != null)
                {
                    try
                    {
                        // Mode rw creates the file when it is missing; seeking to the end makes
                        // each write an append.
                        RandomAccessFile file =
                                new RandomAccessFile(fileName, "rw");
                        file.seek(file.length());
                        file.writeBytes(DateFormat.getDateTimeInstance(
                                DateFormat.FULL,
                                DateFormat.FULL).format(new Date()) + "\n");
                        file.writeBytes("Failed AID: \n");
                        file.writeBytes(origActionDesc + "\n");
                        file.close();
                    } catch(Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    protected void dmContacted()
    {
        _dmContacted = true;
    }

    /**
         * Get a specific RepositoryManager of this guard
         */

    public GuardRepositoryManager getRepositoryManager(String repType)
    {
        // Null for an unknown type.
        return (GuardRepositoryManager) _repositoryManagers.get(repType);
    }

    /**
         * Remove a specific RepositoryManager of this guard
         */
    public GuardRepositoryManager removeRepositoryManager(String repType)
    {
        return (GuardRepositoryManager) _repositoryManagers.remove(repType);
    }

    /**
         * set a RepositoryManager of this guard
         */
    public void setRepositoryManager(String repType, GuardRepositoryManager repManager)
    {
        _repositoryManagers.put(repType, repManager);
    }

    /**
         * get all repositorymanagers
         */
    public Vector getAllRepositoryManagers()
    {
        Enumeration enumeration = _repositoryManagers.elements();
        Vector ret = new Vector();
        while(enumeration.hasMoreElements())
        {
            ret.addElement(enumeration.nextElement());
        }
        return ret;
    }

    /**
         * remove all repositorymanagers
         */
    public void removeAllRepositoryManagers()
    {
        // Replaces the map with an empty one, so each extension-component call then returns null
        // or does nothing until managers are set again.
        _repositoryManagers = new Hashtable();
    }

    public PolicyDBManager getPolicyDBManager()
    {
        return this._policyManager;
    }

    public HistoryMonitor getGuardLogManager()
    {
        return _guardLogManager;
    }

    public void setPolicies(List policies)
    {
        // A full replacement: both stores are cleared and the list installed, and enforcers and
        // listeners get setPolicies with it.
        this.updatePolicies(policies, new Vector(), new Vector(), true);
    }

    public void saveState(String fileName)
    {
        try
        {
            FileOutputStream fileOut =
                    new FileOutputStream(fileName);
            ObjectOutputStream objOut =
                    new ObjectOutputStream(fileOut);

            // Layout: policy count, each PolicyMsg, domain count, each DomainDescription, the id,
            // the log manager and the logging flag as Boolean; createStateObject reads them in the
            // same order. _domainDesc must be set, so only initialized guards can be saved.
            Integer size = new Integer(_allPolicies.size());
            objOut.writeObject(size);

            Enumeration enumeration = _allPolicies.elements();

            while(enumeration.hasMoreElements())
            {
                PolicyMsg pol = (PolicyMsg) enumeration.nextElement();
                objOut.writeObject(pol);
            }

            size = new Integer(_domainDesc.size());
            objOut.writeObject(size);

            Iterator domainDescIt = _domainDesc.iterator();
            while(domainDescIt.hasNext())
            {
                DomainDescription desc =
                        (DomainDescription) domainDescIt.next();
                objOut.writeObject(desc);
            }

            objOut.writeObject(_id);
            objOut.writeObject(_guardLogManager);
            objOut.writeObject(new Boolean(_logging));
            objOut.flush();
        } catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public StateObject createStateObject(String fileName)
    {
        StateObject so = null;
        try
        {
                  FileInputStream fileIn = new FileInputStream(fileName);
                  ObjectInputStream objIn = new ObjectInputStream(fileIn);

                  // Reads back what saveState wrote, in the same order, into a StateObject; it
                  // also sets this guard's logging flag. Any failure prints the trace and returns
                  // null.
                  Integer size = (Integer)objIn.readObject();
                  Vector policies = new Vector();
                  int i;
                  for(i = 0; i < size.intValue(); i++)
                  {
                      PolicyMsg pol = (PolicyMsg)objIn.readObject();
                      policies.addElement(pol);
                  }

                  size = (Integer)objIn.readObject();
                  Vector domainDesc = new Vector();
                  for(i = 0; i < size.intValue(); i++)
                  {
                     DomainDescription desc = (DomainDescription)objIn.readObject();
                     domainDesc.addElement(desc);
                  }

                  String guid = (String)objIn.readObject();

                  HistoryMonitorImpl history = (HistoryMonitorImpl)objIn.readObject();
                  _logging = ((Boolean)objIn.readObject()).booleanValue();
                  so = new StateObject(policies, domainDesc, guid, history);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return so;
    }

    public void restoreState(StateObject state)
    {
    }

    private Vector getSatisfiedObligationConstraints(
            PolicyInformation posObligationPol,
            ActionInstanceDescription triggerAID)
            throws ObligationViolationException
    {

        if(_logger.isEnabledFor(4))
        {
            _logger.logMessage(".getSatisfiedObligationConstraints:" +
                    "  received:\n      policy: " +
                    posObligationPol + "\n      triggerAID: " + triggerAID, 4);
        }


        BasicActionDescription controlBasicAD = posObligationPol.getControlsAction();
        Vector constraints = null;
        // Returns null, not an empty Vector, when the controlled action has no
        // hasObligationConstraint target or no values for it.
        if(!(controlBasicAD.isTargetPresent(PolicyConcepts.hasObligationConstraint())))
        {
            return constraints;
        }
        Set constraintSet =
                controlBasicAD.getInstancesForTarget(PolicyConcepts.hasObligationConstraint());
        if(constraintSet == null || constraintSet.isEmpty())
        {
            return constraints;
        }

        // get trigger status
        String triggerStatus = getTriggerStatus(triggerAID);
        // A trigger without a status is treated as Completed.
        if(triggerStatus == null)
        {
            triggerStatus = ActionStatusConcepts.Completed();
        }

        // iterate through obligations constraint values
        Vector results = new Vector();
        Iterator instancesIt = constraintSet.iterator();
        while(instancesIt.hasNext())
        {
            String constraintValue = (String) instancesIt.next();

            // The first unsatisfied constraint throws, naming the policy and the constraint.
            if(!isObligationConstraintSatisifed(constraintValue, triggerStatus))
            {
                // throw obligation violation exception
                throw new ObligationViolationException(
                        "Policy ID: " + posObligationPol.getPolicyID() +
                        "Violated constraint: " + constraintValue);
            }

            // instantiate status information
            String id = UniqueIdentifier.GenerateUID();

            // Each satisfied constraint becomes a hasStatus target whose value is a new Obliged
            // instance under a fresh unique id, linking the constraint, the trigger action and the
            // policy id.
            TargetInstanceDescription tid =
                    new TargetInstanceDescription(ActionStatusConcepts.hasStatus(),
                    id);
            KAoSInstance kInst = new KAoSInstance(ActionStatusConcepts.Obliged(),
                    id);
            kInst.addProperty(ActionStatusConcepts.hasRelationToTrigger(),
                    constraintValue);
            kInst.addProperty(ActionStatusConcepts.hasBeenTrigerredBy(),
                    triggerAID);
            kInst.addProperty(ActionStatusConcepts.involvedPolicy(),
                    posObligationPol.getPolicyID());
            tid.setValueDescription(kInst);
            results.add(tid);
        } // end of iterating over instances of hasObligationConstraint

        if(_logger.isEnabledFor(4))
        {
            _logger.logMessage(".getSatisfiedObligationConstraints:" +
                    "  returning:\n  " + results, 4);
        }
        return results;
    }

    private String getTriggerStatus(ActionInstanceDescription triggerAID)
    {
        if(!(triggerAID.isTargetPresent(ActionStatusConcepts.hasStatus())))
        {
            return null;
        }
        Set triggerStatusInfo =
                triggerAID.getTargetInstances(ActionStatusConcepts.hasStatus());
        if(triggerStatusInfo == null || triggerStatusInfo.isEmpty())
        {
            return null;
        }
        // Only the first status target the set yields is used; the result is the class URI of its
        // value, which is compared with status concepts such as Planned and Started.
        Iterator instancesIt = triggerStatusInfo.iterator();
        TargetInstanceDescription statusTarget =
                (TargetInstanceDescription) instancesIt.next();
        KAoSInstance ki = statusTarget.getValueDescription();
        if(ki == null)
        {
            return null;
        } else
        {
            return ki.getClassNameURI();
        }
    }

    private boolean isObligationConstraintSatisifed(
            String constraintValue, String triggerStatus)
    {

        // StartBeforeRefActionStart - trigger should be in Planned state
        boolean satisfied = false;

        // Checks the trigger's status against the timing the constraint needs. Example:
        // FinishBeforeRefActionEnd holds for a Started trigger and fails for a Completed one.
        // hasObligationFinishDeadline and any unlisted constraint always give false.
        if(constraintValue.equals(PolicyConcepts.StartBeforeRefActionStart()))
        {
            if(triggerStatus.equals(ActionStatusConcepts.Planned()))
            {
                satisfied = true;
            }
        }
        // FinishBeforeRefActionStart - trigger should be in Planned state
        else if(constraintValue.equals(
                PolicyConcepts.FinishBeforeRefActionStart()))
        {
            if(triggerStatus.equals(ActionStatusConcepts.Planned()))
            {
                satisfied = true;
            }
        }
        // StartBeforeRefActionEnd - trigger should be in Planned or Started state
        else if(constraintValue.equals(
                PolicyConcepts.StartBeforeRefActionEnd()))
        {
            if(triggerStatus.equals(ActionStatusConcepts.Planned()) ||
                    triggerStatus.equals(ActionStatusConcepts.Started()))
            {
                satisfied = true;
            }
        }
        // FinishBeforeRefActionEnd - trigger should be in Planned or Started state
        else if(constraintValue.equals(
                PolicyConcepts.FinishBeforeRefActionEnd()))
        {
            if(triggerStatus.equals(ActionStatusConcepts.Planned()) ||
                    triggerStatus.equals(ActionStatusConcepts.Started()))
            {
                satisfied = true;
            }
        }
        // StartAfterRefActionEnd - no restriction on the status
        else if(constraintValue.equals(
                PolicyConcepts.StartAfterRefActionEnd()))
        {
            if(triggerStatus.equals(ActionStatusConcepts.Planned()) ||
                    triggerStatus.equals(ActionStatusConcepts.Started()) ||
                    triggerStatus.equals(ActionStatusConcepts.Completed()))
            {
                satisfied = true;
            }
        }
        // hasObligationFinishDeadline - temporal constraint is not handled
        else if(constraintValue.equals(
                PolicyConcepts.hasObligationFinishDeadline()))
        {
        }

        return satisfied;
    }

    private void updateGuardDomainList(List agentDomainNames)
            throws DirectoryFailure
    {
        // Collects the agent's domains the guard lacks; nothing happens when none are missing.
        List missingDomains = new ArrayList();
        Iterator agentDomainNamesIt = agentDomainNames.iterator();
        while(agentDomainNamesIt.hasNext())
        {
            String domainName = (String) agentDomainNamesIt.next();
            if(!this.isDomainInGuardDomainList(domainName))
            {
                missingDomains.add(domainName);
            }
        }
        if(missingDomains.isEmpty())
        {
            return;
        }

        if(_logger.isEnabledFor(4))
        {
            _logger.logMessage("updateGuardDomainList: \n   *****  Guard does not contain agent domains: "
                    + missingDomains +
                    "\n      Will obtain domain description for those domains.",
                    4);
        }
        boolean updateGuardRegistration = false;
        Iterator missingDomainsIt = missingDomains.iterator();
        while(missingDomainsIt.hasNext())
        {
            String domainName = (String) missingDomainsIt.next();
            // Domains the directory has no description for are skipped.
            DomainDescription newDesc =
                    _kaosDirectoryService.getDomainDescription(domainName);
            if(newDesc != null)
            {
                _domainDesc.add(newDesc);
                _guardDescription.addDomainName(domainName);
                updateGuardRegistration = true;
            }
            // otherwise (if KAoS has no description for the domain)
            // continue
        }
        if(updateGuardRegistration)
        {
            _guardDescription.set(
                    "REPLACE-REGISTRATION-INFO", new Boolean(true));
            try
            {
                _kaosDirectoryService.register(_guardDescription);
            } catch(AlreadyRegisteredException ae)
            {
                // An AlreadyRegisteredException is only logged, and the new domains are kept.
                if(_logger.isEnabledFor(4))
                {
                    _logger.logMessage(
                            "updateGuardDomainList: Guard's registration update failed using the following KAoSGuardDescription"
                            + _guardDescription, ae, 4);
                }
            } catch(DirectoryFailure de)
            {
                if(_logger.isEnabledFor(2))
                {
                    _logger.logMessage(
                            "updateGuardDomainList: Directory failed during " +
                            "updating Guard's registration in domains: "
                            + missingDomains, de, 2);
                }
                // On DirectoryFailure the domains added above are taken out of the list and the
                // description before the failure is rethrown.
                missingDomainsIt = missingDomains.iterator();
                while(missingDomainsIt.hasNext())
                {
                    String domainName = (String) missingDomainsIt.next();
                    DomainDescription newDesc = this.getDescriptionForDomain(domainName);
                    if(newDesc != null)
                    {
                        _domainDesc.remove(newDesc);
                        this._guardDescription.remove(domainName);
                    }
                }
                throw de;
            }
            try
            {
                // The guard-wide default modality is recalculated with the new domains; a conflict
                // keeps the old value.
                initAuthModality(_domainDesc);
            } catch(Exception e)
            {
                e.printStackTrace();
                if(_logger.isEnabledFor(3))
                {
                    _logger.logMessage("updateGuardDomainList: " +
                            "  Failed to re-calculate Guard's default modality; " +
                            "will use the old value: " + _authModality, 3);
                }
            }
        }
        if(_logger.isEnabledFor(4))
        {
            _logger.logMessage("updateGuardDomainList: \n   *****  Guard's updated domain list: "
                    + _domainDesc, 4);
        }
    }

    private boolean isDomainInGuardDomainList(String domainName)
    {
        DomainDescription desc = getDescriptionForDomain(domainName);
        if(desc == null)
        {
            return false;
        } else
        {
            return true;
        }
    }

    private String getAuthModalityForAgent(String agentID)
    {
        // Null, meaning use the guard's default, for an empty id, an agent with no stored
        // description or domain names, an agent with any domain the guard lacks, or conflicting
        // highest priorities.
        if(agentID.equals(""))
        {
            return null;
        }
        KAoSAgentDescription desc =
                (KAoSAgentDescription) _guardedAgentDescriptions.get(agentID);
        if(desc == null)
        {
            if(_logger.isEnabledFor(3))
            {
                _logger.logMessage(
                        "getAuthModalityForAgent: \n   *****  Guard does not contain description for agent: "
                        + agentID, 3);
            }
            return null;
        }
        List domainNames = desc.getDomainNames();
        if(domainNames == null)
        {
            if(_logger.isEnabledFor(3))
            {
                _logger.logMessage("getAuthModalityForAgent: \n   *****  " +
                        "The following description does not contain domain names:"
                        + desc + "/n    Unable to calculate authorization modality.",
                        3);
            }
            return null;
        }
        List domainDescList = getDomainDescriptions(domainNames);
        if(domainDescList == null || domainDescList.isEmpty())
        {
            return null;
        } else
        {
            return calculateAuthModality(domainDescList);
        }
    }

    private List getDomainDescriptions(List domainNames)
    {
        ArrayList domainDescList = new ArrayList(domainNames.size());
        Iterator agentDomainNamesIt = domainNames.iterator();
        while(agentDomainNamesIt.hasNext())
        {
            String domainName = (String) agentDomainNamesIt.next();
            DomainDescription desc = this.getDescriptionForDomain(domainName);
            // All or nothing: one unknown domain makes the whole result null.
            if(desc == null)
            {
                if(_logger.isEnabledFor(3))
                {
                    _logger.logMessage(
                            "getDomainDescriptions: \n   *****  Guard does not contain description for domain:"
                            + domainName, 3);
                }
                return null;
            }
            domainDescList.add(desc);
        }
        return domainDescList;
    }

    private DomainDescription getDescriptionForDomain(String domainName)
    {
        // Linear search by name; the first match is returned.
        Iterator domainDescIt = _domainDesc.iterator();
        while(domainDescIt.hasNext())
        {
            DomainDescription domainDesc = (DomainDescription) domainDescIt.next();
            if(domainDesc.getDomainName().equals(domainName))
            {
                return domainDesc;
            }
        }
        return null;
    }

    private String calculateAuthModality(List domainDesc)
    {
        if(_logger.isEnabledFor(4))
        {
            _logger.logMessage(
                    "calculateAuthModality:   Received domains to calculate modality:" + domainDesc,
                    4);
        }

        // Same selection as initAuthModality, but a tie with unequal modalities or no usable
        // priority returns null instead of throwing or defaulting.
        int currentPriority = 0;
        Vector highestPriorityDomains = new Vector();
        Iterator domainDescIt = domainDesc.iterator();
        while(domainDescIt.hasNext())
        {
            DomainDescription desc = (DomainDescription) domainDescIt.next();
            String priority = desc.getPriority();

            if(_logger.isEnabledFor(5))
            {
                _logger.logMessage("calculateAuthModality:   Domain "
                        + desc.getDomainName() +
                        "\n    modality: " + desc.getModality() +
                        "\n    priority: " + priority, 5);
            }

            Integer intPriority;
            try
            {
                intPriority = Integer.valueOf(priority);
            } catch(NumberFormatException e)
            {
                if(_logger.isEnabledFor(5))
                {
                    _logger.logMessage("calculateAuthModality: priority not a String " +
                            "representation of an int, continue...\n",
                            4);
                }
                continue;
            }
            if(intPriority.intValue() > currentPriority)
            {
                highestPriorityDomains.clear();
                highestPriorityDomains.add(desc);
                currentPriority = intPriority.intValue();
            } else if(intPriority.intValue() == currentPriority)
            {
                highestPriorityDomains.add(desc);
            }
        }
        if(_logger.isEnabledFor(4))
        {
            _logger.logMessage(
                    "calculateAuthModality:   highestPriorityDomains: "
                    + highestPriorityDomains,
                    4);
        }
        if(highestPriorityDomains.size() == 0)
        {
            return null;
        }
        DomainDescription d = (DomainDescription) highestPriorityDomains.elementAt(0);
        String defaultModality = d.getModality();
        if(highestPriorityDomains.size() > 1)
        {
            Iterator highestDomainsIt = highestPriorityDomains.iterator();
            while(highestDomainsIt.hasNext())
            {
                DomainDescription domDesc =
                        (DomainDescription) highestDomainsIt.next();
                if(!domDesc.getModality().equals(defaultModality))
                {
                    if(_logger.isEnabledFor(3))
                    {
                        _logger.logMessage("calculateAuthModality:   Two highest priority domains have unequal authorization modality! " +
                                "Unable to calculate agent modality!", 3);
                    }
                    return null;
                }
            }
        }

        if(_logger.isEnabledFor(4))
        {
            _logger.logMessage("calculateAuthModality:   Agent's modality: "
                    + defaultModality,
                    4);
        }
        return defaultModality;
    }
}
