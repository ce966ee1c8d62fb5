package kaos.vlik;

/**
 * Progress notes of the runners. They go to standard error, so that standard output carries
 * only the translated updates.
 */
public final class Log {

    /**
     * No instances; only the static methods are used.
     */
    private Log() {
    }

    public static void print(String msg) {
        System.err.println("vlik: " + msg);
    }

    /** Same as {@link #print}. */
    public static void p(String msg) {
        print(msg);
    }
}
