/*
 * Waits for one client on PORT before anything else, then runs the PrintRunner pipeline with the
 * reconnectable socket's writer as output. The s-expressions go to that client, and a dropped
 * client can reconnect on the same port.
 */
package kaos.vlik;

import java.io.PrintWriter;

/**
 * Serves s-expression updates to a single client over a reconnectable socket.
 */
public class TorqueRunner extends PrintRunner
{
    public static int PORT = 3211;

    public TorqueRunner(PrintWriter out)
    {
        super(out);
    }

    public String getConnectionMethod()
    {
        return "This runner supports a single client\n" + 
               "connecting on port " + PORT + "\n" +
               "using the s-expressions to communicate.\n";
    }

    public static void main(String[] args)
    {
        System.out.println("Waiting on port: " + PORT + "");
        // Blocks until the first client connects.
        ReconnectSocket sock = ReconnectSocket.serveOn(PORT);
        System.out.println("Connected.");
        // Must be set before the runner is built, because PrintRunner's no-argument life service
        // constructor reads it; agents are then polled every 10000 ms.
        PeriodicCheckAgentLifeService.DEFUALT_PERIOD = 10000;

        Runner runner = new TorqueRunner(sock.getOut());
        runner.printConnectionMethodIfRequested(args);
        runner.run();
    }

}
