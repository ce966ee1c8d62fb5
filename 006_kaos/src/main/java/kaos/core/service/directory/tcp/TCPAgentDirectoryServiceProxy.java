package kaos.core.service.directory.tcp;

import javax.agent.JasBean;
import javax.agent.Locator;
import javax.agent.service.ServiceProperties;
import javax.agent.service.transport.MessageTransportService;
import javax.agent.service.transport.TransportSystem;

import kaos.core.service.boot.SystemBooter;
import kaos.core.service.directory.KAoSAgentDirectoryServiceProxy;
import kaos.core.service.transport.tcp.TCPLocator;
import kaos.core.service.transport.tcp.TCPMessageTransportService;

import ri.service.spi.ServiceManager;

/**

   this AgentDirectoryService is a wrapper for an acquired Directory
   Service Locator.  basically it forwards all its calls to the DS

**/

public class TCPAgentDirectoryServiceProxy
    extends KAoSAgentDirectoryServiceProxy {


    //-------------------------------- public ivars ---------------------------------

    public static final String DIRECTORY_NAME
        = "javax.agent.service.directory-name";
    /**
     * Read as Strings, so the env must hold string values or the casts in
     * acquireRemoteDirectoryLocator fail.
     */
    public static final String DIRECTORY_HOST
        = "javax.agent.service.directory-host";    
    public static final String DIRECTORY_PORT
        = "javax.agent.service.directory-port";

    //------------------------------ private ivars ---------------------------------
    private ServiceProperties _serviceProps;

    //------------------------------ public constructors ---------------------------

    public TCPAgentDirectoryServiceProxy(ServiceProperties env) {
        _serviceProps = env;        
        printDebugString(".TCPAgentDirectoryServiceProxy: creating new "
                         + "TCP adsproxy with env:"
                         + env, 5);
    }

    /**
     *  get a locator with the properties set
     *
     **/
    protected Locator acquireRemoteDirectoryLocator() {
        // A missing name, host or port is set as null; nothing here checks for that.
        TCPLocator remoteLocator = new TCPLocator();

        remoteLocator.setName((String) _serviceProps.get(DIRECTORY_NAME));
        remoteLocator.setHost((String) _serviceProps.get(DIRECTORY_HOST));
        remoteLocator.setPort((String) _serviceProps.get(DIRECTORY_PORT)); 


        printDebugString(".acquireRemoteDirectoryLocator: acquiring remote directory locator:\n"
                         + "name = "
                         + remoteLocator.getName() + "\n"
                         + "host = "
                         + remoteLocator.getHost() + "\n"
                         + "port = "
                         + remoteLocator.getPort(), 4);
        
        return remoteLocator;
    }

    /**

       builds the message transport service from the message transport
       system properties of this service's environment, or a default
       TCP one when none are given
       
     **/
    protected MessageTransportService  acquireMessageTransportService() {
        printDebugString(".acquireMessageTransportService: acquiring mts", 5);
        try {
            // Looks up the nested transport settings in this proxy's own env rather than the boot
            // defaults.
            ServiceProperties mtsProps 
                = SystemBooter.getProperties("javax.agent.service.message-transport-system",
                                       _serviceProps);
            // A plain TCP transport service is created only when no properties object comes back.
            if (mtsProps == null) { 
                //try to make a default one
                return new TCPMessageTransportService();
            }
            TransportSystem ts = (TransportSystem) ServiceManager.getService(mtsProps);
            // Takes the first service only; an empty array throws ArrayIndexOutOfBoundsException,
            // which the catch below turns into a null return.
            return ((TransportSystem)ts).getMessageTransportServices()[0];
        } catch (Exception e) {
            printDebugString(".acquireMessageTransportService: unable to create "
                             + "TCPMessageTransportService ", 3);
            e.printStackTrace();
        }
        // Reached only after an exception, so callers must handle null.
        return null;
    }

    /**
     *  no entity env is supplied for this proxy
     **/
    protected JasBean obtainEntityEnv() {
        //null env
        return null;
    }
}
