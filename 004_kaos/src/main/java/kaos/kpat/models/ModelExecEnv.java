package kaos.kpat.models;

import java.util.List;

/**
 * An execution environment on a host, with its agent containers and the agents outside any
 * container.
 */
public class ModelExecEnv extends ModelEntity {

    private ModelAgentContainerList _containers;
    private ModelAgentList _agents;
    private ModelHost _host;

    public ModelExecEnv(String id, List guards, ModelPolicyList policies,
                        ModelAgentContainerList containers, ModelAgentList agents, ModelHost host) {
        super(id, guards, policies);
        _containers = containers;
        // These agents run outside any container; agents inside one are under getAgentContainers.
        _agents = agents;
        // Back reference to the host holding this environment.
        _host = host;
    }

    public String getScope() { return "ExecEnv"; }

    public ModelAgentContainerList getAgentContainers() { return _containers; }

    public ModelAgentList getAgents() { return _agents; }

    public ModelHost getHost() { return _host; }
}
