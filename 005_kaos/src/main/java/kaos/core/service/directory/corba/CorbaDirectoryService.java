package kaos.core.service.directory.corba;

import javax.agent.service.ServiceRoot;
import javax.agent.service.transport.MessageTransportService;

import kaos.core.service.KAoSServiceRoot;
import kaos.core.service.directory.KAoSDirectoryService;
import kaos.core.service.transport.corba.CorbaKAoSServiceRootImpl;
import kaos.core.service.transport.corba.CorbaMessageTransportService;
import kaos.core.util.MsgUtils;

import ri.JasBeanImpl;

/**
 * Directory service bound to the CORBA transport; it differs from the guarded variant only in its
 * class name.
 */
public final class CorbaDirectoryService
  extends KAoSDirectoryService
{
  /**
  * Locates the CORBA MessageTransportService of the transport system.
  */
  public MessageTransportService acquireMessageTransportService()
    throws Exception
  {
    // we throw an exception if the transport system is null
    if (_transportSystem == null)
      throw new Exception(
        "TransportSystem is null; " +
        "cannot acquire MessageTransportService!");

    // iterate through the MessageTransportServices
    MessageTransportService[] list =
      _transportSystem.getMessageTransportServices();

    // Returns the first CORBA transport service in list order; with none registered the result is
    // null, not an exception.
    for (int i = 0; i < list.length; i++)
      if (list[i] instanceof CorbaMessageTransportService)
        return list[i];

    // could not locate it so return null
    return null;
  }

  /**
   * Returns null when no nickname is set, so callers must accept a missing environment.
   */
  protected JasBeanImpl obtainEntityEnv()
  {
    // create the JasBeanImpl
    JasBeanImpl env = new JasBeanImpl();

    // check to make sure the name is not null
    if (_nickName != null) {
      // set the agent name
      env.set("agent-name", _nickName);

      // return the bean
      return env;
    }

    // we return null to signal to the DirectoryService that there is
    // no environment to pass along
    return null;
  }

  /**
   * Logging of Directory events is not supported here; does nothing.
   */
  public void logDomainEvents(String logEvents)
  {
  }

  /**
   * Stand-alone launcher: boots a service root, starts the directory and then blocks forever.
   */
  public static void main(String[] args)
  {
    // first acquire the KAoSServiceRoot
    KAoSServiceRoot ksr = null;

    // boot up the platform
    try {
      // A failed boot leaves ksr null, handled just below.
      ksr = new CorbaKAoSServiceRootImpl();
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    // without a service root we cannot go on
    if (ksr == null) {
      System.out.println(" service root null!! Exiting.");
      return;
    }

    // make sure we notify the user that the ServiceRoot is bound
    System.out.println("ServiceRoot acquired ...\n[" + ksr + "]\n");

    // these are the params to specify
    String name = null;
    // Defaults to "true" when the flag or its value is missing.
    String useJTP = null;

    // check if any command line arguments
    if (args.length > 0) {
      // Flags are matched case-insensitively, and each consumed value skips the next argument.
      for (int i = 0; i < args.length; i++) {
        // A trailing "-name" with no value exits with status 0, which looks like success to
        // callers.
        if (args[i].equalsIgnoreCase("-name")) {
          if ((i + 1) < args.length) {
            name = args[i + 1];
            i++;
          }
          else {
            // Printed before exiting, so the usage problem is visible on the console.
            System.out.println("Must specify Directory Service Name with -name");
            // Status 0 even though no name was given.
            System.exit(0);
          }
        }
        else if (args[i].equalsIgnoreCase("-useJTP"))
          if ((i + 1) < args.length) {
            // A trailing "-useJTP" with no value is silently ignored and the default applies.
            useJTP = args[i + 1];
            // Skips the value so it is not read as a flag.
            i++;
          }
      }
    }

    // set the defaults if null
    if (useJTP == null)
      useJTP = "true";

    // print out the statement
    System.out.println(
      "       DS name:      " + name +
      "\n        useJTP:      " + useJTP);

    // now acquire a ds
    try {
      // Initialisation failures are printed and the launcher returns without waiting.
      CorbaDirectoryService directoryService = new CorbaDirectoryService();

      // initialize the DirectoryService
      directoryService.initialize((ServiceRoot) ksr, name, MsgUtils.getBoolean(useJTP), "nasa");

      // Reached only after initialize returned without throwing.
      System.out.println(
        "\n\n    ****    Directory Service: " + name +
        " initialized platform!   ****\n");
    }
    catch (Exception e) {
      // Printed only; the process then ends unless other threads keep it alive.
      e.printStackTrace();

      // Skips the wait so the launcher can end.
      return;
    }

    // just wait around for the call
    synchronized (Thread.currentThread()) {
      // Waiting on the current thread's monitor keeps main alive; nothing shown calls notify on
      // it.
      try {
        // Blocks until interrupted or spuriously woken; either way main then ends.
        Thread.currentThread().wait();
      }
      catch (Exception e) {
        // An interrupt ends the wait and then main returns.
        e.printStackTrace();
      }
    }
  }
}
