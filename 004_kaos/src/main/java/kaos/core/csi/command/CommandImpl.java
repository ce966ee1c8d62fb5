package kaos.core.csi.command;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.agent.Locator;
import javax.agent.TransportMessage;
import javax.agent.service.transport.MessageListener;
import javax.agent.service.transport.NotLocatableException;
import javax.agent.service.transport.TransportFailure;

import kaos.core.csi.CSIFactory;
import kaos.core.csi.query.QueryRegistration;
import kaos.core.csi.transport.TransportSupport;
import kaos.core.service.directory.KAoSAgentDescription;
import kaos.core.service.directory.KAoSEntityDescription;
import kaos.core.service.util.RemoteActionCallbackImpl;
import kaos.core.util.ExecEnvUtility;
import kaos.core.util.Logger;
import kaos.core.util.MethodCallRequestMsg;
import kaos.core.util.MethodCallResultMsg;
import kaos.core.util.Msg;
import kaos.core.util.MsgUtils;
import kaos.ontology.repository.ActionInstanceDescription;
import kaos.ontology.repository.TargetInstanceDescription;
import kaos.ontology.util.OntConversionUtils;

/** CommandImpl represents an implementation of the Command interface, as defined by Common Services Interface.  

  <pre>
  CommandImpl allows requesting of actions to actors available locally and/or remotely using any of the 
  supported transports.  </pre>

  <pre>
  Note that an implicit assumption is made that the individual identified with the nickName (on getInstance())
  has been granted the authority to command (if security is used) </pre>

  @see Command */

public class CommandImpl implements Command, MessageListener {
	private static final CommandImpl __INSTANCE = new CommandImpl();
	private static boolean __INITIALIZED = false;
	private final static String _NICKNAME_ROOT = "CSI-Command-"; // commands get their nickname by combining nickname root with the VM id

	protected Locator _myLocator;
	protected String _nickname;
	protected QueryRegistration _query; // created lazily by getAgentDescription through initQuery ()
	protected TransportSupport _transport;
	protected String _transportName;
	protected Hashtable _actionRequestors; // requestAction stores the feedback receivers here,
                                           //  onAccepted, onRefused, etc. look them up here to notify them
	protected Hashtable _waiters; // for blocking requests; blocking request stores the currently active 
                                  // OperationWaiter here, onRefused, etc. look it up here to notify it

	private Logger _logger = Logger.getLogger (this);

	/** getInstance() retrieves an instance of CommandImpl using a given transport mechanism.  A nickname
      is generated from the VM id.

      @param transportName The transport mechanism in use.  Must be one of the transport mechanism names 
                           returned by 
      		    			method <CODE>getSupportedTransportsNames()</CODE> of the <CODE>TransportSupport</CODE>.  
      @exception Exception the transport parameter is either null or it is not a supported transport */

	public static Command getInstance (String transportName) throws Exception {
		// Once initialized, the same instance is returned and transportName is ignored.
		if (__INITIALIZED) {
			return __INSTANCE;
		}
		else {
			return getInstance (transportName, null);
		}
	}

	/** getInstance() retrieves an instance of CommandImpl using a given transport mechanism and name.

      @param transportName The transport mechanism in use.  Must be one of the transport mechanism names 
                           returned by
      		    			 method <CODE>getSupportedTransportsNames()</CODE> of the <CODE>TransportSupport</CODE>.  
      @param nickName identifies the name that should be
                        used for registering this client with the transport layer.  If it is null, a name
                        is generated from the VM id.
      @exception Exception the transport parameter is either null or it is not a supported transport */

	public static Command getInstance (String transportName, String nickName) throws Exception {
		// After the first successful initialization, both arguments are ignored on every later
		// call.
		if (__INITIALIZED) {
			return __INSTANCE;
		}

		TransportSupport transport = CSIFactory.getTransportSupport ();

		if ((transportName == null) || !transport.isTransportSupported (transportName)) {
			throw new Exception ("Command: transport name is invalid: " + transportName + "! Please specify valid transport! Valid transport names: "
					+ transport.getSupportedTransportsNames ());
		}

		if (nickName == null) {
			nickName = _NICKNAME_ROOT + ExecEnvUtility.getVMID ();
		}
		// The flag is set only after initialize returns. If binding throws, the instance stays
		// uninitialized and the next getInstance call tries again.
		__INSTANCE.initialize (transportName, nickName);
		__INITIALIZED = true;

		return __INSTANCE;
	}

	/** Constructor for CommandImpl
     @see Command
  */

