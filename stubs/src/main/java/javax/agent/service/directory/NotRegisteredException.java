// Stand-in for the agent-services API (javax.agent.service.directory.NotRegisteredException).
package javax.agent.service.directory;

/**
 * Signals that no description with the given agent name is registered.
 */
public class NotRegisteredException extends javax.agent.service.ServiceException {

    public NotRegisteredException() {
    }

    public NotRegisteredException(String msg) {
        super(msg);
    }

    public NotRegisteredException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
