/*
 * Runs a directory service that records agents, domains, guards, users and policies in a table
 * store, mirrored into an ontology store while _useJTP holds, and answers both direct calls and
 * method-call messages. initialize binds a message receiver and builds the stores. When _guarded
 * is set it starts guard setup in two threads, and when a system property names a snapshot it
 * loads that last. receiveMessage maps each request onto a public method by reflection through
 * processMessage, lets one call per method name run at a time, and relays guard results for
 * forwarded requests. Policy changes are split by store, then pushed to interested guards,
 * optionally inside a signed PolicyCertificate.
 */
package kaos.core.service.directory;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.security.KeyStore;
import java.security.Permission;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import javax.agent.AgentName;
import javax.agent.JasBean;
import javax.agent.Locator;
import javax.agent.TransportMessage;
import javax.agent.service.ServiceException;
import javax.agent.service.ServiceFailure;
import javax.agent.service.ServiceProperties;
import javax.agent.service.ServiceRoot;
import javax.agent.service.directory.AgentDescription;
import javax.agent.service.directory.AlreadyRegisteredException;
import javax.agent.service.directory.DirectoryFailure;
import javax.agent.service.directory.NotRegisteredException;
import javax.agent.service.directory.SearchException;
import javax.agent.service.naming.AgentNamingService;
import javax.agent.service.transport.MessageListener;
import javax.agent.service.transport.MessageReceiver;
import javax.agent.service.transport.MessageTransportService;
import javax.agent.service.transport.NoSuchTransportException;
import javax.agent.service.transport.NotLocatableException;
import javax.agent.service.transport.TransportFailure;
import javax.agent.service.transport.TransportSystem;
import javax.swing.JFrame;

import jtp.ReasoningException;

import kaos.core.service.KAoSServiceRoot;
import kaos.core.util.AttributeMsg;
import kaos.core.util.DirectoryEventMsg;
import kaos.core.util.KAoSConstants;
import kaos.core.util.Logger;
import kaos.core.util.MethodCallRequestMsg;
import kaos.core.util.MethodCallResultMsg;
import kaos.core.util.MethodCallStatusMsg;
import kaos.core.util.Msg;
import kaos.core.util.MsgUtils;
import kaos.core.util.NamespaceValidator;
import kaos.core.util.PolicyMsg;
import kaos.core.util.PolicyMsgFactory;
import kaos.core.util.PolicySetMsg;
import kaos.core.util.SubjectMsg;
import kaos.domain.management.DomainManagerEventListener;
import kaos.domain.management.DomainManagerEventNotifier;
import kaos.kpat.applet.ConfigurationObject;
import kaos.kpat.applet.SwingWorker;
import kaos.ontology.management.UnknownConceptException;
import kaos.ontology.management.UnknownNamespaceException;
import kaos.ontology.repository.ActionInstanceDescription;
import kaos.ontology.repository.TargetInstanceDescription;
import kaos.ontology.util.QueryFailure;
import kaos.ontology.util.SerializableOntModelImpl;
import kaos.ontology.vocabulary.ActionConcepts;
import kaos.ontology.vocabulary.ActorConcepts;
import kaos.ontology.vocabulary.DomainManagementActionConcepts;
import kaos.ontology.vocabulary.OWLConcepts;
import kaos.policy.deconfliction.PoliciesHarmonizedException;
import kaos.policy.deconfliction.PrecedenceUndeterminedException;
import kaos.policy.enforcement.obligation.ObligationViolationException;
import kaos.policy.guard.ActionPermission;
import kaos.policy.guard.Guard;
import kaos.policy.guard.GuardRetriever;
import kaos.policy.guard.KAoSExtensionComponent;
import kaos.policy.guard.KAoSSecurityException;
import kaos.policy.information.OntologyInterfaces;
import kaos.policy.information.PolicyInformation;
import kaos.policy.information.PolicyInformationManager;
import kaos.policy.util.OntologyPolicyIncorrect;
import kaos.policy.util.PriorityConditionNotMet;
import kaos.xmlschema.repository.XMLRepository;
import kaos.xmlschema.repository.XMLRepositoryImpl;

import pcert.PolicyCertificate;

import ri.JasBeanImpl;
import ri.acr.AclMessage;
import ri.acr.AcrAgentName;

import java.util.Base64;

/**
 * Abstract only in how it reaches the message transport: subclasses supply
 * acquireMessageTransportService, and everything else, from storage routing to guard handshakes,
 * lives here. Public methods double as the remote interface, because processMessage can invoke any
 * public method of the runtime class by name.
 */
public abstract class KAoSDirectoryService implements MessageListener, DirectoryService, DomainManagerEventNotifier, OntologyInterfaces, XMLRepository, DirectoryEventNotifier {
	
    /**
     * Bound as the locatorName entry by obtainEntityEnv, so the message receiver and local locator
     * are created under this name; requests addressed to it arrive in receiveMessage.
     */
    public static final String LOCATOR_NAME = "KAoSDirectoryService";
    
    /**
     * Created in the constructor, so it exists before initialize and is the store every
     * registration, search and XML policy passes through; the ontology store only supplements it.
     */
    private TableBasedKAoSDirectory _tableRepository;
    /**
     * Built only by initialize while _useJTP is true; when its setUp fails it is set back to null
     * and _useJTP is cleared, which is why every method tests _useJTP before touching it.
     */
    private OntologyBasedKAoSDirectory _ontologyRepository;
    /**
     * Created by initialize; the schema methods near the end of the class pass straight through to
     * it.
     */
    private XMLRepository _xmlSchemasRepository;
    
    /**
     * Name this service signs outgoing replies and status messages with, the name given to the
     * coordinator, and the entity name in its own agent description.
     */
    protected String _nickName = "NoNickname";

    /**
     * Assigned once by initialize; a second initialize finds it set and throws. hashCode and
     * equals rely on it.
     */
    protected AgentName _name;
    /**
     * Carries every reply, status update, forwarded request and policy update; coordinator
     * messages go through _mts instead.
     */
    protected TransportSystem _transportSystem;
    
    /**
     * When false, a second registration of the same entity is accepted only if the description
     * itself holds REGISTRATION_REPLACE_FLAG set to true; either way the accepted case is handled
     * by modify.
     */
    protected boolean _allowReregistration = false;
    /**
     * Read by initialize to decide whether to create the default domain and the guard, by register
     * to require a permission check, and by getGuardIdsForPolicy to include the local guard;
     * change it before initialize for the first use to take effect.
     */
    protected boolean _guarded = true;
    /**
     * Set under this object's lock by setGuardRegistered; waitForGuard reads it under the same
     * lock so a guard that came up before the waiter existed is not missed.
     */
    protected boolean _guardRegistered = false;
    /**
     * One-shot latch created by waitForGuard and released by setGuardRegistered; null until the
     * waiting thread has run.
     */
    private OperationWaiter _waiter = null;
    /**
     * Maps the operation id returned by a forwarded guard call to the InvocationInfo of the client
     * that asked for it, so receiveMessage can relay the guard's later result; entries are removed
     * once relayed. Created by the four-argument initialize.
     */
    private Hashtable _forwardedRequests;
    
    /**
     * Maps a method name to the caller of the invocation of that method now running; it doubles as
     * the monitor on which requests for the same method wait, and sendStatusUpdate reads it to
     * reach that caller.
     */
    private Hashtable _invocationTable = new Hashtable();
    
    /**
     * Default true; the four-argument initialize overwrites it, and a failed ontology setUp turns
     * it off for the rest of the run.
     */
    private boolean _useJTP = true;
    /**
     * Passed to the OntologyBasedKAoSDirectory constructor; only meaningful while _useJTP is true.
     */
    private String _ontologySetName = "";
    private boolean _usePolCert = false; // true if using PolicyCertificates
    
    /**
     * Local address of this service, set by bindToMessageTransportService; it is the sender on
     * every outgoing message and its presence marks the service as already bound.
     */
    protected Locator _locator;
    
    /**
     * Created on the first addEventListener for domain events; while null, register and deregister
     * skip domain notification entirely.
     */
    private Vector _domainEventListeners;
    /**
     * Receives every DirectoryEvent raised by register, deregister and updatePolicies; a listener
     * added twice is notified twice.
     */
    private Vector _directoryEventListeners = new Vector();
    
    /** Home directory for the PolicyCertificate system */
    private String _polCertHome;
    /**
     * Loaded from driver.properties by loadProperties; getProperty and getExpandedProperty read it
     * directly, so they work only after initPolCertVars has run that far.
     */
    private Properties _polCertProperties;
    /** Filename of the director truststore */
    private String _dirTrustedKeyStorePath;
    /** Type of the director truststore */
    private String _dirTrustedKeystoreType;
    /** Filename of the KeyStore file that holds the director private key and the director certificate */
    private String _dirKeystorePath;
    /** Keystore type */
    private String _dirKeystoreType;
    /** Private key of this DirectoryService */
    private PrivateKey _directorPrivateKey;
    /** Certificate bearing the public key of this DirectoryService */
    private X509Certificate _directoryCert;
    /** Version of PolicyCertificate being generated */
    private String _certVersion;
    /** Validity interval of the generated certificates */
    private int _validityInterval;
    /** Factory used to generate X509Certificates */
    private CertificateFactory certFactory;
    
    /**
     * Receiver bound to _locator; incoming messages reach receiveMessage through it.
     */
    protected MessageReceiver _messageReceiver = null;
    /**
     * Starts as the policy domain constant and is replaced by the name createMyDomain registers;
     * establishAgentDescription puts it into this service's own description.
     */
    private String _domainName = KAoSConstants.POLICY_DOMAIN_NAME;
    
    /**
     * Set by bindToMTS from acquireMessageTransportService; used to create locators for the
     * coordinator and to send coordinator messages.
     */
    protected MessageTransportService _mts;

    /**
     * A hash table mapping user ids to KAoSUserDescriptions.
     */
    protected Hashtable _userDescHashtable;
    
    /**
     * Only the table store and the user table exist after construction; names, transport, ontology
     * store and guard arrive in initialize, which must run before messages can flow.
     */
    public KAoSDirectoryService() {
        _tableRepository = new TableBasedKAoSDirectory();
        
        _userDescHashtable = new Hashtable();
    }
    
    /**
     * The flags are stored before delegating because the one-argument initialize reads _useJTP and
     * _ontologySetName when it decides whether to build the ontology store.
     */
    public void initialize(ServiceRoot sr, String nickname, boolean useJTP, String ontologySetName) throws Exception {
        _nickName = nickname;
		_useJTP = useJTP;
		_ontologySetName = ontologySetName;
        _forwardedRequests = new Hashtable();
        initialize(sr);
    }
    
    /**
     * Order matters: name and transport first, stores next, then the director reference and
     * configuration hook, then binding to the transport so _locator exists, then the guard setup
     * that registers this service with that locator, and the snapshot last. Any root other than a
     * KAoSServiceRoot is rejected before anything changes.
     */
    public void initialize(ServiceRoot root) throws Exception{
        
            if(!(root instanceof KAoSServiceRoot))
                throw new Exception(" Service root not instance of KAoSServiceRoot!");
            
            KAoSServiceRoot sr = (KAoSServiceRoot) root;

            // instantiateGuard later sets a different root type on the same root, after the guard
            // setup threads start.
            sr.setRootType("kaos.core.service.directory.directory-service-root");
            // Prevents a second initialize from renaming an already running service.
            if(_name != null)
                throw new Exception("DomainManager has already obtained its AgentName! Initialization fails!");
            _name = getAgentName(sr);
            // _locator is only set by binding, so a non-null value means this instance was already
            // bound to a transport.
            if(_locator != null)
                throw new Exception("DomainManager has already obtained Locator! Initialization fails!");
            _transportSystem = sr.getTransportSystem();

            // Now instantiate the JTP part if the flag is set
            if(_useJTP){
                _ontologyRepository = new OntologyBasedKAoSDirectory(this, _ontologySetName);
                // A failing ontology store is not fatal: the service continues table-only, and
                // every ontology query then returns its empty default.
                try{
                    _ontologyRepository.setUp();
                } catch (Exception e){
                    _logger.logMessage(".initialize: unable to initialize the Ontology based part of the Directory Service", e, 2);
                    _ontologyRepository = null;
                    _useJTP = false;
                }
            }

            _xmlSchemasRepository = new XMLRepositoryImpl();

            // Registers this instance as the director with PolicyInformationManager before any
            // guard starts.
            PolicyInformationManager.setDirectorRef(this);
            // Hook for subclasses, empty here; runs before binding, so it cannot rely on _locator
            // or _mts.
            initConfig();
            // Must precede setupGuardedEnvironment, because registerMyself puts _locator into this
            // service's own agent description.
            bindToMTS();

            if(_guarded)
                setupGuardedEnvironment(sr);

            // Last, so the snapshot's domains and agents meet the ones this start registers.
            String configPath = System.getProperty("directory.snaphost");
            // Without the property nothing is loaded; the property name is read exactly as spelled
            // in the getProperty call.
            if (configPath != null) {
                loadSnapshot(configPath);
            }
    }

    /**
     * Subclass hook called once from initialize before binding to the transport; does nothing by
     * default.
     */
    protected void initConfig() {
    }
    
    /**
     * Sends a one-way register request, carrying the nickname and this service's locator in that
     * order, to the local locator named DSCoordinator; no reply is awaited and any failure is only
     * logged.
     */
    protected void registerWithCoordinator() {
        try {
            Locator coordLocator = _mts.newLocalLocator(obtainCoordinatorEnv());
            Vector args = new Vector(1);
            args.add(_nickName);
            args.add(_locator);
            MethodCallRequestMsg request = new MethodCallRequestMsg("register", args);
            TransportMessage message = MsgUtils.wrapMsg(_locator, coordLocator, request);
            _mts.sendMessage(message);
        } catch (Exception xcp) {
            _logger.logMessage("Error registering with DSCoordinator", xcp, 2);
        }
    }

    /**
     * Environment naming the coordinator's locator; registerWithCoordinator builds its target
     * locator from it.
     */
    protected JasBean obtainCoordinatorEnv() {
        JasBeanImpl bean = new JasBeanImpl();
        bean.set("locatorName", "DSCoordinator");
        return bean;
    }

    /**
     * Receives DirectoryEventMsg contents from receiveMessage; here it only logs at level 3, so
     * subclasses override it to act on events.
     */
    protected void handleDirectoryEvent(DirectoryEvent event) {
        _logger.logMessage("handleDirectoryEvent: got event " + event, 3);
    }

    /**
     * Like registerWithCoordinator but sends subscribe with the nickname and the event properties;
     * the coordinator environment is built inline rather than through obtainCoordinatorEnv, so
     * overriding that method does not affect this call.
     */
    protected void subscribe(EventProperties eventProps) {
        JasBeanImpl bean = new JasBeanImpl();
        bean.set("locatorName", "DSCoordinator");
        try {
            Locator coordLocator = _mts.newLocalLocator(bean);
            Vector args = new Vector(1);
            args.add(_nickName);
            args.add(eventProps);
            MethodCallRequestMsg request = new MethodCallRequestMsg("subscribe", args);
            TransportMessage message = MsgUtils.wrapMsg(_locator, coordLocator, request);
            _mts.sendMessage(message);
        } catch (Exception xcp) {
            _logger.logMessage("Error subscribing with DSCoordinator", xcp, 2);
        }
    }

    /**
     * Fails initialize when the root offers no naming service; otherwise each call creates a new
     * name.
     */
    protected AgentName getAgentName(ServiceRoot sr) throws Exception{
        AgentNamingService ans = sr.getAgentNamingService();
        if(ans == null)
            throw new Exception("Unable to obtain reference to AgentNamingService, DomainManager initialization fails!");
        return ans.createAgentName();
    }
    
    /**
     * Supplied by subclasses; called once from bindToMTS during initialize.
     */
    protected abstract MessageTransportService acquireMessageTransportService() throws Exception;
    
    /**
     * Bind to the MTS and register for messages at the indicated address.
     */
    protected void bindToMTS() throws Exception {
        // _mts is stored before binding because later coordinator calls create their locators
        // through it.
        _mts = acquireMessageTransportService();
        _locator = bindToMessageTransportService(_mts);
    }

    /**
     * Indicate that PolicyCertificates SHOULD be used.
     */
    public void setUsePolCert(boolean usePolCert) {
        // Turning support on loads keys and settings immediately; any failure logs and leaves
        // certificates off, so sendPolicyUpdate then sends plain requests.
        _usePolCert = usePolCert;

        if (_usePolCert) {
            try {
                initPolCertVars();
            } catch (Exception xcp) {
                _logger.logMessage(".setUsePolCert: unable to initialize PolicyCertificate support, continuing without it", xcp, 2);
                _usePolCert = false;
            }
        }
    }
    
    /**
     * Fills all certificate settings in a fixed order: home directory, driver.properties, store
     * paths and types, certificate version and validity, then the director key and certificate,
     * and last the X.509 factory. A missing pcert.home returns early without throwing, with
     * _usePolCert already cleared.
     */
    private void initPolCertVars() throws Exception
    {

        // Get the home directory of the PolicyCertificate System
        _polCertHome = System.getProperty("pcert.home");
        if (_polCertHome == null) {
            printDebugString(".initPolCertVars: Please define \"pcert.home\" property to use PolicyCertificate.  This run will continue *without* PolicyCertificate!", 3);
            _usePolCert = false;
            return;
        }
        // still here?  then _polCertHome IS properly defined
        
        loadProperties();
        // Recorded so values in driver.properties can refer to ${pcert.home} and have
        // getExpandedProperty resolve it.
        _polCertProperties.setProperty("pcert.home", _polCertHome);
        
        // Fallback truststore: the cacerts file under the running JRE's lib/security directory.
        String sDefaultTksPath = System.getProperty("java.home") + File.separator +
                             "lib" + File.separator + "security" +
                             File.separator + "cacerts";
        // Fallback keystore: .keystore in the user's home directory.
        String sDefaultKsPath = System.getProperty("user.home") + File.separator + ".keystore";
        
        // setup paths needed to get keys and certificates from truststore and keystore
        _dirTrustedKeyStorePath = getExpandedProperty("director.truststore");
        // getExpandedProperty returns null for an absent or empty value, which selects the
        // fallback path.
        if (_dirTrustedKeyStorePath == null)
            _dirTrustedKeyStorePath = sDefaultTksPath;
        _dirTrustedKeystoreType  = getProperty("director.truststore.type", "jks");
        _dirKeystorePath = getExpandedProperty("director.keystore");
        if (_dirKeystorePath == null)
            _dirKeystorePath = sDefaultKsPath;
        _dirKeystoreType  = getProperty("director.keystore.type", "jks");
        

        // get certificate parameters from the properties file
        _certVersion = getProperty("director.certificate.version", "1");
        
        // Validity interval in whatever unit PolicyCertificate expects; the default text is 365.
        String sValidity = getProperty("director.certificate.validity.interval", "365");
        // A non-numeric value throws NumberFormatException here, which setUsePolCert catches,
        // leaving certificates off.
        _validityInterval = Integer.valueOf(sValidity).intValue();
        
        // get director private key and certificate
        getDirectorPrivateKeyAndCert();
        
        // create and reuse X509CertificateFactory instance
        certFactory = CertificateFactory.getInstance ("X.509");
        // Debug dump of the settings just loaded, logged at level 4.
        printDebugString(
                ".initPolCertVars:" +
                "  _directoryCert " + _directoryCert +
                "\n\n     _dirTrustedKeyStorePath: " + _dirTrustedKeyStorePath +
                "\n     _dirTrustedKeystoreType: " + _dirTrustedKeystoreType +
                "\n     _certVersion: " + _certVersion +
                "\n     _validityInterval: " + _validityInterval +
                "n      certFactory: " + certFactory, 4);
    }
    
    /**
     * Reads the private key and certificate stored under the alias director from the keystore at
     * _dirKeystorePath; a key that cannot be read is reported as a plain Exception.
     */
    private void getDirectorPrivateKeyAndCert() throws Exception
    {
        KeyStore ks = null;
        String alias = "director";
        ks = getDirectorKeystore();
        // driver.properties may name the key's password; "changeit" when it names none
        char[] directorKeyPassword = getProperty("director.key.password", "changeit").toCharArray();
        // The password array is blanked on both the success and the failure path so it does not
        // stay in memory longer than the lookup.
        try {
            _directorPrivateKey = (PrivateKey)ks.getKey (alias, directorKeyPassword);
            Arrays.fill(directorKeyPassword, ' ');
            directorKeyPassword = null;
        } catch (Exception xcp) {
            Arrays.fill(directorKeyPassword, ' ');
            directorKeyPassword = null;
            throw new Exception ("Couldn't get directory's private key.");
        }
        // KeyStore.getCertificate returns null for an alias without a certificate, leaving
        // _directoryCert null rather than throwing.
        _directoryCert = (X509Certificate) ks.getCertificate (alias);
        
    }
    
    /**
     * Reads conf/driver.properties under _polCertHome into a fresh Properties object; a missing or
     * unreadable file logs at level 1 and ends the whole process with status 1, so setUsePolCert
     * never sees that failure.
     */
    private void loadProperties()
    {
        _polCertProperties = new Properties();
        File propFile = new File(_polCertHome + File.separator + "conf" +
          File.separator + "driver.properties");

        try {
            FileInputStream fis = new FileInputStream(propFile);
            _polCertProperties.load(fis);
        }
        catch (Exception xcp) {
            _logger.logMessage("Couldn't read driver properties", xcp, 1);
            System.exit(1);
        }            
    }
    
