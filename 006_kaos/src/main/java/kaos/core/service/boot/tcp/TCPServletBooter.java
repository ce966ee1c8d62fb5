package kaos.core.service.boot.tcp;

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
*
*    This is a bootstrapping hack that lets you boot a platform over
*    TCP from a servlet container. 
*
**/
public final class TCPServletBooter {

    //--------------------------- private class variables ----------------------------

    private static BootProperties defaults;

    /**
     * Key naming the factory class of a service; the MTS and TM factory constants sit beside it as
     * fallbacks.
     */
    private static final String FACTORY = "javax.agent.service.service-factory";

    private static final String MTS_TYPE = "message-transport-system";
    private static final String DEFAULT_MTS_FACTORY 
        = "kaos.core.service.transport.tcp.TCPTransportSystemFactory";

    private static final String DEFAULT_TM_FACTORY 
        = "kaos.core.service.transport.tcp.TCPMessageTransportServiceFactory";

    /**
     * Eager singleton, so the boot file is read the first time this class is initialised, before
     * any static method runs.
     */
    private static final TCPServletBooter BOOTER = new TCPServletBooter();

    //----------------------------- constructors -------------------------------------
    
    private TCPServletBooter() { 

        //get the file name of the platform properties from 
        //the system property
        String configFile = System.getProperty("kaos.core.service.boot");

        // Without the system property there is no platform to boot, so the whole JVM exits with
        // status 1.
        if (configFile == null) {
            System.out.println
                ("Booter: unable to locate the boot file for the platform!  Exiting...");
            System.exit(1);
        }

        System.out.println("\n  *** Booter: loading properties from file: "
                           + configFile);

        //turn logging on and off on the fly
        String loggerDisplay = System.getProperty("kaos.logger.display");
        // A non-numeric value throws NumberFormatException here and aborts class initialisation.
        if (loggerDisplay != null)
            SimpleLogger.setLevel(Integer.parseInt(loggerDisplay));

        defaults = new BootProperties();
        ClassLoader loader = null;
     
        // The boot file is looked up as a classpath resource, not a filesystem path, through the
        // loader of this class (in a servlet container, the web application's); if it is not
        // found, defaults stays an empty BootProperties.
        loader = TCPServletBooter.class.getClassLoader();
        InputStream is = loader.getResourceAsStream(configFile);
        if (is != null) {
            try {
                KVTReader kvtr = new KVTReader(new InputStreamReader(is));
                defaults.load(kvtr);
                kvtr.close();
            }
            catch (Exception err) {
                err.printStackTrace();
                // Any load failure becomes an Error, which surfaces as an
                // ExceptionInInitializerError on first use of the class.
                throw new Error(err.getMessage());
            }
        }

        System.out.println("\n  *** Booter: after loading BootProperties: " 
                           + defaults);

    }

    //------------------------------ PUBLIC METHODS ---------------------------------

    /**
     *  this is a convenience for initializing a new platform with different vals
     *  without reloading the platform descriptor definition file
     **/
    public static synchronized void setDefaultEnvironment(BootProperties env)
        throws Exception {
        //make sure this is okay first
        getServiceRoot(env);
        // Assigned only after getServiceRoot(env) returned without throwing.
        defaults = env;
    }
    
    /**
     * Synchronized on the class together with the other setters, so defaults cannot change
     * mid-call.
     */
    public static synchronized ServiceRoot getServiceRoot() throws Exception { 
        return getServiceRoot(defaults);
    }

    public static synchronized ServiceRoot getServiceRoot(BootProperties bp)
        throws Exception {

        DefaultServiceRoot sr
             = (DefaultServiceRoot) DefaultServiceRoot.getInstance();
        TransportSystem mts = sr.getTransportSystem();
        // The transport system is created only once; later calls, even with different properties,
        // reuse the one already set on the root.
        if (mts == null) { 
            // initialize the message transport system
            ServiceProperties mts_props  = getProperties(MTS_TYPE, bp);
            if (mts_props.get(FACTORY) == null)
                mts_props.set(FACTORY, DEFAULT_MTS_FACTORY);
            DefaultServiceRoot.setService
                (MTS_TYPE, ServiceManager.getService(mts_props));
        }
        return sr;

    }

    /**
     * this method returns a ServiceProperties object from the boot properties which contain
     * the correct keys and vals to initialize a directory service for the 
     * platform.
     */
    public static ServiceProperties getDirectoryServiceProperties() {
        // Uses the boot-time or last accepted defaults, never a per-call environment.
        return getProperties("tcp-servlet-properties", defaults);
    }

    /**
     *  builds the service properties for the named service from the boot
     *  properties, falling back to top-level keys starting with its name
     **/
    private static ServiceProperties getProperties(String pf, 
                                                   BootProperties bp) {
        boolean useDefaults = false;
        // BootProperties is assumed to be a HierarchialMap; otherwise this cast throws
        // ClassCastException.
        HierarchialMap hm = (HierarchialMap) bp;

        //get the service map
        if (hm.containsKey("java-agent-services")) {
            // Nested form: java-agent-services holds one sub-map per service name.
            hm = (HierarchialMap) hm.get("java-agent-services");
            if (hm.containsKey(pf))
                hm = (HierarchialMap) hm.get(pf);
            else
                useDefaults = true;
        }
        else { //use defaults for all service props
            // Flat form: keys such as "message-transport-system.x" are read from the top level.
            useDefaults = true;
        }
        //does a key-prefix exist?
        String  prefix = "";
        if (!useDefaults 
            && hm.containsKey("key-prefix")) {
            // A key-prefix applies only in the nested form; e.g. prefix "javax.agent.service"
            // turns key "directory-host" into "javax.agent.service.directory-host".
            prefix = (String) hm.get("key-prefix")
                     + ".";
        }
        ServiceProperties props = new ServicePropertiesImpl();
        String key;
        Object val;
        // The key-prefix entry itself is copied too, under its prefixed name.
        for (Iterator it = hm.iterator(); it.hasNext(); ) {
            key = (String) it.next();
            val = hm.get(key);
            if (useDefaults) {
                // Strips the name and one separator, so "tcp-servlet-properties.port" becomes
                // "port"; a key equal to the name alone would throw
                // StringIndexOutOfBoundsException.
                if (key.startsWith(pf)) 
                    props.set(key.substring(pf.length() + 1), val);
            }
            else {
                props.set(prefix + key, val);
            }
        }
        // Never null; an unknown service yields an empty property set.
        return props;

    }


    /**
       this main class is for testing.
    **/
    public static void main(String[] args) {
        try {
            ServiceRoot sr = getServiceRoot();
            TransportSystem ts = sr.getTransportSystem();
            // Throws NullPointerException if no transport system was installed; main catches it
            // and prints the trace.
            System.out.println("\n the transport" + ts.getClass().toString());
            ServiceProperties props = getDirectoryServiceProperties();
            System.out.println("servlet props " + props);
            System.out.println(" host " + props.get("javax.agent.service.directory-host"));

        } catch(Throwable t) { t.printStackTrace(); }

    }
}
