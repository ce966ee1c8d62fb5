// Stand-in for the agent-services API (javax.agent.service.transport.NotBoundException).
package javax.agent.service.transport;

/**
 * Signals that a message sender is not bound to a remote locator yet.
 */
public class NotBoundException extends TransportException {

    public NotBoundException() {
    }

    public NotBoundException(String msg) {
        super(msg);
    }

    public NotBoundException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
