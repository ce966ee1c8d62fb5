// Stand-in for the agent-services API (javax.agent.service.transport.NotLocatableException).
package javax.agent.service.transport;

/**
 * Signals that a locator is missing or not usable by the transport (not a TransportFailure).
 */
public class NotLocatableException extends TransportException {

    public NotLocatableException() {
    }

    public NotLocatableException(String msg) {
        super(msg);
    }

    public NotLocatableException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
