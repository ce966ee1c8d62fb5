// Stand-in for the agent-services API (javax.agent.service.transport.NoSuchTransportException).
package javax.agent.service.transport;

/**
 * Signals that no loaded message transport service supports the requested transport.
 */
public class NoSuchTransportException extends TransportException {

    public NoSuchTransportException() {
    }

    public NoSuchTransportException(String msg) {
        super(msg);
    }

    public NoSuchTransportException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
