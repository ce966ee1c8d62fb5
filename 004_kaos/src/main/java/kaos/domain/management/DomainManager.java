package kaos.domain.management;

import java.util.Hashtable;

import javax.agent.Locator;
import javax.agent.TransportMessage;
import javax.agent.service.ServiceRoot;
import javax.agent.service.transport.MessageListener;
import javax.agent.service.transport.MessageReceiver;
import javax.agent.service.transport.MessageTransportService;
import javax.agent.service.transport.NoSuchTransportException;
import javax.agent.service.transport.NotLocatableException;
import javax.agent.service.transport.TransportFailure;
import javax.agent.service.transport.TransportSystem;

import kaos.core.util.Logger;
import kaos.core.util.MethodCallMsg;
import kaos.core.util.MethodCallRequestMsg;
import kaos.core.util.MethodCallResultMsg;
import kaos.core.util.MethodCallStatusMsg;
import kaos.core.util.Msg;
import kaos.core.util.MsgUtils;

import ri.JasBeanImpl;
import ri.acr.AclMessage;
import ri.acr.AcrAgentName;

/**
 * abstract implementation of a DomainManager
 */
public abstract class  DomainManager implements MessageListener
{
  /**
   * _directoryName is the agent name put on forwarded requests. _nickName is the sender name on
   * everything this manager sends, and it also drives equals and hashCode.
   */
  protected String 			_directoryName;
  protected String      _nickName;
	protected TransportSystem	_transportSystem;

	/**
	 * Destination for every forwarded request; _locator is the return address put on outgoing
	 * messages.
	 */
	private Locator		_directoryServiceLocator;
	private Locator 	_locator;
  // requestors is a Map that stores the original requestor Locator of method calls
  // keys are the sequence id's of the requests
	private Hashtable _requestors;
  // name used to store the sender's name(s) in the hastable of sender locators
  private static final String SENDER_NAME = "Sender_Name";

  /**
   * sets up the DomainManager
   * @param sr
   * @throws Exception
   */
	public void initialize( ServiceRoot sr ) throws Exception
	{
		// Guards against a second initialize, since _locator is set only by a successful bind.
		if ( this._locator != null )
			throw new Exception ( "DomainManager has already obtained Locator! Initialization fails!"  );

      // Created before binding, because binding registers this object as listener and messages may
      // arrive from then on.
      this._requestors = new Hashtable();
      _transportSystem = sr.getTransportSystem();
      
      MessageTransportService mts = acquireMessageTransportService();
      _locator = bindToMessageTransportService(mts);
    
    printDebugString(".initialize: _locator: "+_locator, 4);
			// Until this returns, forwarded requests find a null directory locator and are dropped
			// at the null-receiver check below.
			_directoryServiceLocator = acquireRemoteDirectoryLocator();
    printDebugString(".initialize: _directoryServiceLocator: "+_directoryServiceLocator, 4);
	}