    /**
     * Reads one serialized ConfigurationObject from the file and rebuilds its domains and agents
     * through SnapshotLoader on a worker, timing the run; failures print a message asking for the
     * snapshot to be rebuilt.
     */
    private void loadSnapshot(String configPath)
    {
        System.out.println("Opening "+ configPath + "....");
        // The display name is the part after the last backslash: C:\snaps\lab.snp gives lab.snp,
        // and a path without a backslash gives lastIndexOf -1, so the whole path is kept.
        int index = configPath.lastIndexOf("\\");
        String fileName = configPath.substring(index+1,configPath.length());
        if (configPath == null)
            return;

        
          try
          {
              // The stream is closed in the finally block right after the worker is started; the
              // worker only uses configObj, which has already been read in full.
              ObjectInputStream ois = null;
              try
                {
                  ois =  new ObjectInputStream (new FileInputStream(configPath));

                  // The file must hold a ConfigurationObject as its first object; any other type
                  // fails the cast and lands in the outer catch.
                  ConfigurationObject configObj =  (ConfigurationObject)ois.readObject();
                  
                  if (configObj==null)
                  {
                      System.out.println("Configuration Object from the file is null!!");
                      return;
                  }

                  // run is overridden so the loader's construct and finished both run inside
                  // construct here, and the elapsed time is logged afterward; when run executes
                  // depends on how SwingWorker.start schedules it.
                  SwingWorker worker = new SwingWorker()
                      {
                          
                          // Runs the loader to completion and returns the elapsed milliseconds
                          // boxed as a Long.
                          public Object construct() {
                              long start = System.currentTimeMillis();
                              SnapshotLoader loader = new SnapshotLoader(KAoSDirectoryService.this, configObj, fileName);
                              loader.construct();
                              loader.finished();
                              return Long.valueOf(System.currentTimeMillis() - start);
                          }
                          
                          // Overrides run so failures from the loader end in a log message instead
                          // of escaping the thread.
                          public void run() {
                              try {
                                  
                                  Object retVal = construct();
                                  
                                  // Seconds are whole, by integer division: 2750 ms is logged as 2
                                  // secs.
                                  if (retVal instanceof Long )
                                  {
                                      Long timeSpent = (Long)retVal;
                                      _logger.logMessage("Made entities for snaphost :"+fileName+" in "+
                                                         timeSpent.longValue()/1000+" secs.",4);
                                  }
                                  
                              }
                              catch (Exception exc)
                              {
                                  new JFrame(  );
                                  _logger.logMessage("Please discard Snapshot file and build a new one",4);
                              }
                          }
                      };
                  
                  // Hands the worker off; loadSnapshot returns without waiting for the loader to
                  // finish.
                  worker.start();
                  
              }
              finally
                {
                  // The stream is closed whether or not the object could be read.
                  if (ois != null)
                    ois.close();
                }
              
          }
          catch (Exception exc)
            {
              new JFrame(  );
              System.out.println("Please discard Snapshot file and build a new one");
            }
        

    }

    /**
     * Reads consecutive certificates from one file through the shared certFactory, so
     * initPolCertVars must have run. The buffer holds up to ten; the result array is trimmed to
     * the count read, so a file with three certificates yields an array of length three.
     */
    private X509Certificate[] getCertChainFromFile(String sFilename)
        throws Exception {
      X509Certificate[] certs = new X509Certificate[10];
      FileInputStream fis = new FileInputStream(sFilename);
      BufferedInputStream bis = new BufferedInputStream(fis);
      int i = 0;
      // available() drives the loop; each generateCertificate call consumes one encoded
      // certificate from the buffered stream.
      while (bis.available() > 0) {
          Certificate cert = certFactory.generateCertificate(bis);
          certs[i++] = (X509Certificate)cert;
      }
      X509Certificate cs[] = new X509Certificate[i];
      for (int j = 0; j < i; j++) {
          cs[j] = certs[j];
      }
      return cs;
    }
    
    /**
     * Loads the keystore of type _dirKeystoreType from _dirKeystorePath; a missing file is
     * reported as a plain Exception naming the path.
     */
    private KeyStore getDirectorKeystore() throws Exception {
        File file = new File(_dirKeystorePath);
    
        if (!file.exists()) {
            throw new Exception("No keystore "+_dirKeystorePath+" found.");
        }
        
        FileInputStream fis = new FileInputStream(file);
        KeyStore ks = KeyStore.getInstance(_dirKeystoreType);
        // Loading with a null password reads the entries without the integrity check; the key
        // password is still required later by getKey.
        ks.load(fis, null);
        fis.close();
        return ks;
    }
    
    /**
     * Returns the property with each ${name} replaced by the expanded value of name, recursively.
     * With director.keystore set to ${pcert.home}/conf/ks and pcert.home set to /opt/pc, the
     * result is /opt/pc/conf/ks. An absent or empty value returns null, and an unterminated
     * placeholder throws.
     */
    public String getExpandedProperty(String key) throws Exception {
        // With certificate support on and no properties loaded yet, the call fails with a message
        // naming the key.
        if(_polCertProperties == null && _usePolCert)
            throw new Exception("   _polCertProperties == null, unable to get a property: "+key);
        String value = getProperty(key);
        if (value == null || value.length() == 0)
            return null;

        StringBuffer sb = new StringBuffer();
        int iEnd;
        // Each pass copies the text before the next placeholder and appends its expansion, then
        // resumes after the closing brace; the early return handles a tail without placeholders,
        // and the return below handles a value ending exactly on a closing brace.
        for (int index = 0; index < value.length(); index = iEnd + 1) {
            int iStart = value.indexOf("${", index);
            if (iStart < 0) {
                sb.append(value.substring(index, value.length()));
                return sb.toString();
            }
            iEnd = value.indexOf("}", iStart + 2);
            if (iEnd < 0)
                throw new Exception("Missing '}' in property \"" + key + "\".");
            String secondKey = value.substring(iStart + 2, iEnd);
            // A placeholder naming an undefined key expands to null, which StringBuffer.append
            // writes as the text null.
            String secondValue = getExpandedProperty(secondKey);
            sb.append(value.substring(index, iStart));
            sb.append(secondValue);
        }

        printDebugString(".getExpandedProperty: returning property: "+sb.toString(), 4);
        return sb.toString();
    }
    
    /**
     * Reads _polCertProperties directly, so it works only after loadProperties; the default is
     * returned when the key is absent.
     */
    public String getProperty(String key, String defaultValue) {
        return _polCertProperties.getProperty(key, defaultValue);
    }
    
    /**
     * Null when the key is absent; same precondition as the two-argument form.
     */
    public String getProperty(String key) {
        return _polCertProperties.getProperty(key);
    }
    /**
     * Create a PolicyCertificate to wrap the message
     */
    private PolicyCertificate getPolicyCert(Locator locator, MethodCallRequestMsg requestMsg, String guardGUID) {
        PolicyCertificate polCert = null;
        // encode message into a base64 string
        ByteArrayOutputStream baos = null;
        ObjectOutputStream oos = null;
        byte[] policyBytes = null;
        // The request is Java-serialized whole, so every object inside it must be Serializable; a
        // failure logs and returns null, which makes sendPolicyUpdate abandon the update.
        try {
            baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            oos.writeObject(requestMsg);
            oos.flush();
            baos.close();
            policyBytes = baos.toByteArray();
        } catch (IOException xcp) {
            _logger.logMessage(".getPolicyCert: unable to represent MethodCallRequestMsg as a byte array.", xcp, 2);
            return null;
        }
        // MIME Base64 wraps the encoded text in lines of at most 76 characters separated by CRLF;
        // that text is the payload carried by the certificate.
        Base64.Encoder encoder = Base64.getMimeEncoder();
        String encodedPolicy = encoder.encodeToString(policyBytes);

        printDebugString(".getPolicyCert:\n  **** KAoSDirectoryservice.getPolicyCert: _directoryCert "   + _directoryCert +
                "\n     guardGUID: "               + guardGUID+
                "\n     _dirTrustedKeyStorePath: " + _dirTrustedKeyStorePath +
                "\n     _dirTrustedKeystoreType: " + _dirTrustedKeystoreType +
                "\n     _certVersion: "            + _certVersion +
                "\n     _validityInterval: "       + _validityInterval +
                "\n     requestMsg: "              + requestMsg
                , 4);
        PolicyCertificate pcert = null;
        try { 

            // The certificate binds the payload to the target guard's GUID and is built from the
            // director certificate and private key plus the truststore location, version and
            // validity read by initPolCertVars; any failure logs and returns null.
            pcert = new PolicyCertificate(_directoryCert,
                        guardGUID,_dirTrustedKeyStorePath,
                        _dirTrustedKeystoreType,
                        _certVersion,
                        _validityInterval,
                        encodedPolicy,
                        _directorPrivateKey);
            return pcert;
        } catch (Exception xcp) {
            _logger.logMessage("Exception creating PolicyCertificate", xcp, 2);
            return null;
        }        
    }
    
    /**
     * Entry point for every message on this service's locator. Requests run a local method and
     * usually answer the sender; results from guards are relayed to whoever asked for a forwarded
     * call; directory events go to handleDirectoryEvent; anything else is logged.
     */
    public void receiveMessage(TransportMessage msg) {
        if(_logger.isEnabledFor(4))
            printDebugString(".receiveMessage:  received transport message:  \n" + msg, 4);

        // The ACL sender becomes the agent name the reply is addressed to; without an ACL message
        // or sender an empty AcrAgentName is used, and the reply still travels to the sender's
        // locator.
        AclMessage acrAclMsg = MsgUtils.getAclMessage(msg);

        AcrAgentName newReceiver;

        if (acrAclMsg == null)
            newReceiver = new AcrAgentName("");
        else {
            newReceiver = (AcrAgentName)acrAclMsg.getSender();
            if (newReceiver == null)
                newReceiver = new AcrAgentName("");
        }

        Locator senderLocator = msg.getSender();
        Msg msgContent = MsgUtils.unwrapMsgContent(msg);
        
        if(msgContent instanceof MethodCallRequestMsg) {
            MethodCallResultMsg reply = null;
            MethodCallRequestMsg content = (MethodCallRequestMsg) msgContent;
            printDebugString(".receiveMessage: \n"+content, 4);
            
            // A request carrying FORWARDING_REQUEST asks this service to pass a call on to a guard
            // and answer later. It runs at once, outside the per-method waiting, and no reply is
            // sent now; when the invoked method returns a String, which the forwarding methods
            // return as the guard request's sequence id, the caller is remembered under that id.
            String toForward = null;
            try
            {
                // A missing or unreadable symbol is treated as an ordinary request.
                toForward = (String)content.getSymbol(KAoSConstants.FORWARDING_REQUEST);
            }
            catch (Exception e)
            {
            }
            
            if(toForward != null)
            {

                reply = processMessage(content);
                
                if(_logger.isEnabledFor(4))
                    printDebugString(".receiveMassage:  reply from processMessage: " + reply + "\n", 4);
                // processMessage always returns a result message, holding either the value or the
                // exception, so getResult is safe here.
                Object result = reply.getResult();
                String forwarderID;
                if(result instanceof String)
                {
                    
                    // Example: a forwarded getAllPolicies returns sequence id s7; the caller is
                    // stored under s7, and the guard's result with id s7 is later relayed to it. A
                    // null result, as when the guard is unknown, stores nothing and the caller
                    // receives no answer.
                    forwarderID = (String)result;
                    InvocationInfo storeinfo = new InvocationInfo(senderLocator, newReceiver, content.getSequenceId());
                    
                    if(_logger.isEnabledFor(4))
                        printDebugString(".receiveMessage:  storing info : \n" + storeinfo.getLocator() + "\n " + storeinfo.getNickname() + "\n" + storeinfo.getSequenceId() + "\n" , 4);
                    _forwardedRequests.put(forwarderID, storeinfo);

                }
                return;
                
            }
            
            // Requests for the same method name run one at a time; different names run
            // concurrently. The loop re-checks after each wakeup because notifyAll wakes every
            // waiter and only the first to retake the lock may proceed.
            String methodName = content.getMethodName();
            
            synchronized(_invocationTable)
            {
                while (_invocationTable.containsKey(methodName))
                {
                    try
                    {
                        _invocationTable.wait();
                    }
                    catch (InterruptedException xcp)
                    {
                        // An interrupt is logged and the thread keeps waiting, since the loop
                        // condition is tested again.
                        _logger.logMessage("receiveMessage thread inturrupted",xcp,2);
                    }
                }
                // The entry goes in before the call so sendStatusUpdate, invoked during the call,
                // can address progress messages to this caller.
                _invocationTable.put(methodName, new InvocationInfo(senderLocator, newReceiver, content.getSequenceId()));
            }
            
            // The method runs outside the lock, so a slow call blocks only later requests for the
            // same name.
            reply = processMessage((MethodCallRequestMsg)msgContent);
            
            synchronized(_invocationTable)
            {
                // Removing the entry and waking all waiters lets the next request for this name
                // start; it happens even when the call produced an exception result, because
                // processMessage catches everything.
                _invocationTable.remove(methodName);
                _invocationTable.notifyAll();
            }
            
            if(reply == null)
                return;
            
            // Any non-null NoReply symbol suppresses the answer; the method has still run.
            String noReply = null;

            try
            {
                noReply = (String) content.getSymbol ("NoReply");
            }
            catch (Exception e)
            {
            }
            if (noReply != null)
                return;
            
            if(_logger.isEnabledFor(5))
                printDebugString(".receiveMessage:  ******* SENDING REPLY MESSAGE \n" + reply, 5);
            
            // The reply goes from this service's locator to the sender's locator, named with
            // _nickName as sender and the ACL sender as receiver, and carries the request's
            // sequence id inside the result message.
            TransportMessage transMsg = MsgUtils.wrapObject(_locator, 
                    senderLocator, new AcrAgentName(_nickName), newReceiver,
                    "request", reply);
            
            // Logs which of the addressing inputs was null so a failed wrap can be traced.
            if(transMsg == null)
            {
                printDebugString("sender == null?" + (senderLocator == null), 4);
                printDebugString("receiver == null?" + (_locator == null), 4);
                printDebugString("nickname == null?" + (_nickName == null), 4);
            }
            
            // Transport errors are logged with the target address; the caller then gets no reply
            // and the request is not retried.
            try {
                _transportSystem.sendMessage(transMsg);
            } catch (NoSuchTransportException e1) {
                _logger.logMessage(".receiveMessage: Error: Requested transport is not available.  " + senderLocator.getAddress(), e1, 2);
            } catch (TransportFailure e2) {
                _logger.logMessage(".receiveMessage: Error: Requested transport failed.  " + senderLocator.getAddress(), e2, 2);
            } catch (NotLocatableException e3) {
                _logger.logMessage(".receiveMessage: Error: message transport service unable to locate address " + senderLocator.getAddress(), e3, 2);
            }
            
        
        } 
        else if(msgContent instanceof MethodCallResultMsg) { 
            // Results come back from guards for requests sent by forwardRequestTo and are matched
            // on the sequence id that forwardRequestTo returned. A result whose id has no stored
            // caller is dropped after logging.
            MethodCallResultMsg resultMsg = (MethodCallResultMsg) msgContent;
            if(resultMsg == null)
                return;
            _logger.logMessage(".receiveMessage:  result:\n"+resultMsg, 4);
            InvocationInfo invocInfo = (InvocationInfo) _forwardedRequests.get(resultMsg.getSequenceId());
            
            if(invocInfo != null)
            {
                if(_logger.isEnabledFor(4))
                    printDebugString(".receiveMessage:  retrieved stored InvocationInfo:  \n"
                            + invocInfo.getLocator() + "\n" 
                            + invocInfo.getNickname() + "\n" 
                            + invocInfo.getSequenceId() + "\n", 
                            4);
                
                Object retObject = resultMsg.getResult();
                // The relayed message carries the original client's sequence id, not the guard's,
                // so the client can match it to its own request; the result value is passed
                // unchanged.
                MethodCallResultMsg retResult = new MethodCallResultMsg(invocInfo.getSequenceId(), retObject);
                
                if(_logger.isEnabledFor(4))
                    printDebugString(".receiveMessage:  ******* SENDING REPLY MESSAGE \n"
                            + retResult, 
                            4);
                
                TransportMessage transMsg = MsgUtils.wrapObject(_locator, 
                        invocInfo.getLocator(), new AcrAgentName(_nickName), invocInfo.getNickname(),
                        "request", retResult);
                try {
                    _transportSystem.sendMessage(transMsg);
                } catch (NoSuchTransportException e1) {
                    _logger.logMessage(".receiveMessage: Error: Requested transport is not available.  " + invocInfo.getLocator().getAddress(), e1, 2);
                } catch (TransportFailure e2) {
                    _logger.logMessage(".receiveMessage: Error: Requested transport failed.  " + invocInfo.getLocator().getAddress(), e2, 2);
                } catch (NotLocatableException e3) {
                    _logger.logMessage(".receiveMessage: Error: message transport service unable to locate address " + invocInfo.getLocator().getAddress(), e3, 2);
                }
                // The entry is removed after the send attempt, successful or not, so each
                // forwarded id is relayed at most once.
                _forwardedRequests.remove(resultMsg.getSequenceId());
            } 
        }
        else if(msgContent instanceof DirectoryEventMsg) {
            // Events from remote directories, such as those sent by a
            // RemoteDirectoryEventListener, arrive here.
            DirectoryEventMsg detMsg = (DirectoryEventMsg) msgContent;
            handleDirectoryEvent(detMsg.getDirectoryEvent());
            return;
        } else {
            printDebugString(".receiveMessage: unable to handle msgContent:"+msgContent, 2);
        } 
    }
    
    /**
     * Thread form of request handling, built from a single TransportMessage: requests get the same
     * per-method waiting, local call and reply as in receiveMessage, but without the forwarding
     * and NoReply checks; result messages are only inspected for an exception, and directory
     * events are not handled.
     */
    private class ReceiveMessageThread extends Thread
    {
        private TransportMessage _msg;
        
        public ReceiveMessageThread(TransportMessage msg)
        {
            _msg = msg;
        }
        
        public void run()
        {
            AclMessage acrAclMsg = MsgUtils.getAclMessage(_msg);
            AcrAgentName newReceiver;
            if (acrAclMsg == null)
                newReceiver = new AcrAgentName("");
            else {
                newReceiver = (AcrAgentName)acrAclMsg.getSender();
                if (newReceiver == null)
                    newReceiver = new AcrAgentName("");
            }
            Locator senderLocator = _msg.getSender();
            Msg msgContent = MsgUtils.unwrapMsgContent(_msg);
            
            if(msgContent instanceof MethodCallRequestMsg) {
                MethodCallResultMsg reply = null;
                MethodCallRequestMsg content = (MethodCallRequestMsg) msgContent;

                String methodName = content.getMethodName();
                // Same per-method exclusion on _invocationTable as in receiveMessage, so requests
                // handled here and there for the same method still run one at a time.
                synchronized(_invocationTable)
                {
                    while (_invocationTable.containsKey(methodName))
                    {
                        try
                        {
                            _invocationTable.wait();
                        }
                        catch (InterruptedException xcp)
                        {

                            _logger.logMessage("receiveMessage thread inturrupted",xcp,2);
                        }
                    }
                    _invocationTable.put(methodName, new InvocationInfo(senderLocator, newReceiver, content.getSequenceId()));
                }
                

                printDebugString(".receiveMessage: \n"+content, 4);
                
                reply = processMessage((MethodCallRequestMsg)msgContent);
                
                synchronized(_invocationTable)
                {
                    _invocationTable.remove(methodName);
                    _invocationTable.notifyAll();
                }
                
                if(reply == null)
                    return;
                printDebugString(".receiveMessage:  ******* SENDING REPLY MESSAGE \n"+reply, 4);
                
                
                TransportMessage transMsg = MsgUtils.wrapObject(_locator, senderLocator, new AcrAgentName(_nickName), newReceiver,
                        "request", reply);
                
                
                if(transMsg == null)
                {
                    printDebugString("sender == null?" + (senderLocator == null), 4);
                    printDebugString("receiver == null?" + (_locator == null), 4);
                    printDebugString("nickname == null?" + (_nickName == null), 4);
                    
                }
                
                try {
                    _transportSystem.sendMessage(transMsg);
                } catch (NoSuchTransportException e1) {
                    _logger.logMessage(".receiveMessage: Error: Requested transport is not available.  " + senderLocator.getAddress(), e1, 2);
                } catch (TransportFailure e2) {
                    _logger.logMessage(".receiveMessage: Error: Requested transport failed.  " + senderLocator.getAddress(), e2, 2);
                } catch (NotLocatableException e3) {
                    _logger.logMessage(".receiveMessage: Error: message transport service unable to locate address " + senderLocator.getAddress(), e3, 2);
                }  
            }
            else if(msgContent instanceof MethodCallResultMsg) {
                // No relay happens here; a result only produces a log line when it carries an
                // exception.
                MethodCallResultMsg resultMsg = (MethodCallResultMsg) msgContent;
                if(resultMsg.getException() != null){
                    printDebugString(".receiveMessage: MethodCallResultMsg contains exception:"+msgContent, 2);
                }
            } else {
                printDebugString(".receiveMessage: unable to handle msgContent:"+msgContent, 2);
            } 
        }
    }
    
    /**
     * Sends a progress message to the client whose call of methodName is running now, tagged with
     * that call's sequence id. It finds the client through _invocationTable, so it only reaches
     * callers whose request came in as a message and is still running; local calls find no entry
     * and just log at level 4.
     */
    public void sendStatusUpdate(String methodName, String status)
    {
        InvocationInfo info = (InvocationInfo) _invocationTable.get(methodName);
        if(info != null)
        {
            MethodCallStatusMsg statusMsg = new MethodCallStatusMsg(info.getSequenceId(), status);
            TransportMessage transMsg = MsgUtils.wrapObject(_locator, info.getLocator(),
                    new AcrAgentName(_nickName), info.getNickname(),  "request", statusMsg);
            try {
                _transportSystem.sendMessage(transMsg);
            } catch (NoSuchTransportException e1) {
                _logger.logMessage(".sendStatusUpdate: Error: Requested transport is not available.  " + info.getLocator().getAddress(), e1, 2);
            } catch (TransportFailure e2) {
                _logger.logMessage(".sendStatusUpdate: Error: Requested transport failed.  " + info.getLocator().getAddress(), e2, 2);
            } catch (NotLocatableException e3) {
                _logger.logMessage(".sendStatusUpdate: Error: message transport service unable to locate address " + info.getLocator().getAddress(), e3, 2);
            }
        }
        else{
            printDebugString(".sendStatusUpdate: This not an error, this is just an info "
                           + " - no invocation found for method " + methodName
                           + ", probably the method was called localy", 4);
        }
    }
    
