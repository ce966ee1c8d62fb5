package kaos.core.service.directory.corba;

import javax.agent.service.Service;
import javax.agent.service.ServiceException;
import javax.agent.service.ServiceProperties;

import ri.service.spi.ServiceFactory;

/**
 * Factory loaded through the service properties; each call builds a new proxy rather than sharing
 * one.
 */
public class CorbaAgentDirectoryServiceFactory implements ServiceFactory
{
  /**
   * The proxy keeps the given properties unchanged and reads the directory and proxy keys from
   * them lazily.
   */
  public Service getService(ServiceProperties env)
    throws ServiceException
  {
    // create the proxy
    CorbaAgentDirectoryServiceProxy service =
      new CorbaAgentDirectoryServiceProxy(env);

    // now let's initialize the service
    service.initialize(" ");

    // now return the service

    return service;
  }

}