	private CommandImpl () {
		// _waiters is created only in initialize, so blocking requests and the on* callbacks
		// expect getInstance to have run first.
		_actionRequestors = new Hashtable ();
	}

	/** requestAction sends an action description and
      feedback receiver to an actor referenced by id.

      @param receiverID the <CODE>String</CODE> representation of an actor's ID, e.g., "corba:IOR#9082732.92743"
                  *Assertion: receiverID MUST not equal null* and a receiver with the given ID must exist.

      @param actionName the <CODE>String</CODE> representation of action name, e.g., "Speak"

      @param properties the <CODE>HashMap</CODE> has all the properties of the action as key-value pairs, e.g., (Text, hello there!).

      @exception <CODE>NotLocatableException</CODE> thrown if information is missing regarding location of the action receiver.

      @exception TransportFailure thrown if there are failures in the transport mechanism. */

	public String requestAction (FeedbackReceiver feedbackReceiver, String receiverID, String actionName, HashMap properties)
			throws ActionFailureException, NotLocatableException, TransportFailure {
		printDebugString ("requestAction: received receiverID " + receiverID + "\n   action name: " + actionName + "\n   action properties: "
				+ properties, 4);

		validateFeedbackReceiver (feedbackReceiver);

		KAoSAgentDescription receiverDesc = getAgentDescription (receiverID);
		if (receiverDesc == null) {
			throw new NotLocatableException ("Unable to locate receiver: " + receiverID);
		}

		return requestAction (feedbackReceiver, receiverDesc, actionName, properties);
	}

	/** requestAction sends an action description and a FeedbackReceiver to an action performer.  The request is
     	non-blocking: the requestor thread is not blocked until feedback is provided.

	 @param feedbackReceiver This object receives feedback on the status of an action.  It must be non-null:
	                        if there is no intent to get feedback, use the blocking variant of this method

	 @param receiverDesc The description of the intended receiver of this request

	 @param actionName the <CODE>String</CODE> representation of action name, e.g., "Speak"

	 @param properties the <CODE>HashMap</CODE> has all the properties of the action as key-value pairs, e.g., (Text, hello there!).

	 @exception <CODE>NotLocatableException</CODE> thrown if information is missing regarding location of the action performer.

	 @exception TransportFailure thrown if there are failures in the transport mechanism.

	 @return non-null requestID that uniquely identifies the requested action for the given action receiver	*/

	public String requestAction (FeedbackReceiver feedbackReceiver, KAoSEntityDescription receiverDesc, String actionName, HashMap properties)
			throws ActionFailureException, NotLocatableException, TransportFailure {
		printDebugString ("requestAction: received receiver description: \n" + receiverDesc + "\n  action name: " + actionName + "\n  properties: "
				+ properties, 4);

		validateFeedbackReceiver (feedbackReceiver);

		// the action is linked with its feedbackReceiver before the request is sent:
		String requestID = sendActionRequest (receiverDesc, actionName, properties, false, feedbackReceiver);

		return requestID;
	}

	/** requestAction sends an owl action description and
      feedback receiver to an actor referenced by id.

      @param receiverID the <CODE>String</CODE> representation of an actor's ID, e.g., "corba:IOR#9082732.92743"
                  *Assertion*: receiverID MUST not equal null and a receiver with the given ID must exist.

      @param owlActionDescription An OWL representation of the ActionRepository.ActionInstanceDescription.

      @exception <CODE>NotLocatableException</CODE> thrown if information is missing regarding location of the action performer.

      @exception TransportFailure thrown if there are failures in the transport mechanism.

	  @return non-null requestID that uniquely identifies the requested action for the given action receiver */

	public String requestAction (FeedbackReceiver feedbackReceiver, String receiverID, String owlActionDescription)
			throws ActionFailureException, NotLocatableException, TransportFailure {
		printDebugString ("requestAction: received receiverID " + receiverID + "\n   OWL Action Description: " + owlActionDescription, 4);

		validateFeedbackReceiver (feedbackReceiver);

		KAoSAgentDescription receiverDesc = getAgentDescription (receiverID);

		if (receiverDesc == null) {
			throw new NotLocatableException ("Unable to locate receiver: " + receiverID);
		}

		return requestAction (feedbackReceiver, receiverDesc, owlActionDescription);
	}

	/** requestAction sends an OWL action description and a FeedbackReceiver to an action performer.

      @param owlActionDescription An OWL representation of the ActionRepository.ActionInstanceDescription.

      @exception <CODE>NotLocatableException</CODE> thrown if information is missing regarding location of the action performer.

	  @return non-null requestID that uniquely identifies the requested action for the given action receiver.

	  @exception ActionFailureException is thrown when the OWL description cannot be converted into an action.
	*/