    /**
     * Addressing data needed to answer a request after the fact: the sender's locator, the ACL
     * name to address the reply to, and the request's sequence id. Stored in _invocationTable
     * while a call runs and in _forwardedRequests until a guard answers.
     */
    private class InvocationInfo {
        
        private Locator _locator;
        private AcrAgentName _nickname;
        private String _sequenceId;
        
        public InvocationInfo(Locator locator, AcrAgentName nickname, String sequenceId)
        {
            _locator = locator;
            _nickname = nickname;
            _sequenceId = sequenceId;
        }
        
        public Locator getLocator()
        {
            return _locator;
        }
        
        public AcrAgentName getNickname()
        {
            return _nickname;
        }
        
        public String getSequenceId()
        {
            return _sequenceId;
        }
    }
    
    /**
     * Equality rests on hash codes alone: another DirectoryService is equal when its hashCode
     * matches, which for this class means the same agent name after initialize, or the same
     * identity hash before.
     */
    public boolean equals(Object obj) {
        if(obj == this)
            return true;
        if(!(obj instanceof DirectoryService))
            return false;
        return hashCode() == obj.hashCode();
    }
    
    /**
     * The identity hash before initialize becomes the name's hash afterward, so the value changes
     * once; an instance put into a hashed collection before initialize would be filed under the
     * old value.
     */
    public int hashCode() {
        return _name == null ? super.hashCode() : _name.hashCode();
    }
    
    /**
     * This service keeps no service properties: the getter answers null and the setter ignores its
     * argument.
     */
    public ServiceProperties getServiceProperties() throws ServiceException, ServiceFailure {
        return null;
    }
    
    public void setServiceProperties(ServiceProperties props)
    throws ServiceException, ServiceFailure {
    }
    
    public AgentDescription createAgentDescription() {
        return new DefaultKAoSEntityDescription();
    }
    
    /**
     * Removes the description from the table store, and from the ontology store while _useJTP is
     * set, then tells directory listeners and, for agent and domain descriptions, interested
     * domain listeners. Other description types are logged and ignored without an exception; store
     * failures propagate before any listener hears of the change.
     */
    public synchronized void deregister(AgentDescription desc) throws NotRegisteredException, DirectoryFailure{
        printDebugString(".deregister: received description "+desc, 4);
        if(!(desc instanceof KAoSEntityDescription) && !(desc instanceof DomainDescription)){
            printDebugString(".deregister: agent description not an instance of " +
                             "KAoSEntityDescription or DomainDescription.  Deregister fails.",
                             2);
            return;
        }
        _tableRepository.deregister(desc);
        if(_useJTP)
            _ontologyRepository.deregister(desc);

        // Notify directory listeners.
        Hashtable eventDesc = new Hashtable(1);
        eventDesc.put(KAoSConstants.AGENT_DESCRIPTION_SYMBOL, desc);
        notifyEventListeners(new DirectoryEvent("Deregistration", _nickName, eventDesc));

        if(_domainEventListeners == null) 
            return;
        Hashtable event = new Hashtable(2);
        // Entity descriptions that are not KAoSAgentDescription instances raise only the directory
        // event, not a domain event.
        if (desc instanceof KAoSAgentDescription) 
            event.put(KAoSConstants.EVENT_NAME, KAoSConstants.AGENT_DEREGISTRATION);
        else if (desc instanceof DomainDescription) 
            event.put(KAoSConstants.EVENT_NAME, KAoSConstants.DOMAIN_DEREGISTRATION);		
        else
            return;
        event.put(KAoSConstants.EVENT_DESCRIPTION, desc);
        for (int i=0; i < _domainEventListeners.size(); i++) {
            DomainManagerEventListener listener =
                (DomainManagerEventListener)_domainEventListeners.elementAt(i);
            // Each listener decides through listeningForEvent; the loop walks the shared Vector by
            // index.
            if(listener.listeningForEvent(event))
                listener.receiveDomainEvent(event);
        }
    }

    /**
     * Every directory listener is offered the event and decides by isListeningForEvent; remote
     * listeners always accept, so each event is forwarded to every registered remote locator.
     */
    private void notifyEventListeners(DirectoryEvent event) {
        Iterator it = _directoryEventListeners.iterator();
        while(it.hasNext()) {
            DirectoryEventListener listener = (DirectoryEventListener)it.next();
            //Check if listener is listening for given event.
            if(listener.isListeningForEvent(event))
                listener.receiveDirectoryEvent(event);
        }
    }
    
    /**
     * Applies the change to the table store and, while _useJTP is set, the ontology store; no
     * listener is notified. Wrong description types are logged and ignored. register also calls
     * this when it accepts a repeat registration, re-entering the lock it already holds.
     */
    public synchronized void modify(AgentDescription desc) throws NotRegisteredException, DirectoryFailure{
        printDebugString(".modify: received description "+desc, 4);
        if(!(desc instanceof KAoSEntityDescription) && !(desc instanceof DomainDescription)){
            printDebugString(".modify: agent description not an instance of " +
                             "KAoSEntityDescription or DomainDescription.  Modify fails.", 2);
            return;
        }
        _tableRepository.modify(desc);
        if(_useJTP)
            _ontologyRepository.modify(desc);
    }
    
    /**
     * Registers an entity or domain and then brings guards up to date. Steps: reject other types
     * silently, check the registration permission when guarded, store in both stores, tell guards
     * interested in the entity's classes, fold duplicates into modify when allowed, notify
     * listeners, and finally send the policies that apply to the new entity to its first guard.
     */
    public synchronized void register(AgentDescription desc) throws AlreadyRegisteredException, DirectoryFailure {
        if(!(desc instanceof KAoSEntityDescription) && !(desc instanceof DomainDescription)){
            printDebugString(".register: agent description not an instance of " +
                             "KAoSEntityDescription or DomainDescription. Registration fails.", 2);
            return;
        }
        if (_logger.isEnabledFor(4))
            printDebugString(".register: _guarded:"+_guarded+"  received desc:\n"+desc, 4);
        
        // Only entity descriptions are checked; domain descriptions, including the default domain
        // created during startup, register without a permission check.
        if (_guarded) {
            if(desc instanceof KAoSEntityDescription)
                checkRegistrationAuthorization(desc);
        }
        
        try{
            _tableRepository.register(desc);
            if (_useJTP) {
              // The ontology store receives the description only after the table store accepted
              // it; when the table store throws AlreadyRegisteredException this whole block is
              // skipped.
              _ontologyRepository.register(desc);
              
              // ask what the agent is an instance of

              String registeredEntityID = null;

              if (desc instanceof KAoSEntityDescription) {
                 KAoSEntityDescription kaosDesc = (KAoSEntityDescription)desc;
                 registeredEntityID = kaosDesc.getEntityNameAsString();
              }
              else if (desc instanceof DomainDescription) {
                 DomainDescription domainDesc= (DomainDescription)desc;
                 registeredEntityID = domainDesc.getDomainName();
              }

              // Finds every class the new entity is an instance of, then for each registered guard
              // whose class ranges of interest include one of them, sends updateInstanceOfClass
              // with the class and its current instance set. A guard matching two classes gets two
              // messages; failures are ignored.
              if (registeredEntityID != null) {

                  Set registeredEntityIDClasses = new HashSet();

                  try {

                      // Query in the prover's list syntax: bind ?val to each type of the entity
                      // that is itself an OWL class. A failed query leaves the set empty, so no
                      // guard is notified.
                      String myQuery =
                              "(and (http://www.w3.org/1999/02/22-rdf-syntax-ns#type " +
                              registeredEntityID + " ?val) " +
                              "(" + "http://www.w3.org/1999/02/22-rdf-syntax-ns#type" +
                              " ?val " + OWLConcepts.OntologyClass() +
                              "))";

                      registeredEntityIDClasses = askQuery("val",myQuery);

                      if (_logger.isEnabledFor(5))
                          printDebugString(
                                  ".register: all Ont types of the individual - "+  registeredEntityIDClasses,
	                          5);
                  }
                  catch(Exception e)  {}


                  // Next, we'll go through the registered guards and get their info objects
                  Iterator guardsIT = _tableRepository.getAllGuardsInDirectory().iterator();
                  // Guard info comes from the table store; GUARDED_CLASS_RANGES_OF_INTEREST is the
                  // list updateGuardCacheInterestRegistry maintains for each guard.
                  while (guardsIT.hasNext()) {
                      Map currentGuardInfo = getGuardInfo(((KAoSEntityDescription)(guardsIT.next())).getEntityNameAsString());
                      
                      // from the guard info object, I want to get the classes of interest

                      List currentGuardClassRangesOfInterest = (List)(currentGuardInfo.get(GUARDED_CLASS_RANGES_OF_INTEREST));
                      
                      if (currentGuardClassRangesOfInterest != null) {

                          // We want to check if the registered entity 
                          // is of one of the guarded classes.
                          
                          Iterator registeredEntityIDClassesIT = registeredEntityIDClasses.iterator();
                          while (registeredEntityIDClassesIT.hasNext()) {
                              String currentEntityClass = (String)(registeredEntityIDClassesIT.next());
                              if (currentGuardClassRangesOfInterest.contains(currentEntityClass)) {
                                  // Forward the current instances of the class to the guard.
                                  try {
                                      Vector args = new Vector(2);
                                      args.addElement(currentEntityClass);
                                      args.addElement(getInstancesOf(currentEntityClass));
                                      MethodCallRequestMsg requestMsg =
                                              new MethodCallRequestMsg("updateInstanceOfClass", args);
                                      // Sent to every locator of the guard through
                                      // forwardRequestTo without recording a caller, so the
                                      // guard's result is later dropped by receiveMessage.
                                      forwardRequestTo(requestMsg, (KAoSEntityDescription)(currentGuardInfo.get(MY_DESCRIPTION)));
                                  }
                                  catch (Exception e) {}
                              }
                          }
                      }
                  }
              }                      
            }
        }catch(AlreadyRegisteredException are){
            // The description may ask for replacement itself with REGISTRATION_REPLACE_FLAG set to
            // Boolean.TRUE. Without it, and with _allowReregistration false, the original
            // exception reaches the caller. Otherwise the entry is replaced through modify, and
            // the rest of register runs as for a new entity.
            Boolean b = (Boolean)desc.get(REGISTRATION_REPLACE_FLAG);
            if(!_allowReregistration && (b == null || !b))
                throw are;
            else{
                try{
                    modify(desc);
                }
                catch(NotRegisteredException nre){
                    _logger.logMessage("This shouldn't happen", nre, 2);
                }
            }
        }
        // Listeners are told of both new and replaced registrations, under the same event name.
        Hashtable eventDesc = new Hashtable(1);
        eventDesc.put(KAoSConstants.AGENT_DESCRIPTION_SYMBOL, desc);
        notifyEventListeners(new DirectoryEvent("Registration", _nickName, eventDesc));
        // Agent and domain descriptions get their event names; any other accepted type is still
        // offered to domain listeners, with the description but no event name.
        if(_domainEventListeners != null) {
            Hashtable event = new Hashtable(2);
            if (desc instanceof KAoSAgentDescription) 
                event.put(KAoSConstants.EVENT_NAME, KAoSConstants.AGENT_REGISTRATION);
            else if (desc instanceof DomainDescription)
                event.put(KAoSConstants.EVENT_NAME, KAoSConstants.DOMAIN_REGISTRATION);		
            event.put(KAoSConstants.EVENT_DESCRIPTION, desc);
    
            for (int i=0; i<_domainEventListeners.size(); i++) {
                DomainManagerEventListener listener =
            (DomainManagerEventListener)_domainEventListeners.elementAt(i);
                if(listener.listeningForEvent(event))
                    listener.receiveDomainEvent(event);
            }
        }

        // What follows is a retransmission of the policies that are
        // relevant to the newly registered entity to the appropriate guard.
        
        if(desc instanceof KAoSEntityDescription){
            KAoSEntityDescription entDesc = (KAoSEntityDescription) desc;
            // Entity descriptions not marked as policy subjects need no policies, so registration
            // ends here for them.
            if(!entDesc.isEntityPolicySubject())
                return;
        }
        
        // Agents and containers use their own guard list and a scope string for the table store's
        // policy lookup; a guard description is treated as its own single guard. Domain
        // descriptions match none of these and end with no guard ids.
        List guardIds = null;
        String entityId = null;
        String scope = null;
        KAoSGuardDescription guardDesc = null;
        if(desc instanceof KAoSAgentDescription){
            KAoSAgentDescription agentDescrip = (KAoSAgentDescription) desc;
            guardIds = agentDescrip.getGuardIDs();
            entityId = agentDescrip.getEntityNameAsString();
            scope = "Agent";
        } else if(desc instanceof KAoSAgentContainerDescription){
            KAoSAgentContainerDescription containerDescrip = (KAoSAgentContainerDescription) desc;
            guardIds = containerDescrip.getGuardIDs();
            entityId = containerDescrip.getEntityNameAsString();
            scope = "Container";
        } else if(desc instanceof KAoSGuardDescription) {
            guardDesc = (KAoSGuardDescription) desc;
            guardIds = new Vector();
            guardIds.add(guardDesc.getEntityNameAsString());
        }

        // A user description is put into the user table only on this branch, that is, when it
        // lists no guards; isUserRegistered and getKAoSUserDescription read only that table.
        if(guardIds == null || guardIds.isEmpty())
        {
            // If no guards for this entity, but it is a user, 
            // add user to the userDescHashtable.
            if(desc instanceof KAoSUserDescription){
                String userid = ((KAoSUserDescription) desc).getUserid();
                _userDescHashtable.put(userid, desc);
            }
        } else {
            if(_logger.isEnabledFor(5))
                _logger.logMessage("Exercising KAoSGuard registration policy distribution mechanism", 5);
            
            try {
                Vector policies = new Vector();
                boolean setPolicies = false;
                // A newly registered guard, with the ontology store on, receives the full set of
                // ontology policies it enforces through setPolicies, which replaces rather than
                // extends what it holds. Without the ontology store the list stays empty and
                // nothing is sent, since sendPolicyUpdate skips empty updates.
                if(guardDesc != null) {
                    if(_useJTP) {
                        setPolicies = true;//Always send setPolicies method for guard repository managers
                        String guardId = guardDesc.getEntityNameAsString();
                        List allPolicies = _ontologyRepository.getPolicies();
                        Iterator allPoliciesIt = allPolicies.iterator();
                        while(allPoliciesIt.hasNext()) {
                            PolicyMsg policy = (PolicyMsg) allPoliciesIt.next();
                            boolean addedThisPolicy = false;
                            //Test against actor/actor class
                            SubjectMsg subject = (SubjectMsg) policy.getSubjects().elementAt(0);
                            if(_logger.isEnabledFor(5))
                                _logger.logMessage("Looking at policy for actor = " + subject + " with scope = " + subject.getScope(), 5);
                            
                            // Only the first subject is examined. A policy is kept when that
                            // subject is an Actor Class whose guards include this one, or else
                            // when the guards for the policy's action type include it. A policy
                            // without subjects makes elementAt throw, which the outer catch logs,
                            // abandoning this distribution.
                            if(subject.getScope().equals("Actor Class")) {
                                Vector guards = _ontologyRepository.getGuardsForActorClass(subject.getId());
                                if(guards.contains(guardId)) {
                                    policies.addElement(policy);
                                    addedThisPolicy = true;
                                }
                            }
                            //Test against action class
                            if(!addedThisPolicy) {
                                Vector guards = _ontologyRepository.getGuardsForActionClass(policy.getType());
                                if(guards.contains(guardId))
                                    policies.addElement(policy);
                            }
                        }
                    }
                } else {
                    if(_logger.isEnabledFor(5))
                        _logger.logMessage("Looking at policy for actor = " + entityId + " with scope = " + scope, 5);
                    
                    // Agents and containers get the table store's policies for their id and scope
                    // plus the ontology store's policies for that id, and setPolicies stays false
                    // so the guard receives an incremental updatePolicies.
                    policies = _tableRepository.getApplicablePoliciesForEntity(entityId, scope);
                    if(_useJTP){
                        Vector ontologyPolicies = _ontologyRepository.getApplicablePoliciesForEntity(entityId);
                        if(_logger.isEnabledFor(5))
                            printDebugString("ontologyPolicies for entity "+ entityId+": "+ontologyPolicies,5);
                        policies.addAll( ontologyPolicies);
                    } 
                }

                // Only policies in force are sent, each as a fresh copy from PolicyMsgFactory, so
                // the guard never receives the stored objects.
                Vector inForcePolicies = new Vector();
                Vector myListedSubjects = new Vector();
                if(entityId != null)
                    myListedSubjects.add(entityId);
                
                Iterator policiesIt = policies.iterator();
                while(policiesIt.hasNext()) {
                    PolicyMsg policyMsg = (PolicyMsg)policiesIt.next();
                    if (policyMsg.isInForce()) {
                        PolicyMsg myPolicyMsg = PolicyMsgFactory.createPolicyMsg(policyMsg);
                        inForcePolicies.addElement(myPolicyMsg);
                    }    
                }
                
                // Only the first guard listed for the entity receives these policies; further
                // guards listed for it are not contacted here.
                String guardId = (String)guardIds.get(0);
                Map guardInfo = getGuardInfo(guardId);
                KAoSEntityDescription guardDescrip = (KAoSEntityDescription) guardInfo.get(MY_DESCRIPTION);

                // The guard must already be registered with a description, or getGuardInfo or its
                // MY_DESCRIPTION entry is null and the outer catch logs the failure.
                Locator[] locators = guardDescrip.getLocators();
                Vector locatorsV = new Vector(locators.length);
                for(int i = 0; i < locators.length; i++)
                    locatorsV.addElement(locators[i]);

                // Update the guard caching policy information
                // as in distributePolicyUpdate.
                
                // (first arg) guard info map
                // (second arg) deleted policies
                // (third arg) added policies
                // (fourth) changed policies ones
                updateGuardCacheInterestRegistry(guardInfo, new Vector(), inForcePolicies, new Vector());
                
                // The interest registry was updated just before, as in distributePolicyUpdate, so
                // the guard's class ranges match what it is about to enforce before later
                // registrations consult them.
                sendPolicyUpdate(locatorsV, inForcePolicies, new Vector(), new Vector(), setPolicies, guardId);
            } catch (Exception xcp) {
                _logger.logMessage("Error distributing policies", xcp, 2);
            }
        } 

    }
    
    public synchronized void registerNodeEnforcer(String guardId){
    }

    /**
     * No limit: Integer.MAX_VALUE caps the result count.
     */
    public synchronized AgentDescription[] search(AgentDescription desc) throws SearchException, DirectoryFailure{
        return search(desc, Integer.MAX_VALUE);
    }
    
    /**
     * Boxed overload for calls arriving as messages: processMessage matches parameters against the
     * runtime classes of the arguments, and an Integer argument never matches an int parameter.
     */
    public synchronized AgentDescription[] search(AgentDescription desc, Integer maxResults) throws SearchException, DirectoryFailure{
        return search(desc, maxResults.intValue());
    }
    
    /**
     * The table store is searched first; the ontology store is asked only when the table finds
     * nothing, so results from the two are never merged. A description that is not a
     * KAoSEntityDescription yields an empty array.
     */
    public synchronized AgentDescription[] search(AgentDescription desc, int maxResults) throws SearchException, DirectoryFailure {
        printDebugString(".search: received description: "+desc, 4);
        if(!(desc instanceof KAoSEntityDescription)){
            printDebugString(".register: agent description not an instance of " +
                             "KAoSEntityDescription.  Search fails.", 2);
            return new AgentDescription[0];
        }
        AgentDescription[] tableResult = _tableRepository.search(desc, maxResults);
        if(tableResult.length != 0)
            return tableResult;
        if(_useJTP)
            return _ontologyRepository.search(desc, maxResults);
        else
            return new AgentDescription[0];
    }

    /**
     * Changes only the table store; the ontology store keeps the old properties.
     */
    public void modifyEntityProperties(String entityGUID, List properties) throws DirectoryFailure, NotRegisteredException, ModificationException {
        if(_tableRepository != null)
            _tableRepository.modifyEntityProperties(entityGUID, properties);
    }
    
    /**
     * The agent, guard and domain listings below come from the table store alone.
     */
    public List getAllAgentsInDirectory()
    {
        printDebugString(".getAllAgentsInDirectory: returning all agents in directory... ", 4);
        List returnObj = _tableRepository.getAllAgentsInDirectory();
        return returnObj;
    }
    
    public synchronized Vector getAllAgentsInDomain(String domainName)
    {
        printDebugString(".getAllAgentsInDomain: returning all agents in domain... ", 4);
        Vector returnObj = _tableRepository.getAllAgentsInDomain(domainName);
        return returnObj;
    }
    
    public List getAllGuardsInDirectory() throws DirectoryFailure{
        printDebugString(".getAllGuardsInDirectory: returning all guards in directory... ", 4);
        List returnObj = _tableRepository.getAllGuardsInDirectory();
        return returnObj;
    }
    
    public Vector getGuardDescriptionsForEntity(String entityID){
        Vector returnObj = _tableRepository.getGuardDescriptionsForEntity(entityID);
        return returnObj;
    }
    
