/*
 * Finds the actors the directory lists under the Agent and Robot ontology types and sends each one
 * a fixed set of commands. test runs the search through getActorsWithAttributes. For each result,
 * testCommandsTo sends three asynchronous requests, with this object as the feedback receiver, and
 * two synchronous ones. Each asynchronous request ID is stored with its action concept so the
 * callbacks can print which action a notice belongs to. Refused, completed and aborted notices
 * remove the entry, while accepted and started ones keep it. main builds BLIK from an optional
 * -transport argument, runs test once and blocks.
 */
package kaos.bribedex.blik.example;

public class BLIKCmdRobotSearch implements kaos.core.csi.command.FeedbackReceiver {

	protected kaos.bribedex.blik.BLIK _blik;
	/**
	 * Maps each request ID returned by asynchronous requestAction to the action concept requested.
	 * Hashtable rejects a null key or value with a NullPointerException.
	 */
	private java.util.Hashtable _actionRequests = new java.util.Hashtable();
	private String _name;

	public BLIKCmdRobotSearch(kaos.bribedex.blik.BLIK blik, String myName)
			throws Exception {
		_name = myName;
		_blik = blik;
	}

	/**
	 * Leaves the entry in place so later callbacks for the same action ID can still name it; an
	 * unknown ID prints the placeholder text instead.
	 */
	public void onAccepted(java.util.Calendar time, Object acceptInfo,
			String actionID, String robotID) {
		String actionName = "did not find the action for this acceptInfo!!!";

		if (_actionRequests.containsKey(actionID)) {
			actionName = (String) _actionRequests.get(actionID);
		}
		System.out.println("\n\n ****   BLIKCmdRobotSearch." + _name
				+ ".onAccepted:" + "\n\n    acceptInfo: " + acceptInfo
				+ "\n    actionID: " + actionID + "\n    actionName: "
				+ actionName + "\n    from robot: " + robotID + "\n\n");
	}

	/**
	 * Removes the entry because a refusal ends the request, so any later callback for this ID
	 * prints the placeholder.
	 */
	public void onRefused(java.util.Calendar time, Object reason,
			String actionID, String robotID) {
		String actionName = "did not find the action for this result!!!";
		if (_actionRequests.containsKey(actionID)) {
			actionName = (String) _actionRequests.get(actionID);
			_actionRequests.remove(actionID);
		}
		System.out.println("\n\n ****   BLIKCmdRobotSearch." + _name
				+ ".onRefused:" + "\n\n    reason: " + reason
				+ "\n    actionID: " + actionID + "\n    actionName: "
				+ actionName + "\n    from robot: " + robotID + "\n\n");
	}

	public void onCompleted(java.util.Calendar time, Object result,
			String actionID, String robotID) {
		String actionName = "did not find the action for this result!!!";
		if (_actionRequests.containsKey(actionID)) {
			actionName = (String) _actionRequests.get(actionID);
			_actionRequests.remove(actionID);
		}
		System.out.println("\n\n ****   BLIKCmdRobotSearch." + _name
				+ ".onCompleted:" + "\n\n    result: " + result
				+ "\n    actionID: " + actionID + "\n    actionName: "
				+ actionName + "\n    from robot: " + robotID + "\n\n");
	}

	/**
	 * Like onAccepted, this only reads the entry and does not remove it.
	 */
	public void onStarted(java.util.Calendar time, Object startedInfo,
			String actionID, String robotID) {
		String actionName = "did not find the action for this result!!!";
		if (_actionRequests.containsKey(actionID)) {
			actionName = (String) _actionRequests.get(actionID);
		}
		System.out.println("\n\n ****   BLIKCmdRobotSearch." + _name
				+ ".onStarted:" + "\n\n    startedInfo: " + startedInfo
				+ "\n    actionID: " + actionID + "\n    actionName: "
				+ actionName + "\n    from robot: " + robotID + "\n\n");
	}

	/**
	 * An abort is handled as terminal, the same as refusal and completion.
	 */
	public void onAborted(java.util.Calendar time, Object reason,
			String actionID, String robotID) {
		String actionName = "did not find the action for this reason!!!";
		if (_actionRequests.containsKey(actionID)) {
			actionName = (String) _actionRequests.get(actionID);
			_actionRequests.remove(actionID);
		}
		System.out.println("\n\n ****   BLIKCmdRobotSearch." + _name
				+ ".onAborted:" + "\n\n    reason: " + reason
				+ "\n    actionID: " + actionID + "\n    actionName: "
				+ actionName + "\n    from robot: " + robotID + "\n\n");
	}

	/**
	 * Status messages are only printed and are not matched against _actionRequests.
	 */
	public void receiveKAoSStatus(String statusMsg, String actionID,
			String robotID) {
		System.out
				.println("\n\n ****   BLIKCmdRobotSearch.receiveKAoSStatus:"
						+ " received statusMsg: " + statusMsg + " actionID: "
						+ actionID + " from robot: " + robotID + "\n\n");
	}

