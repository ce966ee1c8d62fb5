package kaos.core.service.directory.corba;

import javax.agent.JasBean;
import javax.agent.Locator;
import javax.agent.service.ServiceProperties;
import javax.agent.service.transport.MessageTransportService;

import kaos.core.service.directory.KAoSAgentDirectoryServiceProxy;
import kaos.core.service.transport.corba.CorbaLocator;
import kaos.core.service.transport.corba.CorbaMessageTransportService;

import ri.JasBeanImpl;
import ri.service.ServicePropertiesImpl;

/**
 * Turns the deployment properties into the locator, transport service and entity environment the
 * base proxy needs; every value is cast to String, so non-string values fail with
 * ClassCastException.
 */
public class CorbaAgentDirectoryServiceProxy
  extends KAoSAgentDirectoryServiceProxy
{
  // the service properties
  private ServiceProperties _serviceProps;

  // the directory name
  public static final String DIRECTORY_NAME =
    "javax.agent.service.directory-name";

  // the directory host
  public static final String DIRECTORY_HOST =
    "javax.agent.service.directory-host";

  // the directory port
  public static final String DIRECTORY_PORT =
    "javax.agent.service.directory-port";

  // the directory proxy name
  public static final String DIRECTORY_PROXY_NAME =
    "javax.agent.service.directory-proxy-name";

  // the directory proxy host
  public static final String DIRECTORY_PROXY_HOST =
    "javax.agent.service.directory-proxy-host";

  // the directory proxy port
  public static final String DIRECTORY_PROXY_PORT =
    "javax.agent.service.directory-proxy-port";


  /**
   * Default constructor
   * @param env the environment defined by the deployment
   */
  public CorbaAgentDirectoryServiceProxy(ServiceProperties env)
  {
    // keep an instance of the service properties
    _serviceProps = env;
  }

  /**
   * Method to acquire the remote {@link Locator} which services the
   * directory request
   */
  protected Locator acquireRemoteDirectoryLocator()
  {
    // create the CorbaLocator for this
    CorbaLocator remoteLocator = new CorbaLocator();

    // set the properties

    // set the name
    remoteLocator.setName((String) _serviceProps.get(DIRECTORY_NAME));

    // set the host
    remoteLocator.setHost((String) _serviceProps.get(DIRECTORY_HOST));

    // set the port
    remoteLocator.setPort((String) _serviceProps.get(DIRECTORY_PORT));

    // now return the locator
    return remoteLocator;
  }

  /**
   * Returns null when the transport service cannot be built; the error is printed, not thrown, so
   * callers must check for null.
   */
  protected MessageTransportService acquireMessageTransportService()
  {
    // create the service environment for this
    ServicePropertiesImpl env = new ServicePropertiesImpl();

    // get the host and port
    String host = (String) _serviceProps.get(DIRECTORY_PROXY_HOST);
    // Host and port are passed through as strings, and a missing key is passed on as null.
    String port = (String) _serviceProps.get(DIRECTORY_PROXY_PORT);

    // set the properties
    env.set("transport-service-host", host);
    // These key names are what CorbaMessageTransportService is given, so they must match what it
    // reads.
    env.set("transport-service-port", port);

    // now try to create the transport service
    try {
      // now create the CorbaMessageTransportService
      return new CorbaMessageTransportService(env);
    }
    catch (Exception e) {
      // Constructor failures of any kind end here and are turned into a null result.
      System.out.println(" unable to create CorbaMessageTransportService ");
      e.printStackTrace();
    }

    // could not create, so return null
    return null;

  }

  /**
   * Registers the proxy under the configured proxy name; the name is null when the key is absent.
   */
  protected JasBean obtainEntityEnv()
  {
    // first, we need to create the environment
    JasBeanImpl env = new JasBeanImpl();

    // get the agent name
    String name = (String) _serviceProps.get(DIRECTORY_PROXY_NAME);

    // set the name
    env.set("agent-name", name);

    // return the environment
    return env;
  }
}
