/*
 * Runs the observation pipeline from the command line: a SexpTranslator writing to the given
 * stream feeds an ObserverService, which is driven by a PeriodicCheckAgentLifeService, and run
 * then keeps the process alive.
 */
package kaos.vlik;

import java.io.OutputStream;
import java.io.PrintWriter;

/**
 * Prints observation updates as s-expressions to an output stream.
 */
public class PrintRunner extends Runner
{
    public PrintRunner()
    {
        this(System.out);
    }

    public PrintRunner(OutputStream out)
    {
        // Auto-flush sends each printed line out at once.
        this(new PrintWriter(out, /*auto flush*/ true));
    }

    public PrintRunner(PrintWriter out)
    {
        // The service isn't stored; the life service keeps it reachable through its listener list,
        // and the timer task keeps the life service reachable.
        new ObserverService(new SexpTranslator(out),
                            new PeriodicCheckAgentLifeService());
    }

    public String getConnectionMethod()
    {
        return "This runner does not support clients. \n" +
               "It just prints messages to a PrintStream.";
    }

    public void run() { Runner.slumber(); }

    public static void main(String[] args)
    {
        Runner runner = new PrintRunner();
        runner.printConnectionMethodIfRequested(args);
        runner.run();
    }

}
