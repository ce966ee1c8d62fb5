/*
 * Forwards directory events between several directory services and answers remote method-call
 * requests. A directory joins with register, which stores a RemoteDSProxy under its name and asks
 * it to send events to this coordinator's locator; subscribe then stores per-directory
 * EventProperties in _eventPropsTable. Every incoming message arrives through receiveMessage: a
 * DirectoryEventMsg goes to handleDirectoryEvent, which uses propsMatch to pick which other
 * subscribed directories receive it, and a MethodCallRequestMsg is answered via satisfyRequest
 * with a reply to the sender. initialize must run first because it sets _mts and _locator, which
 * the proxies, replies and listener registration all read.
 */
package kaos.core.service.directory;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.agent.JasBean;
import javax.agent.Locator;
import javax.agent.TransportMessage;
import javax.agent.service.ServiceRoot;
import javax.agent.service.directory.AgentDescription;
import javax.agent.service.directory.NotRegisteredException;
import javax.agent.service.transport.MessageListener;
import javax.agent.service.transport.MessageReceiver;
import javax.agent.service.transport.MessageTransportService;
import javax.agent.service.transport.NotLocatableException;
import javax.agent.service.transport.TransportFailure;

import kaos.core.service.boot.SystemBooter;
import kaos.core.util.DirectoryEventMsg;
import kaos.core.util.KAoSConstants;
import kaos.core.util.MethodCallRequestHandler;
import kaos.core.util.MethodCallRequestMsg;
import kaos.core.util.MethodCallResultMsg;
import kaos.core.util.Msg;
import kaos.core.util.MsgUtils;
import kaos.core.util.PolicyMsg;
import kaos.core.util.SubjectMsg;

import ri.JasBeanImpl;
import ri.acr.AclMessage;
import ri.acr.AcrAgentName;

/**
 * Handles notifications across multiple directories.
 * Clients register with this Coordinator to receive notifications based on particular events
 * (registrations, policy changes) involving their agents. Coordinator then makes sure 
 * that registered clients receive notifications for any such events involving their agents, gathered from
 * the registered directory services.
 *
 */
