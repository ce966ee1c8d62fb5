// Stand-in for the agent-services API (javax.agent.service.ServiceProperties): the environment a service is built from.
package javax.agent.service;

import javax.agent.JasBean;

/**
 * The environment a service factory builds its service from: named values, where a value can be
 * a String or a nested ri.service.boot.BootProperties section of the boot file.
 */
public interface ServiceProperties extends JasBean {
}
