/*
 * Runs a domain manager over the CORBA transport as a standalone program. main boots a
 * directory-service root, builds a manager from the command line or from defaults, hands the root
 * to the inherited initialize, then parks the main thread so the process stays up. The protected
 * and public overrides provide three things to the DomainManager base: a CORBA locator for the
 * remote directory read from the "ds-properties" settings, the CORBA message transport chosen from
 * the transport system's services, and an environment bean carrying the agent name.
 */
package kaos.core.test.domainManagement.corba;

import javax.agent.Locator;
import javax.agent.service.ServiceProperties;
import javax.agent.service.ServiceRoot;
import javax.agent.service.transport.MessageTransportService;

import kaos.core.service.boot.SystemBooter;
import kaos.core.service.transport.corba.CorbaLocator;
import kaos.core.service.transport.corba.CorbaMessageTransportService;
import kaos.domain.management.DomainManager;

import ri.JasBeanImpl;

/**
 * TestDomainManager.java
 * Test Domain Manager that runs over the CORBA transport.
 * <p>
 * Accepts the Domain Manager name and the directory name on the command line.
 */
public final class TestDomainManager extends DomainManager {

  private String _dirPort;
  private String _dirHost;

  /**
   * Both values go into inherited fields, so the base class sees this manager's name and its
   * directory's name.
   */
  public TestDomainManager(String nickname, String directoryServiceName) { 
    _nickName = nickname;
    _directoryName = directoryServiceName;
  }

  /**
   * Builds a CORBA locator for the remote directory from the "ds-properties" settings.
   */
  protected Locator acquireRemoteDirectoryLocator() {
    ServiceProperties props = SystemBooter.getDirectoryServiceProperties("ds-properties");
    CorbaLocator remoteLocator = new CorbaLocator();
    remoteLocator.setHost((String)props.get("javax.agent.service.directory-host"));
    remoteLocator.setPort((String)props.get("javax.agent.service.directory-port"));
    remoteLocator.setName((String)props.get("javax.agent.service.directory-name"));
    // Debug output at level 4 repeats the same three property values that were put into the
    // locator.
    printDebugString(".acquireRemoteDirectoryLocator:\n     <Directory Host>:                 " +
                     (String)props.get("javax.agent.service.directory-host") +
                     "\n     <Directory Port>:                 " +
                     (String)props.get("javax.agent.service.directory-port") +
                     "\n     <Directory Name>:                 " +
                     (String)props.get("javax.agent.service.directory-name"), 
                      4);
    return remoteLocator;
  }

  public MessageTransportService acquireMessageTransportService()
    throws Exception
  {
    // _transportSystem is inherited state that must be set before this call; otherwise this fails
    // instead of returning null.
    if (_transportSystem == null) throw new Exception
      ("TransportSystem is null; cannot acquire MessageTransportService!");

    MessageTransportService[] list = _transportSystem.getMessageTransportServices();
    // Returns the first CORBA transport in list order; if none is registered the result is null,
    // so callers must handle that case.
    for ( int i = 0; i < list.length; i++ ){
      if (list[i] instanceof CorbaMessageTransportService) return list[i];
    }
    return null;
  }

      
  /* Overrides the "obtainEntityEnv" method to supply the agent name;
   * returns null when no nickname is set.
   */
  protected JasBeanImpl obtainEntityEnv() { 
    JasBeanImpl env = new JasBeanImpl();
    // With no nickname the method returns null rather than an empty bean, so the caller gets no
    // environment at all.
    if (_nickName != null) {
      env.set("agent-name", _nickName);
      return env;
    }
    else return null;
  }

  public static void main(String[] args) {

    ServiceRoot sr = null;
    try { 
      sr = SystemBooter.getDSServiceRoot();
    } catch (Exception e) {
      e.printStackTrace();
    }
    
    // A boot failure has already printed its stack trace above and left sr null, so this check
    // covers both a thrown exception and a null result.
    if (sr == null) {
      System.out.println(" service root null!! Exiting.");
      return;
    }
    else {
      System.out.println("ServiceRoot acquired ...\n[" + sr + "]\n");
    }

    String name="DM1";
    String domainName="KAoSDirectoryService";

    // Both arguments are needed: with only one, the defaults "DM1" and "KAoSDirectoryService" are
    // kept and that argument is ignored.
    if (args.length > 1) { 
      System.out.println("DomainManager:");
      System.out.println("  <Domain Manager Name>:            " + args[0]);
      System.out.println("  <Directory Name>:                 " + args[1]);
      name = args[0];
      domainName = args[1];
    }

    try { 
      TestDomainManager domainManager = new TestDomainManager(name, domainName);
      domainManager.initialize(sr);

      System.out.println("\n\n    ****    Domain Manager: " + name + " running!   ****\n");
    } catch (Exception e) {
      e.printStackTrace();
      return;
    } 
      
    // Now wait until we're terminated to quit!
    synchronized (Thread.currentThread()) {
      try { 
        // Waits on the current thread's own monitor; nothing here notifies it, so main blocks
        // until it is interrupted or the process ends.
        Thread.currentThread().wait();
      } catch (Exception ie) {
        ie.printStackTrace();
      }
    }
  }
}
