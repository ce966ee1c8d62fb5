package kaos.core.util;

/**
 * The logger of the platform: prints to the console the messages whose display level is at
 * most the one level shared by the whole JVM.
 */
public class SimpleLogger extends Logger {

    /**
     * The display level shared by all loggers.
     */
    private static volatile int _level = 2;

    private final String _name;

    public SimpleLogger(String name) {
        _name = name;
    }

    /**
     * Sets the display level of every logger of this JVM.
     *
     * @param level messages of this level and below are printed
     */
    public static void setLevel(int level) {
        // The level is volatile, so a new value is seen by every thread at once without locking.
        _level = level;
    }

    /**
     * @return the display level of every logger of this JVM
     */
    public static int getLevel() {
        return _level;
    }

    public boolean isEnabledFor(int level) {
        // Lower numbers are more severe. At level 3, fatal errors, errors and warnings print,
        // while information does not.
        return level <= _level;
    }

    public void logMessage(String msg, int level) {
        // This form prints no logger name, unlike the form with an exception.
        if (isEnabledFor(level))
            streamFor(level).println("[" + level + "] " + msg);
    }

    public void logMessage(String msg, Throwable xcp, int level) {
        if (!isEnabledFor(level))
            return;
        streamFor(level).println("[" + level + "] " + _name + " " + msg + (xcp == null ? "" : ": " + xcp));
        // The stack trace goes to the same stream as the line above, so the two stay together.
        if (xcp != null)
            xcp.printStackTrace(streamFor(level));
    }
}
