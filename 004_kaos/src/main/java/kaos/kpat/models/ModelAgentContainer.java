/*
 * Holds one agent container: its id, guards and policies kept by ModelEntity, plus its agent list
 * and the execution environment it runs in.
 */
package kaos.kpat.models;

import java.util.List;

/**
 * An agent container in an execution environment, with its agents.
 */
public class ModelAgentContainer extends ModelEntity {

    private ModelAgentList _agents;
    private ModelExecEnv _execEnv;

    public ModelAgentContainer(String id, List guards, ModelPolicyList policies,
                               ModelAgentList agents, ModelExecEnv execEnv) {
        // The id is passed as the entity's name.
        super(id, guards, policies);
        _agents = agents;
        _execEnv = execEnv;
    }

    public String getScope() { return "Container"; }

    public ModelAgentList getAgents() { return _agents; }

    public ModelExecEnv getExecEnv() { return _execEnv; }
}
