/*
 * Provides one shared instance that sends entity registration, property changes and deregistration
 * to a directory proxy obtained for a named transport, and builds agent descriptions. getInstance
 * must succeed once before any instance method is used, because initialize sets the proxy and
 * transport name that the other methods read. Unguarded registration goes straight to the proxy.
 * Guarded registration hands the description to the Guard returned by GuardRetriever, starting one
 * through KAoSBootstrapper for the description's domains when none is returned.
 * createKAoSAgentDescription combines a name derived from the guid, a locator from the transport
 * support and the domain list into a DefaultKAoSAgentDescription.
 */
package kaos.core.csi.registration;

import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.agent.AgentName;
import javax.agent.JasBean;
import javax.agent.Locator;
import javax.agent.service.directory.AgentDescription;
import javax.agent.service.directory.AlreadyRegisteredException;
import javax.agent.service.directory.DirectoryFailure;
import javax.agent.service.directory.NotRegisteredException;
import javax.agent.service.naming.AgentNamingService;

import kaos.core.csi.CSIFactory;
import kaos.core.csi.transport.TransportSupport;
import kaos.core.service.KAoSServiceRoot;
import kaos.core.service.boot.KAoSBootstrapper;
import kaos.core.service.directory.DefaultKAoSAgentDescription;
import kaos.core.service.directory.DomainDescription;
import kaos.core.service.directory.EntityHostEnvDescription;
import kaos.core.service.directory.HasParentException;
import kaos.core.service.directory.KAoSAgentDescription;
import kaos.core.service.directory.KAoSAgentDirectoryServiceProxy;
import kaos.core.service.directory.KAoSEntityDescription;
import kaos.core.service.directory.ModificationException;
import kaos.core.service.naming.KAoSAgentNamingService;
import kaos.core.util.KAoSConstants;
import kaos.core.util.Logger;
import kaos.ontology.management.UnknownConceptException;
import kaos.policy.guard.EnforcerInstantiationException;
import kaos.policy.guard.Guard;
import kaos.policy.guard.GuardInstantiationException;
import kaos.policy.guard.GuardRetriever;

import ri.acr.AcrAgentName;

/**
 * Singleton Registration implementation that registers entities with the Directory Service
 * reached over a given transport, optionally through the local Guard.
 * 
 */
public class RegistrationImpl implements Registration {

    /**
     * Created eagerly with no proxy. The instance becomes usable only after initialize has run
     * through getInstance.
     */
    private static final RegistrationImpl __INSTANCE = new RegistrationImpl();
    /**
     * Set only after initialize returns. A failed connection therefore leaves it false, and the
     * next getInstance call tries again, possibly with another transport.
     */
    private static boolean __INITIALIZED = false;
    private KAoSAgentDirectoryServiceProxy _dirProxy;
    private String _transportName;
    private Logger _logger = Logger.getLogger(this);

    /**
     * Once initialized, the transportName argument is ignored: a later call naming another
     * transport still returns the instance bound to the first one.
     */
    public static Registration getInstance(String transportName) throws Exception {
        if (__INITIALIZED)
            return __INSTANCE;
        __INSTANCE.initialize(transportName);
        __INITIALIZED = true;
        return __INSTANCE;
    }

    public static Registration getInstance() throws Exception {
        if (__INITIALIZED)
            return __INSTANCE;
        // Reads the transport name from the system property named by
        // KAoSConstants.DIRECTORY_TRANSPORT. Without it no proxy can be obtained, so the call
        // throws instead of initializing.
        String transportName = System.getProperty(KAoSConstants.DIRECTORY_TRANSPORT);
        if (transportName == null)
            throw new Exception("System property: directory.transport is null, unable to connect to the Directory Service!"); 

        return getInstance(transportName);
    }

    /**
     * Private, so getInstance is the only way to reach the shared instance.
     */
    private RegistrationImpl() {
    }
    /**
     * Register a particular entity in a directory.
     * 
     * @param entityDescription
     *            A valid and complete description of the entity about to be
     *            registered.
     * @param guarded
     *            If true, the registration is passed to the local Guard
     *            (instantiated if none exists yet); otherwise it goes directly
     *            to the DirectoryService.
     * @param replaceRegistration
     *            If true, the information registered in the directory for this
     *            entity will replace any information previously registered.
     *            Otherwise, additional information is added.
     * @throws DirectoryFailure
     * @throws AlreadyRegisteredException
     */

