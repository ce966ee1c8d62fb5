/*
 * Runs a domain manager from the command line for tests over TCP. main gets a service root from
 * SystemBooter, builds a TestDomainManager from two arguments or from defaults, calls initialize,
 * and then parks the main thread so the process stays up. The overrides build the directory
 * locator from the "ds-properties" host and port, pick the TCP transport service out of the
 * transport system, and supply no entity environment.
 */
package kaos.core.test.domainManagement.tcp;

import javax.agent.Locator;
import javax.agent.service.ServiceProperties;
import javax.agent.service.ServiceRoot;
import javax.agent.service.transport.MessageTransportService;

import kaos.core.service.boot.SystemBooter;
import kaos.core.service.transport.tcp.TCPLocator;
import kaos.core.service.transport.tcp.TCPMessageTransportService;
import kaos.domain.management.DomainManager;

import ri.JasBeanImpl;

public final class TestDomainManager extends DomainManager
{

    //private properties
    private String _dirPort;
    private String _dirHost;
    //public constructors

    public TestDomainManager(String nickname,
                             String directoryServiceName)
    {
        // Only the inherited name fields are set here; the service root is passed later through
        // initialize.
        _nickName = nickname;
        _directoryName = directoryServiceName;
    }

    //in unit test version, Domain Manager can have remote Directory Service!
    protected Locator acquireRemoteDirectoryLocator()
    {
        // Host and port come from the property set named "ds-properties", so the directory may
        // live on another machine rather than in this process.
        ServiceProperties props = SystemBooter.getDirectoryServiceProperties("ds-properties");
        TCPLocator remoteLocator = new TCPLocator();

        remoteLocator.setHost((String)props.get("javax.agent.service.directory-host"));
        remoteLocator.setPort((String)props.get("javax.agent.service.directory-port"));

        // The debug text at level 4 rereads the same two keys, so it shows exactly the values
        // handed to the locator.
        printDebugString(".acquireRemoteDirectoryLocator:\n"
                               + "     <Directory Host>:                 "
                               + (String)props.get("javax.agent.service.directory-host") + "\n"
                               + "     <Directory Port>:                 "
                               + (String)props.get("javax.agent.service.directory-port"),
                         4);

        return remoteLocator;
    }

    //returns the TCP transport service of the transport system, or null if there is none
    public MessageTransportService acquireMessageTransportService() throws Exception
    {
      // The transport system must already be set; calling earlier throws instead of returning
      // null, so callers can tell "not ready" apart from "no TCP service".
      if(_transportSystem == null)
        throw new Exception("TransportSystem is null; cannot acquire MessageTransportService!");
      MessageTransportService[] list = _transportSystem.getMessageTransportServices();

      // The scan returns the first TCP service found, so any later TCP entries are never returned;
      // null means the list held none.
      for(int i=0; i<list.length; i++)
      {
        if(list[i] instanceof TCPMessageTransportService)
        {
          return list[i];
        }
      }
      return null;
    }

    //to be implemented with no action by concrete classes
    protected JasBeanImpl obtainEntityEnv()
    {
      // Returning null means this manager provides no entity environment at all.
      return null;
    }

    //start
    public static void main(String[] args)
    {
        ServiceRoot sr = null;
        try
        {
          // A failure here is only printed and leaves sr null, which the check below turns into an
          // exit.
          sr = SystemBooter.getDSServiceRoot();
        }
        catch(Exception e)
        {
          e.printStackTrace();
        }
        if(sr == null)
        {
          System.out.println(" service root null!! Exiting.");
          return;
        }
        System.out.println("ServiceRoot acquired ...\n[" + sr + "]\n");

        String name;
        String domainName;
        // Only exactly two arguments are used; any other count, such as one or three, falls back
        // to "TestManager1" and "KAoSDirectoryService".
        if(args.length == 2)
        {
            System.out.println("DomainManager:");
            System.out.println("  <Domain Manager Name>:            " + args[0]);
            System.out.println("  <Directory Name>:                 " + args[1]);
            name = args[0];
            domainName = args[1];
        }
        else
        {
            name = "TestManager1";
            domainName = "KAoSDirectoryService";
        }

        try
        {
            TestDomainManager domainManager = new TestDomainManager(name, domainName);
            // If initialize throws, the trace is printed and main returns before the wait, so the
            // process ends.
            domainManager.initialize(sr);

            System.out.println("\n\n    ****    Domain Manager: " + name + " running!   ****\n");
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return;
        }

        //block the main thread so the domain manager keeps running
        synchronized (Thread.currentThread())
        {
            try
            {
                // No shown code notifies this thread's monitor, so main blocks here indefinitely;
                // an interrupt prints its trace and lets main return.
                Thread.currentThread().wait();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
