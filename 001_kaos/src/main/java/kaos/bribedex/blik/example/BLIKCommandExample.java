/*
 * Sends a fixed script of commands to two robots named by hard-coded GUIDs and logs every feedback
 * callback. test mixes two kinds of request. Asynchronous requests pass this object as the
 * FeedbackReceiver and record the returned request ID in _actionRequests. Synchronous requests
 * have their return value printed directly. Each callback prints the raw notice and then looks up
 * the action for its ID, removing it on refused, completed and aborted. main creates one BLIK
 * instance, runs test on two instances in turn that share it but keep separate request maps, then
 * blocks.
 */
package kaos.bribedex.blik.example;

public class BLIKCommandExample implements kaos.core.csi.command.FeedbackReceiver {

	protected kaos.bribedex.blik.BLIK _blik;
	/**
	 * Request ID to action concept; each instance records only the IDs from its own requests.
	 */
	private java.util.Hashtable _actionRequests = new java.util.Hashtable();
	private String _name;

	public BLIKCommandExample(kaos.bribedex.blik.BLIK blik, String myName)
			throws Exception {
		_name = myName;

		_blik = blik;
	}

	/**
	 * Prints the notice first, then the action name if the ID is known. The entry is kept so later
	 * callbacks for this action can still be matched.
	 */
	public void onAccepted(java.util.Calendar time, Object acceptInfo,
			String actionID, String robotID) {
		System.out.println("\n\n ****   BLIKCommandExample." + _name
				+ ".onAccepted:" + "\n    acceptInfo: " + acceptInfo
				+ "\n    actionID: " + actionID + "\n    from robot: "
				+ robotID + "\n\n");
		if (_actionRequests.containsKey(actionID)) {
			String actionName = (String) _actionRequests.get(actionID);
			System.out.println("\n\n ****   BLIKCommandExample." + _name
					+ ".onAccepted:  this acceptInfo is for action: "
					+ actionName);
		} else {
			System.out
					.println("\n\n ****   BLIKCommandExample."
							+ _name
							+ ".onAccepted:  did not find the action for this acceptInfo!!! ");
		}
	}

	/**
	 * A refusal ends the request, so its entry is removed after the lookup.
	 */
	public void onRefused(java.util.Calendar time, Object reason,
			String actionID, String robotID) {
		System.out.println("\n\n ****   BLIKCommandExample." + _name
				+ ".onRefused:" + "\n    reason: " + reason
				+ "\n    actionID: " + actionID + "\n    from robot: "
				+ robotID + "\n\n");
		if (_actionRequests.containsKey(actionID)) {
			String actionName = (String) _actionRequests.get(actionID);
			System.out.println("\n\n ****   BLIKCommandExample." + _name
					+ ".onRefused:  this reason is for action: " + actionName);
			_actionRequests.remove(actionID);
		} else {
			System.out
					.println("\n\n ****   BLIKCommandExample."
							+ _name
							+ ".onRefused:  did not find the action for this result!!! ");
		}
	}

	/**
	 * Completion is also terminal: the entry is removed, so any later notice for this ID reports
	 * it as not found.
	 */
	public void onCompleted(java.util.Calendar time, Object result,
			String actionID, String robotID) {
		System.out.println("\n\n ****   BLIKCommandExample." + _name
				+ ".onCompleted:" + "\n    result: " + result
				+ "\n    actionID: " + actionID + "\n    from robot: "
				+ robotID + "\n\n");
		if (_actionRequests.containsKey(actionID)) {
			String actionName = (String) _actionRequests.get(actionID);
			System.out.println("\n\n ****   BLIKCommandExample." + _name
					+ ".onCompleted:  this result is for action: " + actionName);
			_actionRequests.remove(actionID);
		} else {
			System.out
					.println("\n\n ****   BLIKCommandExample."
							+ _name
							+ ".onCompleted:  did not find the action for this result!!! ");
		}
	}

	/**
	 * Only reads the entry, like onAccepted, so the terminal callback can still find it.
	 */
	public void onStarted(java.util.Calendar time, Object startedInfo,
			String actionID, String robotID) {
		System.out.println("\n\n ****   BLIKCommandExample." + _name
				+ ".onStarted:" + "\n    startedInfo: " + startedInfo
				+ "\n    actionID: " + actionID + "\n    from robot: "
				+ robotID + "\n\n");
		if (_actionRequests.containsKey(actionID)) {
			String actionName = (String) _actionRequests.get(actionID);
			System.out
					.println("\n\n ****   BLIKCommandExample."
							+ _name
							+ ".onStarted:  the started info is for action: "
							+ actionName);
		} else {
			System.out
					.println("\n\n ****   BLIKCommandExample."
							+ _name
							+ ".onStarted:  did not find the action for this result!!! ");
		}
	}

