// Stand-in for the agent-services API (javax.agent.service.transport.TransportFailure).
package javax.agent.service.transport;

/**
 * Signals that a message transport failed (connection, serialization, remote error).
 */
public class TransportFailure extends javax.agent.service.ServiceFailure {

    public TransportFailure() {
    }

    public TransportFailure(String msg) {
        super(msg);
    }

    public TransportFailure(String msg, Throwable cause) {
        super(msg, cause);
    }
}