    public Vector getAllDomainsInDirectory()
    {
        printDebugString(".getAllDomainsInDirectory: returning all domains in directory... ", 4);
        Vector returnObj = _tableRepository.getAllDomainsInDirectory();
        
        return returnObj;
    }
    
    
    /**
     * True when either store places the entity in the domain.
     */
    public synchronized boolean isEntityInDomain(String domainName, String id)
    {
        printDebugString(".isEntityInDomain: checking if entity: "+id
                         +" is in my domain", 4);
        if(_useJTP)
            return (_tableRepository.isEntityInDomain(domainName, id) || _ontologyRepository.isEntityInDomain(domainName, id));
        else
            return _tableRepository.isEntityInDomain(domainName, id);
    }
    
    
    /**
     * Table store first; the ontology store is asked only when the table has no such domain.
     */
    public DomainDescription getDomainDescription(String domainName)
    {
        DomainDescription tableResult = _tableRepository.getDomainDescription(domainName);
        if(tableResult != null)
            return tableResult;
        else if(_useJTP)
            return _ontologyRepository.getDomainDescription(domainName);
        else
            return null;
    }
    
    public List getDomainDescriptionsForGuard(String guardGUID)
    {
        return _tableRepository.getDomainDescriptionsForGuard(guardGUID);
    }
    
    /**
     * The ontology store's entries are added into the table store's map, replacing entries with
     * the same key. When the table store returns null, null is returned without asking the
     * ontology store.
     */
    public Map getDomainStructure(String domainName)
    {
        if(_logger.isEnabledFor(5))
            printDebugString(".getDomainStructure: returning domain structure for domain - "
            + domainName, 5);
        Map mapResult = _tableRepository.getDomainStructure(domainName);
        if(_logger.isEnabledFor(5))
            printDebugString(".getDomainStructure: domain structure after table:  "
            + mapResult, 5);
        
        if(_useJTP && mapResult != null) {
            mapResult.putAll(_ontologyRepository.getDomainStructure(domainName));
        }
        
        return mapResult;
    }
    
    public synchronized void removeExecEnv(String execEnvID)
    {
    	if (_logger.isEnabledFor(4))
    		printDebugString(".removeExecEnv: env to remove:  "
                   + execEnvID, 4);
    	_tableRepository.removeExecEnv(execEnvID);
    	if(_useJTP)
            _ontologyRepository.removeExecEnv(execEnvID);
    }
    
    /**
     * Union of both stores, keeping the table's order and appending ontology names not yet
     * present: table [A, B] and ontology [B, C] give [A, B, C]. The vector returned is the one the
     * table store produced, extended in place.
     */
    public synchronized Vector getRootDomains()
    {
        Vector tableResults = _tableRepository.getRootDomains();
        if(_useJTP){
            Vector ontologyResults = _ontologyRepository.getRootDomains();
            for(int i = 0; i < ontologyResults.size(); i++) {
                String domainName = (String)ontologyResults.elementAt(i);
                if(!tableResults.contains(domainName))
                    tableResults.addElement(domainName);
            }
            return tableResults;
        } else {
            return tableResults;
        }
    }
    
    /**
     * Table store only, unlike getRootDomains and getSubdomains.
     */
    public synchronized Vector getDomainNames() {
        return _tableRepository.getDomainNames();
    }
    
    /**
     * Same order-preserving union as getRootDomains, for the subdomains of one domain.
     */
    public synchronized Vector getSubdomains(String domainName)
    {
        Vector tableResults = _tableRepository.getSubdomains(domainName);
        if(_useJTP) {
            Vector ontologyResults = _ontologyRepository.getSubdomains(domainName);
            for(int i = 0; i < ontologyResults.size(); i++) {
                String subdomainName = (String)ontologyResults.elementAt(i);
                if(!tableResults.contains(subdomainName))
                    tableResults.addElement(subdomainName);
            }
            return tableResults;
        } else {
            return tableResults;
        }
    }
    
    /**
     * Null for an unknown user; despite the declaration, it does not throw.
     */
    public KAoSUserDescription getKAoSUserDescription(String userid)
        throws NotRegisteredException {
        KAoSUserDescription desc = null;
        if (_userDescHashtable.containsKey(userid))
            desc = (KAoSUserDescription)_userDescHashtable.get(userid);
        return desc;
    }
    /**
     * Determines whether the given user/password combination matches
     * a registered user.
     */
    public boolean isUserRegistered(String userid, String password)
        throws NotRegisteredException {
        // Users enter the table only through register; the stored password is compared with
        // String.equals, and an unknown user gives false.
        boolean isRegistered = false;
        if (_userDescHashtable.containsKey(userid)) {
            KAoSUserDescription desc =
                (KAoSUserDescription)_userDescHashtable.get(userid);
            String passwd = desc.getPassword();
            if (passwd.equals(password))
                isRegistered = true;
            else
                isRegistered = false;
        }
        return isRegistered;
    }
    /** Recreates the given policies, replacing the ones held by the guards.
     */
   public void rehydratePolicies(Vector policies) throws OntologyPolicyIncorrect,
                                     PoliciesHarmonizedException,
                                     PrecedenceUndeterminedException{

       // All given policies count as added and setPolicies is true, so every guard they reach
       // receives setPolicies with its share, replacing what it held. A guard that receives none
       // of them is not contacted.
       updatePolicies(policies, new Vector(), new Vector(), true);
   }
    
    /**
     * Incremental form: guards receive updatePolicies with added, changed and removed lists.
     */
    public synchronized void updatePolicies(List addedPolicies, List changedPolicies, List removedPolicies) throws OntologyPolicyIncorrect, PoliciesHarmonizedException, PrecedenceUndeterminedException {
        updatePolicies(addedPolicies, changedPolicies, removedPolicies, false);
    }

    /**
     * Splits each list by testOntologyPolicy, applies the ontology part and then the table part,
     * notifies directory listeners with the original lists, and distributes to guards. A
     * harmonization reported by the ontology store is remembered, folded into the lists before
     * distribution, and rethrown only after guards were updated. Ontology policies are not stored
     * while _useJTP is false but still take part in events and distribution.
     */
    private synchronized void updatePolicies(List addedPolicies, List changedPolicies, List removedPolicies, boolean setPolicies) throws OntologyPolicyIncorrect, PoliciesHarmonizedException, PrecedenceUndeterminedException {
        PoliciesHarmonizedException phe = null;

        Iterator it = addedPolicies.iterator();
        Vector addedOntologyPolicies = new Vector();
        Vector addedXMLPolicies = new Vector();

        while(it.hasNext()) {
            PolicyMsg policyMsg = (PolicyMsg)it.next();
            if(_logger.isEnabledFor(5))
                _logger.logMessage("Adding Policy:  " + policyMsg.toString(), 5);
            if(testOntologyPolicy(policyMsg))
                addedOntologyPolicies.addElement(policyMsg);
            else
                addedXMLPolicies.addElement(policyMsg);
        }

        it = changedPolicies.iterator();
        Vector changedOntologyPolicies = new Vector();
        Vector changedXMLPolicies = new Vector();
        
        while(it.hasNext()) {
            PolicyMsg policyMsg = (PolicyMsg)it.next();
            if(_logger.isEnabledFor(5))
                _logger.logMessage("Changing Policy:  " + policyMsg.toString(), 5);
            if(testOntologyPolicy(policyMsg))
                changedOntologyPolicies.addElement(policyMsg);
            else
                changedXMLPolicies.addElement(policyMsg);
        }

        it = removedPolicies.iterator();
        Vector removedOntologyPolicies = new Vector();
        Vector removedXMLPolicies = new Vector();
        
        while(it.hasNext()) {
            PolicyMsg policyMsg = (PolicyMsg)it.next();
            if(_logger.isEnabledFor(5))
                _logger.logMessage("Removing Policy:  " + policyMsg.toString(), 5);
            if(testOntologyPolicy(policyMsg))
                removedOntologyPolicies.addElement(policyMsg);
            else
                removedXMLPolicies.addElement(policyMsg);
        }

        // PrecedenceUndeterminedException and OntologyPolicyIncorrect from the ontology store
        // propagate here, before the table store or any guard is touched.
        if(_useJTP) {
            try {
                _ontologyRepository.updatePolicies(addedOntologyPolicies, changedOntologyPolicies, removedOntologyPolicies);
            } catch (PoliciesHarmonizedException ex) { 
                phe = ex;
            }
        }

        _tableRepository.addPolicies(addedXMLPolicies);
        _tableRepository.changePolicies(changedXMLPolicies);
        _tableRepository.removePolicies(removedXMLPolicies);
        
        //Notify listeners of event, if necessary.
        Hashtable eventDesc = new Hashtable(1);
        eventDesc.put("AddPolicies", addedPolicies);
        eventDesc.put("ChangePolicies", changedPolicies);
        eventDesc.put("RemovePolicies", removedPolicies);
        // Lets listeners tell a full replacement from an incremental change.
        eventDesc.put("SetPolicies", new Boolean(setPolicies));
        notifyEventListeners(new DirectoryEvent("PolicyUpdate", _nickName, eventDesc));
        
        // Edits the three caller lists in place, so distribution sends the harmonized result
        // instead of the policies as submitted.
        if(phe != null) {
            mergePolicyUpdateWithHarmonization(addedPolicies, changedPolicies, removedPolicies, phe);
        }
        
        distributePolicyUpdate(addedPolicies, changedPolicies, removedPolicies, setPolicies);
        
        if(phe != null) {
            throw phe;
        }
    }
    
    /**
     * Stores one policy; PoliciesHarmonizedException signals that the ontology store replaced
     * existing policies.
     */
    public synchronized void addPolicy(Msg policy) throws OntologyPolicyIncorrect, PoliciesHarmonizedException, PrecedenceUndeterminedException {
        addPolicy(policy, true);
    }
    
    /**
     * Adds each policy in turn and keeps going past harmonizations, merging their maps and
     * throwing one combined PoliciesHarmonizedException at the end.
     * PrecedenceUndeterminedException stops at once, and any other failure is rethrown as
     * OntologyPolicyIncorrect; policies added before the failure stay stored. Policies are stored,
     * not sent to guards, on this path.
     */
    public synchronized void addPolicies(Vector policies) throws OntologyPolicyIncorrect, PoliciesHarmonizedException, PrecedenceUndeterminedException {
        printDebugString(".addPolicies: entered... ", 4);
        Hashtable policiesHarmonizedMap = new Hashtable();
        Iterator pols = policies.iterator();
        while(pols.hasNext()) {
            Msg policy = (Msg) pols.next();
            try {
                addPolicy(policy);
            } catch(Exception xcp) {
                if(xcp instanceof PoliciesHarmonizedException) {
                    PoliciesHarmonizedException phe = (PoliciesHarmonizedException) xcp;
                    policiesHarmonizedMap.putAll(phe.mappingFromIntroducedPoliciesToHarmonization);
                } else if (xcp instanceof PrecedenceUndeterminedException) {
                    throw (PrecedenceUndeterminedException) xcp;
                } else {
                    _logger.logMessage("addPolicy threw exception, some policies may not be added", xcp, 3);
                    throw new OntologyPolicyIncorrect("Original exception - " + xcp.toString());
                }
            }
        }
        if(!policiesHarmonizedMap.isEmpty()) {
            printDebugString(".addPolicies: details about the "
            + "policiesHarmonizedMap "
            + "in PoliciesHarmonizedException ... ", 4);

            // The combined map goes from an introduced policy id to a map from each harmonized
            // policy id to a Vector of the ids of the policies that harmonize it; the loops below
            // only log that structure at level 4.
            Set addedPoliciesInMap = policiesHarmonizedMap.keySet();
            Iterator addedPoliciesInMapIT = addedPoliciesInMap.iterator();
            while (addedPoliciesInMapIT.hasNext()) {

                String currentPolicy = (String)(addedPoliciesInMapIT.next());
                
                printDebugString(".addPolicies: harmonization "
                + "information for: " + currentPolicy,
                4);
            
                Map currentMap = (Map)(policiesHarmonizedMap.get(currentPolicy));
                Set harmonizedPolicies = currentMap.keySet();
                
                Iterator harmonizedPoliciesIT = harmonizedPolicies.iterator();
                while (harmonizedPoliciesIT.hasNext()) {

                    String currentHarmonizedPolicy = (String)(harmonizedPoliciesIT.next());
                    printDebugString(".addPolicies:     the "
                    + "harmonized policy "
                    + ": " + currentHarmonizedPolicy,
                    4);
                    
                    Vector currentVector = (Vector)(currentMap.get(currentHarmonizedPolicy));
                    Iterator currentVectorIT = currentVector.iterator();
                    while (currentVectorIT.hasNext()) {
                        printDebugString(".addPolicies:         the "
                        + "harmonization policy : "
                        + (String)currentVectorIT.next(),
                        4);
                    }
                }
            }	
            throw new PoliciesHarmonizedException(policiesHarmonizedMap);
        }
    }
    
    /**
     * Removes from the store the policy belongs to, judged by its ONTOLOGY_CONTENT attribute; an
     * ontology policy while _useJTP is false is left alone. Guards are not told on this path. The
     * argument must be a PolicyMsg.
     */
    public synchronized void removePolicy(Msg policy) {

        printDebugString(".removePolicy: "
	               + "removing policy " + policy, 4);
        
        PoliciesHarmonizedException phe = null;
        if (testOntologyPolicy(policy)) {
            if(_useJTP) {
                _ontologyRepository.removePolicy(policy);
            }
        } else {
            _tableRepository.removePolicy(policy);
        }
        
        PolicyMsg policyMsg = (PolicyMsg)policy;
        if(policyMsg.isInForce()) {
        }
    }
    
    /**
     * Removes each policy in list order through removePolicy.
     */
    public synchronized void removePolicies(List policies) {
        printDebugString(".removePolicies: entered... ", 4);
        Iterator pols = policies.iterator();
        while(pols.hasNext()) {
            Msg policy = (Msg) pols.next();
            removePolicy(policy);
        }
    }
    
    /**
     * Routes like addPolicy. An ontology policy while _useJTP is false returns without change; a
     * harmonization from the ontology store is rethrown after the change is stored.
     */
    public synchronized void changePolicy(Msg policy) throws OntologyPolicyIncorrect, PoliciesHarmonizedException, PrecedenceUndeterminedException {

        printDebugString(".changePolicy: "
	               + "changing policy " + policy, 4);

        PoliciesHarmonizedException phe = null;
        if (testOntologyPolicy(policy)) {
            if(!_useJTP)
                return;
            try {
                _ontologyRepository.changePolicy(policy);
            } catch (PoliciesHarmonizedException xcp) {
                phe = xcp;
            }
        } else {
            _tableRepository.changePolicy(policy);
        }

        PolicyMsg policyMsg = (PolicyMsg)policy;
        if(policyMsg.isInForce()) {
        }
        if(phe != null) {
            throw phe;
        }
    }
    
    /**
     * Changes each policy in turn, collecting harmonizations into one exception thrown at the end;
     * any other failure is rethrown at once as OntologyPolicyIncorrect, leaving earlier changes in
     * place.
     */
    public synchronized void changePolicies(Vector policies) throws OntologyPolicyIncorrect, PoliciesHarmonizedException, PrecedenceUndeterminedException {
        printDebugString(".changePolicies: entered... ", 4);
        Hashtable policiesHarmonizedMap = new Hashtable();
        Iterator pols = policies.iterator();
        while(pols.hasNext()) {
            Msg policy = (Msg) pols.next();
            try {
                changePolicy(policy);
            } catch(Exception xcp) {
                if(xcp instanceof PoliciesHarmonizedException) {
                    PoliciesHarmonizedException phe = (PoliciesHarmonizedException) xcp;
                    policiesHarmonizedMap.putAll(phe.mappingFromIntroducedPoliciesToHarmonization);
                } else {
                    throw (OntologyPolicyIncorrect) xcp;
                }
            }
        }
        if(!policiesHarmonizedMap.isEmpty()) {
            throw new PoliciesHarmonizedException(policiesHarmonizedMap);
        }
    }
    
    /**
     * Table policies first, then ontology policies appended to the list the table store returned.
     */
    public List getPolicies() {
        printDebugString(".getPolicies: entered... ", 4);
        List list = _tableRepository.getPolicies();
        if(_useJTP)
            list.addAll(_ontologyRepository.getPolicies());
        return list;
    }
    
    /**
     * Table store first, then the ontology store; null when neither has the id.
     */
    public Msg getPolicy(String policyId) {
        Msg tableResult = _tableRepository.getPolicy(policyId);
        if(tableResult != null) {
            return tableResult;
        } else if (_useJTP) {
            return _ontologyRepository.getPolicy(policyId);
        } else {
            return null;
        }
    }
	
    /**
     * Both stores map an entity key to an inner map. For a key in both, the ontology inner entries
     * are copied into the table's inner map, replacing equal keys; a key only in the ontology map
     * is added as is.
     */
    public Map getPoliciesByEntities() {
        printDebugString(".getPoliciesByEntities: getting policies by entities... ", 4);
        Map tableMap = _tableRepository.getPoliciesByEntities();
        if(_useJTP) {
            Set ontologyPoliciesSet = _ontologyRepository.getPoliciesByEntities().entrySet();
            Iterator ontologyPoliciesSetIterator = ontologyPoliciesSet.iterator();
            while(ontologyPoliciesSetIterator.hasNext()) {
                Map.Entry currentOntologyPolicyEntry = (Map.Entry)(ontologyPoliciesSetIterator.next());
                if(tableMap.containsKey(currentOntologyPolicyEntry.getKey())) {
                    Map tableEntryForThisKey = (Map)tableMap.get(currentOntologyPolicyEntry.getKey());
                    tableEntryForThisKey.putAll((Map)currentOntologyPolicyEntry.getValue());
                } else {
                    tableMap.put(currentOntologyPolicyEntry.getKey(), currentOntologyPolicyEntry.getValue());
                }
            }
            return tableMap;
        } else {
            return tableMap;
        }
    }
    
    /**
     * Concatenation, table results first; duplicates are not removed.
     */
    public Vector getPoliciesForEntity(String id) {
    printDebugString(".getPoliciesForEntity: getting policies for entity:  "
                     + id, 4);
        Vector tableResults = _tableRepository.getPoliciesForEntity(id);
        if(_useJTP) {
            Vector ontologyResults = _ontologyRepository.getPoliciesForEntity(id);
            tableResults.addAll(ontologyResults);
        }
        
        return tableResults;
    }
    
    /**
     * Uses the table store's Agent scope only, so policies the table store files under another
     * scope are not included; ontology results are appended.
     */
    public Vector getApplicablePoliciesForEntity(String entityId)
                                            throws DirectoryFailure
    {
        printDebugString(".getApplicablePoliciesForEntity: getting policies for entity:  " + entityId,
                  4);
        Vector tableResults = _tableRepository.getApplicablePoliciesForEntity(entityId, "Agent");
        if(_useJTP){
            Vector ontologyResults = _ontologyRepository.getApplicablePoliciesForEntity(entityId);
            tableResults.addAll(ontologyResults);
        }
        return tableResults;
    }
    /**
     * Kept only in memory; setConditionalPolicies never stores null, so this never returns null.
     */
    public Vector getConditionalPolicies()
    {
    	return _conditionalPolicies;
    }
    
    public void setConditionalPolicies(Vector condPols)
    {
    	// A null argument clears the list rather than leaving the field null.
    	_conditionalPolicies = condPols == null ? new Vector() : condPols;
    }

    /** The conditional policies (ConditionalPolicyMsgs) the administration tool committed last. */
    private Vector _conditionalPolicies = new Vector();

        /**
         * Policy sets exist only in the ontology store: while _useJTP is false the set methods
         * below do nothing and the readers return empty results.
         */
        public void addPolicySet(Msg policySet) {
            if(_useJTP) {
                _ontologyRepository.addPolicySet(policySet);
            }
        }

    public void addPolicySets (Vector policySets) {
        if (_useJTP) {
            _ontologyRepository.addPolicySets(policySets);
        }
    }

        public void removePolicySet(Msg policySet)
        {
            if (_useJTP) {
                _ontologyRepository.removePolicySet(policySet);
            }
        }

        public void removePolicySets(Vector policySets)
        {
            if (_useJTP) {
                _ontologyRepository.removePolicySets(policySets);
            }

        }

        public void changePolicySet(Msg policySet)
        {
            if(_useJTP) {
                _ontologyRepository.changePolicySet(policySet);

            }

        }

        public void changePolicySets(Vector policySets)
            {
                if(_useJTP) {
                    _ontologyRepository.changePolicySets(policySets);
                }
            }

        /**
         * Copied into a new list, so the caller may change it without affecting the store.
         */
        public List getPolicySets()
        {
            ArrayList list = new ArrayList();
            if(_useJTP) {
                list.addAll(_ontologyRepository.getPolicySets());
                return list;
            } else {
                return list;
            }
        }

       /**
        * Without the ontology store an empty PolicySetMsg is returned rather than null.
        */
       public PolicySetMsg getPolicySet(String policySetId)
        {
            if(_useJTP) {
                return _ontologyRepository.getPolicySet(policySetId);
            } else {
                return new PolicySetMsg();
            }
        }    

        /**
         * Conflict, overlap and redundancy questions below are answered by the ontology store
         * alone; without it every test answers false and every search an empty list, and
         * PriorityConditionNotMet can only come from the ontology store.
         */
        public boolean isPolicyInConflict(String policyId)
        {
            if(_useJTP) {
                return _ontologyRepository.isPolicyInConflict(policyId);
            } else {
                return false;
            }
        }