    public void registerEntity(AgentDescription entityDescription, boolean guarded, boolean replaceRegistration)
            throws DirectoryFailure, AlreadyRegisteredException, GuardInstantiationException {
        // The flag is stored on the caller's description object before either path is chosen, so
        // both the Guard and the directory proxy receive it along with the entity.
        entityDescription.set("REPLACE-REGISTRATION-INFO", new Boolean(replaceRegistration));
        if (guarded) {
            Guard guard = GuardRetriever.getGuard();
            KAoSAgentDescription desc = null;
            // Only the guarded path requires a KAoSAgentDescription, because it reads the domain
            // names through KAoS-specific methods and passes this type to the Guard. A plain
            // AgentDescription is still accepted unguarded.
            if (entityDescription instanceof KAoSAgentDescription)
                desc = (KAoSAgentDescription) entityDescription;
            else
                throw new IllegalArgumentException("AgentDescription not instance of KAoSAgentDescription - Guard unable to register entity!");

            // With no Guard available, one is started for this instance's transport and the
            // entity's domains. A null domain list becomes an empty Vector, so instantiateGuard
            // receives a non-null Vector in both branches.
            if (guard == null) {
                List domainNames = null;
                domainNames = desc.getDomainNames();
                java.util.Vector domainNamesV = null;
                if (domainNames == null) {
                    domainNamesV = new Vector();
                } else
                    domainNamesV = new Vector(domainNames);
                guard = KAoSBootstrapper.instantiateGuard(_transportName, domainNamesV);
            }

            // AlreadyRegisteredException and DirectoryFailure raised by the Guard are rethrown
            // unchanged, matching the exceptions this method declares.
            try {
                guard.newAgent(desc, null);
            } catch (AlreadyRegisteredException are) {
                throw are;
            } catch (DirectoryFailure df) {
                throw df;
            } catch (EnforcerInstantiationException eie) {
                eie.printStackTrace();
            } catch (UnknownConceptException uce) {
                uce.printStackTrace();
            }
        } else
            _dirProxy.register(entityDescription);
    }

    /**
     * Registration of Entity Hosting Environments is not implemented yet;
     * only a notice is printed.
     * 
     */
    public void registerEntityHostingEnv(EntityHostEnvDescription eheDescription, boolean guarded,
            boolean replaceRegistration) throws DirectoryFailure, AlreadyRegisteredException,
            GuardInstantiationException {
        System.out.println("    \n\n    TO BE IMPLEMENTED!");
    }

    /**
     * This operation is used to set the properties of the Entity.
     * 
     * @param entityGUID
     * @param properties
     * @exception DirectoryFailure
     * @exception NotRegisteredException
     * @exception ModificationException
     */
    public void modifyEntityProperties(String entityGUID, List properties) throws DirectoryFailure,
            NotRegisteredException, ModificationException {
        // Goes directly to the proxy without checking the guid or list, and never through the
        // Guard, even for entities that were registered guarded.
        _dirProxy.modifyEntityProperties(entityGUID, properties);
    }

    /**
     * This operation is used to deregister the provided Entity.
     * 
     * @param entityDescription
     * @exception DirectoryFailure
     * @exception NotRegisteredException
     */
    public void deregisterEntity(AgentDescription entityDescription) throws DirectoryFailure, NotRegisteredException {
        // Deregistration also goes straight to the proxy and never passes through the Guard.
        _dirProxy.deregister(entityDescription);
    }

    public void deregisterEntityHostingEnv(EntityHostEnvDescription eheDescription) throws DirectoryFailure,
            NotRegisteredException {
        System.out.println("    \n\n    TO BE IMPLEMENTED!");
    }

    /**
     * Returns null, after logging at level 2, whenever a name, the service root or a locator
     * cannot be obtained, so callers must check the result.
     */
    public KAoSAgentDescription createKAoSAgentDescription(String guid, String nickname, Vector domainNames,
            String transportName, JasBean agentInitInfo) {
        DefaultKAoSAgentDescription desc = new DefaultKAoSAgentDescription();
        AgentName name = null;
        try {
            name = acquireAgentName(guid);
        } catch (Exception e) {
            logMessage(".getKAoSAgentDescription: Unable to obtain AgentName for guid:  " + guid + " nickname: "
                    + nickname + "\n" + "   Requested KAoSAgentDescription for cannot be created!", e, 2);
            return null;
        }
        // acquireAgentName always builds a name when guid is non-null. This check matters only
        // when the naming service returns null for a null guid.
        if (name != null) {
            desc.setAgentName(name);
            if (nickname != null)
                desc.setAgentNickname(nickname);
            // A null transportName skips the locator, which yields a description with a name,
            // nickname and domains but no location.
            if (transportName != null) {
                // the service root of the transport attaches the locator to the description
                KAoSServiceRoot sr = null;
                try {
                    // The service root is fetched before the locator is built, so an unknown
                    // transport fails before any locator is created.
                    sr = KAoSBootstrapper.getKAoSServiceRootForTransport(transportName);
                } catch (Exception e) {
                    logMessage(
                            "\n  *** Unable to obtain KAoSServiceRoot for transport:  " + transportName + "\n" + "   Requested KAoSAgentDescription for "
                                    + nickname + " cannot be created!", e, 2);
                    return null;
                }
                // The locator is created under the nickname when one is given, and otherwise under
                // the description's entity name string.
                Locator loc = createLocator(nickname, desc.getEntityNameAsString(), agentInitInfo, transportName);
                if (loc == null)
                    return null; //something bad happened
                //at this point we have to add the locator to the description.
                sr.setLocatorForDescription(desc, loc);
            }
            // Domain names are added one at a time and cast to String, so a non-String element in
            // the Vector throws ClassCastException.
            if (domainNames != null) {
                Enumeration names = domainNames.elements();
                while (names.hasMoreElements()) {
                    String domainName = (String) names.nextElement();
                    desc.addDomainName(domainName);
                }
            }
                // Success is logged at level 4, while each failure path here logs at level 2.
                logMessage(".getKAoSAgentDescription: returning KAoSAgentDescription: " + desc + "\n", 4);
            return desc;
        } else {
            logMessage(".getKAoSAgentDescription: unable to obtain AgentName for agent guid: " + guid + " nickname: " + nickname, 2);
            return null;
        }
    }
    