	/**
	 * The search uses one parameter: a Vector of two ontology type names under the directory's
	 * entity-ontological-type key. Any exception from the search prints a failure and returns
	 * before any command is sent. This includes the NullPointerException from results.iterator()
	 * if the search returns null. An empty list sends nothing.
	 */
	public void test() {

		java.util.Hashtable params = new java.util.Hashtable(1);

		java.util.Vector ontNames = new java.util.Vector();
		ontNames.add(kaos.ontology.vocabulary.ActorConcepts.Agent());
		ontNames.add(kaos.ontology.vocabulary.ActorConcepts.Robot());

		params.put("kaos.core.service.directory.entity-ontological-type.names",
				ontNames);

		System.out.println("\n  Sending search request with params: \n"
				+ params);

		java.util.List results = null;

		try {
			results = _blik.getActorsWithAttributes(params);
			System.out
					.println("\n  Results for robot search: \n");
			java.util.Iterator foundRobots = results.iterator();
			while (foundRobots.hasNext()) {
				kaos.core.csi.KAoSActor robot = (kaos.core.csi.KAoSActor) foundRobots.next();
				System.out.println("\n      " + robot.getGUID());
			}
			System.out.println("\n");

		} catch (Exception e) {
			e.printStackTrace();
			System.out
					.println("\n  Robot search failed, unable to send commands!");
			return;
		}

		// Walks the same list a second time, so every GUID is printed before any command output.
		java.util.Iterator foundRobots = results.iterator();

		// send the test commands to every robot found
		while (foundRobots.hasNext()) {
			kaos.core.csi.KAoSActor robot = (kaos.core.csi.KAoSActor) foundRobots.next();

			testCommandsTo(robot);
		}
	}

	/**
	 * An asynchronous request's ID is stored only after requestAction returns, so a failed request
	 * adds no entry. A null ID makes Hashtable.put throw, and the catch prints that. The last two
	 * calls use the overload without a receiver, and their return value is printed directly as the
	 * coordinate or pose.
	 */
	private void testCommandsTo(kaos.core.csi.KAoSActor robot) {

		String requestID;
		Object coord;
		java.util.HashMap properties = new java.util.HashMap();
		properties.put(kaos.ontology.vocabulary.ActionConcepts.movingTo(),
				new kaos.robots.util.Coordinate(15.15,13.13, 2));
		requestID = null;
		try {
			requestID = _blik.requestAction(this, robot.getGUID(),
					kaos.robots.ontology.RobotActionConcepts.MoveTo(), properties);
			_actionRequests.put(requestID, kaos.robots.ontology.RobotActionConcepts.MoveTo());
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			requestID = _blik.requestAction(this, robot.getGUID(),
					kaos.robots.ontology.RobotActionConcepts.CaptureImage(), null);
			_actionRequests.put(requestID, kaos.robots.ontology.RobotActionConcepts.CaptureImage());
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			requestID = _blik.requestAction(this, robot.getGUID(),
					kaos.robots.ontology.RobotActionConcepts.GetCoordinate(), null);
			_actionRequests.put(requestID, kaos.robots.ontology.RobotActionConcepts.GetCoordinate());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// try synchronous coordinate command
		coord = null;
		// If this call throws, coord stays null and the message below prints null.
		try {
			coord = _blik.requestAction(
					robot.getGUID(),
					kaos.robots.ontology.RobotActionConcepts.GetCoordinate(), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("\n\n ****   BLIKCmdRobotSearch."
				+ _name
				+ ".test:  got coordinate synchronously\n    from robot: "
				+ robot.getGUID() + "\n    coordinate: " + coord);

		Object pose = null;
		try {
			pose = _blik
					.requestAction(robot.getGUID(), kaos.robots.ontology.RobotActionConcepts.GetPose(), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("\n\n ****   BLIKCmdRobotSearch." + _name
				+ ".test:  got Pose synchronously\n    from robot: "
				+ robot.getGUID() + "\n    pose: " + pose);

		// Entries still present are requests that have had no refused, completed or aborted
		// callback yet.
		System.out.println("\n\n    BLIKCmdRobotSearch." + _name
				+ ".test:  _actionRequests:\n" + _actionRequests);
	}

	/**
	 * Same transport parsing as the local launcher, but it starts no robot, so the search finds
	 * only actors already registered with the directory.
	 */
	public static void main(String[] args) throws Exception {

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
								.println("Must specify Agent transport with -transport.  Valid transports: corba, grid, tcp.");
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

		BLIKCmdRobotSearch usecase1 = null;
		try {
			usecase1 = new BLIKCmdRobotSearch(blik, "Interface-agent1");
		} catch (Exception e) {
			e.printStackTrace();
		}
		usecase1.test();

		// Blocks main indefinitely on its own monitor, so the process stays alive while callbacks
		// arrive.
		synchronized (Thread.currentThread()) {
			Thread.currentThread().wait();
		}
	}
}
