/*
 * Drives robots through the BLIK and prints every feedback and observer callback it receives.
 * test() searches the directory for actors by ontological type, registers this object as a
 * Movement observer on each one, sends each a MoveTo and a CaptureImage request, waits, and then
 * deregisters from all of them. Each request ID returned by requestAction is stored in
 * _actionRequests with its action concept. The callbacks receive only the ID, so they use this
 * table to print the action name. main builds one instance over the transport named by -transport
 * and runs test() once.
 */
package kaos.bribedex.blik.example;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import kaos.bribedex.blik.BLIK;
import kaos.bribedex.blik.BLIKImpl;
import kaos.core.csi.KAoSActor;
import kaos.core.csi.TransportImpl;
import kaos.core.csi.command.FeedbackReceiver;
import kaos.core.csi.observe.KAoSObserver;
import kaos.ontology.vocabulary.ActionConcepts;
import kaos.ontology.vocabulary.ActorConcepts;
import kaos.robots.ontology.RobotActionConcepts;
import kaos.robots.util.Coordinate;

public class BLIKObserverCmd implements FeedbackReceiver, KAoSObserver {

	protected BLIK _blik = null;
	/**
	 * Maps each request ID to the action concept that was requested. testCommandsTo fills it,
	 * every feedback callback reads it, and the refused, completed and aborted callbacks remove
	 * entries. Because it is a Hashtable, a null key or value makes put or containsKey throw
	 * NullPointerException.
	 */
	private Hashtable _actionRequests = new Hashtable();
	private String _id = null;
	private String _name =null; 
	
	/**
	 * Only stores the arguments and contacts nothing itself; observer registration happens in
	 * testRegister and action requests in testCommandsTo.
	 */
	public BLIKObserverCmd (BLIK blik, String myName, String id) throws Exception {
		_name = myName; 
        _blik = blik;
        _id = id; 	    
	}

	// observer interface methods
	
	public void onAccepted(Calendar time, Object acceptInfo, String actionID, String robotID) {	
		// get name of action corresponding with action id
		String actionName = "did not find the action for this acceptInfo!!!";
		// Only looks the name up and leaves the entry in place, so a later callback with the same
		// ID still finds it. An ID that was never recorded prints the placeholder text instead.
		if (_actionRequests.containsKey(actionID))
			actionName = (String) _actionRequests.get(actionID);
		System.out.println("\n\n ****   BLIKObserverCmd." + _name + ".onAccepted:\n\n"
			+ "    acceptInfo: " + acceptInfo + "\n"
			+ "    actionID: " + actionID + "\n"
			+ "    actionName: " + actionName + "\n"			
			+ "    from robot: " + robotID + "\n\n");
	}
	
	public void onRefused(Calendar time, Object reason, String actionID, String robotID) {	
		// get name of action corresponding with action id
		String actionName = "did not find the action for this result!!!";
		// Removes the entry on refusal, so any further callback for this ID prints the placeholder
		// name.
		if (_actionRequests.containsKey(actionID)) {
			actionName = (String) _actionRequests.get(actionID);
			_actionRequests.remove(actionID);
		}
		System.out.println("\n\n ****   BLIKObserverCmd." + _name + ".onRefused:\n\n"
			+ "    reason: " + reason + "\n"
			+ "    actionID: " + actionID + "\n"
			+ "    actionName: " + actionName + "\n"			
			+ "    from robot: " + robotID + "\n\n");
	}
	
	public void onCompleted(Calendar time, Object result, String actionID, String robotID) {	
		
		// get name of action corresponding with action id
		String actionName = "did not find the action for this result!!!";
		// Removes the entry as onRefused does. For example, after onCompleted for ID "7", a later
		// onAborted for "7" finds no entry and prints the placeholder.
		if (_actionRequests.containsKey(actionID)) {
			actionName = (String) _actionRequests.get(actionID);
			_actionRequests.remove(actionID);
		}
		System.out.println("\n\n ****   BLIKObserverCmd." + _name + ".onCompleted:\n\n"
			+ "    result: " + result + "\n"
			+ "    actionID: " + actionID + "\n"
			+ "    actionName: " + actionName + "\n"			
			+ "    from robot: " + robotID + "\n\n");
	}		

