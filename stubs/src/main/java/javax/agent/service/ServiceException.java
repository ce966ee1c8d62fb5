// Stand-in for the agent-services API (javax.agent.service.ServiceException).
package javax.agent.service;

/**
 * Signals that a service could not be created or a request was refused.
 */
public class ServiceException extends Exception {

    public ServiceException() {
    }

    public ServiceException(String msg) {
        super(msg);
    }

    public ServiceException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
