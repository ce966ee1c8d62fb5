// Stand-in for the agent-services reference implementation (ri.service.spi.ServiceManager).
package ri.service.spi;

import javax.agent.service.Service;
import javax.agent.service.ServiceException;
import javax.agent.service.ServiceProperties;

/**
 * Creates a service through the factory class named in its properties under FACTORY.
 */
public class ServiceManager {

    /** The property naming the ServiceFactory class. */
    public static final String FACTORY = "javax.agent.service.service-factory";

    private ServiceManager() {
    }

    /**
     * Instantiates the factory named by FACTORY in <code>env</code> and returns its service.
     *
     * @throws ServiceException when the name is missing, the class cannot be made a
     *         ServiceFactory, or the factory fails
     */
    public static Service getService(ServiceProperties env) throws ServiceException {
        Object name = env == null ? null : env.get(FACTORY);
        if (!(name instanceof String)) {
            throw new ServiceException("ServiceManager: no " + FACTORY + " in " + env);
        }
        ServiceFactory factory;
        try {
            factory = (ServiceFactory) Class.forName(((String) name).trim())
                .getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new ServiceException("ServiceManager: cannot instantiate factory " + name, e);
        }
        return factory.getService(env);
    }
}
