/*
 * Builds a TCPMessageTransportService from boot configuration. The "TCP" section under the
 * message-transport-service entry of env is copied key by key into a new ServiceProperties. These
 * hold the settings the service reads, such as transport-service-port and locators.
 */
package kaos.core.service.transport.tcp;

import java.util.Iterator;

import javax.agent.service.ServiceProperties;
import javax.agent.service.transport.MessageTransportService;
import javax.agent.service.transport.TransportException;
import javax.agent.service.transport.TransportFailure;

import kaos.core.util.Logger;

import ri.service.ServicePropertiesImpl;
import ri.service.boot.BootProperties;
import ri.service.spi.transport.MessageTransportFactory;

/**
 * TCPMessageTransportServiceFactory creates TCPMessageTransportService objects.
 */
public class TCPMessageTransportServiceFactory implements MessageTransportFactory {

    /**
     * Default constructor.
     */
    public TCPMessageTransportServiceFactory() {
    }

    /**
     * @return a MessageTransportService object given the parameters supplied
     * in env.
     */
    public MessageTransportService getMessageTransportService(
		ServiceProperties env) 
		throws TransportException, TransportFailure {
        printDebugString(".getMessageTransportService: creating a new message transport service.",5);
        // If env has no such entry, or it has no "TCP" section, val or tcp is null and a
        // NullPointerException follows.
        BootProperties val = (BootProperties)env.get(
                        "javax.agent.service.message-transport-service");
        BootProperties tcp = (BootProperties)val.get("TCP");
        printDebugString(".getMessageTransportService: boot properties:\n" + tcp + "\n",5);
        ServiceProperties temp = new ServicePropertiesImpl();
        Iterator it = tcp.iterator();
        while(it.hasNext()) {
            // Each key must be a String; any other key type causes a ClassCastException.
            String key = (String)it.next();
            temp.set(key, tcp.get(key));
        }

        printDebugString(".getMessageTransportService: Service Properties:\n" + temp + "\n",5);

        return new TCPMessageTransportService(temp);
    }

    /**
     * private method to display a debug string.
     */
    private void printDebugString(String msg, int loggerDisplayLevel) { 
        _logger.logMessage(msg, loggerDisplayLevel);
    }

    private Logger _logger = Logger.getLogger(this);

}
