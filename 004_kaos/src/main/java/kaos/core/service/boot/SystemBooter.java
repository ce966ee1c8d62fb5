package kaos.core.service.boot;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;

import javax.agent.service.ServiceProperties;
import javax.agent.service.ServiceRoot;
import javax.agent.service.directory.AgentDirectoryService;
import javax.agent.service.naming.AgentNamingService;
import javax.agent.service.transport.TransportSystem;

import kaos.core.util.Logger;
import kaos.core.util.SimpleLogger;

import ri.service.DefaultServiceRoot;
import ri.service.ServicePropertiesImpl;
import ri.service.boot.BootProperties;
import ri.service.spi.ServiceManager;
import ri.util.HierarchialMap;
import ri.util.KVTReader;

/**
 * This is the system booter class. It is a factory for ServiceRoots.
 */
public final class SystemBooter {

  // static class members

  private static BootProperties defaults;

  /**
   * Factory keys have the form "<service type>.<FACTORY>".
   */
  private static final String FACTORY = "javax.agent.service.service-factory";
  private static final String ANS_TYPE = "agent-naming-service";
  private static final String ADS_TYPE = "agent-directory-service";
  private static final String MTS_TYPE = "message-transport-system";
  private static final String DEFAULT_ADS_FACTORY = "kaos.core.service.directory.grid.GridAgentDirectoryServiceFactory";
  private static final String DEFAULT_ANS_FACTORY = "kaos.core.service.naming.grid.GridAgentNamingServiceFactory";
  private static final String DEFAULT_MTS_FACTORY = "kaos.core.service.transport.grid.GridTransportSystemFactory";
  private static final String DEFAULT_TM_FACTORY = "kaos.core.service.transport.grid.GridMessageTransportServiceFactory";

  private static SystemBooter BOOTER;

  // private constructor - only one

  private SystemBooter() {

    printDebugString(".SystemBooter: initializing", 4);
    // first get the boot property file that tells the kaos platform what
    // services and service factories to use
    String configFile = System.getProperty("kaos.core.service.boot");
    // Without this system property there is nothing to boot, and the JVM exits with status 1.
    if (configFile == null) {
      printDebugString(".SystemBooter: unable to locate the boot file for the platform!  Exiting...", 1);
      System.exit(1);
    }
    printDebugString(".SystemBooter: found kaos.core.service.boot - " + configFile, 4);
    // see if they have set some non standard debugging level
    String loggerDisplay = System.getProperty("kaos.logger.display");
    if (loggerDisplay != null) {
      // A non-numeric value throws NumberFormatException out of the constructor.
      SimpleLogger.setLevel(Integer.parseInt(loggerDisplay));
    }

    // default defaults
    defaults = new BootProperties();
    // These fallback factories go into the map before the boot file is loaded into it.
    defaults.put(ADS_TYPE + "." + FACTORY, DEFAULT_ADS_FACTORY);
    defaults.put(ANS_TYPE + "." + FACTORY, DEFAULT_ANS_FACTORY);
    defaults.put(MTS_TYPE + "." + FACTORY, DEFAULT_MTS_FACTORY);

    // load from the file
    InputStream is = null;
    
    // try a trick: get the configFile as Resource
    // if that fails then use the configFile as absolute path
    try {
    	ClassLoader loader = null;
	  	loader = ClassLoader.getSystemClassLoader();
	    is  = loader.getResourceAsStream(configFile);	  
	    // If the resource is missing, getResourceAsStream returns null and this constructor throws
	    // NullPointerException. That sends control to the file-path fallback below.
	    InputStreamReader myIS = new InputStreamReader(is);
	    int myTest = 0;
	    StringBuffer buf = new StringBuffer();
	    while (myTest != -1) {
	    	myTest = myIS.read();
	    	if (myTest != -1) {
	    		buf.append((char) myTest);
	    	}
	    }
	    printDebugString(".SystemBooter: config file  -\n"+buf.toString(), 4);
	    loader = null;
	  	// The first stream was read to the end for logging, so the resource is opened again for
	  	// parsing.
	  	loader = ClassLoader.getSystemClassLoader();
	    is  = loader.getResourceAsStream(configFile);
    } catch (Exception ex) {
    	printDebugString(".SystemBooter: problem loading config file as a resource from - "+ configFile, 4);
    	printDebugString(".SystemBooter: got exception - "+ ex, 4);
    	printDebugString(".SystemBooter: try to use the config file name as absolute path: "+ configFile, 4);
    	try {
           is = new FileInputStream(configFile);
           InputStreamReader myIS = new InputStreamReader(is);
  	    int myTest = 0;
    	    StringBuffer buf = new StringBuffer();
    	    while (myTest != -1) {
    	    	myTest = myIS.read();
    	    	if (myTest != -1) {
    	    		buf.append((char) myTest);
    	    	}
    	    }
    	    printDebugString(".SystemBooter: config file  -\n"+buf.toString(), 4);
           is = new FileInputStream(configFile);
      	    printDebugString(".SystemBooter: config file  LOADED\n", 4);
     	} catch (FileNotFoundException ex1) {
     		printDebugString(".SystemBooter: Have not found configuration file", 2);
     		System.exit(1);
     	} catch (IOException ex2) {
     		printDebugString(".SystemBooter: Configuration file not correct", 2);
     		System.exit(1);
     		
     	}
    }
    
    if (is != null) {
      try {
      	KVTReader kvtr = new KVTReader(new InputStreamReader(is));
        defaults.load(kvtr);
        
        kvtr.close();
      }
      catch (Exception err) {
        err.printStackTrace();
        // Only the message is kept in the Error. The stack trace goes to standard error.
        throw new Error(err.getMessage());
      }
    }
    printDebugString(".SystemBooter: my boot properties  - " + defaults, 4);
  }

