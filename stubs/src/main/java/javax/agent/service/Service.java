// Stand-in for the agent-services API (javax.agent.service.Service): a service held by the service root.
package javax.agent.service;

/**
 * A service held by the service root (naming, directory, transport system).
 */
public interface Service {

    public ServiceProperties getServiceProperties();

    public void setServiceProperties(ServiceProperties props);
}
