/*
 * A TCP directory service whose entity environment carries its nickname as "agent-name". main
 * builds a TCPKAoSServiceRootImpl, reads only -name and -useJTP, initializes the service and then
 * blocks forever. Unlike the plain TCP directory service, it sets no reregistration flag, loads no
 * ontologies or domains, and does no coordinator registration.
 */
package kaos.core.service.directory.tcp;

import javax.agent.service.transport.MessageTransportService;

import kaos.core.service.directory.KAoSDirectoryService;
import kaos.core.service.transport.tcp.TCPKAoSServiceRootImpl;
import kaos.core.service.transport.tcp.TCPMessageTransportService;
import kaos.core.util.MsgUtils;

import ri.JasBeanImpl;

/**

   a local directory service for TCP message transport that sets the
   agent-name entity attribute from its nickname.

**/
public final class TCPGuardedDirectoryService 
    extends KAoSDirectoryService { 

    /**
     * Same lookup as the plain service: it throws with no transport system and returns the first
     * TCP service or null.
     */
    public MessageTransportService acquireMessageTransportService() 
        throws Exception { 

        if (_transportSystem == null) 
            throw new Exception
                ("TransportSystem is null; " 
                 + "cannot acquire MessageTransportService!"); 
       
        MessageTransportService[] list = _transportSystem.getMessageTransportServices();
        for (int i = 0; i < list.length; i++) {
            if (list[i] instanceof TCPMessageTransportService)
                return list[i];
        }
        return null;
    }

    //------------------- protected methods ---------------------------------------
    
    protected JasBeanImpl obtainEntityEnv() { 
        //create the environment
        JasBeanImpl env = new JasBeanImpl();
        // The environment is returned only when a nickname is set. Otherwise the new JasBeanImpl
        // is discarded and null is returned.
        if (_nickName != null) { 
            env.set("agent-name", _nickName);
            return env;
        }
        return null;
    }


    //-------------------- debug / event logging routines ---------------------------

    public void logDomainEvents(String logEvents) { }
    
    public static void main(String[] args) { 

        TCPKAoSServiceRootImpl impl = null;
        try { 
            impl = new TCPKAoSServiceRootImpl();
        }
        catch (Exception e) { e.printStackTrace(); }
        if (impl == null)  {
            System.out.println(" service root null!! Exiting.");
            return;
        }
        System.out.println("ServiceRoot acquired ...\n[" + impl + "]\n");

        //args processing
        String name = null;
        //by default the use JTP flag is set to true
        String useJTP = null;

        // Only -name and -useJTP are recognized. Any other argument is skipped without a message.
        if (args.length > 0) {
            for (int i = 0; i < args.length; i++) {
                if (args[i].equalsIgnoreCase("-name")) { 
                    if (i + 1 < args.length) {
                        name = args[i + 1];
                        i ++;
                    }
                    else {
                        // A trailing -name with no value ends the process with exit status 0.
                        System.out.println("Must specify Directory Service Name with -name");
                        System.exit(0);
                    }
                }
                else if (args[i].equalsIgnoreCase("-useJTP")) { 
                    if (i + 1 < args.length) { useJTP = args[i + 1]; i++;} 
                }
            }
        }
        // When -useJTP is absent, it defaults to the string "true".
        if (useJTP == null) { useJTP = "true"; }
        System.out.println
            ("       DS name:      " + name
             + "\n        useJTP:      " + useJTP);

        try { 
            TCPGuardedDirectoryService directoryService = new TCPGuardedDirectoryService(); 
            // name is still null here if -name was never given.
            directoryService.initialize(impl, name, MsgUtils.getBoolean(useJTP), "nasa");
            System.out.println("\n\n    ****    Guarded Directory Service: "
                               + name
                               + " initialized platform!   ****\n");
        } catch (Exception e) {
            // A setup failure returns from main before the wait below.
            e.printStackTrace();
            return;
        }

        // now just wait, for good.
        synchronized (Thread.currentThread()) {
            try {
                // Keeps the process alive by waiting on the thread's own monitor. An exception
                // from wait is printed and main ends.
                Thread.currentThread().wait();
            } catch (Exception e) { e.printStackTrace(); }
        }
    } 

}
