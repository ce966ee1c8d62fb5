/*
 * Searches the directory through BLIK for actors typed as both Agent and Robot, prints their
 * GUIDs, registers this observer for each one's movement updates, waits 15 seconds, then
 * deregisters from the same list. Incoming updates go to update, which only prints them. main
 * reads an optional -transport argument, builds a BLIK instance over that transport, runs the
 * search once and then blocks the main thread. Registration and deregistration use the same update
 * type and the same "no-condition" string for each robot.
 */
package kaos.bribedex.blik.example;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import kaos.bribedex.blik.BLIK;
import kaos.bribedex.blik.BLIKImpl;
import kaos.core.csi.KAoSActor;
import kaos.core.csi.TransportImpl;
import kaos.core.csi.observe.KAoSObserver;
import kaos.ontology.vocabulary.ActorConcepts;
import kaos.robots.ontology.RobotActionConcepts;

/**
 * Example observer that searches for robots through BLIK and
 * registers itself for their movement updates.
 */
public class BLIKObserverRobotSearch implements KAoSObserver
{
	/**
	 * Set once in the constructor and used for the search, registration and deregistration.
	 */
	protected BLIK _blik;
	
	private String _name;
	private String _id;
	
	
	
	public BLIKObserverRobotSearch(BLIK blik, String myName, String id)
	{
		super();
        
		_id = id;
		_name = myName;
		_blik = blik;
	}
	
	/**
	 * Example update method
	 * @param observableID -- the id of the observed entity
	 * @param updateType -- the update type
	 * @param updateCondition -- the update condition
	 * @param update -- the update value
	 */
	public void update(String observableID, String updateType, Object updateCondition, Object update)
	{
		System.out.println("\n\n ****   BLIKObserverRobotSearch."+_name +".update:\n"+
							   "    observableID: "+observableID+"\n"+
							   "    updateType: "+updateType+"\n"+
			
							   "    update condition: "+updateCondition+"\n"+
							   "    update: "+update+"\n\n");
	}
	
	
	public String getID()
	{
		return _id;
	}
	
	public void test()
	{
		// The table holds one search parameter, whose value is a Vector of two ontology type
		// names.
		Hashtable params = new Hashtable(1);
		Vector ontNames = new Vector();
		ontNames.add(ActorConcepts.Agent());
		ontNames.add(ActorConcepts.Robot());
		params.put("kaos.core.service.directory.entity-ontological-type.names", ontNames);
		
		System.out.println("\n  Sending search request with params: \n"+params);
			
		List results = null;
		try
		{
			// A null result also ends up in the catch below, because results.iterator() runs
			// inside the try. In either failure case the method returns before any registration.
			results = _blik.getActorsWithAttributes(params);
			
			System.out.println("\n  Results for robot search: \n");
			Iterator foundRobots = results.iterator();
			while (foundRobots.hasNext())
			{
				KAoSActor robot = (KAoSActor)foundRobots.next();
				System.out.println("\n      "+robot.getGUID());
			}
			System.out.println("\n");
		}
		catch(Exception e)
		{
			e.printStackTrace();
			System.out.println("\n  Robot search failed, unable to register with robots for updates!");
			return;
		}
			
		
		// register to observe movement of the robots returned by the search
		
		Iterator foundRobots = results.iterator();
		while (foundRobots.hasNext())
		{
			KAoSActor robot = (KAoSActor)foundRobots.next();
			// Each registration handles its own exceptions, so one failing robot does not stop the
			// rest.
			testRegister(robot.getGUID(), RobotActionConcepts.Movement());
		}
		
		// allow robots to report movement for 15 seconds, 
		// then deregister from receiving updates ...
		
		try
		{
			// If the sleep is interrupted, the trace is printed and deregistration starts early.
			Thread.sleep(15000);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		// The same results list is walked again, so deregistration covers every GUID that
		// registration was tried for.
		foundRobots = results.iterator();
		while (foundRobots.hasNext())
		{
			KAoSActor robot = (KAoSActor)foundRobots.next();
			testDeregister(robot.getGUID(), RobotActionConcepts.Movement());
		}
		
	}
	
	public void testRegister(String robotGUID, String updateType)
	{
		try
		{
			_blik.registerObserver(this, updateType, "no-condition", robotGUID);
			System.out.println("\n   Sent registration to: "+robotGUID+" for: "+updateType);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	public void testDeregister(String robotGUID, String updateType)
	{
		try
		{
			_blik.deregisterObserver(this, updateType, "no-condition", robotGUID);
			System.out.println("\n   Sent deregistration to: "+robotGUID+" for: "+updateType);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	
	
	public static void main(String args[]) throws Exception
	{
		String observerMgrName = null;	
	    String transport = null;
		
		// parse parameters
		if (args.length > 0)
	    {
	    	// Only -transport is recognised and other arguments are skipped. Without it, transport
	    	// stays null and is passed to TransportImpl as null. If the flag is the last argument,
	    	// the program prints the message and exits with status 0.
	    	for (int i=0; i<args.length; i++)
	    	{	
				if (args[i].equalsIgnoreCase("-transport"))
				{
					if (i+1 < args.length)
					{
						transport = args[i+1];
						i++;
					}
					else
					{
						System.out.println("Must specify Agent transport with -transport.  Valid transpors: corba, grid, tcp.");
						System.exit(0);
					}
				}
	    	}
	    }
		
		System.out.println("\n     <>  Requested transport:        "+transport);
			
		BLIK blik = null;
		
		try{
			
			blik = BLIKImpl.getInstance(new TransportImpl(transport));
			
		}catch(Exception e)
		{
			e.printStackTrace();
			return;
		}
		
		System.out.println("\n Got BLIK instance  "+ blik+"\n\n");
		
		
		BLIKObserverRobotSearch usecase1 = null;
		
		try{
			usecase1 = new BLIKObserverRobotSearch(blik,"Interface-agent55","123");
			
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	
		usecase1.test();
	
	
		// keep the main thread alive indefinitely
		synchronized(Thread.currentThread())
		{
			Thread.currentThread().wait();
		}
	}
	
}
