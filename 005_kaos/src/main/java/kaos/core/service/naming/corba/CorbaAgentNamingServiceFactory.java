/*
 * Supplies naming services through the ServiceFactory interface; getService ignores the given
 * properties and returns a new KAoSAgentNamingService on every call.
 */
package kaos.core.service.naming.corba;

import javax.agent.service.Service;
import javax.agent.service.ServiceException;
import javax.agent.service.ServiceProperties;

import kaos.core.service.naming.KAoSAgentNamingService;

import ri.service.spi.ServiceFactory;

public class CorbaAgentNamingServiceFactory implements ServiceFactory
{
	public Service getService(ServiceProperties env) throws ServiceException
	{
		return new KAoSAgentNamingService();
	}
}
