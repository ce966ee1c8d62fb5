package kaos.core.service.boot.corba;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;

import javax.agent.service.ServiceProperties;
import javax.agent.service.ServiceRoot;
import javax.agent.service.transport.TransportSystem;

import kaos.core.util.SimpleLogger;

import ri.service.DefaultServiceRoot;
import ri.service.ServicePropertiesImpl;
import ri.service.boot.BootProperties;
import ri.service.spi.ServiceManager;
import ri.util.HierarchialMap;
import ri.util.KVTReader;

/**
 * The Booter brings up a proxy to the ServiceRoot, which in turn brings
 * up a proxy to the MessageTransportSystem.  The boot properties are read
 * from the resource named by the "kaos.core.service.boot" system property.
 */
public final class CorbaServletBooter
{
  // the system default properties
  private static BootProperties defaults;

  // .properties constants

  // property value for locating the ServiceFactory class (e.g. for TransportSystem)
  private static final String FACTORY = "javax.agent.service.service-factory";

  // property for locating the message transport system
  private static final String MTS_TYPE = "message-transport-system";

  // default factory for the MessageTransportSystem
  private static final String DEFAULT_MTS_FACTORY =
    "kaos.core.service.transport.corba.CorbaTransportSystemFactory";

  // default factory for the MessageTransportService
  private static final String DEFAULT_TM_FACTORY =
    "kaos.core.service.transport.corba.CorbaMessageTransportServiceFactory";

  // the booter instance
  private static final CorbaServletBooter BOOTER =
    new CorbaServletBooter();

  /**
   * Private constructor. This is called by the first static reference to
   * the class.
   */
  private CorbaServletBooter()
  {
    // load the boot properties
    String configFile = System.getProperty("kaos.core.service.boot");

    // make sure the file is not null
    if (configFile == null) {
      // A missing boot property is fatal: nothing later can resolve service properties without it,
      // so the JVM is stopped here rather than failing on first use.
      System.out.println(
        "Booter: unable to locate the boot file for the platform!  Exiting...");

      // Runs during static initialisation of the class, so any first static reference to the
      // booter can terminate the process.
      System.exit(1);
    }

    System.out.println(
      "\n  *** Booter: loading properties from file: " + configFile);

    // let's check to see what the logger property level has been set
    String loggerDisplay = System.getProperty("kaos.logger.display");

    // only set the level if it has a value
    if (loggerDisplay != null)
      SimpleLogger.setLevel(Integer.parseInt(loggerDisplay));

    // create the default boot properties
    defaults = new BootProperties();

    // The boot file is looked up as a classpath resource, not a file system path, so the property
    // value must be resource-relative; the loader of this class is asked (in a servlet container,
    // the web application's).
    ClassLoader loader = null;

    loader = CorbaServletBooter.class.getClassLoader();

    // now get an input stream for the resource
    InputStream is = loader.getResourceAsStream(configFile);

    // we have a valid input stream...
    if (is != null) {
      // read off the property file

      try {
        // use the KVTReader to read the information
        KVTReader kvtr = new KVTReader(new InputStreamReader(is));

        // If the resource is not found this load is skipped and the defaults stay as an empty
        // BootProperties, which makes lookups fall back to prefix matching.
        defaults.load(kvtr);

        // close the stream
        kvtr.close();
      }
      catch (Exception err) {
        // Any read or parse failure is rethrown as an Error from the constructor, so the class
        // fails to initialise and later references raise NoClassDefFoundError.
        err.printStackTrace();

        throw new Error(err.getMessage());
      }
    }

    // Prints the whole property set, including any connection settings it holds, to standard
    // output.
    System.out.println(
      "\n  *** Booter: after loading BootProperties: " + defaults);
  }

  /**
   * Set the default bootstrapping environment
   *
   * @param env
   *          The default bootstrapping environment
   *
   * @throws Exception
   *           Exception thrown if the service root cannot be booted
   *           with the given environment
   */
  public static synchronized void setDefaultEnvironment(BootProperties env)
    throws Exception
  {
    // we need to validate that our defaults are correct
    getServiceRoot(env);

    // if we are here, we set the defaults to the new env
    defaults = env;
  }

