/*
 * Starts a local robot, then runs the robot search use case against it. It parses -name and
 * -transport and, if a transport was given, sets it as the agent.msgtransport system property. It
 * then builds the BLIK instance and starts a KBot with the raw argument array. After an
 * eight-second wait it runs BLIKCmdRobotSearch.test and parks the main thread.
 */
package kaos.bribedex.blik.example;

public class BLIKCmdRobotLocal {

	public static void main(String[] args) throws Exception {

		String robotName = null;
		String transport = null;

		// input args parsed
		if (args.length > 0) {
			// Each recognised flag takes the next argument as its value by advancing i, and
			// unknown arguments are skipped. A flag given last with no value prints a message and
			// exits with status 0.
			for (int i = 0; i < args.length; i++) {
				if (args[i].equalsIgnoreCase("-name")) {
					if (i + 1 < args.length) {
						robotName = args[i + 1];
						i += 1;
					} else {
						System.out
								.println("Must specify  RobotName with -name");
						System.exit(0);
					}
				} else if (args[i].equalsIgnoreCase("-transport")) {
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

		System.out.println("\n     <>  Robot name:                 " + robotName);
		System.out.println("\n     <>  Requested transport:        "
				+ transport);

		// use the requested transport for agent messages
		if (transport != null) {
			// Set only when -transport was given, and before the BLIK instance and the robot are
			// created.
			System.setProperty("agent.msgtransport", transport);
		}

		kaos.bribedex.blik.BLIK blik = null;
		try {
			blik = kaos.bribedex.blik.BLIKImpl.getInstance(new kaos.core.csi.TransportImpl(
					transport));
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		kaos.robots.naimtsimulator.KBot bot = new kaos.robots.naimtsimulator.KBot();
		bot.init(args);

		// wait a few seconds...
		try {
			// Pauses 8000 ms between starting the bot and running the search.
			Thread.currentThread().sleep(8000);
		} catch (Exception e) {
			e.printStackTrace();
		}

		BLIKCmdRobotSearch usecase1 = null;
		try {
			usecase1 = new BLIKCmdRobotSearch(blik, "Interface-agent1");
		} catch (Exception e) {
			e.printStackTrace();
		}
		usecase1.test();

		synchronized (Thread.currentThread()) {
			Thread.currentThread().wait();
		}
	}
}
