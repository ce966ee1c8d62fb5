// Stand-in for the agent-services reference implementation (ri.service.ServicePropertiesImpl).
package ri.service;

import javax.agent.service.ServiceProperties;

import ri.JasBeanImpl;

/**
 * Service properties over a Hashtable (see JasBeanImpl).
 */
public class ServicePropertiesImpl extends JasBeanImpl implements ServiceProperties {

    static final long serialVersionUID = 1L;

    public ServicePropertiesImpl() {
    }
}
