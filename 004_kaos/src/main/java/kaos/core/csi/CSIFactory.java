/*
 * Gives callers one static entry point for each service interface: command, observer management,
 * registration, policy checking, query registration and transport support. Each method only
 * forwards its arguments to the matching implementation's getInstance and returns the result,
 * keeping no state of its own. Any exception from getInstance reaches the caller unchanged.
 */
package kaos.core.csi;

import kaos.core.csi.command.Command;
import kaos.core.csi.command.CommandImpl;
import kaos.core.csi.observe.ObserverManager;
import kaos.core.csi.observe.ObserverManagerImpl;
import kaos.core.csi.policy.PolicyChecking;
import kaos.core.csi.policy.PolicyCheckingImpl;
import kaos.core.csi.query.QueryRegistration;
import kaos.core.csi.query.QueryRegistrationImpl;
import kaos.core.csi.registration.Registration;
import kaos.core.csi.registration.RegistrationImpl;
import kaos.core.csi.transport.TransportSupport;
import kaos.core.csi.transport.TransportSupportImpl;

/**
 * Defines a factory for getting an object for a particular service command ontology.
 *
 */
public class CSIFactory {

  public static Command getCommand( String transportName )
  throws Exception {
	  return CommandImpl.getInstance(transportName);
  }

  /**
   * The nickName overload passes both values to getInstance, so the result may differ from the
   * single-argument form for the same transport.
   */
  public static Command getCommand( String transportName, String nickName )
  throws Exception {
      return CommandImpl.getInstance( transportName, nickName );
  }

  public static ObserverManager getObserverManager( String transportName )
  throws Exception {
	  return ObserverManagerImpl.getInstance(transportName);
  }

  public static ObserverManager getObserverManager( String transportName, String nickName )
  throws Exception {
      return ObserverManagerImpl.getInstance( transportName, nickName );
  }

  public static Registration getRegistration( String transportName )
  throws Exception {
	   return RegistrationImpl.getInstance(transportName);
  }

  /**
   * The no-argument forms call getInstance() without a transport name.
   */
  public static Registration getRegistration() throws Exception {
	  return RegistrationImpl.getInstance();
  }

  public static PolicyChecking getPolicyChecking(String transportName)
  throws Exception {
    return PolicyCheckingImpl.getInstance(transportName);
  }

  public static PolicyChecking getPolicyChecking() throws Exception {
	  return PolicyCheckingImpl.getInstance();
  }

  public static QueryRegistration getQueryRegistration( String transportName )
  throws Exception {
    return QueryRegistrationImpl.getInstance( transportName );
  }

  /**
   * This is the only method that declares no checked exception, matching
   * TransportSupportImpl.getInstance taking no arguments.
   */
  public static TransportSupport getTransportSupport(){
	  return TransportSupportImpl.getInstance();
  }
}
