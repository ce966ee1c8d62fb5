/*
 * Loads a boot configuration once, when the class is initialized: a resource named by a system
 * property is layered over built-in factory defaults. getServiceRoot uses these properties to
 * install a naming service and a transport system into the shared default service root, but only
 * where the root still lacks one. getProperties flattens one section of the hierarchical boot
 * properties into the ServiceProperties that ServiceManager builds a service from. The static
 * defaults field is the state shared by the synchronized public methods.
 */
package kaos.core.service.boot;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;

import javax.agent.service.ServiceProperties;
import javax.agent.service.ServiceRoot;
import javax.agent.service.naming.AgentNamingService;
import javax.agent.service.transport.TransportSystem;

import kaos.core.util.SimpleLogger;

import ri.service.DefaultServiceRoot;
import ri.service.ServicePropertiesImpl;
import ri.service.boot.BootProperties;
import ri.service.spi.ServiceManager;
import ri.util.HierarchialMap;
import ri.util.KVTReader;

/**
 * <p> Description: Loads the boot properties and sets up the agent naming service
 * and the message transport system of the default service root.</p>
 */

public final class ServletBooter
{
    /**
     * Current boot properties, read by getServiceRoot(); replaced only through
     * setDefaultEnvironment.
     */
    private static BootProperties defaults;

    private static final String FACTORY =
        "javax.agent.service.service-factory";
    private static final String ANS_TYPE = "agent-naming-service";
    private static final String MTS_TYPE = "message-transport-system";

    private static final String DEFAULT_ANS_FACTORY =
        "kaos.core.service.naming.grid.GridAgentNamingServiceFactory";
    private static final String DEFAULT_MTS_FACTORY =
        "kaos.core.service.transport.grid.GridTransportSystemFactory";
    private static final String DEFAULT_TM_FACTORY =
        "kaos.core.service.transport.grid.GridMessageTransportServiceFactory";

    /**
     * Creating the instance during class initialization runs the constructor, so defaults is
     * loaded before any static method can read it.
     */
    private static final ServletBooter BOOTER = new ServletBooter();

    private ServletBooter()
    {
        String configFile = System.getProperty("kaos.core.service.boot");
        // Without this property there is no resource to load, so the process exits with status 1.
        if( configFile == null){
            System.out.println( "Booter: unable to locate the boot file for the platform!  Exiting..." );
            System.exit(1);
        }
        System.out.println( "\n  *** Booter: loading properties from file: " + configFile );
        // apply the display level given by kaos.logger.display
        String loggerDisplay = System.getProperty( "kaos.logger.display" );
        if( loggerDisplay != null ){
          // A non-numeric value makes parseInt throw, which fails initialization of this class.
          SimpleLogger.setLevel( Integer.parseInt( loggerDisplay ) );
        }

        defaults = new BootProperties();

        // Keys take the form type + '.' + factory key, for example
        // "agent-naming-service.javax.agent.service.service-factory"; getProperties strips the
        // type part when it falls back to these flat entries.
        defaults.put(ANS_TYPE + '.' + FACTORY, DEFAULT_ANS_FACTORY);
        defaults.put(MTS_TYPE + '.' + FACTORY, DEFAULT_MTS_FACTORY);

        ///
        /// Load Properties
        ///

        ClassLoader loader = null;

        loader = ClassLoader.getSystemClassLoader();

        // If the resource is not found, only the two factory defaults remain and no error is
        // raised.
        InputStream is = loader.getResourceAsStream(configFile);
        if (is != null)
        {
          try
          {
            KVTReader kvtr = new KVTReader(new InputStreamReader(is));
            defaults.load( kvtr );
            kvtr.close();
          }
          catch (Exception err)
          {
            err.printStackTrace();
            // A load failure is rethrown as an Error, so class initialization fails rather than
            // continuing with partial properties.
            throw new Error(err.getMessage());
          }
        }
    }


    public static synchronized void setDefaultEnvironment(BootProperties env)
        throws Exception
    {
        // env is tried first, so if building services from it throws, defaults keeps its previous
        // value.
        getServiceRoot(env);
        defaults = env;
    }

    public static synchronized ServiceRoot getServiceRoot()
        throws Exception
    {
        return getServiceRoot(defaults);
    }

    public static synchronized ServiceRoot getServiceRoot(BootProperties bp)
        throws Exception
    {
        DefaultServiceRoot sr =
            (DefaultServiceRoot)DefaultServiceRoot.getInstance();

        TransportSystem  mts = sr.getTransportSystem();
        AgentNamingService ans = sr.getAgentNamingService();

        // Each service is set only when missing, so later calls with different properties leave
        // services that are already installed unchanged.
        if(ans == null){
            ServiceProperties ans_props = getProperties(ANS_TYPE, bp);
            DefaultServiceRoot.setService
                ( ANS_TYPE, ServiceManager.getService(ans_props) );
        }
        if(mts == null){
            ServiceProperties mts_props = getProperties(MTS_TYPE, bp);
            DefaultServiceRoot.setService
                ( MTS_TYPE, ServiceManager.getService(mts_props) );
        }

        return sr;
    }


    private static ServiceProperties getProperties(String pf, BootProperties bp)
    {
        boolean useDefaults = false;
        HierarchialMap   hm = bp;

        // Looks for a java-agent-services section and then a section named pf; if either is
        // missing, flat-key default mode is used.
        if (hm.containsKey("java-agent-services"))
        {
            hm = (HierarchialMap)hm.get("java-agent-services");
            if (hm.containsKey(pf))
            {
                hm = (HierarchialMap)hm.get(pf);
            }
            else
            {
                useDefaults = true;
            }
        }
        else
        {
            useDefaults = true;
        }

        String prefix = "";
        if (!useDefaults)
        {
            if (hm.containsKey("key-prefix"))
            {
                // A key-prefix of "x" turns each key k into "x.k".
                prefix = (String)hm.get("key-prefix") + ".";
            }
        }

        ServiceProperties props = new ServicePropertiesImpl();
        Iterator     it = hm.iterator();

        while (it.hasNext())
        {
            String key = (String)it.next();
            Object val = hm.get(key);
            if (useDefaults)
            {
                if (key.startsWith(pf))
                {
                    // Skips the type and the dot: with pf "agent-naming-service", the default key
                    // above becomes "javax.agent.service.service-factory".
                    props.set(key.substring(pf.length() + 1), val);
                }
            }
            else
            {
                props.set(prefix + key, val);
            }
        }

        return props;
    }
    public static void main(String[] args)
    {
        try
        {
            // Builds the root from the loaded defaults and prints the class of each installed
            // service to show which implementations were chosen.
            ServiceRoot sr = getServiceRoot();

            AgentNamingService ns = sr.getAgentNamingService();
            TransportSystem ts = sr.getTransportSystem();

            System.out.println(ns.getClass().toString());
            System.out.println(ts.getClass().toString());
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
    }
}
