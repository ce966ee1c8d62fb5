/*
 * Turns directory, ontology-query and policy calls into request messages for a remote directory
 * and blocks each caller until the matching reply arrives. Each synchronous call builds a
 * MethodCallRequestMsg, and getResult registers an OperationWaiter in _waiters under the request's
 * sequence id, sends the wrapped message through _sender, and then parks the caller in
 * waitForReply. receiveMessage, called by the transport, routes each MethodCallResultMsg to its
 * waiter by the same id. Most public methods then look at the reply's exception: they rethrow the
 * types they declare, and otherwise print it and return null, false or an empty array. initialize
 * must succeed before any call, because it binds the local locator, creates the sender and finds
 * the remote directory through the two abstract acquire methods. Agents that register successfully
 * are remembered so that cleanupVM can send one-way deregistrations and an execution-environment
 * removal without waiting for replies.
 */
package kaos.core.service.directory;

import java.io.IOException;
import java.io.Serializable;
import java.net.URL;
import java.security.Permission;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.agent.JasBean;
import javax.agent.Locator;
import javax.agent.TransportMessage;
import javax.agent.service.ServiceProperties;
import javax.agent.service.directory.AgentDescription;
import javax.agent.service.directory.AgentDirectoryService;
import javax.agent.service.directory.AlreadyRegisteredException;
import javax.agent.service.directory.DirectoryFailure;
import javax.agent.service.directory.NotRegisteredException;
import javax.agent.service.directory.SearchException;
import javax.agent.service.transport.MessageListener;
import javax.agent.service.transport.MessageReceiver;
import javax.agent.service.transport.MessageSender;
import javax.agent.service.transport.MessageTransportService;
import javax.agent.service.transport.NotLocatableException;
import javax.agent.service.transport.TransportFailure;

import jtp.ReasoningException;

import kaos.core.util.DirectoryEventMsg;
import kaos.core.util.ExecEnvUtility;
import kaos.core.util.KAoSConstants;
import kaos.core.util.Logger;
import kaos.core.util.MethodCallRequestMsg;
import kaos.core.util.MethodCallResultMsg;
import kaos.core.util.Msg;
import kaos.core.util.MsgUtils;
import kaos.core.util.NamespaceValidator;
import kaos.ontology.management.KAoSOntologyQueryService;
import kaos.ontology.management.UnknownConceptException;
import kaos.ontology.util.QueryFailure;
import kaos.ontology.util.SerializableOntModelImpl;
import kaos.policy.guard.KAoSSecurityException;
import kaos.policy.information.OntologyInterfaces;

/**
 * Proxy for a remote KAoS directory.
 * <p>
 * Each call is wrapped into a MethodCallRequestMsg, sent to the remote directory
 * through the message transport service, and the caller blocks until the
 * matching MethodCallResultMsg arrives.
 */
