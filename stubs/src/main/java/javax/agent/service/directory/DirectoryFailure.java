// Stand-in for the agent-services API (javax.agent.service.directory.DirectoryFailure).
package javax.agent.service.directory;

/**
 * Signals that the directory service failed (for example it could not be reached).
 */
public class DirectoryFailure extends javax.agent.service.ServiceFailure {

    public DirectoryFailure() {
    }

    public DirectoryFailure(String msg) {
        super(msg);
    }

    public DirectoryFailure(String msg, Throwable cause) {
        super(msg, cause);
    }
}