	public String requestAction (FeedbackReceiver feedbackReceiver, KAoSEntityDescription receiverDesc, String owlActionDescription)
			throws ActionFailureException, NotLocatableException, TransportFailure {
		printDebugString ("requestAction: received receiver description: \n" + receiverDesc + "\n  OWL Action Description: " + owlActionDescription,
				4);

		validateFeedbackReceiver (feedbackReceiver);

		ActionInstanceDescription aid = OntConversionUtils.getActionInstanceDescription (owlActionDescription, null);

		if (aid == null) {
			throw new ActionFailureException (
					" Unable to convert OWL representation of action into ActionInstanceDescription.  OWL String:\n" + owlActionDescription);
		}

		String actionName = aid.getActionClassName ();
		HashMap properties = getActionProperties (aid);

		printDebugString ("requestAction:\n  action class name: " + actionName + "\n  properties: " + properties, 4);

		// this is a non-blocking request; the action is linked with its feedbackReceiver before the request is sent
		String requestID = sendActionRequest (receiverDesc, actionName, properties, false, feedbackReceiver);

		return requestID;
	}

	/** requestAction blocks the thread until the action is executed, or an error occurs.

      @param receiverID the <CODE>String</CODE> representation of an actor's ID.
                   *Assertion*: receiverID MUST not equal null and a receiver with the given ID must exist.

      @param actionName the <CODE>String</CODE> representation of action name, e.g., "Speak"

      @param properties the <CODE>HashMap</CODE> has all the properties of the action as key-value pairs, e.g., (Text, hello there!).

      @return the result of the action; it may or may not contain anything, depending upon the action in question.

      @exception <CODE>NotLocatableException</CODE> thrown if information is missing regarding location of the action performer.

      @exception <CODE>ActionFailureException</CODE> thrown with the failure reason in the message.

      @exception TransportFailure thrown if there are failures in the transport mechanism. */

	public Object requestAction (String receiverID, String actionName, HashMap properties)
			throws ActionFailureException, NotLocatableException, TransportFailure {
		printDebugString ("requestAction: received receiverID " + receiverID + "\n   action name: " + actionName + "\n   action properties: " + properties,
				4);

		KAoSAgentDescription receiverDesc = getAgentDescription (receiverID);
		if (receiverDesc == null) {
			throw new NotLocatableException ("Unable to locate receiver: " + receiverID);
		}

		return requestAction (receiverDesc, actionName, properties);
	}

	/** requestAction with blocking

      @param receiverDesc The description of the intended receiver of this request

      @param actionName the <CODE>String</CODE> representation of action name, e.g., "Speak"

      @param properties the <CODE>HashMap</CODE> has all the properties of the action as key-value pairs, e.g., (Text, hello there!).

      @return the result of the action; it may or may not contain anything, depending upon the action in question.

      @exception <CODE>NotLocatableException</CODE> thrown if information is missing regarding location of the action performer.

      @exception ActionFailureException thrown with the failure reason in the message.

      @exception TransportFailure thrown if there are failures in the transport mechanism. */

	public Object requestAction (KAoSEntityDescription receiverDesc, String actionName, HashMap properties)
			throws ActionFailureException, NotLocatableException, TransportFailure {
		printDebugString ("requestAction: received receiverDesc " + receiverDesc + "\n   action name: " + actionName + "\n   action properties: "
				+ properties, 4);

		String requestID;
		Object result;
		requestID = sendActionRequest (receiverDesc, actionName, properties, true);

		// The waiter is always present because sendActionRequest registered it under requestID
		// before the message left, since blockCaller was true.
		OperationWaiter waiter = (OperationWaiter) (_waiters.get (requestID));

		// OK, it may arrive already by now.  Let's check for that.
		result = waiter.getResult ();

		printDebugString (".requestAction: checking for result: " + result + " in thread: " + Thread.currentThread (), 4);

		if (result != null) {
			removeWaiter (requestID);
			// Refusals and aborts reach a blocking caller as an ActionFailureException stored as
			// the result. It is rethrown rather than returned.
			if (result instanceof ActionFailureException) {
				throw (ActionFailureException) result;
			}
			return result;
		}

		printDebugString (".requestAction: result has not come back, will block: " + Thread.currentThread (), 4);

		try {
			waiter.doWait ();
		}
		// InterruptedException signals that another thread interrupted this thread
		catch (InterruptedException e) {
			// The waiter is dropped so a reply arriving later finds no waiter and is ignored.
			removeWaiter (requestID);
			throw new ActionFailureException (
					" While waiting for the result of action: " + actionName + " thread interruption has occurred.  " + actionName + " failed!");
		}

		result = waiter.getResult ();
		removeWaiter (requestID);
		if (result instanceof ActionFailureException) {
			throw (ActionFailureException) result;
		}
		return result; // may be null for void actions
	}

