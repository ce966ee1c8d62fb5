package kaos.core.util;

import java.io.PrintStream;

/**
 * Debug output of the platform. Every message carries a display level: 1 for fatal errors,
 * 2 for errors, 3 for warnings, 4 for information and 5 for detailed tracing. A message is
 * printed when its level is at most the level set with {@link SimpleLogger#setLevel(int)}
 * (system property <code>kaos.logger.display</code> in the booters; 2 by default).
 */
public abstract class Logger {

    /**
     * Returns the logger for a class, or for the class of the given object.
     *
     * @param owner a Class or any object whose class names the logger
     * @return the logger
     */
    public static Logger getLogger(Object owner) {
        // A Class names the logger itself. Any other object names it by its runtime class, so a
        // subclass gets its own name. Null falls back to "kaos".
        String name;
        if (owner instanceof Class)
            name = ((Class) owner).getName();
        else if (owner != null)
            name = owner.getClass().getName();
        else
            name = "kaos";
        // Each call makes a new logger. A logger keeps only its name, and the display level is
        // shared by all of them.
        return new SimpleLogger(name);
    }

    /**
     * @return true when messages of this level are printed
     */
    public abstract boolean isEnabledFor(int level);

    /**
     * Prints the message when its level is enabled.
     */
    public abstract void logMessage(String msg, int level);

    /**
     * Prints the message and the stack trace of the exception when the level is enabled.
     */
    public abstract void logMessage(String msg, Throwable xcp, int level);

    /**
     * @return the stream the messages of this level go to
     */
    protected PrintStream streamFor(int level) {
        // Fatal errors and errors (levels 1 and 2) go to standard error; warnings, information and
        // tracing go to standard output.
        return level <= 2 ? System.err : System.out;
    }
}