        public List findConflictingPolicies(String policyId)
        {
            if(_useJTP) {
                return _ontologyRepository.findConflictingPolicies(policyId);
            } else {
                return new ArrayList();
            }
        }
    public boolean isFullyOverlappedBySecondPolicy(String firstPolicyId,
                                                   String secondPolicyId)
        throws PriorityConditionNotMet {
        if(_useJTP) {
            return _ontologyRepository.isFullyOverlappedBySecondPolicy(firstPolicyId, secondPolicyId);
        } else {
            return false;
        }

    }
    public boolean isPartiallyOverlappedBySecondPolicy(String firstPolicyId,
                                                       String secondPolicyId)
        throws PriorityConditionNotMet {
        if(_useJTP) {
            return _ontologyRepository.isPartiallyOverlappedBySecondPolicy(firstPolicyId, secondPolicyId);
        } else {
            return false;
        }
    }
    public boolean isFullyOverlappedByUnionOfPolicies(String firstPolicyId,
                                                      List listOfPolicies)
        throws PriorityConditionNotMet {
        if (_useJTP) {
            return _ontologyRepository.isFullyOverlappedByUnionOfPolicies(firstPolicyId, listOfPolicies);
        } else {
            return false;
        }
    }
    //Policy Redundancy Checking
    public boolean isPolicyRedundant(String policyId)
        {
            if (_useJTP) {
                return _ontologyRepository.isPolicyRedundant(policyId);
            } else {
                return false;
            }
}
    public List findPoliciesMakingRedundant(String policyId)
        {
            if (_useJTP) {
                return _ontologyRepository.findPoliciesMakingRedundant(policyId);
            } else {
                return new ArrayList();
            }
        }
    public boolean isPolicyMakingRedundantSomeOtherPolicy(String policyId)
        {
            if (_useJTP) {
                return
                    _ontologyRepository.
                    isPolicyMakingRedundantSomeOtherPolicy(policyId);
            } else {
                return false;
            }
        }

   public List findPoliciesMadeRedundant(String policyId)
       {
            if (_useJTP) {
                return _ontologyRepository.findPoliciesMadeRedundant(policyId);
            } else {
                return new ArrayList();
            }
       }
        public boolean isMadeFullyRedundantBySecond(String firstPolicyId,
                                                    String secondPolicyId)
            throws PriorityConditionNotMet {
            if (_useJTP) {
                return
                    _ontologyRepository.isMadeFullyRedundantBySecond(firstPolicyId, secondPolicyId);
            } else {
                return false;
            }
        }
        public boolean isMadeParitallyRedundantBySecond(String firstPolicyId,
                                                        String secondPolicyId)
            throws PriorityConditionNotMet {
            if (_useJTP) {
                return
                    _ontologyRepository.isMadeParitallyRedundantBySecond(firstPolicyId, secondPolicyId);
            } else {
                return false;
            }
        }
        public boolean isMadeFullyRedundantByPolicyUnion(String firstPolicyId,
                                                         List listOfPolicies)
            throws PriorityConditionNotMet {
            if (_useJTP) {
                return
                    _ontologyRepository.isMadeFullyRedundantByPolicyUnion(firstPolicyId, listOfPolicies);
            } else
                return false;
        }
     
   //Policy Related Methods Not Involving Consistency Checking

        public void changedPriority(String policyId, int newPriority)
        {
            // Priority changes reach only the ontology store; table policies are unaffected.
            if (_useJTP) {
                _ontologyRepository.changedPriority(policyId, newPriority);
            }

   }

        /**
         * Boxed overload so a remote request with an Integer argument can be matched by
         * processMessage.
         */
        public void changedPriority(String policyId, Integer newPriority)
        {
            changedPriority(policyId, newPriority.intValue());
        }

    /**
     * Returns whatever the ontology store reports for harmonizing the first policy by the second;
     * empty without the ontology store.
     */
    public List harmonizePolicy(String harmonizedPolicy,
                                String harmonizingPolicy)
        {
            if (_useJTP) {
                return
                    _ontologyRepository.harmonizePolicy(harmonizedPolicy, harmonizingPolicy);
            } else {
                return new ArrayList();
            }
        }
    public List splitPolicy(String splitPolicy, String secondPolicy)
        {
            if (_useJTP) {
                return
                    _ontologyRepository.splitPolicy(splitPolicy, secondPolicy);
            } else {
                return new ArrayList();
            }
}

    /**
     * Checks a permission through the guard of this runtime; with no guard the call returns
     * without any check. A context that is not a KAoSAgentDescription is replaced by the actor's
     * description found in the table store, after that agent's domains are added to the guard;
     * perm must then be an ActionPermission.
     */
    public void checkPermission(Permission perm, Object context) throws KAoSSecurityException, NullPointerException, ServiceFailure {
        Guard guard = GuardRetriever.getGuard();
        if(guard != null) {
            if(!(context instanceof KAoSAgentDescription)){
                printDebugString("checkPermission: context not "+
                "KAoSAgentDescription: "+context, 4);

                ActionPermission actionPerm = (ActionPermission)perm;
                ActionInstanceDescription origActionDesc =    
                actionPerm.getActionInstanceDescription();
                String agentID = (String)origActionDesc.getActor();
                agentID = NamespaceValidator.validateURI(agentID);
                KAoSAgentDescription search = new DefaultKAoSAgentDescription();
                search.setEntityNameAsString(agentID);
                AgentDescription[] searchList;
            
                try{
                    searchList = _tableRepository.search(search);
                } catch(Exception e) {
                    throw new ServiceFailure
                    ("Unable to obtain KAoSAgentDescription for: "
                     + agentID + " Cannot check Permission for: " 
                     + origActionDesc);
                }

                if(searchList.length == 0)
                    throw new ServiceFailure
                    ("Unable to obtain KAoSAgentDescription for: "
                     + agentID + " Cannot check Permission for: "
                     +origActionDesc);
            
                //NOTE: WE are not handling duplicate IDs yet!!!!!!
                if(searchList[0] instanceof KAoSAgentDescription) {
                    // With several entries under one name, the first result is used.
                    KAoSAgentDescription kAgentDesc = 
                        (KAoSAgentDescription)
                            searchList[0];

                    List domainNames = kAgentDesc.getDomainNames();

                    // getting Set of all domain names of this particular agent.
                Iterator agentDomainNamesIt = domainNames.iterator();
                    while (agentDomainNamesIt.hasNext()) {

                    // getting DomainDescription for each domain and add it to the guard's
                    // list of domains of interest.
                    String domainName = (String)(agentDomainNamesIt.next());
                    // A domain the table store does not know yields null, which is handed to the
                    // guard unchanged.
                    DomainDescription desc = _tableRepository.getDomainDescription(domainName);
                    guard.addDomain(desc);
                }

                // The guard checks against the stored description found by actor id, not the
                // caller's context object.
                guard.checkPermission(perm, kAgentDesc);
                } else {
                    throw new ServiceFailure(
                    "Obtaind AgentDescription not instance of KAoSAgentdescription: "+searchList[0]
                    +" Cannot check Permission for: "+origActionDesc);     
                }
                return;
            }
        
            // still here?  then the context object MUST be a KAoSAgentDescription object!
            guard.checkPermission(perm, context);
        }
    }
    
    /**
     * Empty when no guard is available in this runtime.
     */
    public List getPoliciesForActionType(String actionType) throws ServiceFailure {
        List myResults = new Vector();
        Guard guard = GuardRetriever.getGuard();
        if(guard != null) {
            myResults = guard.getPoliciesForActionType(actionType);
        }
        
        return myResults;
    }
    
    /**
     * Boxed form for message calls; processMessage cannot match a Boolean argument to a boolean
     * parameter.
     */
    public Vector getAllowableValuesForActionProperties(Vector propertyNames, ActionInstanceDescription actionDesc, Boolean tight) throws ServiceFailure {
        return getAllowableValuesForActionProperties(propertyNames, actionDesc, tight.booleanValue());
    }

    public Vector getAllowableValuesForActionProperties(Vector propertyNames, ActionInstanceDescription actionDesc, boolean tight) throws ServiceFailure {
        Vector myResults = new Vector();
        Guard guard = GuardRetriever.getGuard();
        if(guard != null) {
        
            myResults =
                guard.getAllowableValuesForActionProperties(propertyNames,
                    actionDesc,
                    tight);
        }
        
        return myResults;
    }
    
    public Vector getAllowableValuesForActionProperties(ActionInstanceDescription actionDesc) throws ServiceFailure {
        Vector myResults = new Vector();
        Guard guard = GuardRetriever.getGuard();
        if(guard != null) {
        
            myResults =
                guard.getAllowableValuesForActionProperties(actionDesc);
        }
        
        return myResults;
    }


    /**
     * An ObligationViolationException only prints its stack trace; the empty vector created above
     * is returned in that case.
     */
    public Vector getObligationsForTriggerCondition(ActionInstanceDescription triggerAID) throws ServiceFailure {
        Vector myResults = new Vector();
        Guard guard = GuardRetriever.getGuard();
        if (guard != null) {
            try {
            myResults = guard.getObligationsForTriggerCondition(triggerAID);
            } catch(ObligationViolationException e) {
                /* When checking for which obligations are immediately invoked
                   for a particular trigger condition, no guarded action is
                   performed, so this exception is not expected here. */
                e.printStackTrace();
            }
        }
        return myResults;
    }

    /**
     * Without a guard an empty set is returned, which callers cannot tell apart from a guard that
     * allows no values.
     */
    public Set getAllowableValuesForActionProperty(String origPropertyName, 
                                                   ActionInstanceDescription origActionDesc,
                                                   Set allTargetValues, 
                                                   boolean tight) throws ServiceFailure {
        Guard guard = GuardRetriever.getGuard();
        if(guard != null) {
            return guard.getAllowableValuesForActionProperty(origPropertyName, origActionDesc, allTargetValues, tight);
        }
        
        return new HashSet();
    }
    
    /**
     * Null, not zero, when no guard is available.
     */
    public Integer getPolicyUpdateCount() throws ServiceFailure {
        Guard guard = GuardRetriever.getGuard();
        if(guard != null)
            return guard.getPolicyUpdateCount();
        else
            return null;
    }

    /**
     * Null when no guard is available; the guard's exceptions propagate unchanged.
     */
    public Vector analyzePolicy(Permission perm, Object context) throws KAoSSecurityException, NullPointerException,
    ServiceFailure, ObligationViolationException {
        Guard guard = GuardRetriever.getGuard();
        if(guard != null) {
            return guard.analyzePolicy(perm, context);
        }
        return null;
    }
    
    /**
     * A no-op without a guard.
     */
    public void checkDeepPermission(Permission perm, Object context) throws NullPointerException, ServiceFailure, KAoSSecurityException
    {
        Guard guard = GuardRetriever.getGuard();
        if(guard != null){
            guard.checkDeepPermission(perm, context);
        }
    }

	/**
	 * The ontology queries from here on pass straight to the ontology store while _useJTP is true
	 * and otherwise return an empty set, list, vector or string, or false, so callers cannot tell
	 * an empty answer from a disabled store.
	 */
	public Set getListOfLoadedOntologies() {
		if(_useJTP)
			return _ontologyRepository.getListOfLoadedOntologies();
		else
			return new HashSet();
	}

    public Set getAllNamespaces() {
		if(_useJTP)
			return _ontologyRepository.getAllNamespaces();
		else
			return new HashSet();
    }

        /**
         * Namespace filters live in the ontology store; adding or removing one without it does
         * nothing.
         */
        public Set getFilteredNamespaces() {
	    if(_useJTP)
		return _ontologyRepository.getFilteredNamespaces();
	    else
		return new HashSet();
	}

        public void addFilteredNamespace(String namespace) {
	    if(_useJTP)
		_ontologyRepository.addFilteredNamespace(namespace);
	}

        public void removeFilteredNamespace(String namespace) {
	    if(_useJTP)
		_ontologyRepository.removeFilteredNamespace(namespace);
	}

    public List getConstructedOntologyStructures() {
		if(_useJTP)
			return _ontologyRepository.getConstructedOntologyStructures();
		else
			return new ArrayList();
    }
    
    /**
     * Without the ontology store the structures are discarded silently.
     */
    public void putConstructedOntologyStructures(List ontologyStructureList) throws ReasoningException, IOException {
		if(_useJTP)
			_ontologyRepository.putConstructedOntologyStructures(ontologyStructureList);
    }
    
    /**
     * Boxed overload for message calls; the flag is passed through unchanged.
     */
    public void loadOntology(String myURL, Boolean recursiveLoad) throws ReasoningException, IOException {
        loadOntology(myURL, recursiveLoad.booleanValue());
    }

    public void loadOntology(String myURL, boolean recursiveLoad) throws ReasoningException, IOException {
		if(_useJTP)
                    _ontologyRepository.loadOntology(myURL, recursiveLoad);
    }

  /**
   * Boxed overload; the inner call checks _useJTP again.
   */
  public void loadOntology(SerializableOntModelImpl myOntModel, Boolean recursiveLoad) throws ReasoningException, IOException
    {if(_useJTP)
     loadOntology(myOntModel,recursiveLoad.booleanValue());
    }

  public void loadOntology(SerializableOntModelImpl myOntModel,boolean recursiveLoad) throws ReasoningException, IOException {
		if(_useJTP)
			_ontologyRepository.loadOntology(myOntModel,recursiveLoad);
    }

    /**
     * register and getGuardIdsForPolicy both rely on this for the current instances of a class;
     * without the ontology store they see none.
     */
    public Set getInstancesOf(String conceptName) throws UnknownConceptException {
		if(_useJTP)
			return _ontologyRepository.getInstancesOf(conceptName);
		else
			return new HashSet();
    }

    public Set getUltimateOntologyTypesOfIndividual(String individualName) throws UnknownConceptException
    {
		if(_useJTP)
                    return _ontologyRepository.getUltimateOntologyTypesOfIndividual(individualName);
		else
                    return new HashSet();
    }

    public Set getSuperClassesOf(String className) throws UnknownConceptException {
		if(_useJTP)
			return _ontologyRepository.getSuperClassesOf(className);
		else
			return new HashSet();
    }

    public Set getSubClassesOf(String className) throws UnknownConceptException {
		if(_useJTP)
			return _ontologyRepository.getSubClassesOf(className);
		else
			return new HashSet();
    }
   
    public Set getSuperPropertiesOf(String propertyName) throws UnknownConceptException{
		if(_useJTP)
			return _ontologyRepository.getSuperPropertiesOf(propertyName);
		else
			return new HashSet();
    }

    public Set getSubPropertiesOf(String propertyName) throws UnknownConceptException{
		if(_useJTP)
			return _ontologyRepository.getSubPropertiesOf(propertyName);
		else
			return new HashSet();
    }
        
    public boolean testTrue(String statement) throws QueryFailure {
		if(_useJTP)
			return _ontologyRepository.testTrue(statement);
		else
			return false;
    }
    
    /**
     * Returns an empty string, not null, when the ontology store is off.
     */
    public synchronized String getUniqueValueForProperty(String propertyName, String subjectName) throws QueryFailure {
		if(_useJTP)
			return _ontologyRepository.getUniqueValueForProperty(propertyName, subjectName);
		else
			return new String();
    }

    public synchronized Set getValuesForProperty(String propertyName, String subjectName) throws QueryFailure {
		if(_useJTP)
			return _ontologyRepository.getValuesForProperty(propertyName, subjectName);
		else
			return new HashSet();
    }

    public synchronized Set getResourcesWithValueForProperty(String propertyName, String value) throws QueryFailure {
		if(_useJTP)
			return _ontologyRepository.getResourcesWithValueForProperty(propertyName, value);
		else
			return new HashSet();
    }

    public Vector getPropertiesApplicableTo(String className) throws UnknownConceptException {
		if(_useJTP)
			return _ontologyRepository.getPropertiesApplicableTo(className);
		else
			return new Vector();
   }

    public String getRangeOnPropertyForClass(String className, String propertyName) throws UnknownConceptException {
		if(_useJTP)
			return _ontologyRepository.getRangeOnPropertyForClass(className, propertyName);
		else
			return new String();
    }

    /**
     * Binds variableName in the query and returns its values; register uses it to find the classes
     * of a newly registered entity.
     */
    public Set askQuery(String variableName, String multiplyVariablesQuery) throws QueryFailure {
		if(_useJTP)
			return _ontologyRepository.askQuery(variableName, multiplyVariablesQuery);
		else
			return new HashSet();
    }

    public boolean areClassesDisjoint(String firstClass, String secondClass) throws QueryFailure, DirectoryFailure {
		if(_useJTP)
			return _ontologyRepository.areClassesDisjoint(firstClass, secondClass);
		else
			return false;
    }

    public Set getClassesDefInNamespace(String namespaceName) throws UnknownNamespaceException {
		if(_useJTP)
			return _ontologyRepository.getClassesDefInNamespace(namespaceName);
		else
			return new HashSet();
    }

    public Set getPropertiesDefInNamespace(String namespaceName) throws UnknownNamespaceException {
		if(_useJTP)
			return _ontologyRepository.getPropertiesDefInNamespace(namespaceName);
		else
			return new HashSet();
    }
    
    public Set getInstancesDefInNamespace(String namespaceName) throws UnknownNamespaceException {
		if(_useJTP)
			return _ontologyRepository.getInstancesDefInNamespace(namespaceName);
		else
			return new HashSet();
    }
    
    public Set getNamspacesImportedByNamespace(String namespaceName) throws UnknownNamespaceException {
		if(_useJTP)
			return _ontologyRepository.getNamspacesImportedByNamespace(namespaceName);
		else
			return new HashSet();
    }

    public Set getOntologyDefinitionForConcept(String conceptName){
		if(_useJTP)
			return _ontologyRepository.getOntologyDefinitionForConcept(conceptName);
		else 
			return new HashSet();
		}
    
    public Set getIndividualActors(String baseActorClass) throws UnknownConceptException {
		if(_useJTP)
			return _ontologyRepository.getIndividualActors(baseActorClass);
		else
			return new HashSet();
    }
    
    public Set getClassesOfActors(String baseActorClass) throws UnknownConceptException {
	    
	    if(_useJTP)
			return _ontologyRepository.getClassesOfActors(baseActorClass);
		else
			return new HashSet();
    }
    
    
    public Set getIndividualPlaces(String basePlaceClass) throws UnknownConceptException {

	    
	    if(_useJTP)
			return _ontologyRepository.getIndividualPlaces(basePlaceClass);
		else
			return new HashSet();
	    
    }
    
    public Set getClassesOfPlaces(String basePlaceClass) throws UnknownConceptException {
	    
	    if(_useJTP)
			return _ontologyRepository.getClassesOfPlaces(basePlaceClass);
		else
			return new HashSet();
    }
    
    public Set getIndividualGroups(String baseGroupClass) throws UnknownConceptException {

	    if(_useJTP)
			return _ontologyRepository.getIndividualGroups(baseGroupClass);
		else
			return new HashSet();    
    }
    
    public Set getClassesOfGroups(String baseGroupClass) throws UnknownConceptException {

	    if(_useJTP)
			return _ontologyRepository.getClassesOfGroups(baseGroupClass);
		else
			return new HashSet();    
    }
    
       public Set getIndividualTargets(String baseTargetClass) throws UnknownConceptException {
	    
	    if(_useJTP)
			return _ontologyRepository.getIndividualTargets(baseTargetClass);
		else
			return new HashSet();   
    }
       
       public Set getClassesOfTargets(String baseTargetClass) throws UnknownConceptException {
	    
	    if(_useJTP)
			return _ontologyRepository.getClassesOfTargets(baseTargetClass);
		else
			return new HashSet();   
    }

       /**
        * Declares the instance in the ontology store only; the table store is not changed.
        */
       public void declareInstance(String instanceName, String className) throws QueryFailure{
	    
	   if(_useJTP)
	       _ontologyRepository.declareInstance(instanceName, className);
    }
	
    public Set getActions(String forActor) throws UnknownConceptException {
	    
	    if(_useJTP)
			return _ontologyRepository.getActions(forActor);
		else
			return new HashSet();       
    }
    
    public Set getClassesOfActorsCapableOfPerformingActions(String actionClass) throws UnknownConceptException, DirectoryFailure {
            
            if(_useJTP)
			return _ontologyRepository.getClassesOfActorsCapableOfPerformingActions(actionClass);
		else
			return new HashSet();
        }
    
        /**
         * XML schemas are kept apart from both directory stores. putSchema, putMultipleSchema and
         * getAllSchema let failures propagate; getSchema returns null on failure, and removeSchema
         * and loadSchema only print the stack trace.
         */
        public void putSchema(String dataName, String dataSchema) throws DirectoryFailure
    {   
            _xmlSchemasRepository.putSchema(dataName, dataSchema);
        }
        
        public Vector getSchema(String dataName) throws DirectoryFailure 
        {
            try{
                return _xmlSchemasRepository.getSchema(dataName);
            } catch(Exception e){
                e.printStackTrace();
                return null;
            }
        }
        
        public void removeSchema(String dataName) throws DirectoryFailure
        {
            try{
                _xmlSchemasRepository.removeSchema(dataName);
            } catch(Exception e){
                e.printStackTrace();
            }
        }
        
        public void loadSchema(String fileName) throws DirectoryFailure {
            try{
                _xmlSchemasRepository.loadSchema(fileName);
            } catch(Exception e){
                e.printStackTrace();
            }
        }
        
        public void putMultipleSchema(List schemaList) throws DirectoryFailure {
            _xmlSchemasRepository.putMultipleSchema(schemaList);
        }
    
        public List getAllSchema() throws DirectoryFailure {
            return _xmlSchemasRepository.getAllSchema();
        }


    
    /**
     * The vector is created on first use; the same listener added twice is notified twice.
     */
    public void addEventListener(DomainManagerEventListener listener) {
        if(_domainEventListeners == null)
            _domainEventListeners = new Vector();
        _domainEventListeners.add(listener);
    }
    
    /**
     * Listeners are kept in registration order and notified in that order.
     */
    public void addEventListener(DirectoryEventListener listener) {
        _directoryEventListeners.add(listener);
    }
    