	public void onStarted(Calendar time, Object startedInfo, String actionID, String robotID) {	
		// get name of action corresponding with action id
		String actionName = "did not find the action for this result!!!";
		// Reads the name without removing it, as onAccepted does.
		if (_actionRequests.containsKey(actionID))
			actionName = (String) _actionRequests.get(actionID);
		System.out.println("\n\n ****   BLIKObserverCmd." + _name + ".onStarted:\n\n"
			+ "    startedInfo: " + startedInfo + "\n"
			+ "    actionID: " + actionID + "\n"
			+ "    actionName: " + actionName + "\n"			
			+ "    from robot: " + robotID + "\n\n");
	}	

	public void onAborted(Calendar time, Object reason, String actionID, String robotID) {	
		// get name of action corresponding with action id
		String actionName = "did not find the action for this reason!!!";
		// Removes the entry, so this ID is no longer tracked.
		if (_actionRequests.containsKey(actionID)) {
			actionName = (String) _actionRequests.get(actionID);
			_actionRequests.remove(actionID);
		}
		System.out.println("\n\n ****   BLIKObserverCmd." + _name + ".onAborted:\n\n"
			+ "    reason: " + reason + "\n"
			+ "    actionID: " + actionID + "\n"
			+ "    actionName: " + actionName + "\n"			
			+ "    from robot: " + robotID + "\n\n");
	}	

	public void receiveKAoSStatus(String statusMsg, String actionID, String robotID) {
		System.out.println("\n\n ****   BLIKObserverCmd.receiveKAoSStatus: received statusMsg: " + statusMsg 
			+ " actionID: " + actionID + " from robot: " + robotID + "\n\n");
	}	

	/**
	 * Observer update callback; it only prints its arguments and never reads or changes
	 * _actionRequests.
	 */
	public void update(String observableID, String updateType, Object updateCondition, Object update) {
		System.out.println("\n\n ****   BLIKObserverCmd." + _name + ".update:" + "\n"
			+ "    observableID: " + observableID + "\n"
			+ "    updateType: " + updateType + "\n"
			+ "    update condition: " + updateCondition + "\n"
			+ "    update: " + update + "\n\n");
	}		
	
	// general methods
	
    public String getID() {
        // Returns the ID given to the constructor; main passes "123".
        return _id;
    }

	// test cases
	
    public void test() {
	    //create search constraints
	    Hashtable params = new Hashtable(1);
	    // Both ontological type names go into one Vector stored under a single directory-search
	    // key, so the whole list is sent in one request.
	    Vector ontNames = new Vector();
	    ontNames.add(ActorConcepts.Agent());
	    ontNames.add(ActorConcepts.Robot());      
	    params.put("kaos.core.service.directory.entity-ontological-type.names", ontNames);
	    System.out.println("\n  Sending search request with params: \n" + params.toString());

	    // search for list of robots
	    List results = null;
	    try {
		    // If this returns null, results.iterator() throws inside the try. That exception, or
		    // any failure of the search itself, is printed and the method returns before any
		    // registration or command.
		    results = _blik.getActorsWithAttributes(params);
	        System.out.println("\n  Results for robot search: \n");
	        Iterator foundRobots = results.iterator();
	        while (foundRobots.hasNext()) {
	            KAoSActor robot = (KAoSActor) foundRobots.next();
	            System.out.println("\n      " + robot.getGUID());
	        }
	        System.out.println("\n");
	    } catch (Exception e) {
	        e.printStackTrace();
	        System.out.println("\n  Robot search failed, unable to send commands!");
	        return;
	    }

	    // register as movement result observer for all found robots
	    Iterator foundRobots = results.iterator();
	    // Handles one robot at a time in this order: register the observer, pause 15 seconds, then
	    // send commands. N robots therefore take at least 15·N seconds before the final wait.
	    while (foundRobots.hasNext()) {
	        KAoSActor robot = (KAoSActor) foundRobots.next();
	        testRegister(robot.getGUID(), RobotActionConcepts.Movement());
			
		    try {
			    // sleep is static, so calling it through currentThread() pauses the calling
			    // thread.
			    Thread.currentThread().sleep(15000);  
	    	} catch (Exception e) { e.printStackTrace(); }
		    
	        // send commands to robots and record pending action ids	                  
	        testCommandsTo(robot);
	    }

	    // wait for replies
	    try {
	        // An 8 second wait after the last commands, before the deregistration loop runs.
	        Thread.currentThread().sleep(8000);
	    } catch (Exception e) {
	        e.printStackTrace();
	    }

	    // deregister as movement result observer for all found robots
	    foundRobots = results.iterator();
	    while (foundRobots.hasNext()) {
	        KAoSActor robot = (KAoSActor) foundRobots.next();
	        testDeregister(robot.getGUID(), RobotActionConcepts.Movement());
	    }		     
    }