	/** receiveMessage receives a transport message; method call requests are executed locally,
     other messages are ignored.
     */

	public void receiveMessage (TransportMessage tmsg) {
		printDebugString ("receiveMessage: Incoming transport message:\n" + tmsg, 4);

		Object msgObject = MsgUtils.unwrapObjectContent (tmsg);
		printDebugString ("receiveMessage: Object content of the message:\n" + msgObject + "\n", 4);

		String robotID = null;

		Msg msgContent = MsgUtils.unwrapMsgContent (tmsg);
		// if it is a requestmsg message, we satisfy the request
		if (msgContent instanceof MethodCallRequestMsg) {
			satisfyRequest ((MethodCallRequestMsg) msgContent);
		}
		else {
			printDebugString (".receiveMessage: received message is of unknwon type, not processing: " + msgContent, 3);
		}
	}

	/** equals compares two CommandImpls based on their hash codes, i.e., on their nicknames */

	public boolean equals (Object obj) {
		// Equality follows hashCode. Two instances with the same nickname compare equal. With a
		// null nickname, the identity hash is used.
		if (obj == this) {
			return true;
		}
		else if (!(obj instanceof CommandImpl)) {
			return false;
		}

		return (this.hashCode () == ((CommandImpl) obj).hashCode ());
	}

	/** hashCode returns the same hash code as _nickname */

	public int hashCode () {
		return (_nickname == null) ? super.hashCode () : _nickname.hashCode ();
	}

	/** onAccepted notifies the Feedback Receiver that its action was accepted.

		@param acceptInfo can provide estimated completion time, etc.
 		@param time the time when the action was accepted
 	*/

	public void onAccepted (Calendar time, Object acceptInfo, String actionID, String actionExecutorID) {
		printDebugString (".onAccepted: received acceptInfo: " + acceptInfo + "\n For action: " + actionID + "\n From: " + actionExecutorID, 4);
		// onAccepted and onStarted keep the receiver registered because further feedback is
		// expected. Only refused, completed and aborted remove it.
		if (_actionRequestors.containsKey (actionID)) {
			FeedbackReceiver receiver = (FeedbackReceiver) (_actionRequestors.get (actionID));
			printDebugString (".onAccepted: found a receiver for accepted action from action executor: " + actionExecutorID, 4);

			receiver.onAccepted (time, acceptInfo, actionID, actionExecutorID);
		}
	}

	/** onRefused receives the reason for refusal for the specified action and notifies the receiver

		@param reason can provide explanation of the refusal, e.g., "Action prohibited", "Action being executed/in the action set".
		@param time the time when the refusal was issued */

	public void onRefused (Calendar time, Object reason, String actionID, String actionExecutorID) {
		printDebugString (".onRefused: received reason for refusal: " + reason + "\n For action: " + actionID + "\n From: " + actionExecutorID, 4);

		if (_actionRequestors.containsKey (actionID)) {
			FeedbackReceiver receiver = (FeedbackReceiver) (_actionRequestors.get (actionID));
			printDebugString (".onRefused: found a receiver for refused action from robot: " + actionExecutorID, 4);

			receiver.onRefused (time, reason, actionID, actionExecutorID);

			_actionRequestors.remove (actionID);
		}
		// One request id can have a feedback receiver, a waiter, or both, so both maps are
		// checked. A refusal becomes an ActionFailureException for the blocked caller.
		if (_waiters.containsKey (actionID)) {
			notifyWaiter (actionID, new ActionFailureException ("Action " + actionID + " refused: " + reason));
		}
	}

	/** onCompleted receives the result of an action through the FeedbackReceiver interface

		@param result the returned result; may be null for void methods.  The type is generic Object, and
		              it can vary from one action to another.

		@param actionID the identifier for the requested action

		@param actionExecutorID the identifier of the actor that executed the action

		@param time the time when the action was completed */