    /**
     * Vector.remove drops only the first element equal to the listener.
     */
    public void removeEventListener(DirectoryEventListener listener) {
        _directoryEventListeners.remove(listener);
    }
    
    public void removeEventListener(DomainManagerEventListener listener) {
        if(_domainEventListeners == null)
            return;
        _domainEventListeners.remove(listener);
    }

    /**
     * Wraps the locator so directory events are forwarded to it as DirectoryEventMsg messages.
     */
    public void addRemoteEventListener(Locator l) {
        addEventListener(new RemoteDirectoryEventListener(l));
    }
    
    /**
     * A new wrapper serves as the key: RemoteDirectoryEventListener.equals compares locators, so
     * the earlier wrapper for an equal locator is removed.
     */
    public void removeRemoteEventListener(Locator l) {
        removeEventListener(new RemoteDirectoryEventListener(l));
    }
    
    /**
     * Forwards every directory event to one remote locator; receiveMessage on the far side hands
     * it to handleDirectoryEvent. Send failures print a stack trace and the event is lost.
     */
    private class RemoteDirectoryEventListener implements DirectoryEventListener {
        private Locator _remoteLocator;

        public RemoteDirectoryEventListener(Locator remoteLocator) {
            _remoteLocator = remoteLocator;
        }
        
        public void receiveDirectoryEvent(DirectoryEvent event) {
            DirectoryEventMsg msg = new DirectoryEventMsg(event);
            TransportMessage transMsg = MsgUtils.wrapMsg(_locator, _remoteLocator, msg);
            try {
                _transportSystem.sendMessage(transMsg);
            } catch(Exception xcp) {
                xcp.printStackTrace();
            }
        }

        // Just pass any event to remote location.
        public boolean isListeningForEvent(DirectoryEvent event) {
            return true;
        }

        /**
         * Equal when both wrap equal locators, so removal works with a freshly built wrapper.
         */
        public boolean equals(Object o) {
            if(o instanceof RemoteDirectoryEventListener)
                return ((RemoteDirectoryEventListener)o)._remoteLocator.equals(_remoteLocator);
            else
                return false;
        }
    }
    
    /**
     * The methods from here on relay one call to a guard-side manager identified by id. Each looks
     * up the manager's guard info and description, returns null when either is missing, builds a
     * request whose argument order is the order added, and returns the sequence id from
     * forwardRequestTo. The answer arrives later as a result message with that id.
     */
    public String getPolicy(String policyID, String policyDBManagerID) throws Exception{
        Map guardInfo = getGuardInfo(policyDBManagerID);
        if(guardInfo == null)
            return null;
        KAoSEntityDescription desc = (KAoSEntityDescription) guardInfo.get(MY_DESCRIPTION);
        if(desc == null)
            return null;
        Vector args = new Vector(1);
        args.addElement(policyID);
        MethodCallRequestMsg requestMsg = new MethodCallRequestMsg("getPolicy", args);
        return forwardRequestTo(requestMsg, desc);
    }

    /**
     * Removal is carried out by the guard-side manager; the policy stores here are not changed.
     */
    public String removePolicy(String policyID, String policyDBManagerID) throws Exception{
        Map guardInfo = getGuardInfo(policyDBManagerID);
        if(guardInfo == null)
            return null;
        KAoSEntityDescription desc = (KAoSEntityDescription) guardInfo.get(MY_DESCRIPTION);
        if(desc == null)
            return null;
        Vector args = new Vector(1);
        args.addElement(policyID);
        MethodCallRequestMsg requestMsg = new MethodCallRequestMsg("removePolicy", args);
        return forwardRequestTo(requestMsg, desc);
    }

    /**
     * Arguments go as policy id, then the PolicyInformation; the manager receives them in that
     * order.
     */
    public String setPolicy(String policyID, PolicyInformation policy, String policyDBManagerID) throws Exception{
        Map guardInfo = getGuardInfo(policyDBManagerID);
        if(guardInfo == null)
            return null;
        KAoSEntityDescription desc = (KAoSEntityDescription) guardInfo.get(MY_DESCRIPTION);
        if(desc == null)
            return null;
        Vector args = new Vector(2);
        args.addElement(policyID);
        args.addElement(policy);
        MethodCallRequestMsg requestMsg = new MethodCallRequestMsg("setPolicy", args);
        return forwardRequestTo(requestMsg, desc);
    }

    public String addPolicy(PolicyInformation policy, String policyDBManagerID) throws Exception{
        Map guardInfo = getGuardInfo(policyDBManagerID);
        if(guardInfo == null)
            return null;
        KAoSEntityDescription desc = (KAoSEntityDescription) guardInfo.get(MY_DESCRIPTION);
        if(desc == null)
            return null;
        Vector args = new Vector(1);
        args.addElement(policy);
        MethodCallRequestMsg requestMsg = new MethodCallRequestMsg("addPolicy", args);
        return forwardRequestTo(requestMsg, desc);
    }

    public String getAllPolicies(String policyDBManagerID) throws Exception{
        Map guardInfo = getGuardInfo(policyDBManagerID);
        if(guardInfo == null)
            return null;
        KAoSEntityDescription desc = (KAoSEntityDescription) guardInfo.get(MY_DESCRIPTION);
        if(desc == null)
            return null;
        // A null argument vector marks a call without parameters, the same convention
        // processMessage follows for incoming requests.
        MethodCallRequestMsg requestMsg =
            new MethodCallRequestMsg("getAllPolicies", null);
        return forwardRequestTo(requestMsg, desc);
    }

    public String removeAllPolicies(String policyDBManagerID) throws Exception{
        Map guardInfo = getGuardInfo(policyDBManagerID);
        if(guardInfo == null)
            return null;
        KAoSEntityDescription desc = (KAoSEntityDescription) guardInfo.get(MY_DESCRIPTION);
        if(desc == null)
            return null;
        MethodCallRequestMsg requestMsg =
            new MethodCallRequestMsg("removeAllPolicies", null);
        return forwardRequestTo(requestMsg, desc);
    }

    /**
     * Refresh calls come in complete and partial forms; the partial forms also send a Vector of
     * properties, placed after any policy ids.
     */
    public String refreshPolicyComplete(String policyID, String policyDBManagerID) throws Exception{
        Map guardInfo = getGuardInfo(policyDBManagerID);
        if(guardInfo == null)
            return null;
        KAoSEntityDescription desc = (KAoSEntityDescription) guardInfo.get(MY_DESCRIPTION);
        if(desc == null)
            return null;
        Vector args = new Vector(1);
        args.addElement(policyID);
        MethodCallRequestMsg requestMsg = new MethodCallRequestMsg("refreshPolicyComplete", args);
        return forwardRequestTo(requestMsg, desc);
    }

    public String refreshPolicyPartial(String policyID, Vector properties, String policyDBManagerID) throws Exception {
        Map guardInfo = getGuardInfo(policyDBManagerID);
        if(guardInfo == null)
            return null;
        KAoSEntityDescription desc = (KAoSEntityDescription) guardInfo.get(MY_DESCRIPTION);
        if(desc == null)
            return null;
        Vector args = new Vector(2);
        args.addElement(policyID);
        args.addElement(properties);
        MethodCallRequestMsg requestMsg = new MethodCallRequestMsg("refreshPolicyPartial", args);
        return forwardRequestTo(requestMsg, desc);
    }

    public String refreshAllPoliciesComplete(String policyDBManagerID) throws Exception{
        Map guardInfo = getGuardInfo(policyDBManagerID);
        if(guardInfo == null)
            return null;
        KAoSEntityDescription desc = (KAoSEntityDescription) guardInfo.get(MY_DESCRIPTION);
        if(desc == null)
            return null;
        MethodCallRequestMsg requestMsg =
            new MethodCallRequestMsg("refreshAllPoliciesComplete", null);
        return forwardRequestTo(requestMsg, desc);
    }

    public String refreshAllPoliciesPartial(Vector properties, String policyDBManagerID) throws Exception{
        Map guardInfo = getGuardInfo(policyDBManagerID);
        if(guardInfo == null)
            return null;
        KAoSEntityDescription desc = (KAoSEntityDescription) guardInfo.get(MY_DESCRIPTION);
        if(desc == null)
            return null;
        Vector args = new Vector(1);
        args.addElement(properties);
        MethodCallRequestMsg requestMsg =
            new MethodCallRequestMsg("refreshAllPoliciesPartial", args);
        return forwardRequestTo(requestMsg, desc);
    }

    public String refreshSpecifiedPoliciesComplete(Vector policyIDs, String policyDBManagerID) throws Exception{
        Map guardInfo = getGuardInfo(policyDBManagerID);
        if(guardInfo == null)
            return null;
        KAoSEntityDescription desc = (KAoSEntityDescription) guardInfo.get(MY_DESCRIPTION);
        if(desc == null)
            return null;
        Vector args = new Vector(1);
        args.addElement(policyIDs);
        MethodCallRequestMsg requestMsg =
            new MethodCallRequestMsg("refreshSpecifiedPoliciesComplete", args);
        return forwardRequestTo(requestMsg, desc);
    }

    public String refreshSpecifiedPoliciesPartial(Vector policyIDs, Vector properties, String policyDBManagerID) throws Exception{
        Map guardInfo = getGuardInfo(policyDBManagerID);
        if(guardInfo == null)
            return null;
        KAoSEntityDescription desc = (KAoSEntityDescription) guardInfo.get(MY_DESCRIPTION);
        if(desc == null)
            return null;
        Vector args = new Vector(2);
        args.addElement(policyIDs);
        args.addElement(properties);
        MethodCallRequestMsg requestMsg =
            new MethodCallRequestMsg("refreshSpecifiedPoliciesPartial", args);
        return forwardRequestTo(requestMsg, desc);
    }

    /**
     * Logging calls go to a history monitor through the same guard info lookup, so the monitor
     * must be registered as a guard.
     */
    public String setGuardLoggingState(Boolean logging, String historyMonitorID) throws Exception{
        Map guardInfo = getGuardInfo(historyMonitorID);
        if(guardInfo == null)
            return null;
        KAoSEntityDescription desc = (KAoSEntityDescription) guardInfo.get(MY_DESCRIPTION);
        if(desc == null)
            return null;
        Vector args = new Vector(1);
        args.addElement(logging);
        MethodCallRequestMsg requestMsg =
            new MethodCallRequestMsg("setGuardLoggingState", args);
        return forwardRequestTo(requestMsg, desc);
    }

    public String isGuardLoggingActive(String historyMonitorID) throws Exception{
        Map guardInfo = getGuardInfo(historyMonitorID);
        if(guardInfo == null)
            return null;
        KAoSEntityDescription desc = (KAoSEntityDescription) guardInfo.get(MY_DESCRIPTION);
        if(desc == null)
            return null;
        MethodCallRequestMsg requestMsg =
            new MethodCallRequestMsg("isGuardLoggingActive", null);
        return forwardRequestTo(requestMsg, desc);
    }

    public String getAllLogs(String historyMonitorID) throws Exception{
        Map guardInfo = getGuardInfo(historyMonitorID);
        if(guardInfo == null)
            return null;
        KAoSEntityDescription desc = (KAoSEntityDescription) guardInfo.get(MY_DESCRIPTION);
        if(desc == null)
            return null;
        MethodCallRequestMsg requestMsg =
            new MethodCallRequestMsg("getAllLogs", null);
        return forwardRequestTo(requestMsg, desc);
    }

    public String deleteAllLogs(String historyMonitorID) throws Exception{
        Map guardInfo = getGuardInfo(historyMonitorID);
        if(guardInfo == null)
            return null;
        KAoSEntityDescription desc = (KAoSEntityDescription) guardInfo.get(MY_DESCRIPTION);
        if(desc == null)
            return null;
        MethodCallRequestMsg requestMsg =
            new MethodCallRequestMsg("deleteAllLogs", null);
        return forwardRequestTo(requestMsg, desc);
    }

    public String getLogsforActionType(String actionType, String historyMonitorID) throws Exception{
        Map guardInfo = getGuardInfo(historyMonitorID);
        if(guardInfo == null)
            return null;
        KAoSEntityDescription desc = (KAoSEntityDescription) guardInfo.get(MY_DESCRIPTION);
        if(desc == null)
            return null;
        Vector args = new Vector(1);
        args.addElement(actionType);
        MethodCallRequestMsg requestMsg =
            new MethodCallRequestMsg("getLogsforActionType", args);
        return forwardRequestTo(requestMsg, desc);
    }

    public String deleteLogsforActionType(String actionType, String historyMonitorID) throws Exception{
        Map guardInfo = getGuardInfo(historyMonitorID);
        if(guardInfo == null)
            return null;
        KAoSEntityDescription desc = (KAoSEntityDescription) guardInfo.get(MY_DESCRIPTION);        if(desc == null)
            return null;
        Vector args = new Vector(1);
        args.addElement(actionType);
        MethodCallRequestMsg requestMsg =
            new MethodCallRequestMsg("deleteLogsforActionType", args);
        return forwardRequestTo(requestMsg, desc);
    }

    public String getLogsforActor(String actorID, String historyMonitorID) throws Exception{
        Map guardInfo = getGuardInfo(historyMonitorID);
        if(guardInfo == null)
            return null;
        KAoSEntityDescription desc = (KAoSEntityDescription) guardInfo.get(MY_DESCRIPTION);
        if(desc == null)
            return null;
        Vector args = new Vector(1);
        args.addElement(actorID);
        MethodCallRequestMsg requestMsg =
            new MethodCallRequestMsg("getLogsforActor", args);
        return forwardRequestTo(requestMsg, desc);
    }

    public String deleteLogsforActor(String actorID, String historyMonitorID) throws Exception{
        Map guardInfo = getGuardInfo(historyMonitorID);
        if(guardInfo == null)
            return null;
        KAoSEntityDescription desc = (KAoSEntityDescription) guardInfo.get(MY_DESCRIPTION);
        if(desc == null)
            return null;
        Vector args = new Vector(1);
        args.addElement(actorID);
        MethodCallRequestMsg requestMsg =
            new MethodCallRequestMsg("deleteLogsforActor", args);
        return forwardRequestTo(requestMsg, desc);
    }

    public String getSpecifiedLogs(String actionType, String actorID, String startTime, String endTime, Boolean latest, String historyMonitorID) throws Exception{
        Map guardInfo = getGuardInfo(historyMonitorID);
        if(guardInfo == null)
            return null;
        KAoSEntityDescription desc = (KAoSEntityDescription) guardInfo.get(MY_DESCRIPTION);
        if(desc == null)
            return null;
        // Five positional arguments: action type, actor, start time, end time and the latest flag;
        // null entries are sent as they are.
        Vector args = new Vector(5);
        args.addElement(actionType);
        args.addElement(actorID);
        args.addElement(startTime);
        args.addElement(endTime);
        args.addElement(latest);
        MethodCallRequestMsg requestMsg =
            new MethodCallRequestMsg("getSpecifiedLogs", args);
        return forwardRequestTo(requestMsg, desc);
    }

    public String deleteSpecifiedLogs(String actionType, String actorID, String startTime, String endTime, Boolean latest, String historyMonitorID) throws Exception{
        Map guardInfo = getGuardInfo(historyMonitorID);
        if(guardInfo == null)
            return null;
        KAoSEntityDescription desc = (KAoSEntityDescription) guardInfo.get(MY_DESCRIPTION);
        if(desc == null)
            return null;
        Vector args = new Vector(5);
        args.addElement(actionType);
        args.addElement(actorID);
        args.addElement(startTime);
        args.addElement(endTime);
        args.addElement(latest);
        MethodCallRequestMsg requestMsg =
            new MethodCallRequestMsg("deleteSpecifiedLogs", args);
        return forwardRequestTo(requestMsg, desc);
    }
    /**
     * Extension component calls address a guard repository manager; repType selects the repository
     * on that side.
     */
    public String getKAoSExtensionComponents(String repType,String associatedOntType, String guardRepMgrID) throws Exception{
        Map guardInfo = getGuardInfo(guardRepMgrID);
        if(guardInfo == null)
            return null;
        KAoSEntityDescription desc = (KAoSEntityDescription) guardInfo.get(MY_DESCRIPTION);
        if(desc == null)
            return null;
        Vector args = new Vector(2);
        args     .addElement(repType);
        args.addElement(associatedOntType );
        MethodCallRequestMsg requestMsg =
            new MethodCallRequestMsg("getKAoSExtensionComponents", args);
        return forwardRequestTo(requestMsg, desc);
    }
    public String removeKAoSExtensionComponent(String repType,String extCompName, String guardRepMgrID)throws Exception{
        Map guardInfo = getGuardInfo(guardRepMgrID);
        if(guardInfo == null)
            return null;
        KAoSEntityDescription desc = (KAoSEntityDescription) guardInfo.get(MY_DESCRIPTION);
        if(desc == null)
            return null;
        Vector args = new Vector(2);
        args .addElement(repType);
        args    .addElement(extCompName);
        MethodCallRequestMsg requestMsg =
            new MethodCallRequestMsg("removeKAoSExtensionComponent", args);
        return forwardRequestTo(requestMsg, desc);
    }

    public String setKAoSExtensionComponent(String repType,String associatedOntType, KAoSExtensionComponent extComp,String guardRepMgrID)throws Exception{
        Map guardInfo = getGuardInfo(guardRepMgrID);
         if(guardInfo == null)
            return null;
        KAoSEntityDescription desc = (KAoSEntityDescription) guardInfo.get(MY_DESCRIPTION);
        if(desc == null)
            return null;
        Vector args = new Vector(3);
        args.addElement(repType);
        args.addElement(associatedOntType);
        args.addElement(extComp);
        MethodCallRequestMsg requestMsg =
            new MethodCallRequestMsg("setKAoSExtensionComponent", args);
        return forwardRequestTo(requestMsg, desc);
    }

    public String changeComponentEnabledStatus(String repType, String associatedOntType, Boolean state,String guardRepMgrID)throws Exception{
        Map guardInfo = getGuardInfo(guardRepMgrID);
         if(guardInfo == null)
            return null;
        KAoSEntityDescription desc = (KAoSEntityDescription) guardInfo.get(MY_DESCRIPTION);
        if(desc == null)
            return null;
        Vector args = new Vector(3);
        args.addElement(repType);
        args.addElement(associatedOntType);
        args.addElement(state);
        MethodCallRequestMsg requestMsg =
            new MethodCallRequestMsg("changeComponentEnabledStatus", args);
        return forwardRequestTo(requestMsg, desc);
    }
    public String getComponentEnabledStatus(String repType, String associatedOntType,String guardRepMgrID) throws Exception{
        Map guardInfo = getGuardInfo(guardRepMgrID);
        if(guardInfo == null)
            return null;
        KAoSEntityDescription desc = (KAoSEntityDescription) guardInfo.get(MY_DESCRIPTION);
        if(desc == null)
            return null;
        Vector args = new Vector(2);
        args.addElement(repType);
        args.addElement(associatedOntType);
        MethodCallRequestMsg requestMsg =
            new MethodCallRequestMsg("getComponentEnabledStatus", args);
        return forwardRequestTo(requestMsg, desc);
    }

    public String getAllKAoSExtensionComponents(String repType,String guardRepMgrID)throws Exception{
        Map guardInfo = getGuardInfo(guardRepMgrID);
        if(guardInfo == null)
            return null;
        KAoSEntityDescription desc = (KAoSEntityDescription) guardInfo.get(MY_DESCRIPTION);
        if(desc == null)
            return null;
        Vector args = new Vector(1);
        args.addElement(repType);
        MethodCallRequestMsg requestMsg =
            new MethodCallRequestMsg("getAllKAoSExtensionComponents", args);
        return forwardRequestTo(requestMsg, desc);
    }
    public String removeAllKAoSExtensionComponents (String repType,String guardRepMgrID) throws Exception{
        Map guardInfo = getGuardInfo(guardRepMgrID);
        if(guardInfo == null)
            return null;
        KAoSEntityDescription desc = (KAoSEntityDescription) guardInfo.get(MY_DESCRIPTION);
        if(desc == null)
            return null;
        Vector args = new Vector(1);
        args.addElement(repType);
        MethodCallRequestMsg requestMsg =
            new MethodCallRequestMsg("removeAllKAoSExtensionComponents", args);
        return forwardRequestTo(requestMsg, desc);
    }
    public String getRepositoryTableInformation(String repType, String guardRepMgrID)throws Exception{
       Map guardInfo = getGuardInfo(guardRepMgrID);
        if(guardInfo == null)
            return null;
        KAoSEntityDescription desc = (KAoSEntityDescription) guardInfo.get(MY_DESCRIPTION);
        if(desc == null)
            return null;
        Vector args = new Vector(1);
        args.addElement(repType);
        MethodCallRequestMsg requestMsg =
            new MethodCallRequestMsg("getRepositoryTableInformation", args);
        return forwardRequestTo(requestMsg, desc);
    }

    /**
     * Absolute obligations come only from the ontology store; an empty vector otherwise.
     */
    public Vector getAbsoluteObligationsForTriggerConditionForAC(String triggerAC) throws ServiceFailure {
        if (_useJTP) {
            return _ontologyRepository.getAbsoluteObligationsForTriggerConditionForAC(triggerAC);
        } else {
            return new Vector();
        }
    }

    /**
     * Checks the absolute policy held by the ontology repository.
     */
    
    public void checkAbsolutePermission(String checkedActionClass) throws
        KAoSSecurityException, NullPointerException, ServiceFailure {
        // Without the ontology store no absolute check takes place and the call returns normally.
        if(_useJTP) {
            _ontologyRepository.checkAbsolutePermission(checkedActionClass);
        }
    }

    
    /**
     * Read by initialize once to decide on guard setup and by register on each call.
     */
    public void setGuarded(boolean guarded) {
        _guarded = guarded;
    }
    