public abstract class KAoSAgentDirectoryServiceProxy 
			implements AgentDirectoryService ,
					   Serializable, 
					   MessageListener, 
					   OntologyInterfaces, 
    				   KAoSOntologyQueryService,
					   DirectoryEventNotifier {    
	
	//----------------------- CLASS VARIABLES
	private static final String _NICKNAME_ROOT = "KAoSAgentDirectoryServiceProxy";

	/**
	 * Cached Class object for this class; it starts null and is filled in as a side effect of the
	 * logger initializer below, the first time the class is initialized.
	 */
	static Class proxyClass;

	/**
	 * The conditional both assigns and reads proxyClass; classForName turns a
	 * ClassNotFoundException into NoClassDefFoundError, so a failure here aborts class
	 * initialization rather than leaving the logger unset.
	 */
	protected static Logger _logger = Logger.getLogger(proxyClass == null 
			                        ? proxyClass = classForName("kaos.core.service.directory.KAoSAgentDirectoryServiceProxy")
							        : proxyClass);                              

    //----------------------- INSTANCE VARIABLES
	protected String _directoryName;
	/**
	 * Set by initialize to the root name, an underscore and the directory name, for example
	 * "KAoSAgentDirectoryServiceProxy_main" for directory "main"; it is passed to every
	 * MsgUtils.wrapObject call along with the two locators.
	 */
	protected String _nickName = null;
	/**
	 * Created from the transport service and bound to the remote directory's locator in
	 * initialize; every request, blocking or one-way, goes out through it, so initialize must have
	 * returned true before any other call here.
	 */
	protected MessageSender _sender;
	/**
	 * The local locator that replies are addressed back to; once it is set, initialize refuses to
	 * run again, and hashCode and equals are based on it.
	 */
	protected Locator _myLocator = null;
	/**
	 * Locator of the remote directory, supplied by the subclass through
	 * acquireRemoteDirectoryLocator; it is the destination of every outgoing message.
	 */
	protected Locator _remoteDirectoryLocator = null;
	/**
	 * Maps a request's sequence id to the OperationWaiter of the caller blocked on it; getResult
	 * adds the entry before sending and waitForReply removes it, so notifyWaiter drops any reply
	 * whose id is no longer present.
	 */
	protected Hashtable _waiters;
	/**
	 * Maps an entity name to the AgentDescription that registered successfully through this proxy;
	 * checkDeregisterResult prunes it and deregisterAgents walks it during cleanupVM.
	 */
	private Hashtable _agentDescriptions;	
       
	/**
	 * Returns <code>null</code>. 
	 */
	public ServiceProperties getServiceProperties () {
		return null;
	} 
	
	/**
	 * Does nothing. 
	 */
	public void setServiceProperties (ServiceProperties props) {
		
	} 
	
	//--------------- AgentDirectoryService METHODS 
	/**
	 * Creates a new DefaultKAoSAgentDescription.
	 */
	public javax.agent.service.directory.AgentDescription createAgentDescription () {
		// getAgentDescriptionForAgentID casts what this returns to DefaultKAoSAgentDescription, so
		// changing the type created here would make that cast fail.
		return new DefaultKAoSAgentDescription() ;
	} 

	/**
	 * Registers an agent in the domain.
	 * An AlreadyRegisteredException is thrown if the directory reports that the agent is already registered. 
	 */
	public void register (javax.agent.service.directory.AgentDescription desc)
	  throws javax.agent.service.directory.AlreadyRegisteredException, javax.agent.service.directory.DirectoryFailure {
	  	
		  // A parameter value of 0 adds no extra argument, so the registration request carries
		  // only the description.
		  MethodCallRequestMsg msgOut = createMessageToSend(desc, KAoSConstants.DOMAIN_REGISTRATION_REQUEST, 0);
	  		
	  	// createMessageToSend returns null only when the built message reports null arguments;
	  	// nothing has been sent when this branch is taken.
	  	if (msgOut == null) {
		  throw new DirectoryFailure ( "\n KAoSAgentDirectoryServiceProxy: "
		  	  + "Unable to create MethodCallRequestMsg message containing registration info: "
		  	  	+ desc
		  	  	+ "\n     **** Register failed.");
	  	}
	  	     
	    // Blocks until the directory replies; a transport failure, an unlocatable directory and an
	    // interrupted wait all surface here as DirectoryFailure.
	    MethodCallResultMsg result = getResult (msgOut , "register" );
	  
	  	// Besides rethrowing a reported exception, a successful result adds the description to
	  	// _agentDescriptions, so cleanupVM deregisters it again.
	  	checkRegisterResult (result, desc);
	  

	} 

	/**
	 * Removes the description for an agent from the domain.
	 * A <code>NotRegisteredException</code> is thrown if the agent has not 
	 * been registered in the domain.
	 */
	public void deregister (javax.agent.service.directory.AgentDescription desc)
		 throws javax.agent.service.directory.NotRegisteredException, javax.agent.service.directory.DirectoryFailure {
	
		// Same request shape as register; only the operation constant differs.
		MethodCallRequestMsg msgOut = createMessageToSend(desc, KAoSConstants.DOMAIN_DEREGISTRATION_REQUEST, 0);
	
	  
		if (msgOut == null) {
			throw new javax.agent.service.directory.DirectoryFailure ( "\n KAoSAgentDirectoryServiceProxy: "
			      + "Unable to create MethodCallRequestMsg message containing deregistration info: "
			      + desc
			      + "\n     **** Deregister failed.");
		}
		
		MethodCallResultMsg result = getResult (msgOut, "deregister");
	  
		// On success, every remembered description with the same agent name is removed, so
		// cleanupVM will not try to deregister that agent again.
		checkDeregisterResult (result, desc);
	
	} 
	
	/**
	 * Modifies an agent description in the directory.
	 * A <code>NotRegisteredException</code> is thrown if the agent has not 
	 * been registered in the domain.
	 */
	public void modify (javax.agent.service.directory.AgentDescription desc)
	  throws javax.agent.service.directory.NotRegisteredException, javax.agent.service.directory.DirectoryFailure {
	    
		// The modified description is sent, but _agentDescriptions is left untouched, so shutdown
		// deregistration still uses the copy remembered at registration.
		MethodCallRequestMsg msgOut = createMessageToSend(desc, KAoSConstants.MODIFY_REGISTRATION_REQUEST, 0);	  
	  		
	  	if (msgOut == null) {
		  throw new javax.agent.service.directory.DirectoryFailure ( "\n KAoSAgentDirectoryServiceProxy: "
		  	  + "Unable to create MethodCallRequestMsg message containing modify info: "
		  	  + desc
		  	  + "\n     **** Modify failed.");
	  	} 	
		  	     
	 	MethodCallResultMsg result = getResult (msgOut, "modify");
	  
	 	// A missing reply counts as success; NotRegisteredException and DirectoryFailure are
	 	// rebuilt from their message, and any other type becomes a generic DirectoryFailure.
	 	checkModifyResult (result);
	  
	
	} 
  
	
	/**
	 * Searches the directory for agent descriptions matching the given description.
	 * An empty array is returned if the directory sends no result.
	 */
	public javax.agent.service.directory.AgentDescription[] search(javax.agent.service.directory.AgentDescription desc) 
		throws javax.agent.service.directory.SearchException, javax.agent.service.directory.DirectoryFailure  {
		
		// Passing 0 means no maxResults argument is appended, so the directory receives a
		// one-element argument list.
		MethodCallRequestMsg msgOut = createMessageToSend(desc, KAoSConstants.SEARCH_REQUEST, 0);
		
		if (msgOut == null) {
		  throw new javax.agent.service.directory.DirectoryFailure ( "\n KAoSAgentDirectoryServiceProxy: "
		  	  + "Unable to create MethodCallRequestMsg message containing search info: "
		  	  + desc
		  	  + "\n     **** Search failed.");
		} 
		  	     
		MethodCallResultMsg result = getResult (msgOut , "search");
		
		// checkSearchResult turns a missing reply, or an unrecognised remote exception, into an
		// empty array; a null payload in the reply is returned as null.
		return checkSearchResult (result);			
	} 
	
/**
 * Searches the directory for agent descriptions matching the given description,
 * passing maxResults along with the request.
 * An empty array is returned if the directory sends no result.
 */
	public javax.agent.service.directory.AgentDescription[] search(javax.agent.service.directory.AgentDescription desc, int maxResults) 
throws javax.agent.service.directory.SearchException, javax.agent.service.directory.DirectoryFailure  {
				
// maxResults is appended as an Integer only when it is non-zero. search(desc, 10) sends [desc,
// 10], while search(desc, 0) sends exactly what search(desc) sends. Negative values are passed
// through unchanged.
MethodCallRequestMsg msgOut = createMessageToSend(desc, KAoSConstants.SEARCH_REQUEST, maxResults);
				
if (msgOut == null) {
throw new javax.agent.service.directory.DirectoryFailure ( "\n KAoSAgentDirectoryServiceProxy: "
+ "Unable to create MethodCallRequestMsg message containing search info: "
+ desc
+ "\n     **** Search failed.");
} 
				  	     
MethodCallResultMsg result = getResult (msgOut , "search");
				
return checkSearchResult (result);			
}


	
	/**
	 * Asks the directory to modify the properties of the entity with the given GUID.
	 */
	public void modifyEntityProperties (String entityGUID, List properties) 
			throws DirectoryFailure, NotRegisteredException, 
				ModificationException{ 
		
		// Arguments travel by position only, so the GUID must stay first and the property list
		// second.
		Vector args = new Vector(2);
		args.addElement(entityGUID);		
		args.addElement(properties);
		
		MethodCallRequestMsg request = new MethodCallRequestMsg ("modifyEntityProperties", args);
		
		MethodCallResultMsg result = null;
		try {
			// A DirectoryFailure is printed and rethrown unchanged, so transport problems reach
			// the caller here.
			result = getResult (request, "modifyEntityProperties");	
		} catch (DirectoryFailure de) {
			de.printStackTrace();
			throw de;			
		}

		// A missing reply is treated as success, so the caller cannot tell it apart from a
		// completed modification.
		if (result == null)
		  return ;
	
		Exception exp = result.getException();
	
		if (exp == null) {
			return ;
		} else {
			exp.printStackTrace();
			// Only the two declared exception types reach the caller; any other reported exception
			// is printed and the method returns normally.
			if (exp instanceof NotRegisteredException){
			  NotRegisteredException kexp = (NotRegisteredException) exp;
			  throw kexp; 
			} else if (exp instanceof ModificationException) {
			  ModificationException nexp = (ModificationException) exp;
			  throw nexp; 
			} else {
			  exp.printStackTrace();
			}//else
		}//else
	}//modifyEntityProperties
	
	
	//----------------------- MessageListener METHODS
	/** Receives result messages and hands them to the waiting caller.
	 */
	public void receiveMessage (TransportMessage msg) {		
		
		// Level 4 output; the thread name helps match this delivery against the caller blocked in
		// waitForReply.
		printDebugString( ".receiveMessage: received message: "
					  + msg
					  + "\n in thread: " + Thread.currentThread(), 4);
		
		// Extracts the payload; only method-call replies matter here, so any other content, such
		// as events, is ignored by the check below.
		Msg msgContent = MsgUtils.unwrapMsgContent(msg);
		
		if (!(msgContent instanceof MethodCallResultMsg))
			return ;
			
		MethodCallResultMsg content = (MethodCallResultMsg) msgContent;
		
		if (content == null)
			return ;
		printDebugString(".receiveMessage:  \n" + content, 4);
		// Runs on the thread that delivered the message and wakes the caller waiting under the
		// reply's sequence id; replies with no registered waiter are discarded.
		notifyWaiter (content);
	} 

	//--------------------------- OBJECT OVERRIDES
	
	/** Return true if this object is either the same object 
	 *  or is another KAoSAgentDirectoryServiceProxy with an identical 
	 *  hash code.
	 *
	 * @return true if rhs is equal to this object
	 */
	public boolean equals (Object rhs) {
		if (rhs == this)
			return true;
		
		if (!(rhs instanceof KAoSAgentDirectoryServiceProxy)) {
			return false;
		}
		
		// Equality reduces to equal hash codes, which after initialize are the locators' hash
		// codes, so two proxies whose locators hash alike compare equal.
		return hashCode() == ((KAoSAgentDirectoryServiceProxy) rhs).hashCode();
	
	}
	
	/** Return the hash code (which will be the same as the Locator's hash code)
	 */
	public int hashCode() {
		// Before initialize binds a locator, the identity hash code from Object is used, so an
		// uninitialised proxy normally equals only itself.
		return ((_myLocator == null) ? super.hashCode() : _myLocator.hashCode());
	}
	

	/**
	 * Asks the directory to check the permission; the context argument is not sent.
	 */
	public void checkPermission (Permission perm, Object context) throws KAoSSecurityException, NullPointerException, DirectoryFailure {
		// The context parameter is never sent; the second argument is always the fixed string
		// below, so the directory receives only the permission.
		Vector args = new Vector(2);
		args.addElement(perm);		
		args.addElement("NO-ADDITIONAL-CONTEXT");		
		
		MethodCallRequestMsg request = new MethodCallRequestMsg ("checkPermission", args);
		MethodCallResultMsg result = null;
		try {
			result = getResult (request, "checkPermission");	
		} catch (DirectoryFailure de) {
			de.printStackTrace();
			throw de;			
		}
		
		// Unlike most queries here, a missing reply is an error, because a normal return tells the
		// caller the check passed.
		if (result == null)
		  throw new DirectoryFailure("No result received for checkPermission. ");

		Exception exp = result.getException();

		if (exp == null) {
			return ;
		} else {
			exp.printStackTrace();
			// The declared exception types are rethrown as received; anything else is printed and
			// replaced by a generic DirectoryFailure, so its original type is lost to the caller.
			if (exp instanceof KAoSSecurityException){
			  KAoSSecurityException kexp = (KAoSSecurityException) exp;
			  throw kexp; 
			} else if (exp instanceof NullPointerException) {
			  NullPointerException nexp = (NullPointerException) exp;
			  throw nexp; 
			} else if (exp instanceof DirectoryFailure) {
			  DirectoryFailure dexp = (DirectoryFailure) exp;
			  throw dexp;
			} else {
			  throw new DirectoryFailure("Directory Operation failed! ");
			}
		}
	}
				
	/**
	 * Returns the domain descriptions associated with a particular guard.
	 */
	public java.util.List getDomainDescriptionsForGuard (String guardGUID){
	  
		// Every failure here ends in a null return, including transport problems caught from
		// getResult and exceptions reported by the directory.
		java.util.Vector args = new java.util.Vector(1);
		args.addElement(guardGUID);			
		
		MethodCallRequestMsg request = new MethodCallRequestMsg ("getDomainDescriptionsForGuard", args);
		MethodCallResultMsg result = null;
		try {
			result = getResult (request, "getDomainDescriptionsForGuard");	
		} catch (DirectoryFailure de) {
			de.printStackTrace();
			return null;			
		}
		
		if (result == null)
		  return null;

		Exception exp = result.getException();

		if (exp == null) {
		  // The payload is cast to List without a check; a payload of another type raises
		  // ClassCastException in the caller.
		  java.util.List alldomains =  (java.util.List) result.getResult();		
		  return alldomains;		
		} else {
			exp.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Asks the directory for its domain names. The request carries no arguments (null args), and
	 * any failure, local or remote, yields null rather than an exception.
	 */
	public java.util.Vector getDomainNames (){
	  
		MethodCallRequestMsg request = new MethodCallRequestMsg ("getDomainNames", null);
		MethodCallResultMsg result = null;
		try {
			result = getResult (request, "getDomainNames");	
		} catch (DirectoryFailure de) {
			de.printStackTrace();
			return null;			
		}
		
		if (result == null)
		  return null;

		Exception exp = result.getException();

		if (exp == null) {
		  java.util.Vector alldomains =  (java.util.Vector) result.getResult();		
		  return alldomains;		
		} else {
			exp.printStackTrace();
			return null;
		}
	}
	
	/**
	 * INTERFACE just for KAoS -- provides a list of all agents in the domain
	 */
	public java.util.Vector getAllAgentsInDomain(String domainName){
	  
		// Same handling as getDomainNames, with the domain name as the only argument; from the
		// return value, callers cannot tell a failure apart from a missing reply.
		Vector args = new Vector();
		args.addElement(domainName);
	
		MethodCallRequestMsg request = new MethodCallRequestMsg ("getAllAgentsInDomain", args);
		MethodCallResultMsg result = null;
		try {
		  result = getResult (request, "getAllAgentsInDomain");	
		} catch (DirectoryFailure de) {
		  de.printStackTrace();
		  return null;			
		}
			
		if (result == null)
			return null;
	
		Exception exp = result.getException();
	
		if (exp == null) {
		  Vector alldomains =  (Vector) result.getResult();		
		  return alldomains;		
		} else {
			exp.printStackTrace();
			return null;
		}
	}
	
	/**
	 * INTERFACE just for KAoS -- provides a list of all agents in the directory
	 */
	public java.util.List getAllAgentsInDirectory() throws DirectoryFailure {
	  
		// Unlike the domain queries above, a DirectoryFailure from getResult is rethrown, while an
		// exception reported by the directory still yields null.
		MethodCallRequestMsg request = new MethodCallRequestMsg ("getAllAgentsInDirectory", null);
		MethodCallResultMsg result = null;
		try {
			result = getResult (request, "getAllAgentsInDirectory");	
		} catch (DirectoryFailure de) {
		  de.printStackTrace();
		  throw de;			
		}
		
		if (result == null)
		  return null;

		Exception exp = result.getException();

		if (exp == null) {
		  java.util.List alldomains =  (java.util.List) result.getResult();		
		  return alldomains;			
		} else {
			exp.printStackTrace();
			return null;
		}
	}
	
	/**
	 * INTERFACE just for KAoS -- provides a list of all guards in the directory
	 */
	public java.util.List getAllGuardsInDirectory()  throws DirectoryFailure {
	   // Console tracing around the call, printed directly rather than through _logger.
	   System.out.println("\n calling getAllGuards()...");
		// Handling matches getAllAgentsInDirectory: DirectoryFailure propagates, and remote
		// exceptions are printed and give null.
		MethodCallRequestMsg request = new MethodCallRequestMsg ("getAllGuardsInDirectory", null);
		MethodCallResultMsg result = null;
		try {		  
		  result = getResult (request, "getAllGuardsInDirectory");	
		} catch (DirectoryFailure de) {
		  de.printStackTrace();
		  throw de;			
		}
			
		if (result == null)
			return null;
	
		Exception exp = result.getException();
	
		if (exp == null) {
		  java.util.List alldomains =  (java.util.List) result.getResult();		
		  System.out.println("\n returning from getAllGuards()...");
		  return alldomains;		
		} else {
			exp.printStackTrace();
			return null;
		}
	}
	
	/**
	 * INTERFACE just for KAoS -- provides the guard descriptions for an entity
	 */
	public java.util.Vector getGuardDescriptionsForEntity(String entityID){
	  
		// Both transport failures and remote exceptions return null here.
		Vector args = new Vector();
		args.addElement(entityID);
	
		MethodCallRequestMsg request = new MethodCallRequestMsg ("getGuardDescriptionsForEntity", args);
		MethodCallResultMsg result = null;
		try {
		  result = getResult (request, "getGuardDescriptionsForEntity");	
		} catch (DirectoryFailure de) {
		  de.printStackTrace();
		  return null;			
		}
			
		if (result == null)
			return null;
	
		Exception exp = result.getException();
	
		if (exp == null) {
		  Vector alldomains =  (Vector) result.getResult();		
		  return alldomains;		
		} else {
			exp.printStackTrace();
			return null;
		}
	}
	
	/**  Returns the description of the given domain, or null if none was obtained.
	 */
	public DomainDescription getDomainDescription(String domainName){
			
		// Handling matches getAllAgentsInDomain; the payload is cast to DomainDescription.
		Vector args = new Vector();
		args.addElement(domainName);
	
		MethodCallRequestMsg request = new MethodCallRequestMsg ("getDomainDescription", args);
		MethodCallResultMsg result = null;
		try {
		  result = getResult (request, "getDomainDescription");	
		} catch (DirectoryFailure de) {
		  de.printStackTrace();
		  return null;			
		}
			
		// Only the missing-reply case is logged, at level 3; a remote exception returns null after
		// printing its stack trace.
		if (result == null) {
			printDebugString("getDomainDescription: Did not find a description for domain: "
						  + domainName
						  + "\n   Returning null!", 3);
			return null;
		}
	
		Exception exp = result.getException();
	
		if (exp == null) {
		  DomainDescription thisDesc =  (DomainDescription) result.getResult();		
		  return thisDesc;		
		} else {
			exp.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Requests the subdomains of the given domain from the directory.
	 */
	public java.util.Vector getSubdomains(String domainName){
	  
		// Same pattern, with the parent domain name as the only argument; the subdomains come back
		// as a Vector.
		Vector args = new Vector(1);
		args.addElement(domainName);
		MethodCallRequestMsg request = new MethodCallRequestMsg ("getSubdomains", args);
		MethodCallResultMsg result = null;
		try {
			result = getResult (request, "getSubdomains");	
		} catch (DirectoryFailure de) {
			de.printStackTrace();
			return null;			
		}
		
		if (result == null)
		  return null;

		Exception exp = result.getException();

		if (exp == null) {
		  java.util.Vector alldomains =  (java.util.Vector) result.getResult();		
		  return alldomains;		
		} else {
			exp.printStackTrace();
			return null;
		}
	}

	/**
	 * Lists the individuals of an ontology concept. DirectoryFailure propagates because nothing
	 * catches it here, UnknownConceptException from the directory is rethrown, and any other
	 * remote exception is printed and gives null.
	 */
	public Set getInstancesOf(String conceptName) throws UnknownConceptException, DirectoryFailure{
	  
		Vector args = new Vector(1);
		args.addElement(conceptName);
		
		MethodCallRequestMsg request = new MethodCallRequestMsg ("getInstancesOf", args);
		MethodCallResultMsg result = null;
		result =  getResult(request, "getInstancesOf");	
						
		if (result == null) {
			return null;
		}

		Exception exp = result.getException();
		
		if (exp != null){
		 if (exp instanceof kaos.ontology.management.UnknownConceptException)
		  throw (UnknownConceptException) exp; 
		 else {
		 	exp.printStackTrace();
			return null;
		 }
		}  else {	
		 Set individuals = (Set) result.getResult();
		 return individuals;
		}	
	}	
	
	/**
	 * Same handling as getInstancesOf, returning the subclasses of the named class.
	 */
	public Set getSubClassesOf(String superClassName) throws UnknownConceptException, DirectoryFailure{
	  
		Vector args = new Vector(1);
		args.addElement(superClassName);
		
		MethodCallRequestMsg request = new MethodCallRequestMsg ("getSubClassesOf", args);
		MethodCallResultMsg result = null;
		result =  getResult(request, "getSubClassesOf");	
						
		if (result == null) {
			return null;
		}

		Exception exp = result.getException();
		
		if (exp != null){
		 if (exp instanceof kaos.ontology.management.UnknownConceptException)
		  throw (UnknownConceptException) exp; 
		 else {
		  	exp.printStackTrace();
			return null;
		 }
		}  else {	
		 Set subClasses = (Set) result.getResult();
		 return subClasses;
		}	
	}	

        /**
         * Same handling as getInstancesOf, for the super-properties of a property.
         */
        public  Set getSuperPropertiesOf(String propertyName) throws UnknownConceptException, DirectoryFailure{
	  
		Vector args = new Vector(1);
		args.addElement(propertyName);
		
		MethodCallRequestMsg request = new MethodCallRequestMsg ("getSuperPropertiesOf", args);
		MethodCallResultMsg result = null;
		result =  getResult(request, "getSuperPropertiesOf");	
						
		if (result == null) {
			return null;
		}

		Exception exp = result.getException();
		
		if (exp != null){
		 if (exp instanceof kaos.ontology.management.UnknownConceptException)
		  throw (UnknownConceptException) exp; 
		 else {
		 	exp.printStackTrace();
			return null;
		 }
		}  else {	
		 Set superProperties = (Set) result.getResult();
		 return superProperties;
		}	
	}	

       
        /**
         * Same handling as getInstancesOf, for the sub-properties of a property.
         */
        public  Set getSubPropertiesOf(String propertyName) throws UnknownConceptException, DirectoryFailure{
	  
		Vector args = new Vector(1);
		args.addElement(propertyName);
		
		MethodCallRequestMsg request = new MethodCallRequestMsg ("getSubPropertiesOf", args);
		MethodCallResultMsg result = null;
		result =  getResult(request, "getSubPropertiesOf");	
						
		if (result == null) {
			return null;
		}

		Exception exp = result.getException();
		
		if (exp != null){
		 if (exp instanceof kaos.ontology.management.UnknownConceptException)
		  throw (UnknownConceptException) exp; 
		 else {
		  	exp.printStackTrace();
			return null;
		 }
		}  else {	
		 Set subProperties = (Set) result.getResult();
		 return subProperties;
		}	
	}	


        /**
         * The only synchronized query here, so concurrent calls to this method on one proxy run
         * one at a time, while the unsynchronized methods are not held by that lock.
         * ReasoningException is rethrown; other remote exceptions give null.
         */
        public synchronized String getUniqueValueForProperty(String property, String subject) throws ReasoningException, DirectoryFailure{
	
		Vector args = new Vector(2);
		args.addElement(property);
		args.addElement(subject);
		
		MethodCallRequestMsg request = new MethodCallRequestMsg ("getUniqueValueForProperty", args);
		MethodCallResultMsg result = null;
		result =  getResult(request, "getUniqueValueForProperty");	
						
		if (result == null) {
			return null;
		}

		Exception exp = result.getException();
		
		if (exp != null){
		 if (exp instanceof ReasoningException)
		  throw (ReasoningException) exp; 
		 else {
		 	exp.printStackTrace();
			return null;
		 }
		}  else {	
		 String value = (String) result.getResult();
		 return value;
		}	
	}	
        
        /**
         * Evaluates a statement remotely. A missing reply and an unrecognised remote exception
         * both return false, so false does not prove the statement untrue; QueryFailure is
         * rethrown.
         */
        public boolean testTrue(String statement) throws QueryFailure, DirectoryFailure{
	  
		boolean tempResult = false;
		
		Vector args = new Vector(1);
		args.addElement(statement);
		
		MethodCallRequestMsg request = new MethodCallRequestMsg ("testTrue", args);
		MethodCallResultMsg result = null;
		result =  getResult(request, "testTrue");	
						
		if (result == null) {
			return false;
		}

		Exception exp = result.getException();
		
		if (exp != null){
		 if (exp instanceof QueryFailure)
		  throw (QueryFailure) exp; 
                 else {
		 	exp.printStackTrace();
			return false;		 
		 }
	 	}  else {	
                    // The payload is unboxed directly, so a null payload raises
                    // NullPointerException and a non-Boolean payload raises ClassCastException
                    // here.
                    tempResult =  ((Boolean) result.getResult()).booleanValue();
		 return tempResult;
		}	
	}	
        
    /**
     * Sends the variable name and the query as two positional arguments; QueryFailure is rethrown,
     * while other remote exceptions and a missing reply give null.
     */
    public Set askQuery(String variableName, String multiplyVariablesQuery) throws DirectoryFailure, QueryFailure {
		  
		Vector args = new Vector(2);
		args.addElement(variableName);
        args.addElement(multiplyVariablesQuery);
		
		MethodCallRequestMsg request = new MethodCallRequestMsg ("askQuery", args);
		MethodCallResultMsg result = null;
		result =  getResult(request, "askQuery");	
						
		if (result == null) {
			return null;
		}

		Exception exp = result.getException();
		
		if (exp != null){
		 if (exp instanceof QueryFailure)
		  throw (QueryFailure) exp; 
         else {
		 	exp.printStackTrace();
			return null;
		 }
		}  else {	
           Set resultSet = (Set) result.getResult();
           return resultSet;
		}	
	}	
    
	
	/**
	 * Same shape as askQuery, with the property first and the subject second.
	 */
	public Set getValuesForProperty(String property, String subject) throws DirectoryFailure, QueryFailure {
		Vector args = new Vector(2);
		args.addElement(property);
		args.addElement(subject);
		
		MethodCallRequestMsg request = new MethodCallRequestMsg ("getValuesForProperty", args);
		MethodCallResultMsg result = null;
		result =  getResult(request, "getValuesForProperty");	
						
		if (result == null) {
			return null;
		}

		Exception exp = result.getException();
		
		if (exp != null){
		 if (exp instanceof QueryFailure)
		  throw (QueryFailure) exp; 
		 else {
		 	exp.printStackTrace();
			return null;
		 }
		}  else {	
            Set valuesSet = (Set) result.getResult();
            return valuesSet;
		}	
	}	
	
	/**
	 * UnknownConceptException from the directory is rethrown, other remote exceptions give null,
	 * and DirectoryFailure from the transport propagates.
	 */
	public Set getUltimateOntologyTypesOfIndividual(String individualName) throws DirectoryFailure, UnknownConceptException {
	  
		Vector args = new Vector(1);
		args.addElement(individualName);
		
		MethodCallRequestMsg request = new MethodCallRequestMsg ("getUltimateOntologyTypesOfIndividual", args);
		MethodCallResultMsg result = null;
		result =  getResult(request, "getUltimateOntologyTypesOfIndividual");	
						
		if (result == null) {
			return null;
		}

		Exception exp = result.getException();
		
		if (exp != null){
		 if (exp instanceof UnknownConceptException)
		  throw (UnknownConceptException) exp; 
		 else {
		 	exp.printStackTrace();
			return null;
		 }
		}  else {	
		 Set individualTypes = (Set) result.getResult();
		 return individualTypes;
		}	
	}	

	/**
	 * Two exception types are checked in order, QueryFailure first and then
	 * UnknownConceptException; anything else is printed and gives null.
	 */
	public java.util.Vector getPropertiesApplicableTo(String className) throws UnknownConceptException, QueryFailure, DirectoryFailure{
	
		Vector args = new Vector(1);
		args.addElement(className);
		
		MethodCallRequestMsg request = new MethodCallRequestMsg ("getPropertiesApplicableTo", args);
		MethodCallResultMsg result = null;
		result =  getResult(request, "getPropertiesApplicableTo");	
						
		if (result == null) {
			return null;
		}

		Exception exp = result.getException();
		
		if (exp != null){
		 if (exp instanceof QueryFailure)
		  throw (QueryFailure) exp; 
		 else if (exp instanceof UnknownConceptException)
		  throw (UnknownConceptException) exp; 
		 else {
		 	exp.printStackTrace();
			return null;
		 }
		}  else {		  
		 java.util.Vector allProperties =  (java.util.Vector) result.getResult();		
		 return allProperties;		
		}	
	}	
	
	/**
	 * Here UnknownConceptException is checked before QueryFailure; the payload is the range class
	 * as a String.
	 */
	public String getRangeOnPropertyForClass(String className, String propertyName) throws QueryFailure, UnknownConceptException, DirectoryFailure{
	  		
		Vector args = new Vector(2);
		args.addElement(className);
		args.addElement(propertyName);
		
		MethodCallRequestMsg request = new MethodCallRequestMsg ("getRangeOnPropertyForClass", args);
		MethodCallResultMsg result = null;
		result =  getResult(request, "getRangeOnPropertyForClass");	
						
		if (result == null) {
			return null;
		}

		Exception exp = result.getException();
		
		if (exp != null){
		 if (exp instanceof UnknownConceptException)
		  throw (UnknownConceptException) exp; 
		 else if (exp instanceof QueryFailure)
		  throw (QueryFailure) exp; 
		 else {
		 	exp.printStackTrace();
			return null;
		 }
		}  else {		  
		 String rangeClass =  (String) result.getResult();		
		 return rangeClass;		
		}	
	}	

	/**
     * Sends an OWL-S workflow given as a string to the directory for analysis.
     *
     * @throws DirectoryFailure if there is a failure talking to the directory.
     */

	public String analyzeWorkflow(String owlsWorkflow) throws DirectoryFailure, ReasoningException {
		// Both overloads send the same method name, so the only difference between the two
		// requests is the argument's type: a String here, a URL in the overload below.
		Vector workflowParams = new Vector(1);
		workflowParams.add(owlsWorkflow);		
		
		return callWorkflowMethod("analyzeWorkflow", workflowParams);	
	}
	
	/**
     * Sends the URL of an OWL-S workflow to the directory for analysis.
     *
     * @throws DirectoryFailure if there is a failure talking to the directory.
     */
	
	public String analyzeWorkflow(URL owlsWorkflow) throws DirectoryFailure, ReasoningException {
		Vector workflowParams = new Vector(1);
		// The URL object itself is the single argument; handling matches the String overload.
		workflowParams.add(owlsWorkflow);		
		return callWorkflowMethod("analyzeWorkflow", workflowParams);	
	}
	
	/**
	 * Shared by both analyzeWorkflow overloads. DirectoryFailure propagates, ReasoningException
	 * from the directory is rethrown, and other remote exceptions or a missing reply give null.
	 */
	protected String callWorkflowMethod(String methodName, Vector args) throws DirectoryFailure, ReasoningException {
		
		MethodCallRequestMsg request = new MethodCallRequestMsg (methodName, args);
		MethodCallResultMsg result = null;
		result =  getResult(request, methodName);	
						
		if (result == null) {
			return null;
		}

		Exception exp = result.getException();
		
		if (exp != null){
		 if (exp instanceof ReasoningException)
		  throw (ReasoningException) exp; 
		 else {
		 	exp.printStackTrace();
			return null;
		 }
		}  else {	
		 String analysis = (String) result.getResult();
		 return analysis;
		}	
	}	

	/**
	 * No remote exception type is rethrown here; each one is printed and gives null, while
	 * transport failures still propagate as DirectoryFailure.
	 */
	public Set getOntologyDefinitionForConcept(String conceptName) throws DirectoryFailure{
		
		Vector args = new Vector(1);
		args.addElement(conceptName);
		
		MethodCallRequestMsg request = new MethodCallRequestMsg ("getOntologyDefinitionForConcept", args);
		MethodCallResultMsg result = null;
		result =  getResult(request, "getOntologyDefinitionForConcept");	
						
		if (result == null) {
			return null;
		}

		Exception exp = result.getException();
		
		if (exp != null){
		 	exp.printStackTrace();
			return null;
		}  else {	
		 Set individuals = (Set) result.getResult();
		 return individuals;
		}	
	}
	
	/**
	 * No arguments are sent; handling matches getOntologyDefinitionForConcept, and the payload is
	 * cast to List.
	 */
	public java.util.List getConstructedOntologyStructures() throws DirectoryFailure{	  
		MethodCallRequestMsg request = new MethodCallRequestMsg ("getConstructedOntologyStructures", null);
		MethodCallResultMsg result = null;
		result =  getResult(request, "getConstructedOntologyStructures");	
										
		if (result == null) {
			return null;
		}

		Exception exp = result.getException();

		if (exp != null){
		 	exp.printStackTrace();
			return null;
		}  else {	
		 java.util.List individuals = (java.util.List) result.getResult();
		 return individuals;
		}	
		
	}

	/**
	 * Same handling as getOntologyDefinitionForConcept, with the data name as the only argument;
	 * the payload is cast to Vector.
	 */
	public Vector getSchema(String dataName) throws DirectoryFailure{
	  
		Vector args = new Vector(1);
		args.addElement(dataName);
	  
		MethodCallRequestMsg request = new MethodCallRequestMsg ("getSchema", args);

		MethodCallResultMsg result = null;
		result =  getResult(request, "getSchema");	
						
		if (result == null) {
			return null;
		}

		Exception exp = result.getException();
		
		if (exp != null){
		 	exp.printStackTrace();
			return null;
		}  else {	
		 Vector schema = (Vector) result.getResult();
		 return schema;
		}	

	}
	
	/**
	 * UnknownConceptException from the directory is rethrown, other remote exceptions give null,
	 * and DirectoryFailure from the transport propagates.
	 */
	public Set getIndividualTargets(String targetClass) throws UnknownConceptException, DirectoryFailure{
	  
		Vector args = new Vector(1);
		args.addElement(targetClass);
		
		MethodCallRequestMsg request = new MethodCallRequestMsg ("getIndividualTargets", args);
		MethodCallResultMsg result = null;
		result =  getResult(request, "getIndividualTargets");	
						
		if (result == null) {
			return null;
		}

		Exception exp = result.getException();
		
		if (exp != null){
		 if (exp instanceof UnknownConceptException)
		  throw (UnknownConceptException) exp; 
		 else {
		 	exp.printStackTrace();
			return null;
		 }
		}  else {	
		 Set individualTargets = (Set) result.getResult();
		 return individualTargets;
		}	
	}
	
	/**
	 * Same handling as getIndividualTargets, for the actions available to the given actor.
	 */
	public Set getActions(String forActor) throws UnknownConceptException, DirectoryFailure{
	  
		Vector args = new Vector(1);
		args.addElement(forActor);
		
		MethodCallRequestMsg request = new MethodCallRequestMsg ("getActions", args);
		MethodCallResultMsg result = null;
		result =  getResult(request, "getActions");	
						
		if (result == null) {
			return null;
		}

		Exception exp = result.getException();
		
		if (exp != null){
		 if (exp instanceof UnknownConceptException)
		  throw (UnknownConceptException) exp; 
		 else {
		 	exp.printStackTrace();
			return null;
		 }
		}  else {	
		 Set allowedActions = (Set) result.getResult();
		 return allowedActions;
		}	
	}
	
	/**
	 * Same handling as getIndividualTargets, for the actor classes able to perform the given
	 * action class.
	 */
	public Set getClassesOfActorsCapableOfPerformingActions(String actionClass) throws UnknownConceptException, DirectoryFailure{
	  
		Vector args = new Vector(1);
		args.addElement(actionClass);
		
		MethodCallRequestMsg request = new MethodCallRequestMsg ("getClassesOfActorsCapableOfPerformingActions", args);
		MethodCallResultMsg result = null;
		result =  getResult(request, "getClassesOfActorsCapableOfPerformingActions");	
						
		if (result == null) {
			return null;
		}

		Exception exp = result.getException();
		
		if (exp != null){
		 if (exp instanceof UnknownConceptException)
		  throw (UnknownConceptException) exp; 
		 else {
		 	exp.printStackTrace();
			return null;
		 }
		}  else {	
		 Set actors = (Set) result.getResult();
		 return actors;
		}	
	}

	/**
	 * This query and the actor, place, group and target queries below catch DirectoryFailure from
	 * getResult and return null, so a transport problem and a missing reply look the same to the
	 * caller; only UnknownConceptException can escape.
	 */
	public Set getSuperClassesOf(String className) throws UnknownConceptException, DirectoryFailure{
	  		
		Vector args = new Vector(1);
		args.addElement(className);
		
		MethodCallRequestMsg request = new MethodCallRequestMsg ("getSuperClassesOf", args);
		MethodCallResultMsg result = null;
		
		try {
		  result = getResult(request, "getSuperClassesOf");
		} catch (DirectoryFailure de){
			de.printStackTrace();
			return null;
		} 
						
		if (result == null) {
			return null;
		}

		Exception exp = result.getException();
		
		if (exp != null){
		 if (exp instanceof UnknownConceptException)
		  throw (UnknownConceptException) exp; 
		 else {
		 	exp.printStackTrace();
			return null;
		 }
		}  else {		  
		 Set superClasses = (Set) result.getResult();		
		 return superClasses;		
		}	
	}	

	/**
	 * Same handling as getSuperClassesOf, for the individual actors under a base actor class.
	 */
	public Set getIndividualActors(String baseActorClass) throws UnknownConceptException, DirectoryFailure{
	  
		Vector args = new Vector(1);
		args.addElement(baseActorClass);
		
		MethodCallRequestMsg request = new MethodCallRequestMsg ("getIndividualActors", args);
		MethodCallResultMsg result = null;
		
		try {
		  result = getResult(request, "getIndividualActors");
		} catch (DirectoryFailure de){
		  de.printStackTrace();
		  return null;
		}
						
		if (result == null) {
			return null;
		}

		Exception exp = result.getException();
		
		if (exp != null){
		 if (exp instanceof UnknownConceptException)
		  throw (UnknownConceptException) exp; 
		 else {
		 	exp.printStackTrace();
			return null;
		 }
		}  else {	
		 Set individualActors = (Set) result.getResult();
		 return individualActors;
		}	
	}
	
	/**
	 * Same handling as getSuperClassesOf, for the actor classes under a base class.
	 */
	public Set getClassesOfActors(String baseActorClass) throws UnknownConceptException, DirectoryFailure{
	  
		Vector args = new Vector(1);
		args.addElement(baseActorClass);
		
		MethodCallRequestMsg request = new MethodCallRequestMsg ("getClassesOfActors", args);
		MethodCallResultMsg result = null;
		
		try {
		  result = getResult(request, "getClassesOfActors");
		} catch (DirectoryFailure de){
		  de.printStackTrace();
		  return null;
		}
						
		if (result == null) {
			return null;
		}

		Exception exp = result.getException();
		
		if (exp != null){
		 if (exp instanceof UnknownConceptException)
		  throw (UnknownConceptException) exp; 
		 else {
		 	exp.printStackTrace();
			return null;
		 }
		}  else {	
		 Set classesOfActors = (Set) result.getResult();
		 return classesOfActors;
		}	
	}
	
	/**
	 * Same handling as getSuperClassesOf, for the individual places under a base place class.
	 */
	public Set getIndividualPlaces(String basePlaceClass) throws UnknownConceptException, DirectoryFailure{
	  
		Vector args = new Vector(1);
		args.addElement(basePlaceClass);
		
		MethodCallRequestMsg request = new MethodCallRequestMsg ("getIndividualPlaces", args);
		MethodCallResultMsg result = null;
		
		try {
		  result = getResult(request, "getIndividualPlaces");
		} catch (DirectoryFailure de){
		  de.printStackTrace();
		  return null;
		}
						
		if (result == null) {
			return null;
		}

		Exception exp = result.getException();
		
		if (exp != null){
		 if (exp instanceof UnknownConceptException)
		  throw (UnknownConceptException) exp; 
		 else {
		 	exp.printStackTrace();
			return null;
		 }
		}  else {	
		 Set individualPlaces = (Set) result.getResult();
		 return individualPlaces;
		}	
	}
	
	/**
	 * Same handling as getSuperClassesOf, for the place classes under a base class.
	 */
	public Set getClassesOfPlaces(String basePlaceClass) throws UnknownConceptException, DirectoryFailure{
	  
		Vector args = new Vector(1);
		args.addElement(basePlaceClass);
		
		MethodCallRequestMsg request = new MethodCallRequestMsg ("getClassesOfPlaces", args);
		MethodCallResultMsg result = null;
		
		try {
		  result = getResult(request, "getClassesOfPlaces");
		} catch (DirectoryFailure de){
		  de.printStackTrace();
		  return null;
		}
						
		if (result == null) {
			return null;
		}

		Exception exp = result.getException();
		
		if (exp != null){
		 if (exp instanceof UnknownConceptException)
		  throw (UnknownConceptException) exp; 
		 else {
		 	exp.printStackTrace();
			return null;
		 }
		}  else {	
		 Set classesOfPlaces = (Set) result.getResult();
		 return classesOfPlaces;
		}	
	}
	
	/**
	 * Same handling as getSuperClassesOf, for the individual groups under a base group class.
	 */
	public Set getIndividualGroups(String baseGroupClass) throws UnknownConceptException, DirectoryFailure{
	  
		Vector args = new Vector(1);
		args.addElement(baseGroupClass);
		
		MethodCallRequestMsg request = new MethodCallRequestMsg ("getIndividualGroups", args);
		MethodCallResultMsg result = null;
		
		try {
		  result = getResult(request, "getIndividualGroups");
		} catch (DirectoryFailure de){
		  de.printStackTrace();
		  return null;
		}
						
		if (result == null) {
			return null;
		}

		Exception exp = result.getException();
		
		if (exp != null){
		 if (exp instanceof UnknownConceptException)
		  throw (UnknownConceptException) exp; 
		 else {
		 	exp.printStackTrace();
			return null;
		 }
		}  else {	
		 Set individualGroups = (Set) result.getResult();
		 return individualGroups;
		}	
	}
	
	/**
	 * Same handling as getSuperClassesOf, for the group classes under a base class.
	 */
	public Set getClassesOfGroups(String baseGroupClass) throws UnknownConceptException, DirectoryFailure{
	  
		Vector args = new Vector(1);
		args.addElement(baseGroupClass);
		
		MethodCallRequestMsg request = new MethodCallRequestMsg ("getClassesOfGroups", args);
		MethodCallResultMsg result = null;
		
		try {
		  result = getResult(request, "getClassesOfGroups");
		} catch (DirectoryFailure de){
		  de.printStackTrace();
		  return null;
		}
						
		if (result == null) {
			return null;
		}

		Exception exp = result.getException();
		
		if (exp != null){
		 if (exp instanceof UnknownConceptException)
		  throw (UnknownConceptException) exp; 
		 else {
		 	exp.printStackTrace();
			return null;
		 }
		}  else {	
		 Set classesOfGroups = (Set) result.getResult();
		 return classesOfGroups;
		}		
	}
	
	/**
	 * Same handling as getSuperClassesOf, for the target classes under a base class.
	 */
	public Set getClassesOfTargets(String baseTargetClass) throws UnknownConceptException, DirectoryFailure{
	  
		Vector args = new Vector(1);
		args.addElement(baseTargetClass);
		
		MethodCallRequestMsg request = new MethodCallRequestMsg ("getClassesOfTargets", args);
		MethodCallResultMsg result = null;
		
		try {
		  result = getResult(request, "getClassesOfTargets");
		} catch (DirectoryFailure de){
		  de.printStackTrace();
		  return null;
		}
						
		if (result == null) {
			return null;
		}

		Exception exp = result.getException();
		
		if (exp != null){
		 if (exp instanceof UnknownConceptException)
		  throw (UnknownConceptException) exp; 
		 else {
		 	exp.printStackTrace();
			return null;
		 }
		}  else {	
		 Set classesOfTargets = (Set) result.getResult();
		 return classesOfTargets;
		}		
	}
	
		
	/**
	 * Sends an ontology load request carrying the given model and waits for the reply.
	 */
	public void loadOntology ( SerializableOntModelImpl myDAMLModel , Boolean recursiveLoad) throws ReasoningException, IOException, DirectoryFailure {
	
		printDebugString(".createMessageToSend: received "
					  + KAoSConstants.LOAD_ONTOLOGY_REQUEST
					  + " with Ontology: \n"
					  + myDAMLModel , 4);
	  
		// The model is sent first and the recursive flag second; the Boolean is passed as given,
		// including null.
		Vector args = new Vector();
		args.addElement(myDAMLModel);
		args.addElement(recursiveLoad);
		MethodCallRequestMsg aMsg = new MethodCallRequestMsg(KAoSConstants.LOAD_ONTOLOGY_REQUEST, args);
		
		// test for nulls
		Vector vargs = aMsg.getArgs();
		MethodCallRequestMsg msgOut = null;
		// The message is used only if getArgs hands back a vector; otherwise a DirectoryFailure is
		// thrown before anything is sent.
		if (vargs != null)
			msgOut = aMsg;
		
		if (msgOut == null) {
			throw new DirectoryFailure ( "\n KAoSAgentDirectoryServiceProxy: "
					+ "Unable to create MethodCallRequestMsg message containing ontology info: "
					+ myDAMLModel
					+ "\n     **** Ontology load failed.");
		}
	
		// The reply is inspected, so exceptions reported by the directory are passed to the caller.
		checkLoadOntologyResult (getResult (msgOut , KAoSConstants.LOAD_ONTOLOGY_REQUEST ));
	
	} 
	
	/**
	 * Sends an ontology load request carrying the given URL and waits for the reply.
	 */
	public void loadOntology ( String myURL , Boolean recursiveLoad) throws ReasoningException, IOException, DirectoryFailure {
		
		printDebugString(".createMessageToSend: received "
					  + KAoSConstants.LOAD_ONTOLOGY_REQUEST
					  + " with Ontology: \n"
					  + myURL , 4);
	  
		Vector args = new Vector();
		// The location is sent as a plain String first and the recursive flag second, in the same
		// order as the model overload.
		args.addElement(myURL);
		args.addElement(recursiveLoad);
		MethodCallRequestMsg aMsg = new MethodCallRequestMsg(KAoSConstants.LOAD_ONTOLOGY_REQUEST, args);
		
		// test for nulls
		Vector vargs = aMsg.getArgs();
		MethodCallRequestMsg msgOut = null;
		if (vargs != null)
			msgOut = aMsg;
		
		if (msgOut == null) {
			throw new DirectoryFailure ( "\n KAoSAgentDirectoryServiceProxy: "
							+ "Unable to create MethodCallRequestMsg message containing ontology info: "
							+ myURL
							+ "\n     **** Ontology load failed.");
		}
	
		// As with the model variant, exceptions reported by the directory are passed to the caller.
		checkLoadOntologyResult (getResult (msgOut , KAoSConstants.LOAD_ONTOLOGY_REQUEST ));
	
	} 

	/**
	 * The three declared types are rethrown as received, and anything else is wrapped in a
	 * DirectoryFailure with the original as its cause. A null reply or a null exception returns
	 * normally.
	 */
	private void checkLoadOntologyResult (MethodCallResultMsg result) throws ReasoningException, IOException, DirectoryFailure {
		Exception exp = (result == null) ? null : result.getException();
		if (exp instanceof ReasoningException)
			throw (ReasoningException) exp;
		if (exp instanceof IOException)
			throw (IOException) exp;
		if (exp instanceof DirectoryFailure)
			throw (DirectoryFailure) exp;
		if (exp != null)
			throw new DirectoryFailure("Directory Operation failed! ", exp);
	}

	/**
	 * Fetches one policy by id. A DirectoryFailure from the transport is printed and gives null,
	 * but any exception reported by the directory is rethrown as is, whatever its type.
	 */
	public Msg getPolicy(String policyId) throws Exception{
	
		Vector args = new Vector(1);
		args.addElement(policyId);
		
		MethodCallRequestMsg request = new MethodCallRequestMsg ("getPolicy", args);
		MethodCallResultMsg result = null;
		
		try {
		  result = getResult(request, "getPolicy");
		} catch (DirectoryFailure de){
		  de.printStackTrace();
		  return null;
		}
						
		if (result == null) {
			return null;
		}
	
		Exception exp = result.getException();
		
		if (exp != null){
		  throw exp;
		} else {	
		 Msg policy = (Msg) result.getResult();
		 return policy;
		}	
	}
	
	/**
	 * Same handling as getPolicy; the request carries no arguments and the payload is cast to
	 * List.
	 */
	public java.util.List getPolicies() throws Exception{
  	
		MethodCallRequestMsg request = new MethodCallRequestMsg ("getPolicies", null);
		MethodCallResultMsg result = null;
		
		try {
		  result = getResult(request, "getPolicies");
		} catch (DirectoryFailure de){
		  de.printStackTrace();
		  return null;
		}
						
		if (result == null) {
			return null;
		}
	
		Exception exp = result.getException();
		
		if (exp != null){
		  throw exp;
		} else {	
		 java.util.List policies = (java.util.List) result.getResult();
		 return policies;
		}	
	}
	
	/**
	 * Transport failures and exceptions reported by the directory reach the caller.
	 */
	public void removePolicies(java.util.List policies) throws Exception{
	  
		Vector args = new Vector(1);
		args.addElement(policies);
		
		MethodCallRequestMsg request = new MethodCallRequestMsg ("removePolicies", args);
		MethodCallResultMsg result = null;
		
		try {
		  result = getResult(request, "removePolicies");
		} catch (DirectoryFailure de){
		  de.printStackTrace();
		  throw de;
		}
						
		// A missing reply returns normally, so the caller cannot tell it apart from a confirmed
		// removal.
		if (result == null) {
			return;
		}
	
		Exception exp = result.getException();
		
		if (exp != null){
		  throw exp;
		} else {	
		 return;
		}	
	}
	
	/**
	 * DirectoryFailure from the transport is rethrown, any remote exception is rethrown unchanged,
	 * and a missing reply returns normally.
	 */
	public void removePolicy(Msg policy) throws Exception{
	
		Vector args = new Vector(1);
		args.addElement(policy);
		
		MethodCallRequestMsg request = new MethodCallRequestMsg ("removePolicy", args);
		MethodCallResultMsg result = null;
		
		try {
		  result = getResult(request, "removePolicy");
		} catch (DirectoryFailure de){
		  de.printStackTrace();
		  throw de;
		}
						
		if (result == null) {
			return;
		}
	
		Exception exp = result.getException();
		
		if (exp != null){
		  throw exp;
		} else {	
		 return;
		}	
	}
	
	/**
	 * The three lists are sent in fixed order: added, changed, then removed. Failure handling
	 * matches removePolicy.
	 */
	public void updatePolicies(java.util.List addedPolicies, java.util.List changedPolicies, java.util.List removedPolicies) throws Exception{
		
		Vector args = new Vector(3);
		args.addElement(addedPolicies);
		args.addElement(changedPolicies);
		args.addElement(removedPolicies);
		
		MethodCallRequestMsg request = new MethodCallRequestMsg ("updatePolicies", args);
		MethodCallResultMsg result = null;
		
		try {
		  result = getResult(request, "updatePolicies");
		} catch (DirectoryFailure de){
		  de.printStackTrace();
		  throw de;
		}
						
		if (result == null) {
			return;
		}
	
		Exception exp = result.getException();
		
		if (exp != null){
		  throw exp;
		} else {	
		 return;
		}
	}

  /**
   * Searches the directory for the agent with the given ID.
   * Returns the first match if it is a KAoSAgentDescription, otherwise <code>null</code>.
   */
	public KAoSAgentDescription getAgentDescriptionForAgentID(String agentID) 
		throws javax.agent.service.directory.SearchException, javax.agent.service.directory.DirectoryFailure  {

	  // createAgentDescription yields a DefaultKAoSAgentDescription, which makes the cast on the
	  // next line hold; only the entity name is filled in on the query.
	  AgentDescription query = createAgentDescription();
	  DefaultKAoSAgentDescription kQuery = (DefaultKAoSAgentDescription) query;
	  kQuery.setEntityNameAsString(agentID);

	  printDebugString(".getAgentDescription: Created search query for: "
				  + agentID
				  + "\n"
				  + kQuery , 4);

	  // Goes through search, so SearchException and DirectoryFailure from checkSearchResult
	  // propagate to the caller.
	  AgentDescription[] searchList = search(kQuery);

	  if (searchList.length == 0){
	    printDebugString(".getAgentDescription: \n   Did not find agent descriptions for requested agent: "
					  + agentID
					  , 3);

	    return null;
	  }
	  else
	    printDebugString(".getAgentDescription: \n   Found the following "
					  + searchList.length
					  + " descriptions for: "
					  + agentID
					  + " returning "
					  + searchList[0]
					  , 4);
	  // Only the first match is examined; if it is not a KAoSAgentDescription, null is returned
	  // even when later entries could be.
	  if ( searchList[0] instanceof KAoSAgentDescription){
	    KAoSAgentDescription kAgentDesc = (KAoSAgentDescription) searchList[0];
	    return kAgentDesc;
	    
	  }
	  else
	    return null;
	}
	
	//**************************************************************************
	// DirectoryEventNotifier Implementation 
	//**************************************************************************
	/**
	 * Throws UnsupportedOperationException.
	 * 
	 */
	public void addEventListener(kaos.core.service.directory.DirectoryEventListener listener) throws DirectoryFailure {
		// Local listener objects are not accepted; only locator-based listeners are forwarded,
		// through addRemoteEventListener.
		throw new UnsupportedOperationException();
		
	}

	/**
 	 * Throws UnsupportedOperationException.
	 */
	public void removeEventListener(kaos.core.service.directory.DirectoryEventListener listener) throws DirectoryFailure {
		throw new UnsupportedOperationException();
		
	}

	/**
 	 * Adds a remote event listener for directory events. 
	 */
	public void addRemoteEventListener(Locator listenerLocator) throws DirectoryFailure{
	  
		// The listener's locator is the only argument.
		Vector args = new Vector(1);
		args.addElement(listenerLocator);
		MethodCallRequestMsg request = new MethodCallRequestMsg ("addRemoteEventListener", args);
		
		// The one-argument getResult takes the operation name from the request; the reply,
		// including any exception it carries, is not examined.
		getResult(request);	
		
		return ;
	}

	/**
 	 * Removes a remote event listener for directory events.
	 */
	public void removeRemoteEventListener(Locator listenerLocator) throws DirectoryFailure{
		
		Vector args = new Vector(1);
		args.addElement(listenerLocator);
	
		MethodCallRequestMsg request = new MethodCallRequestMsg ("removeRemoteEventListener", args);
		// As in addRemoteEventListener, only transport failures and interruptions surface; the
		// reply content is ignored.
		getResult(request);	
	
		return ;
	}

	/**
 	 * Sends a Directory Event to the remote directory.
	 */
	public void sendDirectoryEvent(kaos.core.service.directory.DirectoryEvent event) throws DirectoryFailure {
	  
	  	// Events are wrapped as "inform" rather than "request" and no waiter is registered, so
	  	// this returns as soon as the message is sent.
	  	DirectoryEventMsg msg = new DirectoryEventMsg(event);
	  	
	  	TransportMessage transMsg = MsgUtils.wrapObject(_myLocator, _remoteDirectoryLocator, _nickName, _directoryName, "inform", msg);

	  	try {
			_sender.sendMessage(transMsg);
		} catch (TransportFailure e) {
			throw new DirectoryFailure (" Unable to communicate with the Directory Service. Transport Failure", e);
		} catch (NotLocatableException locateFailure) {
			throw new DirectoryFailure (" Unable to locate the Directory Service.", locateFailure);
		}
	}

	//----------------------- OWN INSTANCE METHODS
	/**
	 * Sets up the local locator, the message sender and the remote directory locator
	 * for the named directory.
	 *
	 *@param domainManagerName name of the directory this proxy talks to.
	 *@return true if setup was successful
	 */
	public boolean initialize (String domainManagerName) {
		
		printDebugString(".initialize:  Proxy for Directory: " 
							+ domainManagerName, 4);
				
		// Both maps are created here, so initialize must run before any request or registration
		// uses them.
		_waiters = new Hashtable();
		_agentDescriptions = new Hashtable();
		_directoryName = domainManagerName;
		
		// A non-null locator means an earlier initialize already bound this proxy to the
		// transport.
		if (_myLocator != null ) {
				printDebugString( ".initialize: KAoSDirectoryProxy has already obtained Locator! Initialization fails!" , 2);
				return false;
		}
		
		// For directory "main" this gives "KAoSAgentDirectoryServiceProxy_main".
		_nickName = _NICKNAME_ROOT + "_" + domainManagerName;
		
		try {
			// The subclass supplies the transport service; any exception from here through the
			// sender binding makes initialize return false and skips the shutdown hook.
			MessageTransportService mts = acquireMessageTransportService();
							
			// _myLocator is the designated Local Locator
			_myLocator = bindToMessageTransportService(mts);
										
			// The receiver and listener are already in place before the sender exists, so no
			// request can go out before replies have a listener.
			_sender = mts.newMessageSender ();
			// The subclass names the remote directory; the sender is then bound to it, fixing the
			// destination for all later sends.
			_remoteDirectoryLocator = acquireRemoteDirectoryLocator ();
			_sender.bindToRemoteLocator (_remoteDirectoryLocator);
		} catch (Exception e) {
			printDebugString( ".initialize: unable to establish transport for KAoSAgentDirectoryServiceProxy! Initialization fails!" , 3);
			return false;
		}
		
		// Registered only after setup succeeds; the hook thread is given this proxy.
		registerForVMShutDown();
		return true;
	} 
	
	/**
	 * Sends one-way deregistrations for every remembered agent, then a one-way request to remove
	 * this VM's execution environment; neither step waits for a reply, and send failures are only
	 * printed.
	 */
	public void cleanupVM () {
		deregisterAgents ();
		removeExecEnv();
	}
	
	
	
	//----------------------- Abstracts METHODS for external control
	//
	protected abstract Locator acquireRemoteDirectoryLocator ();
	
	/**
	 * Supplies the transport service that provides the local locator, the receiver and the sender
	 * in initialize.
	 */
	protected abstract MessageTransportService acquireMessageTransportService ();
	
	//----------------------- class OVERRIDEABLE METHODS
	
	/** Obtain an entity environment
	 */
	protected JasBean obtainEntityEnv () {
		// Returning null makes bindToMessageTransportService use the factories that take no
		// arguments; an override that returns an environment switches to the variants that take
		// one.
		return null;
	}
	
	/** Register to receive a callback when the vm is going down
	 */
	protected void registerForVMShutDown () {
	
		// Shutdown hooks run when the JVM begins an orderly shutdown; CleanupThread receives this
		// proxy.
		Runtime.getRuntime().addShutdownHook ( new CleanupThread (this) );
	}
	
	/** Binds to MessageTransportService by setting MessageListener then creating receiver.  
	 */
	protected Locator bindToMessageTransportService (MessageTransportService mts) throws Exception {
		
		Locator lctr;
		MessageReceiver rcvr;
		JasBean env = obtainEntityEnv ();
		if (env == null) {
			lctr = mts.newLocalLocator ();
			rcvr = mts.newMessageReceiver ();
		} else {
			lctr = mts.newLocalLocator (env);
			rcvr = mts.newMessageReceiver (env);
		}
		// The listener is attached before the receiver is bound to the locator, so the receiver is
		// never bound without this proxy listening.
		rcvr.addMessageListener (this);
		rcvr.bindToLocalLocator (lctr);
		// The caller stores this locator as _myLocator.
		return lctr;
		
	}
	
	/**
	 * Creates a request message for the given operation carrying the AgentDescription
	 * and, if non-zero, the parameter value.
   	 */
	protected MethodCallRequestMsg createMessageToSend (AgentDescription adesc, String requestedOperation, int parameterValue) {
			
			printDebugString(".createMessageToSend: received " 
						  + requestedOperation 
						  + " with AgentDescription: \n"
						  + adesc , 4);
			
			Vector args = new Vector();
			args.addElement(adesc);
			// Zero doubles as "no parameter": register, deregister, modify and the one-argument
			// search all pass 0, while a search with maxResults 5 gives args [adesc, 5].
			if(parameterValue != 0){
			  args.addElement(new Integer(parameterValue));
			}

			MethodCallRequestMsg aMsg = new MethodCallRequestMsg(requestedOperation, args);
			
			// test for nulls
			Vector vargs = aMsg.getArgs();
			MethodCallRequestMsg msgOut = null;
			// msgOut stays null only when the message reports null arguments; callers treat null
			// as a build failure.
			if (vargs != null)
				msgOut = aMsg;
			
		return msgOut;
	
	} 
	
	/** Create and send the TransportMessage containing the deregister request.
	 *  This message is a one-way (no reply) request.
	 */
	private void deregisterNoWait (AgentDescription desc) {
	  
		// Builds the same request as deregister, but sends it without waiting, because it runs
		// during shutdown.
		MethodCallRequestMsg msgOut = createMessageToSend(desc, KAoSConstants.DOMAIN_DEREGISTRATION_REQUEST, 0);
		
		if (msgOut == null) {
			return;
		} 	
		// The NoReply symbol marks the request as one-way; no waiter is registered, so
		// notifyWaiter would drop any reply.
		msgOut.addSymbol("NoReply","NoReply");   // mark as no-reply
		  			  
		TransportMessage transMsg = MsgUtils.wrapObject(_myLocator, _remoteDirectoryLocator, _nickName, _directoryName, "request", msgOut);
		
		try {
			// Failures are printed and swallowed, so deregisterAgents goes on to the next agent.
			_sender.sendMessage(transMsg);
		} catch (TransportFailure e) {
			e.printStackTrace();
			return;
		} catch (NotLocatableException locateFailure) {
			locateFailure.printStackTrace();
			return;
		}
	
		return; 	
	
	} 
	
	/** Find the waiter object for the corresponding operation key id.
	 */
	private void notifyWaiter (MethodCallResultMsg content) {

  		// The lookup uses the reply's sequence id, which must equal the id of the request it
  		// answers; a reply arriving after its waiter was removed finds nothing.
  		OperationWaiter waiter =  (OperationWaiter) _waiters.get (content.getSequenceId());
		// doNotify ignores any delivery after the first one for that waiter.
		if (waiter != null)
			waiter.doNotify (content);
	
	}
	
	/** Call getResult with operationName set to the method name in msgOut 
	 */
	protected MethodCallResultMsg getResult (MethodCallRequestMsg msgOut) throws DirectoryFailure {
		// The operation name is used only in the text of the interruption error.
		return getResult (msgOut, msgOut.getMethodName());
	}
	
	/** Send a request to the AgentDirectory via TransportService.
     * This is a blocking message.  Implemented via waitForReply().
	 */
	protected MethodCallResultMsg getResult (MethodCallRequestMsg msgOut, String operationName) throws DirectoryFailure {
		
		// Wrapped as a "request" from the local locator to the remote directory, with the nickname
		// and directory name.
		TransportMessage transMsg = MsgUtils.wrapObject(_myLocator, _remoteDirectoryLocator, _nickName, _directoryName, "request", msgOut);
		
		String operationID = msgOut.getSequenceId();
		OperationWaiter waiter = null;
	
		synchronized (_waiters) {
			
			// The waiter is registered before sending, so a reply arriving before waitForReply
			// starts waiting is stored in the waiter rather than lost; if two requests shared an
			// id, this put would replace the earlier waiter.
			waiter = new OperationWaiter ();
			_waiters.put (operationID, waiter);
		}

		printDebugString(".getResult: just before sending a message: " + Thread.currentThread() ,4);
		
		try {
			_sender.sendMessage(transMsg);
		} catch (TransportFailure e) {
			throw new DirectoryFailure (" Unable to communicate with the Directory Service. Transport Failure", e);
		} catch (NotLocatableException locateFailure) {
			throw new DirectoryFailure (" Unable to locate the Directory Service.", locateFailure);
		}
	
		// Control passes to waitForReply only after a successful send.
		return waitForReply (operationID, operationName);
		
	} 
	
	/** Waits on the registered OperationWaiter until the matching MethodCallResultMsg is received.
     * OperationWaiter will be notified by method notifyWaiter(MethodCallResultMsg)
	 */
	protected MethodCallResultMsg waitForReply (String operationID, String operationName) throws DirectoryFailure {
	
		// The waiter is present because getResult put it there before sending.
		OperationWaiter waiter = (OperationWaiter) _waiters.get (operationID);
		
		// we may have gotten a reply while creating the waiter!
		MethodCallResultMsg result = waiter.getResult ();

		printDebugString(".waitForReply: checking for result: " 
					+ result 
					+ " in thread: " + Thread.currentThread(), 4);

		// Early exit for a reply that arrived while the message was being sent; doWait would also
		// return at once, because the completed flag is already set.
		if (result != null) {
			removeWaiter (operationID);
			return result;
		} 			
     	
 		printDebugString(".waitForReply: result has not come back, creating a waiter object in thread: " + Thread.currentThread(), 4);
	
		try {
			// Waits with no timeout; only a reply or an interrupt ends the wait.
			waiter.doWait ();
		} catch (InterruptedException e) {
			// doWait marks the waiter completed before rethrowing, so a later reply is ignored;
			// removing the entry also makes notifyWaiter skip it.
			removeWaiter (operationID);
			throw new DirectoryFailure (" While waiting for " + operationName + " reply, thread interruption occurred.  " + operationName + " failed", e);
		}
		
     // Read again after waking; doNotify stores the result before calling notify.
     result = waiter.getResult();
		
	    removeWaiter (operationID);
		
     return result;
		
	} 
	
	/** Rethrows any exception carried by the registration result.
     * On success the description is remembered so it can be deregistered when the VM shuts down.
	 */
	protected void checkRegisterResult (MethodCallResultMsg result, AgentDescription desc) 
	  throws AlreadyRegisteredException, DirectoryFailure {
		
		// A missing reply returns normally and records nothing, so an agent registered that way is
		// not deregistered by cleanupVM.
		if (result == null)
			return ;
		
		Exception exp = result.getException();
		
		if (exp == null) {

		  // Only KAoSEntityDescription instances are recorded, keyed by entity name; registering
		  // twice under one name keeps the later description.
		  if (desc instanceof KAoSEntityDescription) {
		    KAoSEntityDescription entDesc = (KAoSEntityDescription) desc;
		    _agentDescriptions.put(entDesc.getEntityNameAsString(), desc);
		  }
		  //got a successful registration
		  return ;
		} else {
			
			// Exceptions are rebuilt from their message alone, so the remote stack trace and any
			// cause are not passed on.
			String msg = exp.getMessage();
			if (exp instanceof AlreadyRegisteredException) {
				if (msg != null)
					throw new AlreadyRegisteredException(msg);
				else
					throw new AlreadyRegisteredException();
			} else if (exp instanceof DirectoryFailure) {
				if (msg != null)
					throw new DirectoryFailure(msg);
				else
					throw new DirectoryFailure();
			} else {
				// Unexpected types are printed here, because the generic failure thrown next
				// carries no trace of them.
				exp.printStackTrace();
				throw new DirectoryFailure("Directory Operation failed! ");
			} 	 
		} 
	}
	
	/** Rethrows any exception carried by the deregistration result.
     * On success the remembered descriptions with the same agent name are dropped.
     * @see #checkRegisterResult(MethodCallResultMsg, AgentDescription)
	 */
	private void checkDeregisterResult (MethodCallResultMsg result, AgentDescription desc) throws NotRegisteredException, DirectoryFailure {
		
		// A missing reply returns normally and leaves _agentDescriptions unchanged.
		if (result == null)
			return ;
		
		Exception exp = result.getException();
		
		if (exp == null) {	
		  // Synchronized on the map while iterating, so deregisterAgents cannot walk it at the
		  // same time.
		  synchronized (_agentDescriptions) {
		    // successful deregistration 
		    // descriptions are stored under their entity name
		    Enumeration names = _agentDescriptions.keys();
		    while (names.hasMoreElements()) {
		      Object name = names.nextElement();
		      AgentDescription adesc = 
			(AgentDescription) _agentDescriptions.get(name);
		      // Entries are matched by agent name, not by map key, so every remembered entry for
		      // that agent is removed.
		      if (adesc.getAgentName().equals(desc.getAgentName()))
			_agentDescriptions.remove(name);
		    }
		  }//synch
		  return ;
		} else {
			String msg = exp.getMessage();
			// Mapping mirrors checkRegisterResult, with NotRegisteredException in place of
			// AlreadyRegisteredException.
			if (exp instanceof NotRegisteredException) {
				if (msg != null)
					throw new NotRegisteredException(msg);
				else
					throw new NotRegisteredException();
			} else if (exp instanceof DirectoryFailure) {
				if (msg != null)
					throw new DirectoryFailure(msg);
				else
					throw new DirectoryFailure();
			} else {
				exp.printStackTrace();
				throw new DirectoryFailure("Directory Operation failed! ");
			} 	 
		} 
	}
	
	/** Rethrows any exception carried by the modify result.
     * @see #checkRegisterResult(MethodCallResultMsg, AgentDescription)
	 */
	private void checkModifyResult (MethodCallResultMsg result) throws NotRegisteredException, DirectoryFailure {
		
		if (result == null)
			return ;
		
		Exception exp = result.getException();
		
		if (exp == null) {		  
		  // successful modify		  
		  return ;
		} else {
			
			String msg = exp.getMessage();
			
			// Same message-only rebuilding as in checkRegisterResult.
			if (exp instanceof NotRegisteredException) {
				if (msg != null)
					throw new NotRegisteredException(msg);
				else
					throw new NotRegisteredException();
			} else if (exp instanceof DirectoryFailure) {
				if (msg != null)
					throw new DirectoryFailure(msg);
				else
					throw new DirectoryFailure();
			} else {
				exp.printStackTrace();
				throw new DirectoryFailure("Directory Operation failed! ");
			} 	 
		} 
	}

	/** Deregister all agents.
	 * Called in cleanupVM()
	 */
	private void deregisterAgents () {

	  // The lock is held for the whole loop; each send is one-way, so the loop never waits on the
	  // directory.
	  synchronized (_agentDescriptions) {
	    Enumeration descriptions = _agentDescriptions.elements();
	    while (descriptions.hasMoreElements()) {
	      AgentDescription desc = (AgentDescription) descriptions.nextElement();
	      deregisterNoWait(desc);
	    }
	  }
	}

	/** Sends a one-way request asking the directory to remove this VM's execution environment.
	 */
	private void removeExecEnv() {
	
		Vector args = new Vector();
		// The VM id is normalised by NamespaceValidator before being sent as the only argument.
		String execEnvID = ExecEnvUtility.getVMID();
		execEnvID = NamespaceValidator.validateURI(execEnvID);
		args.addElement(execEnvID);
		
		MethodCallRequestMsg aMsg = new MethodCallRequestMsg("removeExecEnv", args);
		
		// test for nulls
		Vector vargs = aMsg.getArgs();
		
		if (vargs == null) 
			return;
		else {
			// One-way like deregisterNoWait; send failures are printed and the method returns.
			aMsg.addSymbol("NoReply","NoReply");   // mark as no-reply
		  			  
			TransportMessage transMsg = MsgUtils.wrapObject(_myLocator, _remoteDirectoryLocator, _nickName, _directoryName, "request", aMsg);
			
			try {
				_sender.sendMessage(transMsg);
			} catch (TransportFailure e) {
				e.printStackTrace();
				return;
			} catch (NotLocatableException locateFailure) {
				locateFailure.printStackTrace();
				return;
			}
	
			return; 	
		}
	} 
	
	/** Rethrows a SearchException or DirectoryFailure carried by the result,
     * otherwise returns the AgentDescription array it contains.
     * An empty array is returned if there is no result or another exception was reported.
	 */ 
	private AgentDescription[] checkSearchResult (MethodCallResultMsg result) throws SearchException, DirectoryFailure {
		
		// A missing reply is reported as no matches.
		if (result == null)
			return new AgentDescription [0] ;	
		
		Exception exp = result.getException();
		
		if (exp != null) {
			String msg = exp.getMessage();
			if (exp instanceof SearchException) {
				if (msg != null)
					throw new SearchException(msg);
				else
					throw new SearchException();
			} else if (exp instanceof DirectoryFailure) {
				if (msg != null)
					throw new DirectoryFailure(msg);
				else
					throw new DirectoryFailure();
			} else {	
				// Remote exceptions of other types are printed and also reported as no matches.
				exp.printStackTrace();
				return new AgentDescription [0];
			}
		}
		
		AgentDescription [] searchResults = null;	
		
		try {
			// A payload of another type becomes a SearchException; a null payload passes the cast
			// and is returned as null.
			searchResults = (AgentDescription []) result.getResult();
		} catch (ClassCastException e) {
			throw new SearchException("Search result does not contain instances of AgentDescription. ");
		} 
		
		return searchResults;

	}
	
	/** Remove the Waiter instance associated with the String id.
	 */
	protected void removeWaiter (String id) {
		
		// Removal takes the same lock as the put in getResult.
		synchronized (_waiters) {
			_waiters.remove (id);
		} 
		
	}
	
	/** Inserts preamble to String msg and logs it with indicated level. 
	 */
	protected void printDebugString ( String msg, int loggerDisplayLevel) {
		
		// The prefix uses the runtime class name, so subclasses show their own name in the log.
		_logger.logMessage( "**** " + getClass().getName() + msg , loggerDisplayLevel);
		
	}
	
	//----------------------- CLASS UTILITY METHODS
	/** Utility routine to circumvent exception handling for this special version of Class.forName().
     */
	static Class classForName(String className) {
        try {
            // Any ClassNotFoundException is rethrown below as an Error, so callers need no checked
            // handling.
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

  //----------------------- INNER CLASSES
  /** Blocks a caller until the reply for its request has arrived.
   */
  protected static class OperationWaiter {
						     
	  /**
	   * Set once, by doNotify or by an interrupted doWait; after that the waiter accepts no
	   * result.
	   */
	  private boolean _operationCompleted;
	  private MethodCallResultMsg _result = null;

	  public OperationWaiter () {
	
		_operationCompleted = false;
	
	  } 
	
	  /** Loop until _operationCompleted is true 
	   */
	  synchronized void doWait () throws InterruptedException {
		
		printDebugString(".doWait: entered! _operationCompleted: " + _operationCompleted, 4);
	
		try {
		  // The loop guards against spurious wakeups by checking the flag again after every wait.
		  while (!_operationCompleted)
			this.wait ();
		} catch (InterruptedException e) {
			// Marking the waiter completed before rethrowing makes any later doNotify a no-op; an
			// interrupt that arrives after the flag is set is swallowed, and the stored result is
			// used normally.
			if (!_operationCompleted) {
				_operationCompleted = true;
				throw e;
			} 
		}
	
		printDebugString(".doWait: exiting! \n      _operationCompleted: " + _operationCompleted + "\n     result: " + _result, 4);
	    
	  } 
	
	  /** If the operation has not completed, sets result and sets operation completed.   
	   */
	  synchronized void doNotify (MethodCallResultMsg result) {
		
		  printDebugString(".doNotify: got result: " + result, 4);
		
		// Only the first reply for a waiter counts; later deliveries, or a reply after an
		// interrupted wait, are dropped.
		if (_operationCompleted)
			return ;
	            
	      printDebugString(".doNotify: just before notifying...", 4);
	
		_operationCompleted = true;
		
		_result = result;
		
		// notify is enough, because only the thread that created this waiter in getResult ever
		// waits on it.
		this.notify ();
		
	  } 
	
	  /**
	   * Null until doNotify stores a reply, and it stays null if the wait ended by interruption.
	   */
	  MethodCallResultMsg getResult () {
	      return _result;   
	  } 
	
	  protected void printDebugString ( String msg, int loggerDisplayLevel) {
		
		_logger.logMessage( "**** " + getClass().getName() + msg , loggerDisplayLevel);
		
	}

	/**
	 * Each waiter gets its own logger from Logger.getLogger(this); field initialisers run during
	 * construction, before the constructor body, so it is set before any debug call.
	 */
	private Logger _logger = Logger.getLogger(this);

}
	
}