	public void onCompleted (Calendar time, Object result, String actionID, String actionExecutorID) {
		printDebugString (".onCompleted: received result: " + result + "\n For action: " + actionID + "\n From: " + actionExecutorID, 4);

		if (_actionRequestors.containsKey (actionID)) {
			FeedbackReceiver receiver = (FeedbackReceiver) (_actionRequestors.get (actionID));
			printDebugString (".onCompleted: found a receiver for action result: " + result + "\n From action executor: " + actionExecutorID, 4);

			receiver.onCompleted (time, result, actionID, actionExecutorID);

			_actionRequestors.remove (actionID);
		}

		if (_waiters.containsKey (actionID)) {
			// The result may be null for void actions. doNotify still marks the waiter completed,
			// so the blocked caller wakes and returns null.
			notifyWaiter (actionID, result);
		}
	}

	/** onStarted notifies the Feedback Receiver that the action has been started

 		@param actionID the identifier for the requested action
 	*/

	public void onStarted (Calendar time, Object startedInfo, String actionID, String actionExecutorID) {
		printDebugString (".onStarted: received startedInfo: " + startedInfo + "\n For action: " + actionID + "\n From: " + actionExecutorID, 4);

		if (_actionRequestors.containsKey (actionID)) {
			FeedbackReceiver receiver = (FeedbackReceiver) (_actionRequestors.get (actionID));
			printDebugString (".onStarted: found a receiver for started action from: " + actionExecutorID, 4);

			receiver.onStarted (time, startedInfo, actionID, actionExecutorID);
		}
	}

	/** onAborted notifies the Feedback Receiver that the action was aborted

		@param reason explains the abort, e.g., "Machine Broke", "Unexpected Obstacle", etc.

 		@param actionID the identifier for the requested action */

	public void onAborted (Calendar time, Object reason, String actionID, String actionExecutorID) {
		printDebugString (".onAborted: received reson: " + reason + "\n For aborting action: " + actionID + "\n From: " + actionExecutorID, 4);

		if (_actionRequestors.containsKey (actionID)) {
			FeedbackReceiver receiver = (FeedbackReceiver) (_actionRequestors.get (actionID));
			printDebugString (".onAborted: found a receiver for aborted action from: " + actionExecutorID, 4);

			receiver.onAborted (time, reason, actionID, actionExecutorID);

			_actionRequestors.remove (actionID);
		}
		if (_waiters.containsKey (actionID)) {
			// An abort is delivered to a blocked caller as a failure, the same way a refusal is.
			notifyWaiter (actionID, new ActionFailureException ("Action " + actionID + " aborted: " + reason));
		}
	}

	/** satisfyRequest parses out the method name and its arguments from the request message,
 	    and then calls the specified local method.  It returns a result message that says
 	    either success (with the return value as part of the message) or failure (with the
 	    exception as part of the message).  No exceptions are thrown if the method invocation
 	    fails due to the exception being thrown: the exception is returned to the caller in
 	    the result message.

        @param requestMsg The <CODE>MethodCallRequestMsg</CODE> describing the request method and its
                       arguments. */

