// Stand-in for the agent-services reference implementation (ri.service.DefaultServiceRoot): the process-wide service root.
package ri.service;

import javax.agent.service.Service;
import javax.agent.service.ServiceRoot;
import javax.agent.service.directory.AgentDirectoryService;
import javax.agent.service.naming.AgentNamingService;
import javax.agent.service.transport.TransportSystem;

/**
 * The process-wide service root. The booters fill it with setService for the types
 * "agent-naming-service", "agent-directory-service" and "message-transport-system"; the services
 * are held once per process, so every instance of this class (or a subclass) sees them.
 */
public class DefaultServiceRoot implements ServiceRoot {

    public static final String ANS_TYPE = "agent-naming-service";
    public static final String ADS_TYPE = "agent-directory-service";
    public static final String MTS_TYPE = "message-transport-system";

    private static DefaultServiceRoot _instance;

    private static AgentNamingService _naming;
    private static AgentDirectoryService _directory;
    private static TransportSystem _transport;

    protected DefaultServiceRoot() {
    }

    /** @return the process-wide root. */
    public static synchronized ServiceRoot getInstance() {
        if (_instance == null) {
            _instance = new DefaultServiceRoot();
        }
        return _instance;
    }

    /**
     * Sets the service of <code>type</code>; a null service clears it.
     *
     * @throws IllegalArgumentException for an unknown type or a service of the wrong kind
     */
    public static synchronized void setService(String type, Service service) {
        if (service != null && !kindOf(type).isInstance(service)) {
            throw new IllegalArgumentException("DefaultServiceRoot: " + service.getClass().getName()
                                               + " is not a " + kindOf(type).getName());
        }
        if (ANS_TYPE.equals(type)) {
            _naming = (AgentNamingService) service;
        } else if (ADS_TYPE.equals(type)) {
            _directory = (AgentDirectoryService) service;
        } else {
            _transport = (TransportSystem) service;
        }
    }

    public synchronized AgentNamingService getAgentNamingService() {
        return _naming;
    }

    public synchronized AgentDirectoryService getAgentDirectoryService() {
        return _directory;
    }

    public synchronized TransportSystem getTransportSystem() {
        return _transport;
    }

    private static Class kindOf(String type) {
        if (ANS_TYPE.equals(type)) return AgentNamingService.class;
        if (ADS_TYPE.equals(type)) return AgentDirectoryService.class;
        if (MTS_TYPE.equals(type)) return TransportSystem.class;
        throw new IllegalArgumentException("DefaultServiceRoot: unknown service type " + type);
    }
}
