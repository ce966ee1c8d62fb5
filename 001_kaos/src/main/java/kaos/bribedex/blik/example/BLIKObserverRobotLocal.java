/*
 * Starts a simulated robot and an observer search test in one process over the transport named by
 * -transport. main parses -name and -transport and publishes the transport as the
 * agent.msgtransport system property. It then gets a BLIK, initialises a KBot with the full
 * argument array, pauses 8 seconds, and runs test() on a BLIKObserverRobotSearch.
 */
package kaos.bribedex.blik.example;

import kaos.bribedex.blik.BLIK;
import kaos.bribedex.blik.BLIKImpl;
import kaos.core.csi.TransportImpl;
import kaos.robots.naimtsimulator.KBot;

public class BLIKObserverRobotLocal {

    public static void main(String[] args) throws Exception {

	    // parse command-line arguments
		String robotName = null;
		String transport = null;
		if ((args.length > 0)) {
		    // robotName is used only in the printout below; the KBot receives the raw args
		    // instead.
		    for (int i = 0; i < args.length; i++)
		    if (args[i].equalsIgnoreCase("-name")) {
		    	if (i + 1 < args.length) {
		    		robotName = args[i + 1];
		    		i++;
		    	} else {
		    		System.out.println("Must specify  RobotName with -name");
		    		System.exit(0);
		    	}
		    } else if (args[i].equalsIgnoreCase("-transport")) {
		    	if (i + 1 < args.length) {
		    		transport = args[i + 1];
		    		i++;
		    	} else {
		    		System.out.println("Must specify Agent transport with -transport.  Valid transpors: corba, grid, tcp.");
		    		System.exit(0);
		    	}
		    }
		}
	    System.out.println("\n     <>  Robot name:                 " + robotName);
	    System.out.println("\n     <>  Requested transport:        " + transport);	    
	    // System.setProperty throws NullPointerException for a null value, so this line needs
	    // -transport to have been given.
	    System.setProperty("agent.msgtransport", transport);

	    // create a BLIK interface to the simulator
	    BLIK blik = null;
	    try {
            blik = BLIKImpl.getInstance(new TransportImpl(transport));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
          
        // Create the robot actor
        KBot bot = new KBot();
        // Receives the unparsed argument array, including -name and -transport.
        bot.init(args);
        
        // wait before running the search test
        try {
	        // An 8 second pause between bot.init and the search test below.
	        Thread.currentThread().sleep(8000);
        } catch (Exception e) {
	        e.printStackTrace();
        }
        
        // create observer command tester
        BLIKObserverRobotSearch usecase1 = null;
	    try {
	        // Constructed with the same BLIK instance that this process got above.
	        usecase1 = new BLIKObserverRobotSearch(blik, "Interface-agent88", "1237");
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }

	    // test
		usecase1.test();		
		synchronized (Thread.currentThread()) {
		    Thread.currentThread().wait();  // require user to explicitly kill async process
		}	     	        
    }
}
