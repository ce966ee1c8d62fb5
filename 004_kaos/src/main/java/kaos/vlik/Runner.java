package kaos.vlik;

/**
 * A program that streams the observations of agents to a client. Started from a main with its
 * arguments; "-help" (or "-h", "-?") prints how clients connect.
 */
public abstract class Runner {

    /** @return how a client connects to this runner */
    public abstract String getConnectionMethod();

    /** Runs until the process ends. */
    public abstract void run();

    /**
     * Prints the connection method when the arguments ask for help.
     */
    public void printConnectionMethodIfRequested(String[] args) {
        // A null args array is treated as no arguments.
        for (int i = 0; args != null && i < args.length; i++) {
            // Matching is exact and case-sensitive. The method returns after the first flag, so
            // the text prints once.
            if (args[i].equals("-help") || args[i].equals("-h") || args[i].equals("-?")) {
                System.err.println(getConnectionMethod());
                return;
            }
        }
    }

    /**
     * Blocks the calling thread for good; the work goes on in other threads.
     */
    public static void slumber() {
        // A local lock that no other code can reach, so no notify can end the wait.
        Object lock = new Object();
        synchronized (lock) {
            // The loop absorbs spurious wakeups; only an interrupt ends the slumber.
            while (true) {
                try {
                    lock.wait();
                } catch (InterruptedException xcp) {
                    return;
                }
            }
        }
    }
}