  /**
   * implementation of MessageListeners receiveMessage() method.
   * passes the message on to the directory service via msgUtils, or forwards
   * the result of a method to whomever sent the original request, using a hastable
   * _requestors
   * @param msg message via java beans event
   * @see javax.agent.service.transport.MessageListener#receiveMessage(javax.agent.TransportMessage)
   */
	public void receiveMessage( TransportMessage msg )
	{
    AcrAgentName receiverName = null;
    Locator receiverLocator = null;

    // print the contents of the received message
    printDebugString(".receiveMessage: received TransportMessage: "+msg,4);

    // get the object from the message
    // if there is a non-null object -- do the below
    Msg content = MsgUtils.unwrapMsgContent(msg);

    if( content==null )
    {
      printDebugString(".receiveMessage: received msgContent is null.  Returning."+msg, 2);
      return;
    }
    // Only MethodCallMsg content is handled; anything else is logged and dropped.
    if( content instanceof MethodCallMsg == false )
    {
      printDebugString(".receiveMessage: msgContent not instance of MethodCallRequestMsg or MethodCallResultMsg.  Unable to process received message."+msg, 2);
      return;
    }
    MethodCallMsg msgContent = (MethodCallMsg)content;
    if(msgContent instanceof MethodCallRequestMsg)
    {
      printDebugString(".receiveMessage: Passing to DirectoryService MethodCallRequestMsg message: "+msgContent, 4);
      // (1) Register Who Sent It
      // Register who sent the message in the MessageSender Locator
      // defaults to the empty string
      AcrAgentName originalSenderName;
      // take the sender name from the ACL message, if there is one
      AclMessage acrAclMsg = MsgUtils.getAclMessage(msg);
      if(acrAclMsg == null)
      {
        originalSenderName = new AcrAgentName("");
      }
      else
      {
        originalSenderName = acrAclMsg.getSender();
        if(originalSenderName == null)
          originalSenderName = new AcrAgentName("");
      }
      // Without a sender Locator there is nowhere to route the result, so the request is not
      // forwarded at all.
      Locator senderLocator = msg.getSender();
      if(senderLocator == null)
      {
        printDebugString(".receiveMessage: sender's Locator is null.  Returning."+msg, 2);
        return;
      }
      // The original ACL sender name rides on the sender's Locator. A reply can then be addressed
      // with it after the Locator is looked up by sequence id.
      senderLocator.set(SENDER_NAME,originalSenderName);
      // Don't store the sequence id's of asynchronous calls.
      // Assume a hashtable of locators is indexed with seque id keys. 
      String noReply=null;
      // A missing symbol, a thrown exception or a non-String value all count as reply expected.
      // Any non-null String marks the call as asynchronous.
      try{
        noReply=(String)msgContent.getSymbol("NoReply");
      }catch(Exception e){}
      if(noReply==null)
      {
        // A repeated sequence id replaces the earlier requestor.
        _requestors.put(msgContent.getSequenceId(), senderLocator);
      }
      // (2) Set up the Receiver properties
      receiverLocator = _directoryServiceLocator;
      receiverName = new AcrAgentName(_directoryName);
    }
    else if( msgContent instanceof MethodCallResultMsg)
    {
      printDebugString(".receiveMessage: Sending DirectoryService's MethodCallResultMsg message to original requestor."+msg,4);
      // sender information exists in the hashtable _requestors
      receiverLocator = (Locator)_requestors.remove(msgContent.getSequenceId());
      if(receiverLocator != null)
        receiverName = (AcrAgentName) receiverLocator.get(SENDER_NAME);
    }
    else if( msgContent instanceof MethodCallStatusMsg)
    {
      printDebugString(".receiveMessage: Sending DirectoryService's MethodCallStatusMsg message to original requestor."+msg,4);
      // sender information exists in the hashtable _requestors
      receiverLocator = (Locator)_requestors.get(msgContent.getSequenceId());
      if(receiverLocator != null)
        receiverName = (AcrAgentName)receiverLocator.get(SENDER_NAME);
    }
    else
    {
      printDebugString(".receiveMessage: unable to handle content: "+msgContent, 2);
      return;
    }

    // Reached for results and status messages whose sequence id was never stored, including
    // replies to NoReply calls.
    if(receiverLocator == null)
    {
      printDebugString(".receiveMessage: receiver locator is null, cannot process/forward received message... ", 2);
      return;
    }
    
    // create the message
    TransportMessage transMsg = MsgUtils.wrapObject(
                                  _locator,
                                  receiverLocator,
                                  new AcrAgentName(_nickName),
                                  receiverName,
                                  "request",
                                  msgContent);
    printDebugString(".receiveMessage: sending TransportMessage: "+transMsg, 4);

    // send the message
    Exception e=null;
    try {
			_transportSystem.sendMessage( transMsg );

		} catch ( NoSuchTransportException e1 ) {

      System.err.println ( "DomainManager::receiveMessage: Error: Requested transport is not available.  " + receiverLocator.getAddress() );
			e1.printStackTrace();
      e=e1;

		} catch ( TransportFailure e2 ) {

      System.err.println ( "DomainManager::receiveMessage: Error: Requested transport failed.  " + receiverLocator.getAddress() );
			e2.printStackTrace();
      e=e2;

		} catch ( NotLocatableException e3 ) {

      System.err.println ( "DomainManager::receiveMessage: Error: message transport service unable to locate address " + receiverLocator.getAddress() );
			e3.printStackTrace();
      e=e3;

		}
    // report a failed send back to the original requestor
    if( e!=null && (msgContent instanceof MethodCallResultMsg) == false)
    {
      // The error result carries the exception and, under "OriginalMsg", the message that could
      // not be delivered.
      MethodCallResultMsg resultMsg=new MethodCallResultMsg(msgContent.getSequenceId(),e);
      resultMsg.addSymbol("OriginalMsg",msgContent);
      receiverLocator = (Locator)_requestors.get(msgContent.getSequenceId());
      if(receiverLocator == null)
        return;
      receiverName = (AcrAgentName)receiverLocator.get(SENDER_NAME);
      transMsg = MsgUtils.wrapObject(
          _locator,
          receiverLocator,
                                  new AcrAgentName(_nickName),
                                  receiverName,
          "request",
          resultMsg);
      // A failure here is logged only, with no further report or retry.
      try {
  			_transportSystem.sendMessage( transMsg );
  		} catch ( NoSuchTransportException e1 ) {
        System.err.println ( "DomainManager::receiveMessage: Error: Requested transport is not available.  " + receiverLocator.getAddress() );
  			e1.printStackTrace();
  		} catch ( TransportFailure e2 ) {
        System.err.println ( "DomainManager::receiveMessage: Error: Requested transport failed.  " + receiverLocator.getAddress() );
  			e2.printStackTrace();
  		} catch ( NotLocatableException e3 ) {
        System.err.println ( "DomainManager::receiveMessage: Error: message transport service unable to locate address " + receiverLocator.getAddress() );
  			e3.printStackTrace();
      }
    }
	}

