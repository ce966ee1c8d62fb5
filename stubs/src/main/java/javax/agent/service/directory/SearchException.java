// Stand-in for the agent-services API (javax.agent.service.directory.SearchException).
package javax.agent.service.directory;

/**
 * Signals that a directory search request was refused (not a directory failure).
 */
public class SearchException extends javax.agent.service.ServiceException {

    public SearchException() {
    }

    public SearchException(String msg) {
        super(msg);
    }

    public SearchException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
