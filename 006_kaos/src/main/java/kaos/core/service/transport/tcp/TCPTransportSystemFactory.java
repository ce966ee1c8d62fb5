package kaos.core.service.transport.tcp;

import javax.agent.service.Service;
import javax.agent.service.ServiceException;
import javax.agent.service.ServiceProperties;

import ri.service.spi.ServiceFactory;

/**
 * TCPTransportSystemFactory creates the TCPTransportSystem named in a boot
 * file, and hands out the CommHelper shared by the tcp senders and receivers.
 */
public class TCPTransportSystemFactory implements ServiceFactory
{
    /**
     * One static helper is shared by every tcp sender and receiver in the JVM.
     */
    private static CommHelper _commHelper = new CommHelper();

    public TCPTransportSystemFactory()
    {
    }

    /**
     * @return the helper that creates comm clients and comm servers.
     */
    public static CommHelper getCommHelper()
    {
        return _commHelper;
    }

    public Service getService(ServiceProperties  env)
        throws ServiceException
    {
        try
        {
            // Any construction failure, including a failed TCP service load, is rethrown as a
            // ServiceException with the original cause.
            return new TCPTransportSystem(env);
        }
        catch (Exception e)
        {
            throw new ServiceException("\n  TCPTransportSystemFactory: Unable to create TCPTransportSystem", e);
        }
    }

}
