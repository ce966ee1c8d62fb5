// Stand-in for the agent-services API (javax.agent.service.naming.NamingFailure).
package javax.agent.service.naming;

/**
 * Signals that the naming service failed.
 */
public class NamingFailure extends javax.agent.service.ServiceFailure {

    public NamingFailure() {
    }

    public NamingFailure(String msg) {
        super(msg);
    }

    public NamingFailure(String msg, Throwable cause) {
        super(msg, cause);
    }
}
