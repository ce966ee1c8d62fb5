/*
 * Builds the CORBA transport service from boot configuration. It walks the nested BootProperties
 * from "javax.agent.service.message-transport-service" down to "Corba", copies only the host and
 * port entries into fresh ServiceProperties, and constructs CorbaMessageTransportService with
 * them.
 */
package kaos.core.service.transport.corba;

import javax.agent.service.ServiceProperties;
import javax.agent.service.transport.MessageTransportService;
import javax.agent.service.transport.TransportException;
import javax.agent.service.transport.TransportFailure;

import ri.service.ServicePropertiesImpl;
import ri.service.boot.BootProperties;
import ri.service.spi.transport.MessageTransportFactory;

public class CorbaMessageTransportServiceFactory
    implements MessageTransportFactory
{
    public MessageTransportService getMessageTransportService(ServiceProperties env)
	throws TransportException, TransportFailure
    {
	BootProperties val = (BootProperties)env.get("javax.agent.service.message-transport-service");
	// Neither lookup is null-checked, so a missing section fails with a NullPointerException
	// before any service is created.
	BootProperties corba = (BootProperties)val.get("Corba");

	System.out.println("\n ********* corba "+ corba);
	ServiceProperties temp = new ServicePropertiesImpl();

	String host = (String) corba.get("transport-service-host");
	String port = (String) corba.get("transport-service-port");

	// Only these two keys are passed on. If either is null, the service constructor throws
	// TransportFailure.
	temp.set("transport-service-host",host);
	temp.set("transport-service-port",port);

	System.out.println("\n Corba properties " +corba+ " ");
	return new CorbaMessageTransportService(temp);

    }
}