  /**
   * check for equality
   * @param obj DomainManager object to compare this one to
   * @return boolean true if equal
   */
	public boolean equals(Object obj)
	{
		// Managers with equal nicknames compare equal; with a null nickname the identity hash is
		// used.
		if(obj == this)
			return true;
		if(!(obj instanceof DomainManager))
			return false;
		return this.hashCode() == ((DomainManager)obj).hashCode();
	}

  public int hashCode()
  {
    return _nickName == null ?  super.hashCode() : _nickName.hashCode();
  }
	
	/**
	 * <p>Obtain a handle to the abstract message transport service
		specific for this environment.
     </p>
	 */
	protected abstract MessageTransportService acquireMessageTransportService() throws Exception;

  /**
   * <p>Obtain Locator for the remote DirectoryService 
   * in this environment.  To be provided by subclasses.
     </p>
   * @return Locator for remote DirectoryService
   */
	protected abstract Locator acquireRemoteDirectoryLocator();

  /**
   * <p>Bind to the message transport service and message receiver.  Get
		an abstract message address to represent the this agent instance and 
		associate with the message receiver.  Usually return the abstract
		message address.
     </p>
   * @param mts abstract message transport service to bind to it
   * @throws Exception
	 */
	protected Locator bindToMessageTransportService(
    MessageTransportService mts) throws Exception
	{
		Locator lctr; 
		MessageReceiver rcvr; 
		
		// JasBeanImpl to provide possible implementation-specific
		//   bindings for this agent entity.
		//   Subclasses can override obtainEntityEnv() method to provide it.
		JasBeanImpl env = obtainEntityEnv();
		// A null environment selects the no-argument factory methods.
		if ( env == null) {
			lctr = mts.newLocalLocator();
			rcvr = mts.newMessageReceiver();
		} else {
			lctr = mts.newLocalLocator(env);
			rcvr = mts.newMessageReceiver(env);
		}

		// register this agent instance as listener of message receiver
		rcvr.addMessageListener( this );


		// bind the MessageReceiver to the local Locator instance
		rcvr.bindToLocalLocator(lctr);

		// return the locator for the successful state.  
		// exceptions are thrown only if an exception occurs
		//   during the execution body.
		return lctr;
	}

	/**
	 * The default supplies no environment; subclasses override it to pass implementation-specific
	 * bindings.
	 */
	protected JasBeanImpl obtainEntityEnv() {
		return null; 
	}

  /**
   * helper function to call Logger's static method
   * @param msg msg to print based on level
   * @param loggerDisplayLevel level to show debug message at
   */
	protected void printDebugString(String msg, int loggerDisplayLevel) {
		// Level 2 is used for dropped or failed messages and level 4 for routine tracing.
		_logger.logMessage( "**** " + this.getClass().getName() + "[ " + _nickName + " ]" + msg, loggerDisplayLevel);
	}

  private Logger _logger = Logger.getLogger( this );

}