  /**
   * Utility method which takes the configured boot properties for the platform
   * and returns a reference to the service root
   *
   * @return the service root
   *
   * @throws Exception
   *           if the service root cannot be booted
   */
  public static synchronized ServiceRoot getServiceRoot()
    throws Exception
  {
    // boot up and return
    return getServiceRoot(defaults);
  }

  /**
   * Starts up the service root (which includes the MTS)
   *
   * @param bp
   *          The environment for booting up
   *
   * @return the service root
   *
   * @throws Exception
   *           if the message transport system cannot be created
   */
  public static synchronized ServiceRoot getServiceRoot(BootProperties bp)
    throws Exception
  {
    // get the singleton service root instance
    DefaultServiceRoot sr = (DefaultServiceRoot) DefaultServiceRoot.getInstance();

    // get the transport system
    TransportSystem mts = sr.getTransportSystem();

    // if the transport system is null, we will boot the message
    // transport system
    if (mts == null) {
      // locate the factory name
      ServiceProperties mts_props = getProperties(MTS_TYPE, bp);
      if (mts_props.get(FACTORY) == null)
        mts_props.set(FACTORY, DEFAULT_MTS_FACTORY);

      // bootstrap
      DefaultServiceRoot.setService(MTS_TYPE,
                                    ServiceManager.getService(mts_props));
    }

    // return the service root
    return sr;
  }

  /**
   * Returns the "corba-servlet-properties" section of the current defaults; these are read without
   * locking, so a concurrent setDefaultEnvironment may or may not be seen.
   */
  public static ServiceProperties getDirectoryServiceProperties()
  {
    // With a "java-agent-services" section containing this name, keys are copied as is, optionally
    // under a "key-prefix"; otherwise top-level keys starting with the name are used with the name
    // and one separator stripped.
    return getProperties("corba-servlet-properties", defaults);
  }

  // private utility method

  // the utility to find the properties given the service name
  private static ServiceProperties getProperties(String pf, BootProperties bp)
  {
    // if we use the defaults, then only use the keys prefixed by the service name
    boolean useDefaults = false;

    // create the property map
    HierarchialMap hm = bp;

    // first check if the bean contains the java agent services key
    if (hm.containsKey("java-agent-services")) {
      // now go for the service
      hm = (HierarchialMap) hm.get("java-agent-services");

      // now check the preference
      if (hm.containsKey(pf))
        hm = (HierarchialMap) hm.get(pf);
      else
        useDefaults = true;
    }
    else
      useDefaults = true;

    // the sub key
    String prefix = "";

    // now check if they exist
    if (!useDefaults && hm.containsKey("key-prefix"))
      prefix = ((String) hm.get("key-prefix")) + ".";

    // here's our service properties
    ServiceProperties props = new ServicePropertiesImpl();

    // loop over the keys
    for (Iterator it = hm.iterator(); it.hasNext(); ) {
      // get the key
      String key = (String) it.next();

      // get the value
      Object val = hm.get(key);

      // for defaults, we only get the keys for this particular property,
      // with the service name prefix stripped
      if (useDefaults) {
        // make sure the key has the pf
        if (key.startsWith(pf))
          props.set(key.substring(pf.length() + 1), val);
      }
      else
        props.set(prefix + key, val);
    }

    // return the properties map
    return props;
  }

  /**
   * Smoke test that boots the transport system and prints the directory properties; all failures
   * are only printed.
   */
  public static void main(String[] args)
  {
    try {
      // get our ServiceRoot
      ServiceRoot sr = getServiceRoot();
      // The transport system is set once by getServiceRoot when absent, so a second call reuses it
      // even if the properties differ.
      TransportSystem ts = sr.getTransportSystem();

      // Throws if no transport system was registered; the catch below only prints it.
      System.out.println("\n the transport" + ts.getClass().toString());

      // now get the directory service properties
      ServiceProperties props = getDirectoryServiceProperties();

      // With fallback lookup, a key "corba-servlet-properties.javax.agent.service.directory-host"
      // appears here as "javax.agent.service.directory-host".
      System.out.println("servlet props " + props);
      System.out.println(
        " host " + props.get("javax.agent.service.directory-host"));
    }
    catch (Throwable t) {
      t.printStackTrace();
    }
  }

}
