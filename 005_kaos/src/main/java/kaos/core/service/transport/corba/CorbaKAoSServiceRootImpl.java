/*
 * Specializes the KAoS service root for the CORBA transport. It picks the CORBA message transport
 * from the transport system, attaches copies of CORBA locators to entity descriptions, and returns
 * the directory service only when it is a KAoSAgentDirectoryServiceProxy. Each lookup gives null
 * on failure, and the directory lookup also logs why.
 */
package kaos.core.service.transport.corba;

import javax.agent.Locator;
import javax.agent.service.directory.AgentDirectoryService;
import javax.agent.service.transport.MessageTransportService;
import javax.agent.service.transport.TransportSystem;

import kaos.core.service.KAoSServiceRootImpl;
import kaos.core.service.directory.KAoSAgentDirectoryServiceProxy;
import kaos.core.service.directory.KAoSEntityDescription;
import kaos.core.util.Logger;

public class CorbaKAoSServiceRootImpl extends KAoSServiceRootImpl
{
    public CorbaKAoSServiceRootImpl() throws Exception
    {
    }

    public MessageTransportService getPreferredMessageTransportService()
    {
        TransportSystem ts = getTransportSystem();
        MessageTransportService list[] = null;

        try {
            list = ts.getMessageTransportServices();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // Returns the first CorbaMessageTransportService in the transport system's order; null
        // when none is present or the list could not be read.
        for (int i=0; i<list.length; i++) {
            if (list[i] instanceof CorbaMessageTransportService) {
                return  list[i];
            }
        }
        return null;
    }

    public KAoSEntityDescription setLocatorForDescription(KAoSEntityDescription desc, Locator locator)
    {
        // The cast throws ClassCastException for a locator of another transport; a null host, port
        // or name is skipped by its setter, so the copy simply lacks that property.
        CorbaLocator clctr = (CorbaLocator)locator;
        CorbaLocator corbaLocator = new CorbaLocator();
        corbaLocator.setHost(clctr.getHost());
        corbaLocator.setPort(clctr.getPort());
        corbaLocator.setName(clctr.getName());
        corbaLocator.setAddress(clctr.getAddress());
 
        desc.addLocator(corbaLocator);
        return desc;
    }

	public KAoSAgentDirectoryServiceProxy getDirectoryProxy()
	{
		AgentDirectoryService agentDirSer = getAgentDirectoryService();
		if (agentDirSer == null)
		{
			printDebugString(".getDirectoryProxy: unable to obtain reference to KAoSDirectoryServiceProxy!", 2);
			return null;
		}
		
		if (!(agentDirSer instanceof KAoSAgentDirectoryServiceProxy))
		{
			printDebugString(".getDirectoryProxy: returned directory proxy not instance of KAoSAgentDirectoryServiceProxy! " 
							+ "\n Instance of: " + agentDirSer.getClass().getName(), 2);
			return null;
		} 
		return (KAoSAgentDirectoryServiceProxy)agentDirSer;
	}

    /**
     * Prefixes the runtime class name to msg, which callers start with their method name, and logs
     * it at the given level.
     */
    private void printDebugString(String msg, int loggerDisplayLevel)
    {
        _logger.logMessage("**** " + this.getClass().getName() + msg,loggerDisplayLevel);
    }

	private Logger _logger = Logger.getLogger(this);

}
