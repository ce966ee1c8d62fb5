package kaos.core.service.boot;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.agent.JasBean;
import javax.agent.service.directory.AgentDirectoryService;
import javax.agent.service.transport.MessageListener;

import kaos.core.service.KAoSServiceRoot;
import kaos.core.service.directory.KAoSAgentDirectoryServiceProxy;
import kaos.core.service.util.KAoSAgentHelper;
import kaos.core.service.util.KAoSAgentMsgForwarder;
import kaos.core.util.KAoSConstants;
import kaos.core.util.Logger;
import kaos.policy.enforcement.EnforcerFactory;
import kaos.policy.guard.Guard;
import kaos.policy.guard.GuardInstantiationException;
import kaos.policy.guard.GuardRetriever;

/**
 * <p> Title: KAoSBootstrapper</p>
 * <p> Description: Creates the KAoSServiceRoot, the KAoSAgentDirectoryServiceProxy and the
 * Enforcer factory at run-time for a specified transport. For instance, if transport is grid,
 * then the service root will be instantiated via GridKAoSServiceRootImpl and the
 * Enforcer factory will be instantiated via GridEnforcerFactory.
 * Recognized transport strings are corba, grid and tcp - all lowercase.</p>
 *
 * <p>The purpose of this class is to provide a single point for instantiation of the KAoS services.</p>
 *
 * <p>The invoking routine does not need to be aware of the transport specific aspects of the process,
 * but only needs to specify the transport.</p>
 */

public final class KAoSBootstrapper {

  /**
   * Transport names are matched case-sensitively with equals, so only these exact lowercase
   * strings select a service root.
   */
  public static final String TCP_TRANSPORT = "tcp";
  public static final String CORBA_TRANSPORT = "corba";
  public static final String COABSGRID_TRANSPORT = "grid";

  /**
   * Order here is the order supportedTransports returns; isTransportSupported scans it linearly.
   */
  protected static final String[] SUPPORTED_TRANSPORTS = new String[]{TCP_TRANSPORT, CORBA_TRANSPORT, COABSGRID_TRANSPORT};

  private static final String TCP_ROOT_SERVICE =
      "kaos.core.service.transport.tcp.TCPKAoSServiceRootImpl";
  private static final String CORBA_ROOT_SERVICE =
      "kaos.core.service.transport.corba.CorbaKAoSServiceRootImpl";
  private static final String COABSGRID_ROOT_SERVICE =
      "kaos.core.service.transport.grid.GridKAoSServiceRootImpl";

  private static final String COABSGRID_ENFORCER_FACTORY =
      "edu.uwf.kaos.coabsgrid.GridEnforcerFactory";

  private static final String TRANSPORT_PROPERTY_KEY = "agent.msgtransport";
  private static final PrintStream LOGGER = System.out;
  private KAoSBootstrapper() {
  }

