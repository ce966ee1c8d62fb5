// Stand-in for the agent-services API (javax.agent.service.transport.TransportException).
package javax.agent.service.transport;

/**
 * Signals that a message transport refused a request; base of the locator and binding exceptions.
 */
public class TransportException extends javax.agent.service.ServiceException {

    public TransportException() {
    }

    public TransportException(String msg) {
        super(msg);
    }

    public TransportException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
