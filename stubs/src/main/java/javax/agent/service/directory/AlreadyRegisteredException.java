// Stand-in for the agent-services API (javax.agent.service.directory.AlreadyRegisteredException).
package javax.agent.service.directory;

/**
 * Signals that a description with the same agent name is already registered.
 */
public class AlreadyRegisteredException extends javax.agent.service.ServiceException {

    public AlreadyRegisteredException() {
    }

    public AlreadyRegisteredException(String msg) {
        super(msg);
    }

    public AlreadyRegisteredException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
