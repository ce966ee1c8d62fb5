// Stand-in for the agent-services API (javax.agent.service.naming.NamingException).
package javax.agent.service.naming;

/**
 * Signals that the naming service refused a request.
 */
public class NamingException extends javax.agent.service.ServiceException {

    public NamingException() {
    }

    public NamingException(String msg) {
        super(msg);
    }

    public NamingException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