	public void onAborted(java.util.Calendar time, Object reason,
			String actionID, String robotID) {
		System.out.println("\n\n ****   BLIKCommandExample." + _name
				+ ".onAborted:" + "\n    reason: " + reason
				+ "\n    actionID: " + actionID + "\n    from robot: "
				+ robotID + "\n\n");
		if (_actionRequests.containsKey(actionID)) {
			String actionName = (String) _actionRequests.get(actionID);
			System.out.println("\n\n ****   BLIKCommandExample." + _name
					+ ".onAborted:  this reason is for action: " + actionName);
			_actionRequests.remove(actionID);
		} else {
			System.out
					.println("\n\n ****   BLIKCommandExample."
							+ _name
							+ ".onAborted:  did not find the action for this result!!! ");
		}
	}

	public void receiveKAoSStatus(String statusMsg, String actionID,
			String robotID) {
		System.out
				.println("\n\n ****   BLIKCommandExample.receiveKAoSStatus:"
						+ " received statusMsg: " + statusMsg + " actionID: "
						+ actionID + " from robot: " + robotID + "\n\n");
	}

	/**
	 * The movingTo key holds a plain string here; a later map holds a Coordinate under the same
	 * key.
	 */
	public void test() {
		java.util.HashMap properties = new java.util.HashMap();
		properties.put(
				kaos.ontology.vocabulary.ActionConcepts.movingTo(),
				"IHMC-66523");

		// Each command goes to both robots in turn. A request that throws stores nothing, and
		// requestID keeps its previous value until the next assignment.
		String requestID = null;
		try {
			requestID = _blik.requestAction(this, "urn:KAoS#KAoSRobot",
					kaos.robots.ontology.RobotActionConcepts.SurveyArea(), properties);
			_actionRequests.put(requestID, kaos.robots.ontology.RobotActionConcepts.SurveyArea());
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			requestID = _blik.requestAction(this, "urn:KAoS#Amigo",
					kaos.robots.ontology.RobotActionConcepts.SurveyArea(), properties);
			_actionRequests.put(requestID, kaos.robots.ontology.RobotActionConcepts.SurveyArea());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// MoveTo without properties
		requestID = null;
		try {
			requestID = _blik.requestAction(this, "urn:KAoS#KAoSRobot",
					kaos.robots.ontology.RobotActionConcepts.MoveTo(), null);
			_actionRequests.put(requestID, kaos.robots.ontology.RobotActionConcepts.MoveTo());
		} catch (Exception e) {
			e.printStackTrace();
		}

		requestID = null;
		try {
			requestID = _blik.requestAction(this, "urn:KAoS#Amigo",
					kaos.robots.ontology.RobotActionConcepts.MoveTo(), null);
			_actionRequests.put(requestID, kaos.robots.ontology.RobotActionConcepts.MoveTo());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// test Coordinate action request
		properties = new java.util.HashMap();
		properties.put(kaos.ontology.vocabulary.ActionConcepts.movingTo(),
				new kaos.robots.util.Coordinate(15.15,13.13, 2));
		try {
			requestID = _blik.requestAction(this, "urn:KAoS#KAoSRobot",
					kaos.robots.ontology.RobotActionConcepts.MoveTo(), properties);
			_actionRequests.put(requestID, kaos.robots.ontology.RobotActionConcepts.MoveTo());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// test Coordinate action request
		try {
			requestID = _blik.requestAction(this, "urn:KAoS#Amigo",
					kaos.robots.ontology.RobotActionConcepts.MoveTo(), properties);
			_actionRequests.put(requestID, kaos.robots.ontology.RobotActionConcepts.MoveTo());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// test coordinate command
		try {
			// GetCoordinate here carries the Coordinate properties, while the first synchronous
			// call below sends none.
			requestID = _blik.requestAction(this, "urn:KAoS#KAoSRobot",
					kaos.robots.ontology.RobotActionConcepts.GetCoordinate(), properties);
			_actionRequests.put(requestID, kaos.robots.ontology.RobotActionConcepts.GetCoordinate());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// test coordinate command
		try {
			requestID = _blik.requestAction(this, "urn:KAoS#Amigo",
					kaos.robots.ontology.RobotActionConcepts.GetCoordinate(), properties);
			_actionRequests.put(requestID, kaos.robots.ontology.RobotActionConcepts.GetCoordinate());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// try Synch. coordinate command on KAoSRobot
		Object coord = null;
		try {
			// Synchronous overload: there is no receiver and no request ID, the returned object is
			// printed as the result, and nothing is added to _actionRequests.
			coord = _blik.requestAction("urn:KAoS#KAoSRobot",
					kaos.robots.ontology.RobotActionConcepts.GetCoordinate(), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("\n\n    BLIKCommandExample." + _name
				+ ".test:  got coordinate synchronously from KAoSRobot: "
				+ coord);

		// try Synch. coordinate command on KAoSRobot with properties
		coord = null;
		try {
			coord = _blik.requestAction("urn:KAoS#KAoSRobot",
					kaos.robots.ontology.RobotActionConcepts.GetCoordinate(), properties);
		} catch (Exception e) {
			e.printStackTrace();
			// Storing the exception makes the printed line show the failure rather than null.
			coord = e;
		}
		System.out.println("\n\n    BLIKCommandExample." + _name
				+ ".test:  got coordinate synchronously from KAoSRobot: "
				+ coord);

		// try Synch. coordinate command on an unregistered robot
		coord = null;
		try {
			// Targets a GUID that is not one of the two robots; if the call throws, the exception
			// is stored in coord and printed.
			coord = _blik.requestAction("not-registered",
					kaos.robots.ontology.RobotActionConcepts.GetCoordinate(), properties);
		} catch (Exception e) {
			e.printStackTrace();
			coord = e;
		}
		System.out.println("\n\n    BLIKCommandExample." + _name
				+ ".test:  got coordinate synchronously from KAoSRobot: "
				+ coord);

		// try Synch. coordinate command on Amigo
		Object coord2 = null;
		try {
			// Unlike the KAoSRobot calls with properties, a failure here leaves coord2 null
			// instead of storing the exception.
			coord2 = _blik.requestAction("urn:KAoS#Amigo",
					kaos.robots.ontology.RobotActionConcepts.GetCoordinate(), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("\n\n    BLIKCommandExample." + _name
				+ ".test:  got coordinate synchronously from Amigo: " + coord2);

		// try pose on kaos
		Object pose = null;
		try {
			pose = _blik
					.requestAction("urn:KAoS#KAoSRobot",
							kaos.robots.ontology.RobotActionConcepts.GetPose(), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("\n\n    BLIKCommandExample." + _name
				+ ".test:  got Pose synchronously from KAoSRobot: " + pose);

		// try pose on amigo
		Object pose2 = null;
		try {
			pose2 = _blik.requestAction("urn:KAoS#Amigo",
					kaos.robots.ontology.RobotActionConcepts.GetPose(), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("\n\n    BLIKCommandExample." + _name
				+ ".test:  got Pose synchronously from Amigo: " + pose2);

		// Shows the entries still waiting for a refused, completed or aborted callback when test
		// returns; later callbacks can still change the map.
		System.out.println("\n\n    BLIKCommandExample." + _name
				+ ".test:  _actionRequests:\n" + _actionRequests);

	}

	/**
	 * Only -transport is read and other arguments are ignored. A trailing -transport with no value
	 * prints a message and exits with status 0.
	 */
	public static void main(String[] args) throws Exception {

		String name = null;
		String transport = null;

		// input args parsed
		if (args.length > 0) {
			for (int i = 0; i < args.length; i++) {
				if (args[i].equalsIgnoreCase("-transport")) {
					if (i + 1 < args.length) {
						transport = args[i + 1];
						i += 1;
					} else {
						System.out
								.println("Must specify Agent transport with -transport.  Valid transpors: corba, grid, tcp.");
						System.exit(0);
					}
				}
			}
		}

		System.out.println("\n     <>  Requested transport:        "
				+ transport);

		kaos.bribedex.blik.BLIK blik = null;
		try {
			blik = kaos.bribedex.blik.BLIKImpl.getInstance(new kaos.core.csi.TransportImpl(
					transport));
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		BLIKCommandExample usecase1 = null;
		try {
			usecase1 = new BLIKCommandExample(blik, "Interface-agent1");
		} catch (Exception e) {
			e.printStackTrace();
		}
		usecase1.test();
		// A second instance with its own name and request map runs the same script after the first
		// test returns, using the same BLIK object.
		BLIKCommandExample usecase2 = null;
		try {
			usecase2 = new BLIKCommandExample(blik, "Interface-agent2");
		} catch (Exception e) {
			e.printStackTrace();
		}
		usecase2.test();

		// Blocks main indefinitely so asynchronous callbacks can still be printed.
		synchronized (Thread.currentThread()) {
			Thread.currentThread().wait();
		}
	}
}
