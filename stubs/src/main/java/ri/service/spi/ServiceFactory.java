// Stand-in for the agent-services reference implementation (ri.service.spi.ServiceFactory).
package ri.service.spi;

import javax.agent.service.Service;
import javax.agent.service.ServiceException;
import javax.agent.service.ServiceProperties;

/**
 * Builds a service from its properties. Implementations need a public no-argument constructor:
 * ServiceManager instantiates them by class name.
 */
public interface ServiceFactory {

    public Service getService(ServiceProperties env) throws ServiceException;
}