    public void registerEntityInDomain(DomainDescription domain, KAoSEntityDescription entityDesc)
            throws DirectoryFailure, AlreadyRegisteredException {
        System.out.println("    \n\n    TO BE IMPLEMENTED!");
    }

    public void deregisterEntityFromDomain(DomainDescription domain, KAoSEntityDescription entityDesc)
            throws DirectoryFailure, NotRegisteredException {
        System.out.println("    \n\n    TO BE IMPLEMENTED!");
    }

    public void setParentForDomain(DomainDescription domain, DomainDescription parentDomain) throws DirectoryFailure,
            HasParentException {
        System.out.println("    \n\n    TO BE IMPLEMENTED!");
    }

    public void addChildToDomain(DomainDescription domain, DomainDescription childDomain) throws DirectoryFailure,
            HasParentException {
        System.out.println("    \n\n    TO BE IMPLEMENTED!");
    }

    public void removeChildFromDomain(DomainDescription domain, DomainDescription childDomain) throws DirectoryFailure,
            NotRegisteredException {
        System.out.println("    \n\n    TO BE IMPLEMENTED!");
    }
    
    /**
     * The transport name is stored only after the proxy has been obtained, so a failure leaves
     * both fields unset. The original exception's stack trace is printed and replaced by an
     * exception that names the transport.
     */
    private void initialize(String transportName) throws Exception {
        // obtain handle to the KAoS Directory
        try {
            _dirProxy = KAoSBootstrapper.getKAoSDirectoryProxyForTransport(transportName);
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception(
                    "    \n\n    *** RegistrationImpl: unable to obtain a reference the DirectoryService for transport: " + transportName + "!");
        }
        _transportName = transportName;
    }
    
    /**
     * A given guid is placed directly into the KAoS namespace; for example, guid 42 gives
     * urn:KAoS#42. Only a null guid asks a naming service for a fresh name.
     */
    private AgentName acquireAgentName(String guid) throws Exception {
        AgentName name = null;
        if (guid != null)        // Places the guid in the KAoS agent namespace.
            name = new AcrAgentName("urn:KAoS#" + guid);
        else { 
            // A new KAoSAgentNamingService is created on every call that has no guid.
            AgentNamingService ans = new KAoSAgentNamingService();
            name = ans.createAgentName();
        }
        return name;
    }
    
    /**
     * Uses the nickname as the agent's name on the transport and falls back to the id when the
     * nickname is null. The TransportSupport comes from CSIFactory, and transportName is passed
     * through unchanged.
     */
    private Locator createLocator(String nickname, String id, JasBean agentInitInfo, String transportName) {
        // if an agent is KAoS-wrapped, then it's nickname is
        // typically its name
        String agentTransportName = null;
        if (nickname != null)
            agentTransportName = nickname;
        else
            agentTransportName = id;

        TransportSupport transport = CSIFactory.getTransportSupport();

        return transport.createLocator(agentTransportName, agentInitInfo, transportName);
    }

    /**
     * The level is checked first, so the message reaches the logger only when that level is
     * enabled. The caller has already built the message string either way.
     */
    protected void logMessage(String msg, int logLevel) {
        if (_logger.isEnabledFor(logLevel))
            _logger.logMessage(msg, logLevel);
    }

    /**
     * Same level check as above, with the exception passed to the logger alongside the message.
     */
    protected void logMessage(String msg, Exception e, int logLevel) {
        if (_logger.isEnabledFor(logLevel))
            _logger.logMessage(msg, e, logLevel);
    }
    
    /**
     * Obtains the registration for a transport given as -transport <name>, then waits on the
     * current Thread object, which nothing here notifies, so the process keeps running after
     * setup.
     */
    public static void main(String[] args) throws Exception {
        String transport = null;
        if (args.length > 0) { 
        for (int i = 0; i < args.length; i++) {
            // The flag is matched case-insensitively and the next argument is consumed as its
            // value. Other arguments are ignored, and without the flag transport stays null.
            if (args[i].equalsIgnoreCase("-transport") ) {
              // A trailing -transport with no value prints a usage line and exits with status 0.
              if (i+1 < args.length) {
                  transport = args[i+1];
                  i++;
              } else {
               System.out.println("Must specify Agent transport with -transport.  Valid transpors: corba, grid, tcp.");
               System.exit(0);
              }
            }
          }
        }
        System.out.println("\n Will request RegistrationImpl  using transport: " +transport);
        Registration registration = getInstance(transport);
        System.out.println("\n got registration " + registration + "\n\n");
        synchronized (Thread.currentThread()) {
            Thread.currentThread().wait();
        }
     }
}
