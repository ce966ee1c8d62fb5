/*
 * Tunnel servlet for the TCP transport. init runs the parent setup, gets a service root from
 * TCPServletBooter and passes it to initialize, turning any failure into a ServletException.
 * obtainEntityEnv builds a bean holding a TCP locator for the directory (host, port, name) and the
 * local agent name, all read from the booter's directory service properties.
 */
package kaos.kpat.tunnel.tcp;

import javax.agent.JasBean;
import javax.agent.service.ServiceProperties;
import javax.agent.service.ServiceRoot;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

import kaos.core.service.boot.tcp.TCPServletBooter;
import kaos.core.service.transport.tcp.TCPLocator;
import kaos.kpat.tunnel.TunnelServlet;

import ri.JasBeanImpl;

public class TCPServlet extends TunnelServlet
{
  private String _domainManagerName;

  public void init(ServletConfig cfg) throws ServletException
  {
      // The parent init runs first, so the servlet config is in place before the service root is
      // fetched.
      super.init(cfg);

      System.out.println("TCPServlet.init entered!");

      try
      {

        ServiceRoot sr = TCPServletBooter.getServiceRoot();
        System.out.println("ServiceRoot acquired ...\n[" + sr + "]\n");
        initialize(sr);
      }
      catch(Exception xcp)
      {
        System.out.println("TCPServlet.init: failed!  The following exception has been thrown:");
        xcp.printStackTrace();
        // Only the message is carried into the ServletException; the full trace is printed just
        // above.
        throw new ServletException(xcp.getMessage());
      }
  }
  /**
   * The argument is ignored.
   */
  public void setParameter(java.lang.Object o) {   }

  public JasBean obtainEntityEnv()
  {
    ServiceProperties props = TCPServletBooter.getDirectoryServiceProperties();
    TCPLocator remoteLocator = new TCPLocator();
    remoteLocator.setHost((String)props.get("javax.agent.service.directory-host"));
    remoteLocator.setPort((String)props.get("javax.agent.service.directory-port"));
    remoteLocator.setName((String)props.get("javax.agent.service.directory-name"));
    JasBeanImpl env = new JasBeanImpl();
    // Readers of this bean find the locator under "DirectoryServiceLocator" and the agent name
    // under "agent-name".
    env.set("DirectoryServiceLocator", remoteLocator);
    env.set("agent-name", props.get("javax.agent.service.local-agent-name"));
    return env;
  }
}