  // static members

  public static synchronized void setDefaultEnvironment(BootProperties env)
    throws Exception {

    // this forces the environment to be modified
    getServiceRoot(env);

    // Services missing from the current root are created from env first. env becomes the default
    // only if that succeeds.
    defaults = env;
  }

  public static synchronized ServiceRoot getDSServiceRoot()
    throws Exception {
    // The constructor runs only once, and it fills the static defaults from the boot file.
    if (BOOTER == null) {
      BOOTER = new SystemBooter();
    }
    return getDSServiceRoot(defaults);
  }

  /**
   * Creates only the naming and transport services and leaves the directory service unset.
   * Services already in the root are kept, so bp only affects the missing ones.
   */
  public static synchronized ServiceRoot getDSServiceRoot(BootProperties bp)
    throws Exception {

    // look up the current service root
    DefaultServiceRoot sr = (DefaultServiceRoot)DefaultServiceRoot.getInstance();
    TransportSystem mts = sr.getTransportSystem();
    AgentNamingService ans = sr.getAgentNamingService();

    // only create the services that are not set yet
    if (ans == null) {
      ServiceProperties ans_props = getProperties(ANS_TYPE, bp);
      DefaultServiceRoot.setService(ANS_TYPE, ServiceManager.getService(ans_props));
    }
    if (mts == null) {
      ServiceProperties mts_props = getProperties(MTS_TYPE, bp);
      DefaultServiceRoot.setService(MTS_TYPE, ServiceManager.getService(mts_props));
    }
    return sr;
  }

  public static synchronized ServiceRoot getServiceRoot()
    throws Exception {
    if (BOOTER == null) {
      BOOTER = new SystemBooter();
    }
    return getServiceRoot(defaults);
  }

  /**
   * Same as getDSServiceRoot, but it also creates the directory service when it is missing.
   */
  public static synchronized ServiceRoot getServiceRoot(BootProperties bp)
    throws Exception {

    // look up the current service root
    DefaultServiceRoot sr = (DefaultServiceRoot)DefaultServiceRoot.getInstance();
    TransportSystem mts = sr.getTransportSystem();
    AgentNamingService ans = sr.getAgentNamingService();
    AgentDirectoryService ads = sr.getAgentDirectoryService();

    // only create the services that are not set yet
    if (ans == null) {
      ServiceProperties ans_props = getProperties(ANS_TYPE, bp);
      DefaultServiceRoot.setService(ANS_TYPE, ServiceManager.getService(ans_props));
    }
    if (ads == null) {
      ServiceProperties ads_props = getProperties(ADS_TYPE, bp);
      DefaultServiceRoot.setService(ADS_TYPE, ServiceManager.getService(ads_props));
    }
    if (mts == null) {
      ServiceProperties mts_props = getProperties(MTS_TYPE, bp);
      DefaultServiceRoot.setService(MTS_TYPE, ServiceManager.getService(mts_props));
    }
    return sr;
  }