	protected MethodCallResultMsg satisfyRequest (MethodCallRequestMsg requestMsg) {
		MethodCallResultMsg resultMsg = null;

		try {
			// now let's invoke the method locally and return the result
			String methodName = requestMsg.getMethodName ();
			Vector args = requestMsg.getArgs ();

			// only the feedback callbacks may be invoked remotely
			if (!isFeedbackCallback (methodName)) {
				throw new NoSuchMethodException (methodName);
			}

			if (args != null) {
				// find a public method with this name whose parameter types accept the given arguments
				Object[] argObjects = new Object[args.size ()];
				for (int i = 0; i < args.size (); i++) {
					argObjects[i] = args.elementAt (i);
				}

				Method[] methods = this.getClass ().getMethods ();
				boolean foundMethod = false;
				// getMethods returns methods in no fixed order, so if several overloads share a
				// name and accept the arguments, the first one found is invoked.
				for (int i = 0; i < methods.length; i++) {
					if (methods[i].getName ().equals (methodName)) {
						// could be the one - the correct number of arguments *may* be same
						Class[] parameters = methods[i].getParameterTypes ();
						boolean classesMatch = false;

						// if the number of parameters and their classes match up, invoke this method
						if (parameters.length == argObjects.length) {
							classesMatch = true;
							for (int j = 0; j < parameters.length; j++) {
								// A null argument matches any parameter type. A non-null argument
								// must be an instance of the declared parameter class. For
								// example, onCompleted with args [Calendar, Integer 5, "42",
								// "exec"] matches onCompleted (Calendar, Object, String, String).
								if (argObjects[j] != null && !parameters[j].isInstance (argObjects[j])) {
									classesMatch = false;
									break;
								}
							}
						}
						if (classesMatch) {
							foundMethod = true;
							Object result = methods[i].invoke (this, argObjects);
							resultMsg = new MethodCallResultMsg (requestMsg.getSequenceId (), result);
							break;
						}
					}
				}
				if (!foundMethod) {
					throw new NoSuchMethodException (methodName + " args: " + args);
				}

				return resultMsg; // ok
			}
			else { // no args
				// No feedback callback takes zero parameters, so a request without args always
				// fails here with NoSuchMethodException, which the catch block puts in the result
				// message.
				Object result = this.getClass ().getMethod (methodName, null).invoke (this, null);
				// if this wasn't able to run or method not found, we'll get an exception in the
				// outer try-catch block
				resultMsg = new MethodCallResultMsg (requestMsg.getSequenceId (), result);
			}
		}
		catch (Exception xcp) {
			// includes InvocationTargetException when the method itself threw an exception
			if (xcp instanceof InvocationTargetException) {
				// The callback's own exception is unwrapped so the result message carries the real
				// cause rather than the reflection wrapper.
				InvocationTargetException inex = (InvocationTargetException) xcp;
				resultMsg = new MethodCallResultMsg (requestMsg.getSequenceId (), inex.getTargetException ());
			}
			else {
				resultMsg = new MethodCallResultMsg (requestMsg.getSequenceId (), xcp);
			}
			// this is an error in the invocation, so it should be reported.
			if (_logger.isEnabledFor (2)) {
				_logger.logMessage ("", xcp, 2);
			}
		}

		return resultMsg; // returns an exception as the result
	}

	/**
	 * receiveKAoSStatus is not listed, so it cannot be invoked through satisfyRequest.
	 */
	private static boolean isFeedbackCallback (String name) {
		return "onAccepted".equals (name) || "onRefused".equals (name) || "onCompleted".equals (name) || "onStarted".equals (name)
				|| "onAborted".equals (name);
	}

	private void initialize (String transportName, String nickName) throws Exception {
		printDebugString ("initialize: received transport name: " + transportName + " nickName: " + nickName, 4);
		_transport = CSIFactory.getTransportSupport ();

		_nickname = nickName;
		_transportName = transportName;

		_myLocator = _transport.createLocator (_nickname, null, _transportName);
		_transport = CSIFactory.getTransportSupport ();

		_waiters = new Hashtable ();

		// bind this MessageListener via the transport component
		try {
			// Binding under _nickname and _myLocator is what routes feedback addressed to the
			// callback back into receiveMessage.
			_transport.bindMsgListenerToTransport (this, _nickname, _myLocator, _transportName);
			printDebugString ("initialize: successfully bound my locator to transport. Locator:\n " + _myLocator, 4);
		}
		catch (Exception e) {
			e.printStackTrace ();
			throw e;
		}
	}

	private KAoSAgentDescription getAgentDescription (String agentID) {
		// The query is created on the first lookup. If creation fails, _query stays null and the
		// next lookup tries again. Callers turn the null return into NotLocatableException.
		if (_query == null) {
			try {
				initQuery ();
			}
			catch (Exception e) {
				e.printStackTrace ();
				return null;
			}
		}

		KAoSAgentDescription desc = null;

		printDebugString (".getAgentDescription: received agentID: " + agentID, 4);

		// A null id returns null only after the query has been set up. Like any lookup failure, it
		// surfaces as NotLocatableException in the public requestAction methods.
		if (agentID == null) {
			return null;
		}
		try {
			desc = _query.getActor (agentID);
			return desc;
		}
		catch (Exception e) {
			e.printStackTrace ();
			return null;
		}
	}

	private void initQuery () throws Exception {
		_query = CSIFactory.getQueryRegistration (_transportName);
	}

	private void validateReceiverDescription (KAoSEntityDescription receiverDesc) throws NotLocatableException {
		// The null check must come before getLocators. assertNotLocatable throws, so receiverDesc
		// is never dereferenced when null.
		assertNotLocatable (receiverDesc == null, "\n   Receiver's description is null!  Cannot send a request!");
		Locator[] receiverLocs = receiverDesc.getLocators ();
		// An empty locator array is rejected here because sendActionRequest always sends to
		// receiverLocs[0].
		assertNotLocatable (receiverLocs.length == 0, "\n   Receiver's Locators are empty!  Description:\n " + receiverDesc);
		String receiverName = receiverDesc.getEntityNameAsString ();
		assertNotLocatable (receiverName == null, "\n   Receiver's name is null!  Description:\n " + receiverDesc);
	}