  /**
   * A null name returns false, since equals is called on the array element rather than on the
   * argument.
   */
  public static boolean isTransportSupported(String name) {
    for (int i = 0; i < SUPPORTED_TRANSPORTS.length; i++) {
      if (SUPPORTED_TRANSPORTS[i].equals(name)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns a fresh list on each call, so callers may modify it without touching
   * SUPPORTED_TRANSPORTS.
   */
  public static List supportedTransports() {
    ArrayList transports = new ArrayList(SUPPORTED_TRANSPORTS.length);
    for (int i = 0; i < SUPPORTED_TRANSPORTS.length; i++) {
      transports.add(SUPPORTED_TRANSPORTS[i]);
    }
    return transports;
  }
  /**
   * This method is called by the infrastructure to instantiate an agent.
   * The agent class must have a public no-argument constructor.
   * @param agentInitInfo JasBean
   * @param agentClassName - java class name of the agent
   * @param domainNames Vector - names of the KAoSDomains to join
   * @param nickname String - name of this agent
   * @param guarded - if the agent is to be guarded
   * @param useNicknameAsGuid - if true, the agent name is assumed to be its GUID and proxy's GUID is set to this value
   * @param transport String
   * @throws Exception
   * @return KAoSAgent - instantiated and initialized agent's instance
   */
  public static synchronized KAoSAgent instantiateKAoSAgent( JasBean agentInitInfo, String agentClassName, Vector domainNames,
                                                             String nickname,  boolean guarded,
                                                             boolean useNicknameAsGuid, String transport) throws Exception {
    // Synchronized on the class so two agents booting at once cannot both find no Guard and each
    // instantiate one.
    printDebugString(".instantiateKAoSAgent: Started", 5);
    KAoSAgent agent = null;
    // Null is rejected before lookup because getKAoSServiceRootForTransport calls equals on the
    // transport and would throw NullPointerException.
    if( transport == null ){
      throw new Exception( "\n *** TRANSPORT MUST BE SPECIFIED!\n *** The valid values are: " + CORBA_TRANSPORT + ", " + COABSGRID_TRANSPORT + " or " + TCP_TRANSPORT );
    }
    KAoSServiceRoot sr = null;
    try{
      sr = KAoSBootstrapper.getKAoSServiceRootForTransport( transport );
    }
    catch(Exception e){
      printDebugString( ".instantiateKAoSAgent: Unable to obtain KAoSServiceRoot! Returning... " + e, 2 );
      throw e;
    }
    printDebugString( ".instantiateKAoSAgent: Transport is: " + transport + "; ServiceRoot acquired ...\n[" + sr + "]\n", 4 );
    // The Guard is looked up or created before the agent class is loaded, so a Guard failure
    // aborts before any agent instance exists.
    if( guarded == true ){  // the agent is to be guarded by the KAoS Guard
      Guard guard = GuardRetriever.getGuard();
      // Only the first guarded agent in the JVM creates the Guard; later calls reuse the one
      // GuardRetriever returns, and the concept mapping below is applied only at creation.
      if( guard == null ){   // Guard has not been instantiated in this JVM, it needs to be done now
        try{
          guard = KAoSBootstrapper.instantiateGuard( transport, domainNames, sr );
        }
        catch(GuardInstantiationException gie){
          printDebugString( ".instantiateKAoSAgent: Unable to instantiate Guard for transport: " + transport + " domain names: " + domainNames, 2 );
          // The GuardInstantiationException is replaced by a plain Exception, so its own message
          // and stack trace are not passed on to the caller.
          throw new Exception( "\n *** Unable to instantiate Guard for transport: " + transport + " domain names: " + domainNames );
        }
        guard.setConceptMapping( "Bribedex", "HRT-kaos.txt" );
      }
    }
    Class agentClass = null;
    try{
        agentClass = Class.forName( agentClassName );
    }
    catch (ClassNotFoundException cnfe)
    {
      printDebugString( ".instantiateKAoSAgent: Unable to find agent class: " + agentClassName + "!     Check to make sure that class is available.", 2 );
      throw cnfe;
    }
    try{
      // newInstance needs a public no-argument constructor; a class that is not a KAoSAgent fails
      // here with ClassCastException, which is logged and rethrown.
      agent = (KAoSAgent)agentClass.newInstance();
    }
    catch( Exception e ){
      printDebugString( ".instantiateKAoSAgent:  ERROR CREATING A NEW INSTANCE OF A CLASS: " + agentClass.getName() + "!!!", 2 );
      printDebugString( ".instantiateKAoSAgent: AGENT NAME: " + nickname + "!!!", 2 );
      throw e;
    }
    try {

      // The same service root obtained above is handed to the agent, so the agent and the Guard
      // share one root for this call.
      agent.initialize( sr, agentInitInfo, domainNames, nickname, guarded, useNicknameAsGuid );
    }
    catch( Exception e){
      printDebugString( ".instantiateKAoSAgent: Agent initialization failed!  Agent cannot be instantiated!", 2 );
      throw e;
    }
    return agent;

  }

  /**
   *
   * @param agentInitInfo JasBean
   * @param listener
   * @param domainNames Vector
   * @param nickname String
   * @param guarded boolean
   * @param transport String
   * @throws Exception
   * @return KAoSAgentHelper
   */
  public static synchronized KAoSAgentHelper instantiateKAoSAgentHelper(
      JasBean agentInitInfo, MessageListener listener, Vector domainNames,
      String nickname, boolean guarded, String transport) throws Exception {
    // Follows the same order as instantiateKAoSAgent: service root, then Guard, then the
    // listener-backed forwarder in place of a loaded agent class.
    KAoSAgentMsgForwarder forwarder = null;

    if (transport == null) {
      throw new Exception(
          "\n *** TRANSPORT MUST BE SPECIFIED!\n *** The valid values are: " +
          CORBA_TRANSPORT + " and " + COABSGRID_TRANSPORT);
    }
    KAoSServiceRoot sr = null;
    try {
      sr = KAoSBootstrapper.getKAoSServiceRootForTransport(transport);
    }
    catch (Exception e) {
      printDebugString(
          ".instantiateKAoSAgentHelper: Unable to obtain KAoSServiceRoot! Returning - " +
          e, 2);
      throw e;
    }
    printDebugString(".instantiateKAoSAgentHelper: Transport is: " + transport +
                     "\n  ServiceRoot acquired ...\n[" + sr + "]\n",
                     4);

    if (guarded == true) { // the agent is to be guarded by the KAoS Guard
      Guard guard = GuardRetriever.getGuard();
      if (guard == null) { // Guard has not been instantiated in this JVM, it needs to be done now
        try {
          guard = KAoSBootstrapper.instantiateGuard(transport, domainNames, sr);
        }
        catch (GuardInstantiationException gie) {
          throw new Exception(
              "\n *** Unable to instantiate Guard for transport: " + transport +
              " domain names: " + domainNames);
        }
      }
    }
    forwarder = new KAoSAgentMsgForwarder(listener);
    try {
      // The forwarder never uses its nickname as GUID, unlike instantiateKAoSAgent where the
      // caller chooses.
      forwarder.initialize(sr, agentInitInfo, domainNames, nickname, guarded, false);
    }
    catch (Exception e) {
      printDebugString(
          ".instantiateKAoSAgentHelper: Agent initialization failed!  Agent cannot be instantiated! - " +
          e, 2);
      throw e;
    }
    return forwarder;
  }
  /**
   * Returns an instantiated KAoSServiceRoot
   * @param rootClassName String
   * @throws Exception
   * @return KAoSServiceRoot
   */
  private static KAoSServiceRoot instantiateKAoSServiceRoot( String rootClassName ) throws Exception{
    // Reflection keeps the transport-specific root classes off the compile-time path; a missing
    // class surfaces only when that transport is requested.
    Class  serviceRootClass = null ;
    KAoSServiceRoot root = null;
    try{
        serviceRootClass = Class.forName( rootClassName );
    }
    catch (ClassNotFoundException cnfe)
    {
      printDebugString( ".instantiateKAoSServiceRoot: Unable to find service root class: " + rootClassName + "!     Check to make sure that this class is available.", 2 );
      throw cnfe;
    }

    try{
      root = (KAoSServiceRoot)serviceRootClass.newInstance();
    }
    catch( Exception e ){
      printDebugString( ".instantiateKAoSServiceRoot: ERROR CREATING A NEW INSTANCE OF A CLASS: " + serviceRootClass.getName() + " " + e, 2 );
      throw e;
    }

    return root;
  }
  /**
   * Returns a KAoSServiceRoot object for the requested transport
   * @param transport String
   * @return KAoSServiceRoot
   * @throws Exception
   */
   public static KAoSServiceRoot getKAoSServiceRootForTransport( String transport ) throws Exception{
    KAoSServiceRoot serviceRoot = null ;

    // A null transport throws NullPointerException here; callers in this class check for null
    // first.
    if (transport.equals( KAoSBootstrapper.COABSGRID_TRANSPORT ) ) {
      serviceRoot = instantiateKAoSServiceRoot( KAoSBootstrapper.
          COABSGRID_ROOT_SERVICE);
    }
    else if (transport.equals( KAoSBootstrapper.CORBA_TRANSPORT ) ) {
      serviceRoot = instantiateKAoSServiceRoot( KAoSBootstrapper.
          CORBA_ROOT_SERVICE);
    }
    else if (transport.equals( KAoSBootstrapper.TCP_TRANSPORT ) ){
      serviceRoot = instantiateKAoSServiceRoot( KAoSBootstrapper.
          TCP_ROOT_SERVICE);
    }
    else{
      throw new Exception( "Unknown message transport: " + transport + "\n VALID TRANSPORTS: " +
                           CORBA_TRANSPORT + ", " + COABSGRID_TRANSPORT + " and " + TCP_TRANSPORT);
    }

    return serviceRoot;
  }
  /**
   * Returns a KAoSDirectoryProxy object for the requested transport
   * @param  transport String
   * @return KAoSAgentDirectoryServiceProxy
   * @throws Exception
   */
  public static KAoSAgentDirectoryServiceProxy getKAoSDirectoryProxyForTransport( String transport )
      throws Exception {
    // Builds a separate root of its own rather than calling getKAoSServiceRootForTransport, with
    // the same transport rules.
    KAoSServiceRoot serviceRoot = null;

    if (transport.equals( KAoSBootstrapper.COABSGRID_TRANSPORT ) ) {
      serviceRoot =
          instantiateKAoSServiceRoot( KAoSBootstrapper.COABSGRID_ROOT_SERVICE);
    }
    else if (transport.equals( KAoSBootstrapper.CORBA_TRANSPORT ) ) {
      serviceRoot = instantiateKAoSServiceRoot( KAoSBootstrapper.
          CORBA_ROOT_SERVICE);
    }
    else if (transport.equals( KAoSBootstrapper.TCP_TRANSPORT ) ) {
      serviceRoot = instantiateKAoSServiceRoot( KAoSBootstrapper.
          TCP_ROOT_SERVICE);
    }
    else {
      throw new Exception("Unknown message transport: " + transport +
                          "\n VALID TRANSPORTS: " +
                          CORBA_TRANSPORT + ", " + COABSGRID_TRANSPORT + " and " + TCP_TRANSPORT);
    }

    KAoSAgentDirectoryServiceProxy kaosDirectoryProxy = null;
    AgentDirectoryService agentDS = serviceRoot.
        getAgentDirectoryService();
    // Returns null, not an exception, when the root's directory service is not a
    // KAoSAgentDirectoryServiceProxy; callers must check for it.
    if (agentDS instanceof KAoSAgentDirectoryServiceProxy) {
      kaosDirectoryProxy = (KAoSAgentDirectoryServiceProxy) agentDS;
    }
    else {
        kaosDirectoryProxy = null;
    }
    return kaosDirectoryProxy;
  }

  /**
   * Returns an instantiated EnforcerFactory
   * @param factoryClassName String
   * @throws Exception
   * @return EnforcerFactory
   */
  private static EnforcerFactory instantiateEnforcerFactory( String factoryClassName ) throws Exception{
    Class  factoryClass = null ;
    EnforcerFactory factory = null;
    try{
        factoryClass = Class.forName( factoryClassName );
    }
    catch (ClassNotFoundException cnfe)
    {
      printDebugString( ".instantiateKAoSServiceRoot: Unable to find  factory class: " + factoryClassName + "!     Check to make sure that this class is available.", 2 );
      throw cnfe;
    }

    try{
      factory = (EnforcerFactory)factoryClass.newInstance();
    }
    catch( Exception e ){
      printDebugString( ".instantiateKAoSServiceRoot: ERROR CREATING A NEW INSTANCE OF A CLASS: " + factoryClass.getName() + "!!!", 2 );
      throw e;
    }

    return factory;
  }

  /**
   * Instantiates a Guard for the specified transport.
   * @param transport String
   * @param domainNames Vector
   * @throws GuardInstantiationException
   * @return Guard
   */
  public static Guard instantiateGuard( String transport, Vector domainNames ) throws GuardInstantiationException{
    KAoSServiceRoot sr = null;
    try {
      sr = KAoSBootstrapper.getKAoSServiceRootForTransport( transport );
    }
    catch (Exception e) {
      printDebugString( ".instantiateGuard: Unable to obtain KAoSServiceRoot for transport: " +
                        transport + " Returning - " + e, 2 );
      // Any failure to get the root, including an unknown transport, is reported as
      // GuardInstantiationException.
      throw new GuardInstantiationException(
          "\n  *** Unable to obtain KAoSServiceRoot for transport: " + transport +
          " Guard initialization failed!... ");
    }
    return KAoSBootstrapper.instantiateGuard( transport, domainNames, sr );
  }

  /**
   * Instantiates a Guard with the specified KAoSServiceRoot into the designated domains for the specified transport.
   * If the Guard cannot be instantiated an exception is thrown.
   * @param transport String
   * @param domainNames Vector
   * @param sr KAoSServiceRoot
   * @throws GuardInstantiationException
   * @return Guard
   */
  public static Guard instantiateGuard( String transport, Vector domainNames, KAoSServiceRoot sr ) throws GuardInstantiationException{
    // An unrecognized transport matches no branch, leaves guard null and ends in the exception
    // below.
    Guard guard = null;
      if( transport.equals( KAoSBootstrapper.COABSGRID_TRANSPORT ) ){
          EnforcerFactory factory = null;
          try {
            factory = instantiateEnforcerFactory( KAoSBootstrapper.COABSGRID_ENFORCER_FACTORY );
          }
          catch (Exception e) {
            throw new GuardInstantiationException(" Unable to create EnforcerFactory for Grid enforcers!");
          }
        // the grid transport uses its own enforcer factory
        guard = GuardRetriever.instantiateGuard( System.getProperty( KAoSConstants.GUARD_NAME ), domainNames, sr, factory, null );
      }
      else if( transport.equals( KAoSBootstrapper.CORBA_TRANSPORT ) ){
          // CORBA and TCP pass no enforcer factory; only the grid transport supplies one.
          guard = GuardRetriever.instantiateGuard( System.getProperty( KAoSConstants.GUARD_NAME ), domainNames, sr, null, null);
      }
      else if( transport.equals( KAoSBootstrapper.TCP_TRANSPORT) ){
          guard = GuardRetriever.instantiateGuard( System.getProperty( KAoSConstants.GUARD_NAME ), domainNames, sr, null, null);
      }

      if( guard == null ){
          throw new GuardInstantiationException( "Unable to obtain guard for transport: " + transport + " Domain names: " + domainNames + "  Returning..." );
      }
      printDebugString( ".instantiateGuard: Guard successfully initialized for:\n   transport: " + transport +
                        "\n    domans: " + domainNames + "\n", 4 );
    return guard;
  }

  protected static void printDebugString( String msg, int loggerDisplayLevel ){
    _logger.logMessage( "**** KAoSBootstrapper \n                " + msg, loggerDisplayLevel );
  }


  /**
   * The logger is built during static initialization from this class object, loaded by name and
   * cached in kaosBootstrapperClass.
   */
  static Class kaosBootstrapperClass;
  private static Logger _logger =
      Logger.getLogger(kaosBootstrapperClass == null
                       ? kaosBootstrapperClass =
                       classForName("kaos.core.service.boot.KAoSBootstrapper")
                       : kaosBootstrapperClass);
  static Class classForName(String className) {
    try { return Class.forName(className); }
    catch (ClassNotFoundException e) {
      // A missing class becomes an Error so it can be thrown from a static initializer without a
      // checked exception.
      throw new NoClassDefFoundError(e.getMessage()); }
  }

}