  /**
   * Builds the properties for one service type pf from two layouts. Nested: a
   * "java-agent-services" map holds a section named pf, and its entries are copied with an
   * optional "key-prefix" value plus "." in front. Flat: keys that start with pf lose pf and the
   * following dot. For example, "agent-naming-service.javax.agent.service.service-factory" becomes
   * "javax.agent.service.service-factory".
   */
  private static ServiceProperties getProperties(String pf, BootProperties bp) {
    boolean useDefaults = false;
    HierarchialMap hm = bp;

    if (hm.containsKey("java-agent-services")) {
      hm = (HierarchialMap)hm.get("java-agent-services");
      if (hm.containsKey(pf)) {
        hm = (HierarchialMap)hm.get(pf);
      }
      else { // java-agent-services, but no section for pf
          // The flat scan then runs over the "java-agent-services" map itself, not the top level
          // of bp.
          useDefaults = true;
      }
    }
    else { // simple format or the defaults
      useDefaults = true;
    }

    String prefix = "";

    if (!useDefaults && hm.containsKey("key-prefix")) {
      prefix = (String)hm.get("key-prefix") + ".";
    }

    ServiceProperties props = new ServicePropertiesImpl();

    Iterator it = hm.iterator();
    while (it.hasNext()) {
      String key = (String)it.next();
      Object val = hm.get(key);

      if (useDefaults) {
        if (key.startsWith(pf)) {
          props.set(key.substring(pf.length() + 1), val);
        }
      }
      else {
        props.set(prefix + key, val);
      }
    }
    return props;
  }

  /**
   * Returns the properties of a section of the boot file, e.g. "ds-properties", in the form
   * getServiceRoot gives them to the services.
   */
  public static synchronized ServiceProperties getDirectoryServiceProperties(String section) {
    if (BOOTER == null) {
      BOOTER = new SystemBooter();
    }
    return getProperties(section, defaults);
  }

  /**
   * Returns the properties of the service section stored under key in the properties of
   * another service (e.g. the transport system a directory proxy builds for itself), in the
   * form getServiceRoot gives them; null when there is no such section.
   */
  public static ServiceProperties getProperties(String key, ServiceProperties env) {
    Object section = env == null ? null : env.get(key);
    if (!(section instanceof HierarchialMap)) {
      return null;
    }
    BootProperties bp = new BootProperties();
    BootProperties jas = new BootProperties();
    jas.put(key, section);
    bp.put("java-agent-services", jas);
    return getProperties(key, bp);
  }

  public static void main(String[] args) {
    try {
      ServiceRoot sr = getServiceRoot();
      AgentNamingService ns = sr.getAgentNamingService();
      AgentDirectoryService ds = sr.getAgentDirectoryService();
      TransportSystem ts = sr.getTransportSystem();
      // If any service is null here, the exception is printed by the catch below.
      System.out.println(ns.getClass().toString());
      System.out.println(ds.getClass().toString());
      System.out.println(ts.getClass().toString());
    }
    catch (Throwable t) {
      t.printStackTrace();
    }
  }

  /**
	 * Logs a debug message at the given display level.
	 */
	private void printDebugString(String msg, int loggerDisplayLevel) {
		// This is called from the constructor. It works because the _logger initializer runs
		// before the constructor body.
		_logger.logMessage("**** "+this.getClass().getName()+"\n                "+msg, loggerDisplayLevel);
	}

	/**
	* Instance of Logger for debugging output
	*/
	private Logger _logger = Logger.getLogger(this); 

}
