package kaos.core.service;

import javax.agent.Locator;
import javax.agent.service.ServiceRoot;
import javax.agent.service.transport.MessageTransportService;

import kaos.core.service.directory.KAoSAgentDirectoryServiceProxy;
import kaos.core.service.directory.KAoSEntityDescription;

/**
 * The services of a process for one transport: the agent services of the service root plus
 * the transport's preferred message transport service and directory proxy.
 */
public interface KAoSServiceRoot extends ServiceRoot {

    /** Root type of the directory service process: it has no directory proxy of its own. */
    public static final String DIRECTORY_SERVICE_ROOT = "kaos.core.service.directory.directory-service-root";
    /** Root type of an ordinary entity (agent, guard, domain manager): the default. */
    public static final String ENTITY_ROOT = "kaos.core.service.directory.entity-root";

    /**
     * @return the message transport service of this root's transport, or null
     */
    public MessageTransportService getPreferredMessageTransportService();

    /**
     * Adds a copy of the locator, of this root's transport, to the description.
     *
     * @return the description
     */
    public KAoSEntityDescription setLocatorForDescription(KAoSEntityDescription desc, Locator locator);

    /**
     * Sets what the process using this root is: {@link #DIRECTORY_SERVICE_ROOT} or
     * {@link #ENTITY_ROOT}.
     */
    public void setRootType(String rootType);

    /**
     * @return the directory service proxy of this root, or null
     */
    public KAoSAgentDirectoryServiceProxy getDirectoryProxy();
}