	private void validateFeedbackReceiver (FeedbackReceiver feedbackReceiver) throws ActionFailureException {
		if (feedbackReceiver == null) {
			throw new ActionFailureException ("\n   FeedbackReceiver is null!  Will not execute requested action!");
		}
	}

	/**
	 * Throws only when exp is true. The message is prefixed so the cause reads as a locating
	 * failure.
	 */
	public void assertNotLocatable (boolean exp, String msg) throws NotLocatableException {
		if (exp) {
			throw new NotLocatableException ("Assert not locatable:\n " + msg);
		}
	}

	private HashMap getActionProperties (ActionInstanceDescription aid) {
		Set targets = aid.getTargets ();

		Iterator targetIt = targets.iterator ();
		HashMap properties = new HashMap ();

		while (targetIt.hasNext ()) {
			TargetInstanceDescription tid = (TargetInstanceDescription) targetIt.next ();

			// if there is a target description, just use that as the property
			Object value = tid.getValueDescription ();
			// A value description takes precedence over the raw target value.
			if (value == null) {
				value = tid.getTargetValue ();
			}
			printDebugString ("getActionProperties:\n    property name = " + tid.getTargetRoleName () + "\n    target value = " + value, 4);

			// the property is keyed by the role name only
			properties.put (tid.getTargetRoleName (), value);
		}
		return properties;
	}

	// returns the sequence id of the sent request; if blockCaller is true, an OperationWaiter is registered under that id
	private String sendActionRequest (KAoSEntityDescription receiverDesc, String actionName, HashMap properties, boolean blockCaller)
			throws ActionFailureException, NotLocatableException, TransportFailure {
		return sendActionRequest (receiverDesc, actionName, properties, blockCaller, null);
	}

	// if feedbackReceiver is non-null, it is linked with the returned sequence id before the request is sent
	private String sendActionRequest (KAoSEntityDescription receiverDesc, String actionName, HashMap properties, boolean blockCaller,
			FeedbackReceiver feedbackReceiver) throws ActionFailureException, NotLocatableException, TransportFailure {
		printDebugString ("sendActionRequest: received receiverDesc " + receiverDesc + "\n   action name: " + actionName + "\n   action properties: "
				+ properties, 4);

		validateReceiverDescription (receiverDesc);

		if (actionName == null) {
			printDebugString ("requestAction: requested action is null! \n ", 4);
			throw new IllegalArgumentException ();
		}

		String receiverName = receiverDesc.getEntityNameAsString ();
		Locator[] receiverLocs = receiverDesc.getLocators ();

		MethodCallRequestMsg request = new MethodCallRequestMsg ();
		String requestID = request.getSequenceId ();

		// the callback carries the requestID, my locator and my name, so that the receiver can send feedback back to me
		RemoteActionCallbackImpl statusCalllback = new RemoteActionCallbackImpl (requestID, _myLocator, _nickname);
		statusCalllback.setSenderID (receiverName); // who I sent it to

		// The argument order is action name, properties, then callback. This is the parameter list
		// of the remote requestAction call. Null properties are sent as an empty map.
		Vector args = new Vector (3);
		args.addElement (actionName);
		if (properties == null) {
			args.addElement (new HashMap ());
		}
		else {
			args.addElement (properties);
		}
		args.addElement (statusCalllback);
		request.setMethodNameArgs ("requestAction", args);

		// in order to prepare for the possible blocking, create the OperationWaiter here:
		if (blockCaller) {
			OperationWaiter waiter = null;
			synchronized (_waiters) {
				waiter = new OperationWaiter ();
				_waiters.put (requestID, waiter);
			}
		}

		printDebugString (
				"sendActionRequest: will try to send the following request: \n  MethodCallRequestMsg: " + request + "\n     receiverDesc: " + receiverDesc,
				4);

		// The receiver is linked before sending so that an early callback can find it. If
		// sendMessageTo throws, the finally block unlinks it, so a failed send leaves no entry in
		// _actionRequestors.
		if (feedbackReceiver != null) {
			_actionRequestors.put (requestID, feedbackReceiver);
		}
		boolean sent = false;
		try {
			// Only the first locator of the receiver is used.
			_transport.sendMessageTo (_myLocator, receiverLocs[0], _nickname, receiverName, "request", request, _transportName);
			sent = true;
		}
		finally {
			if (!sent && feedbackReceiver != null) {
				_actionRequestors.remove (requestID);
			}
		}

		printDebugString ("sendActionRequest: message sent!", 4);

		return requestID;
	}

