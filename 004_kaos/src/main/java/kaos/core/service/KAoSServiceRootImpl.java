package kaos.core.service;

import javax.agent.service.ServiceRoot;
import javax.agent.service.directory.AgentDirectoryService;
import javax.agent.service.naming.AgentNamingService;
import javax.agent.service.transport.TransportSystem;

import kaos.core.service.boot.SystemBooter;
import kaos.core.util.Logger;

/**
 * Base of the service roots of the transports. The services come from the boot file named by
 * the system property <code>kaos.core.service.boot</code> (see {@link SystemBooter}): the
 * naming service and the transport system at construction, the directory service (a proxy to
 * the directory) when it is first asked for. The directory process itself (root type
 * {@link KAoSServiceRoot#DIRECTORY_SERVICE_ROOT}) gets no directory service from the boot file;
 * once it sets the root type back to {@link KAoSServiceRoot#ENTITY_ROOT}, e.g. for its own
 * guard, it gets a proxy like any entity.
 */
public abstract class KAoSServiceRootImpl implements KAoSServiceRoot {

    private String _rootType = ENTITY_ROOT;
    private ServiceRoot _root;

    /**
     * Boots the naming service and the transport system of this process unless already booted.
     *
     * @throws Exception when the boot file names a service that cannot be created
     */
    public KAoSServiceRootImpl() throws Exception {
        // The naming service and transport system below are always delegated to this booted root.
        _root = SystemBooter.getDSServiceRoot();
    }

    /**
     * Synchronized with getAgentDirectoryService, so a type change is seen by every later
     * directory lookup.
     */
    public synchronized void setRootType(String rootType) {
        printDebugString(".setRootType: " + rootType, 5);
        _rootType = rootType;
    }

    public synchronized String getRootType() {
        return _rootType;
    }

    public AgentNamingService getAgentNamingService() {
        return _root.getAgentNamingService();
    }

    public TransportSystem getTransportSystem() {
        return _root.getTransportSystem();
    }

    /**
     * @return the directory service from the boot file, created on first use; null for the
     *         directory process or when it cannot be created
     */
    public synchronized AgentDirectoryService getAgentDirectoryService() {
        // The directory process never gets a directory service from here.
        if (DIRECTORY_SERVICE_ROOT.equals(_rootType))
            return null;
        AgentDirectoryService ads = _root.getAgentDirectoryService();
        if (ads != null)
            return ads;
        // Reached only when the booted root has no directory service. A failure is logged at level
        // 2 and gives null, and each later call asks SystemBooter again.
        try {
            return SystemBooter.getServiceRoot().getAgentDirectoryService();
        } catch (Exception xcp) {
            _logger.logMessage(".getAgentDirectoryService: unable to create the directory service", xcp, 2);
            return null;
        }
    }

    private void printDebugString(String msg, int loggerDisplayLevel) {
        // Prefixed with the concrete class name, so each subclass's messages can be told apart.
        _logger.logMessage("**** " + getClass().getName() + msg, loggerDisplayLevel);
    }

    private Logger _logger = Logger.getLogger(this);
}
