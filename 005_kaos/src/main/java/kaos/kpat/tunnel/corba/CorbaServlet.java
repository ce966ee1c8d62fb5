/*
 * Runs the tunnel servlet over the CORBA transport. On init it first does the parent setup, then
 * gets a service root from CorbaServletBooter and passes it to the inherited initialize. Any
 * failure in that step becomes a ServletException. obtainEntityEnv builds the agent environment
 * from the booter's directory-service properties.
 */
package kaos.kpat.tunnel.corba;

import javax.agent.JasBean;
import javax.agent.service.ServiceProperties;
import javax.agent.service.ServiceRoot;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

import kaos.core.service.boot.corba.CorbaServletBooter;
import kaos.core.service.transport.corba.CorbaLocator;
import kaos.kpat.tunnel.TunnelServlet;

import ri.JasBeanImpl;

/**
 * CorbaServlet
 * <p>
 *
 * @see    kaos.kpat.tunnel.TunnelServlet
 */

public class CorbaServlet extends TunnelServlet
{
   private String _domainManagerName;

   public void init(ServletConfig cfg) throws ServletException {
     super.init(cfg);
     System.out.println("CorbaServlet.init entered!");
     try {
       ServiceRoot sr = CorbaServletBooter.getServiceRoot();
       System.out.println("ServiceRoot acquired ...\n[" + sr + "]\n");
       initialize(sr);
     }
     catch (Exception xcp) {
       System.out.println("CorbaServlet.init: failed!  The following exception has been thrown:");
       xcp.printStackTrace();
       // Only the message carries over into the ServletException; the full trace is printed just
       // above, because the cause is not chained.
       throw new ServletException(xcp.getMessage());
     }
   }

   public void setParameter(Object parameter)
   {
   }

  public JasBean obtainEntityEnv() { 
    ServiceProperties props = CorbaServletBooter.getDirectoryServiceProperties();
    CorbaLocator remoteLocator = new CorbaLocator();
    remoteLocator.setHost((String)props.get("javax.agent.service.directory-host"));
    remoteLocator.setPort((String)props.get("javax.agent.service.directory-port"));
    remoteLocator.setName((String)props.get("javax.agent.service.directory-name"));
    JasBeanImpl env = new JasBeanImpl();
    // Unlike the test domain manager, the locator travels inside the environment bean under
    // "DirectoryServiceLocator".
    env.set("DirectoryServiceLocator",remoteLocator);
    // The agent name comes from the local-agent-name property, not from a nickname.
    env.set("agent-name", props.get("javax.agent.service.local-agent-name"));
    return env;
  }
   
}
