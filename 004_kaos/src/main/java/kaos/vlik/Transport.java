package kaos.vlik;

/**
 * A line channel to a client.
 */
public interface Transport {

    /** Sends a line to the client. */
    public void put(String s);

    /** @return the next line from the client (blocks), or null */
    public String get();

    /**
     * Ends the line channel to the client.
     */
    public void close();
}
