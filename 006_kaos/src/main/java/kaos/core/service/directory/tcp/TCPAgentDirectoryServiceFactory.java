package kaos.core.service.directory.tcp;

import javax.agent.service.Service;
import javax.agent.service.ServiceException;
import javax.agent.service.ServiceProperties;

import ri.service.spi.ServiceFactory;

/**

   This is a simple ServiceFactory that returns an agent directory service
   that proxies all of its requests to a remote agent directory.

**/
public class TCPAgentDirectoryServiceFactory implements ServiceFactory {

    /**
     * Each call makes a new proxy; the env is handed over as is, and initialize gets a single
     * space as its argument.
     */
    public Service getService(ServiceProperties env)
        throws ServiceException {
        TCPAgentDirectoryServiceProxy service 
            = new TCPAgentDirectoryServiceProxy(env);
        service.initialize(" ");
        return service;
    }

}