    /**
     * Marks the guard as up and releases a thread blocked in waitForGuard; the placeholder result
     * is never read. Synchronized on this service so it cannot slip between waitForGuard's
     * creation of the waiter and its check of the flag.
     */
    public synchronized void setGuardRegistered(boolean registered) {
        _guardRegistered = registered;
        if(_waiter != null)
            _waiter.doNotify(new MethodCallResultMsg("dummy-sequence", "dummy-result-Object"));
    }
    
    /**
     * Builds this service's own description: nickname as entity name and agent nickname, this
     * service's locator, the current domain name and the domain manager actor type. registerMyself
     * hands it to the guard.
     */
    protected DefaultKAoSAgentDescription establishAgentDescription(KAoSServiceRoot ksr) {
        DefaultKAoSAgentDescription desc = new DefaultKAoSAgentDescription();
        desc.setEntityNameAsString(_nickName);
        desc.setAgentNickname(_nickName);
        ksr.setLocatorForDescription(desc, _locator);
        desc.addDomainName(_domainName);
        desc.addEntityOntologicalType(ActorConcepts.DomainManager(), "");
        printDebugString(".establishAgentDescription: returning: "+desc, 4);
        return desc;
    }
    
    /**
     * Registers the default policy domain through register, so directory listeners hear of it and
     * the domain is in both stores before the guard starts.
     */
    protected String createMyDomain() throws AlreadyRegisteredException, DirectoryFailure {

        String domainName = KAoSConstants.POLICY_DOMAIN_NAME;
        DomainDescription desc = new DefaultDomainDescription();
        desc.setDomainName(domainName);

        register(desc);
        return domainName;
    }
    
    /**
     * Creates the default domain, then starts two threads: one that waits for the guard and
     * registers this service, and one that creates the guard. They may run in either order;
     * waitForGuard and setGuardRegistered share this object's lock so the waiter is released
     * either way. A failure creating the domain skips both threads.
     */
    private void setupGuardedEnvironment(KAoSServiceRoot ksr) {
        try {
            // Create my domain and pass back the name
            _domainName = createMyDomain();
        } catch(Exception e){
            _logger.logMessage("Error creating default domain", e, 2);
            return;
        }
        
        // Wait for the guard in a separate thread, then register.
        (new Thread() {
            public void run() {
                waitForGuard(ksr);
            }
        }).start();
        
        // Instantiate the guard in a separate thread.
        (new Thread() {
            public void run() {
                instantiateGuard(ksr);
            }
        }).start();
    }
    
    /**
     * Registers this service once a guard exists. With a guard already present it registers at
     * once; otherwise it creates the waiter under the lock and, if instantiateGuard already
     * signalled, releases it immediately so doWait returns.
     */
    final void waitForGuard(KAoSServiceRoot ksr) {
        Guard guard = GuardRetriever.getGuard();
        if(guard != null) {
            registerMyself(ksr);
            return;
        }
        synchronized(this) {
            _waiter = new OperationWaiter();
            if(_guardRegistered)
                _waiter.doNotify(null);
        }
        // An interrupt ends the wait early; registration is attempted anyway, and registerMyself
        // does nothing if there is still no guard.
        try {
            _waiter.doWait();
        } catch (InterruptedException xcp) {
        }
        registerMyself(ksr);
    }
    
    /**
     * Registration goes through guard.newAgent, not through register here; with no guard this does
     * nothing and nothing is logged.
     */
    private void registerMyself(KAoSServiceRoot ksr) {
        DefaultKAoSAgentDescription desc = establishAgentDescription(ksr);
        _logger.logMessage("KAoSDirectoryService.registerMyself:   will use  description: "+desc, 5);
        Guard guard = GuardRetriever.getGuard();
        if(guard != null){
            try {
                guard.newAgent(desc, null);
                printDebugString(".registerMyself: registered!  \n", 4);
                // Printing like this to display a huge message to console
                System.out.println("\n\n    ****    Directory Service: " + _nickName + " registered!    ****\n");
            } catch(Exception e) {
                _logger.logMessage("Error registering myself", e, 2);
            }
        }
    }

    /**
     * Creates the guard for this runtime unless one exists, and in both cases signals waitForGuard
     * through setGuardRegistered.
     */
    final void instantiateGuard(KAoSServiceRoot ksr) {

        Guard guard = GuardRetriever.getGuard();
        if(guard != null) {
            setGuardRegistered(true);
            return;
        }
        
        // The root type changes before the guard is created from this root.
        ksr.setRootType("kaos.core.service.directory.entity-root");
        
        // Set up default domain names
        Vector domainNames = new Vector();
        domainNames.add(KAoSConstants.POLICY_DOMAIN_NAME);
        // Communicate to the guard the action classes the director
        // is concerned with.
        Vector actions = new Vector(2);
        // The guard is told to control registration actions and the general Action class before it
        // is created.
        actions.add(DomainManagementActionConcepts.RegisterAction());
        actions.add(ActionConcepts.Action());
        GuardRetriever.setControlledActionClasses(actions);
        
        // The guard name comes from the system property named by GUARD_NAME, defaulting to
        // DS-GUARD.
        String guardName = System.getProperty(KAoSConstants.GUARD_NAME);
        if (guardName==null)
        	guardName = "DS-GUARD";
        guard = GuardRetriever.instantiateGuard(guardName, domainNames, ksr, null, null);
        
        printDebugString(".instantiateGuard: Guard instantiated!  \n", 4);
        // Signalled even when instantiation returned no guard; registerMyself then finds none and
        // does nothing.
        setGuardRegistered(true);
    }
    
    /**
     * One-shot latch: the first doNotify completes it and later ones are ignored, and doWait
     * returns at once after completion. An interrupt that arrives before completion marks it
     * completed and rethrows, so a late doNotify is dropped.
     */
    protected static class OperationWaiter {
        
        private boolean _operationCompleted;
        private MethodCallResultMsg _result = null;
        
        public OperationWaiter() {
            _operationCompleted = false;
        }
        
        synchronized void doWait() throws InterruptedException{
            printDebugString(".doWait: entered! _operationCompleted: "+_operationCompleted, 4);
            try{
                while(!_operationCompleted) {
                    wait();
                }
            } catch (InterruptedException e) {
                // An interrupt after completion was already recorded is swallowed and doWait
                // returns normally.
                if (!_operationCompleted) {
                    _operationCompleted = true;
                    throw e;
                } 
            }
            printDebugString(".doWait: exiting! \n      _operationCompleted: "+_operationCompleted,4);
        }
        
        synchronized void doNotify(MethodCallResultMsg result) {
            printDebugString(".doNotify: got result: "+result, 4);
            if(_operationCompleted)
                return;
            printDebugString(".doNotify: just before notifying...", 4);
            _operationCompleted = true;
            _result = result;
            // notify wakes a single waiter, enough here because only waitForGuard waits on this
            // latch.
            notify();
        }
        
        MethodCallResultMsg getResult() {
            return _result;
        }
        
        protected void printDebugString(String msg, int loggerDisplayLevel){
            _logger.logMessage("**** " + getClass().getName() + msg, loggerDisplayLevel);
        }
        
        private Logger _logger = Logger.getLogger(this);
    }
    
    /**
     * Creates a locator and receiver, named by obtainEntityEnv when it returns an environment,
     * registers this object as listener before binding so no message reaches the receiver without
     * one, and records both in fields.
     */
    protected Locator bindToMessageTransportService(
            MessageTransportService mts) throws Exception {
        JasBean env = obtainEntityEnv();
        Locator lctr;
        MessageReceiver rcvr;
        if (env == null) {
            lctr = mts.newLocalLocator();
            rcvr = mts.newMessageReceiver();
        } else {
            lctr = mts.newLocalLocator(env);
            rcvr = mts.newMessageReceiver(env);
        }
        _messageReceiver = rcvr;
        _locator = lctr;
        rcvr.addMessageListener(this);
        rcvr.bindToLocalLocator(lctr);
        return lctr;
    }

    /**
     * Names the locator after LOCATOR_NAME so clients can address this service by that name.
     */
    protected JasBeanImpl obtainEntityEnv() {
        JasBeanImpl env = new JasBeanImpl();
        env.set("locatorName", LOCATOR_NAME);
        return env;
    }
    
    /**
     * Null for an unknown id; callers read MY_DESCRIPTION and the interest lists from the returned
     * map, and updateGuardCacheInterestRegistry writes its lists into it.
     */
    public Map getGuardInfo(String guardId) {
        return _tableRepository.getGuardInfo(guardId);
    }
    
    public Enumeration getGuards() {
        return _tableRepository.getGuards();
    }
    
    /**
     * Builds a RegisterAction whose actor class is the entity's first ontological type other than
     * Agent and Guard and whose hasDomain target lists the entity's domains, then asks the guard.
     * An entity with no such type, or a runtime without a guard, registers unchecked. A denial
     * becomes a DirectoryFailure naming the entity.
     */
    private void checkRegistrationAuthorization(AgentDescription desc) throws DirectoryFailure{
        KAoSEntityDescription kDesc = (KAoSEntityDescription)desc;
        List domainNames = kDesc.getDomainNames();
        
        Enumeration types = kDesc.getEntityOntologicalTypeNames();
        String actor = null;
        // FIXME - Storing only the first type - OK for now, but....
        if(types != null){
            while(types.hasMoreElements()){
                String type = (String) types.nextElement();
                // NOTE: We don't want the Agent or Guard types
                if(!type.equals(ActorConcepts.Agent()) && !type.equals(ActorConcepts.Guard())){
                    actor = type;
                    break;
                }    
            }
        }           
        if(actor == null)
            return;
        
        HashSet tset = new HashSet();
        // The target carries every domain the entity asks to join, as one list.
        tset.add(new TargetInstanceDescription(DomainManagementActionConcepts.hasDomain(), domainNames));
        ActionInstanceDescription aid = new ActionInstanceDescription(
                DomainManagementActionConcepts.RegisterAction(), "", tset);
        aid.setActorRangeClassName(actor);
        if(_logger.isEnabledFor(4))
            printDebugString(".checkRegistrationAuthorization: created AID:\n"
                             +aid, 4);
        
        // The permission names the entity itself as actor instance, with the type chosen above as
        // range class.
        ActionPermission perm = new ActionPermission(kDesc.getEntityNameAsString(), aid);
        try{
            Guard guard = GuardRetriever.getGuard();
	    if (guard != null){
		    guard.checkPermission(perm, kDesc.getEntityNameAsString());
	    }
            
        }catch(SecurityException se){
            _logger.logMessage("Registration not allowed for "+kDesc.getEntityNameAsString(),
                               se, 3);
            throw new DirectoryFailure("Registration not allowed for "
                                       +kDesc.getEntityNameAsString()+"!", se);
        } catch(NullPointerException ne){
            _logger.logMessage("Unexpected error during permission check",
                               ne, 2);
            throw new DirectoryFailure("Registration failed!", ne);
        } catch(ServiceFailure sf){
            throw new DirectoryFailure(sf.getMessage(), (Exception) sf.getCause());
        }
        
    }   
    
    /**
     * Prefixes the runtime class name, so subclass instances log under their own name.
     */
    private void printDebugString(String msg, int loggerDisplayLevel){
        _logger.logMessage("\n   **** " + this.getClass().getName() + msg, loggerDisplayLevel);
    }
    
    /**
     * Instance initializers run before the constructor body, so the logger is ready even though it
     * is declared at the end.
     */
    private Logger _logger = Logger.getLogger(this);
    
    // Some public strings to use as keys
    public static final String MY_DESCRIPTION = "My_Description";
    /**
     * Keys in the per-guard info map returned by getGuardInfo; the two interest keys hold Lists
     * that updateGuardCacheInterestRegistry creates when absent.
     */
    public static final String GUARDED_ENTITIES = "Guarded_Entities";
    public static final String GUARDED_CLASS_RANGES_OF_INTEREST = "Guarded_Class_Ranges_Of_Interest";
    public static final String GUARDED_ACTION_SUBCLASSES_OF_INTEREST = "Guarded_Action_Subclasses_Of_Interest";

    public static final String CONTAINERS = "CONTAINERS";
    public static final String AGENTS = "AGENTS";
    public static final String UNGUARDED_HOSTS = "UNGUARDED_HOSTS";
    public static final String GUARDED_HOSTS = "GUARDED_HOSTS";
    public static final String GUARDED_AGENTS = "GUARDED_AGENTS";
    public static final String UNGUARDED_AGENTS = "UNGUARDED_AGENTS";
    public static final String GUARDED_CONTAINERS = "GUARDED_CONTAINERS";
    public static final String UNGUARDED_CONTAINERS = "UNGUARDED_CONTAINERS";
    public static final String GUARDED_EXEC_ENVS = "GUARDED_EXEC_ENVS";
    public static final String UNGUARDED_EXEC_ENVS = "UNGUARDED_EXEC_ENVS";
    /**
     * Key in an AgentDescription; a Boolean.TRUE value lets register replace an existing
     * registration.
     */
    public static final String REGISTRATION_REPLACE_FLAG = "REPLACE-REGISTRATION-INFO";
    public static final String RUNNING_ENTITIES = "Running_Entities";
    public static final String MY_GUARDS = "My_Guards";
    public static final String DOMAIN_NAME = "DomainName";

    /**
     * Invokes a public method of this object's runtime class named in the request. With arguments,
     * the first method with that name, the same count and each parameter assignable from the
     * argument's runtime class is called; the order of getMethods is unspecified, so overloads
     * that both match may be picked either way. Every outcome becomes a result message with the
     * request's sequence id: the value, the method's own exception, or the lookup failure.
     */
    private MethodCallResultMsg processMessage(MethodCallRequestMsg requestMsg) {
        MethodCallResultMsg resultMsg = null;
        try {
            String methodName = requestMsg.getMethodName();
            Vector args = requestMsg.getArgs();
            if(args != null) {
                Class[] argClasses = new Class[args.size()];
                Object[] argObjects = new Object[args.size()];
                for(int i = 0; i < args.size(); i++) {
                    argObjects[i] = args.elementAt(i);
                    // Argument classes come from the values, so a null element fails here with a
                    // NullPointerException, returned as the result.
                    argClasses[i] = args.elementAt(i).getClass();
                }
                Method[] methods = this.getClass().getMethods();
                boolean foundMethod = false;
                for(int i = 0; i < methods.length; i++) {
                    if(methods[i].getName().equals(methodName)) {
                        Class[] parameters = methods[i].getParameterTypes();
                        boolean classesMatch = false;
                        if(parameters.length == argClasses.length) {
                            classesMatch = true;
                            for(int j = 0; j < parameters.length; j++) {
                                // isAssignableFrom never accepts a wrapper class for a primitive
                                // parameter, hence the Integer and Boolean overloads elsewhere in
                                // this class.
                                if(!parameters[j].isAssignableFrom(argClasses[j])) {
                                    classesMatch = false;
                                    break;
                                }
                            }
                        }
                        if(classesMatch) {
                            foundMethod = true;
                            Object result = methods[i].invoke(this, argObjects);
                            resultMsg = new MethodCallResultMsg(requestMsg.getSequenceId(), result);
                            break;
                        }
                    }
                }
                if(!foundMethod) {
                    throw new NoSuchMethodException(methodName);
                }
            } else {
                // A null argument vector calls the method with no parameters; a name with only
                // parameterized forms throws NoSuchMethodException, reported as the result.
                Object result =
                    this.getClass().getMethod(methodName, null).invoke(this, null);
                resultMsg = new MethodCallResultMsg(requestMsg.getSequenceId(), result);
            }
        } catch(Exception xcp) {
            // Exceptions thrown by the invoked method are unwrapped and returned without logging;
            // lookup and access failures are logged at level 2.
            if(xcp instanceof InvocationTargetException) {
                InvocationTargetException inex = (InvocationTargetException) xcp;
                resultMsg = new MethodCallResultMsg(requestMsg.getSequenceId(),
                        inex.getTargetException());
            } else {
                resultMsg = new MethodCallResultMsg(requestMsg.getSequenceId(), xcp);
                _logger.logMessage("Error processing MethodCallRequestMsg", xcp, 2);
            }
        }
        return resultMsg;
    }
    
    /**
     * Rewrites the three update lists in place from the harmonization map. Each harmonized policy
     * leaves the added list if it was just added, moves from changed to removed if it was just
     * changed, and otherwise is fetched from the stores and marked removed. Every harmonizing
     * policy is fetched by id and appended to added. Example: adding P harmonizes stored Q into R,
     * so Q joins removed and R joins added.
     */
    private void mergePolicyUpdateWithHarmonization(List addedPolicies,
                                                    List changedPolicies,
                                                    List removedPolicies,
                                                    PoliciesHarmonizedException phe)
    {
        // Create temporary hashtables with ids to policies to make
        // manipulating different lists easier
        Hashtable addedPoliciesTable = new Hashtable(addedPolicies.size());
        // Id tables allow membership tests by policy id; removal from the lists then uses the
        // stored object and List.remove, which compares with equals.
        Iterator it = addedPolicies.iterator();
        while(it.hasNext()) {
            PolicyMsg policyMsg = (PolicyMsg)it.next();
            addedPoliciesTable.put(policyMsg.getId(), policyMsg);
        }
        Hashtable changedPoliciesTable = new Hashtable(changedPolicies.size());
        it = changedPolicies.iterator();
        while(it.hasNext()) {
            PolicyMsg policyMsg = (PolicyMsg)it.next();
            changedPoliciesTable.put(policyMsg.getId(), policyMsg);
        }
        Hashtable removedPoliciesTable = new Hashtable(removedPolicies.size());
        it = removedPolicies.iterator();
        while(it.hasNext()) {
            PolicyMsg policyMsg = (PolicyMsg)it.next();
            removedPoliciesTable.put(policyMsg.getId(), policyMsg);
        }
        Iterator harmonizationMaps = phe.mappingFromIntroducedPoliciesToHarmonization.values().iterator();
        while(harmonizationMaps.hasNext()) {
            Map harmonizationMap = (Map)harmonizationMaps.next();
            Iterator harmonizedIds = harmonizationMap.keySet().iterator();
            while(harmonizedIds.hasNext()) {
                String harmonizedId = (String)harmonizedIds.next();
                // Remove harmonized policy from the addedPolicies list
                if(addedPoliciesTable.containsKey(harmonizedId)) {
                    addedPolicies.remove(addedPoliciesTable.get(harmonizedId));
                } else if(changedPoliciesTable.containsKey(harmonizedId)) {
                    PolicyMsg policy =
                        (PolicyMsg)changedPoliciesTable.get(harmonizedId);
                    changedPolicies.remove(policy);
                    removedPolicies.add(policy);
                } else {
                    // getPolicy asks the table store, then the ontology store, so the harmonized
                    // policy as currently stored is what guards are told to remove.
                    PolicyMsg harmonizedPolicy = (PolicyMsg)getPolicy(harmonizedId);
                    removedPolicies.add(harmonizedPolicy);
                }
                //Add replacement policies to addedPolicies list
                Iterator replacedWithIds =
                    ((Vector)harmonizationMap.get(harmonizedId)).iterator();
                while(replacedWithIds.hasNext()) {
                    PolicyMsg replacementPolicy = (PolicyMsg)getPolicy((String)replacedWithIds.next());
                    addedPolicies.add(replacementPolicy);
                }
            }
        }
    }

    /**
     * Sends the request to every locator of the description in order and returns the request's
     * sequence id for matching the eventual result. The first transport failure is logged and
     * rethrown, leaving later locators untried; a message that cannot be wrapped returns null
     * without sending.
     */
    private String forwardRequestTo(MethodCallRequestMsg requestMsg, KAoSEntityDescription desc) throws Exception {

        Vector guardLocators = new Vector();
        Locator[] locators = desc.getLocators();
        for(int i = 0; i < locators.length; i++)
            guardLocators.addElement(locators[i]);
        
        String operationID = requestMsg.getSequenceId();
        
        Iterator locatorsIt = guardLocators.iterator();
        while(locatorsIt.hasNext()) {
            Locator locator = (Locator)locatorsIt.next();

            try{
                // The request is addressed from this service's nickname to the agent name Guard
                // with the performative request.
                TransportMessage outgoingMessage = MsgUtils.wrapObject(_locator, 
                                                                       locator, 
                                                                       _nickName, 
                                                                       "Guard",
                                                                       "request", 
                                                                       requestMsg);
            
                if(outgoingMessage != null) {
                    _logger.logMessage(".forwardRequestTo: just before sending a message: "
                                       +outgoingMessage, 4);
                    try {
                        _transportSystem.sendMessage(outgoingMessage);
                    } catch(NoSuchTransportException e1) {
                        _logger.logMessage(".forwardRequestTo: Error: Requested transport is not available.  "
                                           + locator.getAddress(), e1, 2);
                        throw e1;
                    } catch(TransportFailure e2) {
                        _logger.logMessage(".forwardRequestTo: Error: Requested transport failed.  "
                                           + locator.getAddress(), e2, 2);
                        throw e2;
                    } catch(NotLocatableException e3) {
                        _logger.logMessage(".forwardRequestTo: "
                                           + "Error: message transport service unable to locate address "
                                           + locator.getAddress(), e3, 2);
                        throw e3;
                    }
                }
                else{
                    _logger.logMessage(".forwardRequestTo: "
                                       +" unable to create TransportMessage."
                                       +"  The following request cannot be sent: \n"
                                       +requestMsg, 2);
                    return null;
                }

            } catch(Exception xcp){
                _logger.logMessage(".forwardRequestTo: Error sending a request to the guard: "
                                   +locator.getAddress(), xcp, 2);
                throw(xcp);
            }
        }

        return operationID;
    }

