/*
 * Service factory that builds a CorbaTransportSystem from the given properties. Any failure,
 * including a failed "Corba" load, is wrapped with its cause in a ServiceException.
 */
package kaos.core.service.transport.corba;

import javax.agent.service.Service;
import javax.agent.service.ServiceException;
import javax.agent.service.ServiceProperties;

import ri.service.spi.ServiceFactory;

public class CorbaTransportSystemFactory implements ServiceFactory
{
    public CorbaTransportSystemFactory()
    {
    }

    public Service getService(ServiceProperties  env)
        throws ServiceException
    {
        try
        {
            CorbaTransportSystem cts = new CorbaTransportSystem(env);
            return cts;
        }
        catch (Exception e)
        {
            throw new ServiceException("\n  CorbaTransportSystemFactory: Unable to create CorbaTransportSystem", e);
        }
    }

}
