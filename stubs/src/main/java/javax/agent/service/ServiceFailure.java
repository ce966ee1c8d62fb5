// Stand-in for the agent-services API (javax.agent.service.ServiceFailure).
package javax.agent.service;

/**
 * Signals that a service failed while carrying out a request.
 */
public class ServiceFailure extends Exception {

    public ServiceFailure() {
    }

    public ServiceFailure(String msg) {
        super(msg);
    }

    public ServiceFailure(String msg, Throwable cause) {
        super(msg, cause);
    }
}