    /**
     * Collects the ids of guards concerned with a policy: guards of each subject's actor class,
     * guards of every current instance of those classes as held by the table store, and guards of
     * the policy's action type. While guarded, the local guard is always added. Without the
     * ontology store only the local guard can be returned.
     */
    private Set getGuardIdsForPolicy(PolicyMsg policyMsg) {
        
        HashSet guardIds = new HashSet();
        if(_useJTP) {
            
            Vector entityIds = new Vector();
            
            Iterator subjects = policyMsg.getSubjects().iterator();
            while(subjects.hasNext()) {
                SubjectMsg subject = (SubjectMsg)subjects.next();
                String subjectId = subject.getId();
                guardIds.addAll(_ontologyRepository.getGuardsForActorClass(subjectId));
                // An unknown subject class is logged and contributes no instances; the other
                // subjects are still processed.
                try {
                    Set instances = getInstancesOf(subjectId);
                    entityIds.addAll(instances);
                } catch(UnknownConceptException xcp) {
                    _logger.logMessage("Problem getting instances of "+subjectId, xcp, 2);
                }
            }
            guardIds.addAll(_ontologyRepository.getGuardsForActionClass(policyMsg.getType()));
            Iterator entityIt = entityIds.iterator();
            while(entityIt.hasNext()) {
                String entityId = (String) entityIt.next();
                guardIds.addAll(_tableRepository.getGuardsForEntity(entityId));
            }
        } 
        if(_guarded) {
            if(GuardRetriever.getGuard() != null)
                guardIds.add(GuardRetriever.getGuard().getID());
            else
                printDebugString(".getGuardIdsForPolicy: guard is not activated correctly", 2);

        }
        
        return guardIds;
    }

    /** This method first clears all of the elements associated with deleted policies
     * then adds all of the elements associated with newly added or changed policies.
     */
    private void updateGuardCacheInterestRegistry(Map guardInfo, Vector removedV,
                                                  Vector addedV, Vector changedV) {

        // Both interest lists are created and stored in the map on first use, so later readers
        // such as register find them.
        List currentGuardClassRangesOfInterest = (List)(guardInfo.get(GUARDED_CLASS_RANGES_OF_INTEREST));
        if (currentGuardClassRangesOfInterest == null) {
            currentGuardClassRangesOfInterest = new ArrayList();
            guardInfo.put(GUARDED_CLASS_RANGES_OF_INTEREST, currentGuardClassRangesOfInterest);
        }
            List currentGuardActionSubclassesOfInterest = (List)(guardInfo.get(GUARDED_ACTION_SUBCLASSES_OF_INTEREST));
            if (currentGuardActionSubclassesOfInterest == null) {
                currentGuardActionSubclassesOfInterest = new ArrayList();
                guardInfo.put(GUARDED_ACTION_SUBCLASSES_OF_INTEREST, currentGuardActionSubclassesOfInterest);
            }
                // go through the removed policies to clear the current guard cache

                Iterator removedVIT = removedV.iterator();
                // Only the first POLICY_INFORMATION attribute of each policy counts; the labeled
                // continue moves to the next policy. removeAll takes out every occurrence of the
                // policy's classes: with [A, B] and a removed policy listing B, the list becomes
                // [A].
                removedLoop:
                while (removedVIT.hasNext()) {

                    PolicyMsg currentPolicyMsg = (PolicyMsg)(removedVIT.next());
                    Vector myAttributes = currentPolicyMsg.getAttributes();
                    Iterator myAttributesIterator = myAttributes.iterator();
                    while (myAttributesIterator.hasNext()) {

                        AttributeMsg currentAttrMsg = (AttributeMsg)(myAttributesIterator.next());

                        if (currentAttrMsg.getName().equals("POLICY_INFORMATION")) {

                            PolicyInformation currentPolicyInformation = (PolicyInformation)(currentAttrMsg.getValue());
                            currentGuardClassRangesOfInterest.removeAll(currentPolicyInformation.getClassRangesOfInterest());
                            currentGuardActionSubclassesOfInterest.removeAll(currentPolicyInformation.getActionSubclassesOfInterest());
                            
                            continue removedLoop;
                        }
                    }
                }
        // go through the added policies to extend the current guard cache
                
                Iterator addedVIT = addedV.iterator();
                // Added classes are appended only when absent, keeping each entry once: [A] plus a
                // policy listing [A, C] gives [A, C].
                addedLoop:
                while (addedVIT.hasNext()) {
                    
                    PolicyMsg currentPolicyMsg = (PolicyMsg)(addedVIT.next());
                    Vector myAttributes = currentPolicyMsg.getAttributes();
                    Iterator myAttributesIterator = myAttributes.iterator();
                    while (myAttributesIterator.hasNext()) {
                        
                        AttributeMsg currentAttrMsg = (AttributeMsg)(myAttributesIterator.next());

                        if (currentAttrMsg.getName().equals("POLICY_INFORMATION")) {
                            
                            PolicyInformation currentPolicyInformation = (PolicyInformation)(currentAttrMsg.getValue());

                            List addedClassRangesOfInterest = currentPolicyInformation.getClassRangesOfInterest();
                            Iterator addedClassRangesOfInterestIT = addedClassRangesOfInterest.iterator();
                            while (addedClassRangesOfInterestIT.hasNext()) {
                                String currentClass = (String)(addedClassRangesOfInterestIT.next());
                                if (!(currentGuardClassRangesOfInterest.contains(currentClass))) {
                                    currentGuardClassRangesOfInterest.add(currentClass);
                                }
                            }

                            List addedActionSubclassesOfInterest = currentPolicyInformation.getActionSubclassesOfInterest();
                            Iterator addedActionSubclassesOfInterestIT = addedActionSubclassesOfInterest.iterator();
                            while (addedActionSubclassesOfInterestIT.hasNext()) {
                                String currentClass = (String)(addedActionSubclassesOfInterestIT.next());
                                if (!(currentGuardActionSubclassesOfInterest.contains(currentClass))) {
                                    currentGuardActionSubclassesOfInterest.add(currentClass);
                                }
                            }
                            
                            continue addedLoop;
                        }
                    }
                }
         // go through the changed policies to extend the current guard cache
                
                Iterator changedVIT = changedV.iterator();
                // Changed policies are handled like added ones: new interests are appended, and
                // interests the change dropped stay listed.
                changedLoop:
                while (changedVIT.hasNext()) {
                    
                    PolicyMsg currentPolicyMsg = (PolicyMsg)(changedVIT.next());
                    Vector myAttributes = currentPolicyMsg.getAttributes();
                    Iterator myAttributesIterator = myAttributes.iterator();
                    while (myAttributesIterator.hasNext()) {
                        
                        AttributeMsg currentAttrMsg = (AttributeMsg)(myAttributesIterator.next());
                        
                        if (currentAttrMsg.getName().equals("POLICY_INFORMATION")) {
                            
                            PolicyInformation currentPolicyInformation = (PolicyInformation)(currentAttrMsg.getValue());

                                List changedClassRangesOfInterest = currentPolicyInformation.getClassRangesOfInterest();
                                Iterator changedClassRangesOfInterestIT = changedClassRangesOfInterest.iterator();
                                while (changedClassRangesOfInterestIT.hasNext()) {
                                    String currentClass = (String)(changedClassRangesOfInterestIT.next());
                                    if (!(currentGuardClassRangesOfInterest.contains(currentClass))) {
                                        currentGuardClassRangesOfInterest.add(currentClass);
                                    }
                                }

                                List changedActionSubclassesOfInterest = currentPolicyInformation.getActionSubclassesOfInterest();
                                Iterator changedActionSubclassesOfInterestIT = changedActionSubclassesOfInterest.iterator();
                                while (changedActionSubclassesOfInterestIT.hasNext()) {
                                    String currentClass = (String)(changedActionSubclassesOfInterestIT.next());
                                    if (!(currentGuardActionSubclassesOfInterest.contains(currentClass))) {
                                        currentGuardActionSubclassesOfInterest.add(currentClass);
                                    }
                                }
                            
                            continue changedLoop;
                        }
                    }
                }
    }
    
    /**
     * Works out the guards concerned with each added, changed or removed policy, then gives every
     * such guard one message with just its share of each list. Keys are copies from
     * PolicyMsgFactory, so the order inside each share follows Hashtable iteration rather than the
     * input order.
     */
    protected void distributePolicyUpdate(List addedPolicies, List changedPolicies, List removedPolicies, boolean setPolicies) {
        if(_logger.isEnabledFor(5))
            _logger.logMessage("Exercising distributePolicyUpdate", 5);
        
        HashSet allGuardIds = new HashSet();
        
        Hashtable addedTable = new Hashtable();
        Iterator it = addedPolicies.iterator();
        while(it.hasNext()) {
            PolicyMsg policy = (PolicyMsg)it.next();
            Set guardIds = getGuardIdsForPolicy(policy);
            if(_logger.isEnabledFor(5)) {
                _logger.logMessage("Examining policy message "+policy.getName(), 5);
                _logger.logMessage("Retrieved the following guards: ", 5);
                Iterator guardIdsIt = guardIds.iterator();
                while(guardIdsIt.hasNext()) {
                    Object guardId = guardIdsIt.next();
                    _logger.logMessage("Guard = " + guardId, 5);
                    _logger.logMessage("Classname = " + guardId.getClass().getName(), 5);
                }
            }
            
            allGuardIds.addAll(guardIds);
            addedTable.put(PolicyMsgFactory.createPolicyMsg(policy), guardIds);
        }
        
        Hashtable changedTable = new Hashtable();
        it = changedPolicies.iterator();
        while(it.hasNext()) {
            PolicyMsg policy = (PolicyMsg)it.next();
            Set guardIds = getGuardIdsForPolicy(policy);
            allGuardIds.addAll(guardIds);
            changedTable.put(PolicyMsgFactory.createPolicyMsg(policy), guardIds);
        }
        
        Hashtable removedTable = new Hashtable();
        it = removedPolicies.iterator();
        while(it.hasNext()) {
            PolicyMsg policy = (PolicyMsg)it.next();
            Set guardIds = getGuardIdsForPolicy(policy);
            allGuardIds.addAll(guardIds);
            removedTable.put(PolicyMsgFactory.createPolicyMsg(policy), guardIds);
        }
        
        // Each guard's share is found by scanning all three tables, so the work grows with guards
        // times policies.
        it = allGuardIds.iterator();
        while(it.hasNext()) {
            String guardId = (String)it.next();
            
            Vector addedV = new Vector();
            Iterator it2 = addedTable.keySet().iterator();
            while(it2.hasNext()) {
                PolicyMsg policy = (PolicyMsg)it2.next();
                Set guardIdsForPolicy = (Set)addedTable.get(policy);
                if(guardIdsForPolicy.contains(guardId))
                    addedV.add(policy);
            }
            
            Vector changedV = new Vector();
            it2 = changedTable.keySet().iterator();
            while(it2.hasNext()) {
                PolicyMsg policy = (PolicyMsg)it2.next();
                Set guardIdsForPolicy = (Set)changedTable.get(policy);
                if(guardIdsForPolicy.contains(guardId))
                    changedV.add(policy);
            }
            
            
            Vector removedV = new Vector();
            it2 = removedTable.keySet().iterator();
            while(it2.hasNext()) {
                PolicyMsg policy = (PolicyMsg)it2.next();
                Set guardIdsForPolicy = (Set)removedTable.get(policy);
                if(guardIdsForPolicy.contains(guardId))
                    removedV.add(policy);
            }

            // A guard with no info is logged and skipped, and its interest registry is not
            // updated.
            Map guardInfo = getGuardInfo(guardId);
            if(guardInfo == null) {
                _logger.logMessage("distributePolicyUpdate: no guard info found for guard id "
                                   + guardId
                                   + ", skipping guard", 2);
                continue;
            }
            
            updateGuardCacheInterestRegistry(guardInfo, removedV, addedV,
                                             changedV);
            
            KAoSEntityDescription guardDescrip = (KAoSEntityDescription) guardInfo.get(MY_DESCRIPTION);
            Vector guardLocators = new Vector();
            Locator[] locators = guardDescrip.getLocators();
            for(int i = 0; i < locators.length; i++)
                guardLocators.addElement(locators[i]);
            
            // A guard without locators gets its registry updated but no message.
            if(!guardLocators.isEmpty()){
                sendPolicyUpdate(guardLocators, addedV, changedV, removedV,
                                 setPolicies, guardId);
            }
        }
    }
    
    /**
     * Builds one request for the whole update and sends it to each locator. setPolicies sends only
     * the added list, as the guard's complete set; otherwise added, changed and removed go in that
     * order to updatePolicies. An update with all three lists empty is not sent at all, so an
     * empty setPolicies never reaches a guard.
     */
    protected void sendPolicyUpdate(List locators, List addedPolicies, List changedPolicies, List removedPolicies, boolean setPolicies, String guardGUID) {
    	long startTime = System.currentTimeMillis();
        if(addedPolicies.isEmpty() && changedPolicies.isEmpty() && removedPolicies.isEmpty())
            return;
        MethodCallRequestMsg requestMsg;
        if(setPolicies) {
            Vector args = new Vector(1);
            args.addElement(addedPolicies);
            requestMsg = new MethodCallRequestMsg("setPolicies", args);            
        } else {
            Vector args = new Vector(2);
            args.addElement(addedPolicies);
            args.addElement(changedPolicies);
            args.addElement(removedPolicies);
            requestMsg = new MethodCallRequestMsg("updatePolicies", args);            
        }
        
        Iterator locatorsIt = locators.iterator();
        while(locatorsIt.hasNext()) {
            Locator locator = (Locator)locatorsIt.next();
            try{
                // first look if we need to make a PolicyCertificate
                // from the requestMsg

                TransportMessage outgoingMessage;
                // With certificates on, a new PolicyCertificate wraps the request for each
                // locator; if one cannot be made, the remaining locators are skipped as well.
                if (_usePolCert) {
                    PolicyCertificate polCert = getPolicyCert(locator, requestMsg, guardGUID);
                    if (polCert == null) {
                        printDebugString(".sendPolicyUpdate: "
                                    +" unable to generate PolicyCertificate,"
                                    +" the following updates cannot be sent: \n"
                                    +requestMsg, 2);
                        return;
                    }

                    outgoingMessage = MsgUtils.wrapMsg(_locator,
                            locator, polCert);
                }
                else {
                    outgoingMessage = MsgUtils.wrapMsg(_locator,
                            locator, requestMsg);
                }
                // Transport errors for one locator are logged and the next locator is still tried;
                // a message that cannot be wrapped stops the loop.
                if(outgoingMessage != null) {
                    try {
                        _transportSystem.sendMessage(outgoingMessage);
                        printDebugString(".sendPolicyUpdate: sent policy update to guard "
                                     +guardGUID
                                     +", duration = "
                                     +(System.currentTimeMillis()-startTime), 4);
                    } catch(NoSuchTransportException e1) {
                        _logger.logMessage(
                                           "DomainManager::sendPolicyMsg: "
                                           +"Error: Requested transport is not available.  "
                                           +locator.getAddress(), e1, 2);
                    } catch(TransportFailure e2) {
                        _logger.logMessage(
                                           "DomainManager::sendPolicyMsg: "
                                           +"Error: Requested transport failed.  "
                                           +locator.getAddress(), e2, 2);
                    } catch(NotLocatableException e3) {
                        _logger.logMessage(
                                           "DomainManager::sendPolicyMsg: "
                                           +"Error: message transport service unable to "
                                           +"locate address "
                                           +locator.getAddress(), e3, 2);
                    }
                }
                else {
                    printDebugString(".sendPolicyUpdate: "
                                     +" unable to create TransportMessage."
                                     +"  The following updates cannot be sent: \n"
                                     +requestMsg, 2);
                    return;
                }
            } catch(Exception xcp) {
                _logger.logMessage("Error sending policy update", xcp, 2);
            }
        }
    }
    
    /**
     * True when any attribute is named ONTOLOGY_CONTENT; the loop stops at the first match. This
     * single test decides which store a policy goes to throughout the class; the argument must be
     * a PolicyMsg.
     */
    private boolean testOntologyPolicy(Msg policy) {
    	// Helper method for addPolicy, changePolicy, etc.:
    	// tells whether the policy is an ontology-based policy.
    	Vector myAttributes = ((PolicyMsg)policy).getAttributes();
		Iterator myAttributesIterator = myAttributes.iterator();
		boolean test = false;
		while (!test && myAttributesIterator.hasNext()) {
			AttributeMsg currentAttrMsg = (AttributeMsg)(myAttributesIterator.next());
    		if (currentAttrMsg.getName().equals("ONTOLOGY_CONTENT")) {
				test = true;
    		}
    	}
		
		return test;
    }
    
    /**
     * Stores one policy in the store its ONTOLOGY_CONTENT attribute selects. An ontology policy
     * while _useJTP is false is dropped without notice. A harmonization reported by the ontology
     * store is rethrown after storing. With distribute set and the policy in force, only a debug
     * line is logged.
     */
    private void addPolicy(Msg policy, boolean distribute) throws OntologyPolicyIncorrect, PoliciesHarmonizedException, PrecedenceUndeterminedException {
        PolicyMsg policyMsg = (PolicyMsg)policy;
        // Read before storing, so the in-force state checked below is the one the caller supplied.
        boolean originalIsInForce = policyMsg.isInForce();
        PoliciesHarmonizedException phe = null;
        printDebugString(".addPolicy: "
	               + "adding policy " + policy, 4);
        if (testOntologyPolicy(policy)) {
        	if (!_useJTP)
        		return;
        	else {
        		try {
        			_ontologyRepository.addPolicy(policy);
        		} catch(PoliciesHarmonizedException xcp) {
        		    phe = xcp;
        		}
        	}
        } else
        	_tableRepository.addPolicy(policy);

        if(distribute && originalIsInForce){
            printDebugString(".addPolicy: "
                             +"distributing policy "+policy, 4);
        }
        if(phe != null)
            throw phe;
    }

    // Security checking of OWL-S Workflows    
    public String analyzeWorkflow(String owlsWorkflow) throws Exception {
        // Both overloads pass the workflow unchanged; the checker method is looked up with the
        // argument's runtime class, so it must declare analyzeWorkflow for String or URL exactly.
        return callWorkflowChecker(owlsWorkflow);
    }

    public String analyzeWorkflow(URL owlsWorkflow) throws Exception {
        return callWorkflowChecker(owlsWorkflow);
    }

    /**
     * Loads the workflow checker class by name, constructs it with this service, and calls its
     * analyzeWorkflow reflectively. A failure inside analyzeWorkflow or the checker's constructor
     * becomes a generic Exception; a missing class or any other failure is only logged at level 5
     * and yields null.
     */
    protected String callWorkflowChecker (Object workflowParam) throws Exception {

        String owlsResult = null;

            try {
                // Load WorkflowChecker class
                Class workflowCls =
                    Class.forName("kaos.owls.ontology.WorkflowChecker");
                if (_logger.isEnabledFor(4))
                    printDebugString (".analyzeWorkflow: found class - kaos.owls.ontology.WorkflowChecker", 4);

                // Get Constructor
                Class[] constructorParamTypes =
                    {kaosDirectoryServiceClass == null ?
                         (kaosDirectoryServiceClass =
                              classForName("kaos.core.service.directory.KAoSDirectoryService")) :
                         kaosDirectoryServiceClass
                    };
                // The constructor must take exactly KAoSDirectoryService; getConstructor does no
                // subtype matching, so a checker declaring a subclass or an interface parameter is
                // not found.
                Constructor owlsWorkflowConstructor =
                                workflowCls.getConstructor(constructorParamTypes);
                if (_logger.isEnabledFor(4))
                    printDebugString(".analyzeWorkflow: got constructor", 4);

                // Construct object using 'this' directory service instance
                Object[] constructorParams = {this};
                Object owlsWorkflowChecker =
                                owlsWorkflowConstructor.newInstance(constructorParams);
                if (_logger.isEnabledFor(4))
                    printDebugString(".analyzeWorkflow: constructed  - kaos.owls.ontology.WorkflowChecker", 4);


                // Get 'analyzeWorkflow' method and invoke it to get results
                Class[] methodParamTypes = { workflowParam.getClass() };
                // getMethod matches parameter types exactly, so a String workflow needs
                // analyzeWorkflow(String) and a URL one analyzeWorkflow(URL).
                Method checkWorkflowMethod =
                    workflowCls.getMethod("analyzeWorkflow", methodParamTypes);
                if (_logger.isEnabledFor(4))
                    printDebugString(".analyzeWorkflow: found  - analyzeWorkflow",
                                     4);

                Object[] methodParams = {workflowParam};
                owlsResult = (String)checkWorkflowMethod.invoke(owlsWorkflowChecker,
                                                                methodParams);
                if (_logger.isEnabledFor(4))
                    printDebugString(".analyzeWorkflow: OWL-S workflow analysis results - \n "
                                     + owlsResult, 4);
            }
            catch (InvocationTargetException methodException) {
                throw new Exception ("InvocationTargetException has been thrown! for analyzeWorkflow method!");
            }
            catch (ClassNotFoundException e1) {
                if (_logger.isEnabledFor(5))
                    printDebugString (".analyzeWorkflow: exception: " + e1, 5);
            }
            catch (ExceptionInInitializerError e2) {
                if (_logger.isEnabledFor(5))
                    printDebugString (".analyzeWorkflow: exception: " + e2, 5);
            }
            catch (LinkageError e3) {
                if (_logger.isEnabledFor(5))
                    printDebugString (".analyzeWorkflow: exception: " + e3, 5);
            }
            catch (Exception e4) {
                if (_logger.isEnabledFor(5))
                    printDebugString (".analyzeWorkflow: exception: " + e4, 5);
            }

        return owlsResult;

    }


    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, a LinkageError, which
     * callWorkflowChecker's LinkageError clause catches.
     */
    static Class classForName(String className) {
      try {
          return Class.forName(className);
      } catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
      }
    }
    /**
     * Cache of the KAoSDirectoryService class object, filled on first use by callWorkflowChecker.
     */
    static Class kaosDirectoryServiceClass;
    
}