	protected void removeWaiter (String id) {
		synchronized (_waiters) {
			_waiters.remove (id);
		}
	}

	private void notifyWaiter (String requestID, Object result) {
		// An id with no registered waiter is ignored.
		OperationWaiter waiter = (OperationWaiter) (_waiters.get (requestID));
		if (waiter != null) {
			waiter.doNotify (result);
		}
	}

	/**
	 * Level 4 carries the per-call trace, 3 unknown messages, and 2 invocation errors. Output
	 * depends on the logger's enabled level.
	 */
	protected void printDebugString (String msg, int loggerDisplayLevel) {
		if (_logger.isEnabledFor (loggerDisplayLevel)) {
			_logger.logMessage (msg, loggerDisplayLevel);
		}
	}

	// start of main; used primarily for testing

	public static void main (String[] args) throws Exception {
		String transport = null;
		String name = null;
		// Unrecognized arguments are skipped. A flag missing its value ends the process with exit
		// code 0.
		if (args.length > 0) {
			for (int i = 0; i < args.length; i++) {
				if (args[i].equalsIgnoreCase ("-name")) {
					if (i + 1 < args.length) {
						name = args[i + 1];
						i++;
					}
					else {
						System.out.println ("Must specify name with the -name keyword.");
						System.exit (0);
					}
				}
				else if (args[i].equalsIgnoreCase ("-transport")) {
					if (i + 1 < args.length) {
						transport = args[i + 1];
						i++;
					}
					else {
						System.out.println ("Must specify transport with the -transport keyword.  Valid transpors: corba, grid, tcp.");
						System.exit (0);
					}
				}
			}
		}

		System.out.println ("\n     Requested name:      " + name);
		System.out.println ("\n     Requested transport: " + transport);

		Command command = null;
		if (name == null) {
			// A null transport makes getInstance throw, which ends main with that exception.
			command = getInstance (transport);
		}
		else {
			command = getInstance (transport, name);
		}

		System.out.println ("\n Got command instance" + command + "\n\n");

		// No code notifies this monitor, so the wait never returns and the process stays up to
		// receive messages.
		synchronized (Thread.currentThread ()) {
			// keep the main thread alive indefinitely; termination is the responsibility of the user
			Thread.currentThread ().wait ();
		}
	}

	/** OperationWaiter represents an object that is notified by the receipt of the result of the
        computation from the sender.  The creator of the Waiter must call doWait to block
     	on the waiter. */

	protected static class OperationWaiter {

		private boolean _operationCompleted;
		private Object _result;

		public OperationWaiter () {
			_result = null;

			_operationCompleted = false;
		}

		synchronized void doWait () throws InterruptedException {
			printDebugString ("OperationWaiter.doWait: entered! _operationCompleted: " + _operationCompleted, 4);

			try {
				// Waiting in a loop guards against spurious wakeups. If doNotify already ran, the
				// loop body never executes.
				while (!_operationCompleted) {
					wait ();
				}
			}
			catch (InterruptedException e) {
				// An interrupt before the result arrives marks the waiter completed, so a later
				// doNotify is ignored and the caller sees the interruption. An interrupt after the
				// result arrives is swallowed and the result is kept.
				if (!_operationCompleted) {
					_operationCompleted = true;
					throw e;
				}
				// if _operationCompleted is true, the result has already arrived,
				// so just ignore this exception and return the already acquired result
			}

			printDebugString (
					"OperationWaiter.doWait: exiting! \n      _operationCompleted: " + _operationCompleted + "\n     result: " + _result,
					4);
		}

		synchronized void doNotify (Object result) {
			printDebugString (".doNotify: got result: " + result, 4);
			// The first result wins. Duplicate or late notifications do not overwrite it.
			if (_operationCompleted) {
				return;
			}

			printDebugString (".doNotify: just before notifying...", 4);

			_operationCompleted = true; // just in case we get here earlier than the doWait() above.
			// If so, doWait () will not call wait ()
			// because _operationCompleted will be true

			_result = result;
			// A single notify is enough because only the requesting thread waits on this object.
			notify (); // notify even if doWait () has not been called yet
		}

		Object getResult () {
			return _result;
		}

		protected void printDebugString (String msg, int loggerDisplayLevel) {
			_logger.logMessage ("**** " + this.getClass ().getName () + msg, loggerDisplayLevel);
		}

		private Logger _logger = Logger.getLogger (this);
	}
}
