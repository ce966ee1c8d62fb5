// Stand-in for the agent-services reference implementation (ri.service.spi.transport.MessageTransportFactory).
package ri.service.spi.transport;

import javax.agent.service.ServiceProperties;
import javax.agent.service.transport.MessageTransportService;
import javax.agent.service.transport.TransportException;
import javax.agent.service.transport.TransportFailure;

/**
 * Builds a message transport service from the transport system's properties. Implementations need
 * a public no-argument constructor: BasicTransportSystem instantiates them by class name.
 */
public interface MessageTransportFactory {

    public MessageTransportService getMessageTransportService(ServiceProperties env)
        throws TransportException, TransportFailure;
}