    private void testCommandsTo (KAoSActor robot) {

		HashMap properties = new HashMap();
		String requestID = null; 
		// The movingTo property carries the target Coordinate for the MoveTo request.
		properties.put(ActionConcepts.movingTo(), new Coordinate(15.15, 13.13, 2));
		try {
			// Keeps the returned request ID so the callbacks can map that ID back to MoveTo.
			requestID = _blik.requestAction(this, 
				robot.getGUID(),
				RobotActionConcepts.MoveTo(), properties);
			// Each request has its own try block. If the first request throws, put is skipped and
			// CaptureImage is still sent.
			_actionRequests.put(requestID, RobotActionConcepts.MoveTo());
		} catch (Exception e) { e.printStackTrace(); }

		try {
			requestID = _blik.requestAction(this, 
				robot.getGUID(),
				RobotActionConcepts.CaptureImage(), null);
			_actionRequests.put(requestID, RobotActionConcepts.CaptureImage());
		} catch (Exception e) { e.printStackTrace(); }
    }

    public void testRegister (String robotGUID, String updateType) {
        try {
            // testDeregister passes the same observer, update type and "no-condition" string.
            _blik.registerObserver(this, updateType, "no-condition", robotGUID);
            System.out.println("\n   Sent registration to: " + robotGUID + " for: " + updateType);            
        } catch (Exception e) { e.printStackTrace(); }
    }

    public void testDeregister (String robotGUID, String updateType) {
        try {
            _blik.deregisterObserver(this, updateType, "no-condition", robotGUID);
            System.out.println("\n   Sent deregistration to: " + robotGUID + " for: " + updateType);            
        } catch (Exception e) { e.printStackTrace(); }
    }	
    
    
    public static void main(String[] args) throws Exception {
        String transport = null;
        // set up transports
        if ((args.length > 0)) {
            // Recognises only -transport and skips every other argument. A trailing -transport
            // with no value prints a message and exits with status 0.
            for (int i = 0; i < args.length; i++)
            if (args[i].equalsIgnoreCase("-transport"))
                if (i + 1 < args.length) {
                    transport = args[i + 1];
                    i++;
                } else {
                    System.out.println("Must specify Agent transport with -transport.  Valid transports: corba, grid, tcp.");
                    System.exit(0);
                }
        }
        System.out.println("\n     <>  Requested transport:        " + transport);

        // get a blik
	    BLIK blik = null;
	    try {
            // If the BLIK cannot be created, main prints the error and returns without running any
            // test.
            blik = BLIKImpl.getInstance(new TransportImpl(transport));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // create observer command tester
        BLIKObserverCmd usecase1 = null;
	    try {
	        usecase1 = new BLIKObserverCmd(blik, "Interface-agent1", "123");
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }

		// run tests
		usecase1.test();				
		synchronized (Thread.currentThread()) {
		    Thread.currentThread().wait();  // require user to explicitly kill async process
		}

    }

}