public class DirectoryServiceCoordinator extends MethodCallRequestHandler
				implements MessageListener {

    /**
     * Put into the entity environment as "locatorName" when initialize creates the local locator.
     */
    public static final String LOCATOR_NAME = "DSCoordinator";

    /**
     * Used through _nickName as the ACL sender name on every reply this coordinator sends.
     */
    private static final String NICKNAME = "DSCoordinator";
    
    private MessageTransportService _mts;
    private ServiceRoot _sr;

    public DirectoryServiceCoordinator() {}

    /* Binds a message receiver for this coordinator to a new local locator
     * on the first message transport service of the service root.
     */
    public void initialize(ServiceRoot sr) throws Exception {
	// Only the first message transport service is used; an empty array makes this method throw
	// before any receiver exists.
	_sr = sr;
	_mts = _sr.getTransportSystem().getMessageTransportServices()[0];

	MessageReceiver receiver = _mts.newMessageReceiver();
	receiver.addMessageListener(this);
	_locator = _mts.newLocalLocator(obtainEntityEnv());
	receiver.bindToLocalLocator(_locator);
    }

    /**
     * Gives newLocalLocator an environment naming the locator LOCATOR_NAME.
     */
    protected JasBean obtainEntityEnv() {
	JasBeanImpl env = new JasBeanImpl();
	env.set("locatorName", LOCATOR_NAME);
	return env;
    }


    /**
     * Registers the remote client with this Coordinator to be notified in dimensions that match the specified EventProperties.
     */
    public List subscribe(String dsName, EventProperties eventProps) throws NotRegisteredException {
	// Only names stored by register are accepted; the per-directory list is created on the first
	// subscription and a duplicate subscription is not stored twice.
	_logger.logMessage(".subscribe: name " + dsName, 4);
	if (!_dsProxies.containsKey(dsName)) {
	    throw new NotRegisteredException(dsName);
	}

	List eventPropsSet = (List)_eventPropsTable.get(dsName);
	if (eventPropsSet == null) {
	    eventPropsSet = new Vector();
	    _eventPropsTable.put(dsName, eventPropsSet);
	}

	// EventProperties equality comes from its Hashtable entries only, so the event name is
	// compared as well; subscriptions with the same entries but different event names are kept apart.
	if (findSubscription(eventPropsSet, eventProps) == null)
	    eventPropsSet.add(eventProps);

	return fillSubscription(eventProps);
    }


    /**
     * An unknown directory name is ignored, and subscriptions are matched by entries and event
     * name, the same way subscribe detects duplicates.
     */
    public void unsubscribe(String dsName, EventProperties eventProps) {
	List eventPropsSet = (List)_eventPropsTable.get(dsName);
	if (eventPropsSet != null)
	    eventPropsSet.remove(findSubscription(eventPropsSet, eventProps));
    }

    /**
     * Returns the first stored entry whose Hashtable entries and event name both equal the given
     * ones, or null if none does; a null event name matches only another null name.
     */
    private static Object findSubscription(List eventPropsList, EventProperties eventProps) {
	for (Iterator it = eventPropsList.iterator(); it.hasNext();) {
	    EventProperties props = (EventProperties)it.next();
	    String name = props.getEventName();
	    if (props.equals(eventProps) && (name == null ? eventProps.getEventName() == null : name.equals(eventProps.getEventName())))
		return props;
	}
	return null;
    }
    
    /**
     * A second register under the same name replaces the earlier proxy in _dsProxies.
     */
    public void register(String dsName, Locator locator) {
	_logger.logMessage(".register: name " + dsName + ", locator:\n" + locator, 4);
	RemoteDSProxy proxy = new RemoteDSProxy(locator);
	proxy.initialize(dsName);
	_dsProxies.put(dsName, proxy);


	// The proxy is stored before listening is set up, so if addRemoteEventListener fails the
	// directory stays registered and the failure is only logged.
	try {
	    proxy.addRemoteEventListener(_locator);
	}
	catch (Exception xcp) {
	    _logger.logMessage("Error adding remote event listener to " + dsName, xcp, 2);
	}

    }

    public void unregister(String dsName) {
	// Only the proxy is dropped; any subscriptions stored for this name stay in _eventPropsTable.
	_dsProxies.remove(dsName);
    }



    /**
     * Walks the directories that have subscriptions and sends the event to each one, other than
     * its source, that has at least one matching subscription.
     */
    public void handleDirectoryEvent(DirectoryEvent event) {
	for (Iterator it = _eventPropsTable.keySet().iterator(); it.hasNext();) {
	    String dsName = (String)it.next();
	    _logger.logMessage(".handleDirectoryEvent: evaluating event for " + dsName, 5);
	    // The directory that raised the event is skipped so the event is not sent back to it.
	    if (dsName.equals(event.getSource()))
		continue;
	    else {
		RemoteDSProxy proxy = (RemoteDSProxy)_dsProxies.get(dsName);
		List eventProps = (List)_eventPropsTable.get(dsName);
		for (Iterator propsIt = eventProps.iterator(); propsIt.hasNext();) {
		    EventProperties props = (EventProperties)propsIt.next();
		    if (propsMatch(props, event)) {
			_logger.logMessage(".handleDirectoryEvent: props match " + props, 5);
			try {
			    proxy.sendDirectoryEvent(event);
			}
			catch (Exception xcp) {
			    // A failed send is logged and the loop goes on with the remaining directories.
			    _logger.logMessage("Error sending event to " + dsName, xcp, 2);
			}

			// Stops at the first matching subscription, so a directory receives each event at most
			// once even when several of its subscriptions match.
			break;
		    }
		    else {
			_logger.logMessage(".handleDirectoryEvent: props don't match " + props, 5);
		    }
		}
	    }
	}
    }

    public void receiveMessage(TransportMessage msg) {
	      AclMessage acrAclMsg = MsgUtils.getAclMessage(msg);
		
		 // Sender of the message becomes the receiver of the reply
		 AcrAgentName newReceiver;
		 // The reply goes to the ACL sender name, or to an agent with an empty name when there is
		 // no ACL message or it has no sender.
		 if (acrAclMsg == null) {
		       newReceiver = new AcrAgentName("");
		 } else {
		       newReceiver = acrAclMsg.getSender();
		       if (newReceiver == null) {
			     newReceiver = new AcrAgentName("");
		       }
                 }

		 Locator senderLocator = msg.getSender();
	
	
	Msg msgContent = MsgUtils.unwrapMsgContent(msg);
	if (msgContent instanceof MethodCallRequestMsg) {
	    MethodCallRequestMsg content = (MethodCallRequestMsg)msgContent;
           
		 if (_logger.isEnabledFor(4)) {
		     _logger.logMessage("receiveMessage:  *******  \n"+content, 4);
		 }
	
	    MethodCallResultMsg reply = satisfyRequest(content); 
            
            if (_logger.isEnabledFor(4)) {
		_logger.logMessage("receiveMessage:  ******* SENDING REPLY MESSAGE \n"+reply,4);
		
	    }
	  
	    // A null result from satisfyRequest means no reply is sent.
	    if (reply == null)
		return;
 
		   // Built as an "inform" from this coordinator's locator and nickname to the
		   // transport-level sender locator.
		   TransportMessage transMsg = MsgUtils.wrapObject(_locator, senderLocator, new AcrAgentName(_nickName), newReceiver, "inform", reply); 
		// Delivery failures are logged at level 2 and not rethrown, so the listener never fails
		// because of an undeliverable reply.
		try {
		    _mts.sendMessage(transMsg);
		}
		 catch (TransportFailure failure) {
		if (_logger.isEnabledFor(2)) { 
		    _logger.logMessage("", failure, 2);
		}
	    }
	    catch (NotLocatableException notLocatable) {
		if (_logger.isEnabledFor(2)) {
		    _logger.logMessage("", notLocatable, 2);
		}
	    }
	     
	}
	else if (msgContent instanceof DirectoryEventMsg) {
	    if (_logger.isEnabledFor(4)) {
		_logger.logMessage("receiveMessage: got DirectoryEventMsg: " + msgContent, 4);
	    }
	    handleDirectoryEvent(((DirectoryEventMsg)msgContent).getDirectoryEvent());
	}
	else {
	    // Content of any other type is only logged.
	    _logger.logMessage("receiveMessage: unable to handle msgContent:" + msgContent, 2);
	}
    }
    
    
    /**
     * Maps directory name to a Vector of EventProperties.
     */
    private Hashtable _eventPropsTable = new Hashtable();
    /**
     * Maps directory name to its RemoteDSProxy; register fills it, unregister empties it, and
     * subscribe rejects names that are not in it.
     */
    private Hashtable _dsProxies = new Hashtable();
    /**
     * Set in initialize; serves as the address that registered directories send events to and as
     * the sender of replies.
     */
    private Locator _locator;
    private String _nickName = NICKNAME;


    /**
     * Event names must match first. A "Registration" event matches unless ENTITY_INSTANCE is set
     * and differs from the registered agent's name. A "PolicyUpdate" matches when no entity is
     * given, or when any policy in the add, change, remove or set lists has a subject with that
     * id. Every other event name fails.
     */
    private boolean propsMatch(EventProperties props, DirectoryEvent event) {
	String eventName = event.getName();
	
	//First check event names
	if (!props.getEventName().equals(eventName))
	    return false;
	
	if (eventName.equals("Registration")) {
	    AgentDescription desc = 
		(AgentDescription)event.getDescription().get(KAoSConstants.AGENT_DESCRIPTION_SYMBOL);
	    if (props.containsKey(EventProperties.ENTITY_INSTANCE)) {
		String instance = (String)props.get(EventProperties.ENTITY_INSTANCE);
		if (!((AcrAgentName)desc.getAgentName()).getName().equals(instance)) {
		    return false;
		}
	    }
	 
	    return true;
	}
	else if (eventName.equals("PolicyUpdate")) {	    
	    Map eventDesc = event.getDescription();
	    String entity = null;
	    // ENTITY_INSTANCE takes precedence over ENTITY_CLASS when both are present.
	    if (props.containsKey(EventProperties.ENTITY_INSTANCE)) {
		entity = (String)props.get(EventProperties.ENTITY_INSTANCE);
	    }
	    else if (props.containsKey(EventProperties.ENTITY_CLASS)) {
		entity = (String)props.get(EventProperties.ENTITY_CLASS);
	    }
	    
	    if (entity == null) { 
		return true;
	    }
	    
	    //Check if the subject of the updated policies is in the props
		
	    //Get all policy descriptions from within the entry for each policy update operation
	    Vector allPolicies = new Vector();
	    if (eventDesc.containsKey("AddPolicies")) 
		allPolicies.addAll((List)eventDesc.get("AddPolicies"));

	    if (eventDesc.containsKey("ChangePolicies")) 
		allPolicies.addAll((List)eventDesc.get("ChangePolicies"));
	    
	    if (eventDesc.containsKey("RemovePolicies")) 
		allPolicies.addAll((List)eventDesc.get("RemovePolicies"));

	    if (eventDesc.containsKey("SetPolicies")) 
		allPolicies.addAll((List)eventDesc.get("SetPolicies"));
	    	    
	    //For each of these individual PolicyMsgs, check if subjects match
	    for (Iterator it = allPolicies.iterator(); it.hasNext();) {
		PolicyMsg policyMsg = (PolicyMsg)it.next();
		for (Iterator subjectsIt = policyMsg.getSubjects().iterator(); subjectsIt.hasNext();) {
		    SubjectMsg subject = (SubjectMsg)subjectsIt.next();
		    if (subject.getId().equals(entity)) {
			return true;
		    }
		}
		
	    }
	    
	    return false;
	}
	
	return false;
    }
    
    private List fillSubscription(EventProperties eventProps) {
	return null;
    }
 
    

    /**
     * Directory proxy that sends over the coordinator's own transport service to the locator given
     * at register, so it relies on initialize having set _mts.
     */
    private class RemoteDSProxy extends KAoSAgentDirectoryServiceProxy {
	protected Locator _loc;
	
	public RemoteDSProxy(Locator loc) {
	    _loc = loc;
	}
	

	protected MessageTransportService acquireMessageTransportService() {
	    return _mts;
	}
	
	protected Locator acquireRemoteDirectoryLocator() {
	    return _loc;
	}

    }





    /**
     * Standalone entry point: builds the coordinator on the directory-service root and then parks
     * the main thread.
     */
    public static void main(String[] args) {
	try {
	    ServiceRoot sr = SystemBooter.getDSServiceRoot();
	    DirectoryServiceCoordinator dsC = new DirectoryServiceCoordinator();
	    dsC.initialize(sr);
	    System.out.println("DSCoordinator: initalized...");

	    //Keep the Coordinator alive
	    synchronized(Thread.currentThread()) {
		// Blocks the main thread with no timeout so the process stays up; an interrupt ends the
		// wait through the catch below, which prints the trace.
		Thread.currentThread().wait();
	    }
	}
	catch (Exception xcp) {
	    xcp.printStackTrace();
	}
    }

}
