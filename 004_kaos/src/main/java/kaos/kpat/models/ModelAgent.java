package kaos.kpat.models;

import kaos.core.service.directory.KAoSAgentDescription;

/**
 * An agent: its nickname, its id (GUID) and its description. Container and execution
 * environment are null for a virtual agent.
 */
public class ModelAgent extends ModelEntity {

    private String _guid;
    private KAoSAgentDescription _desc;
    private ModelAgentContainer _container;
    private ModelExecEnv _execEnv;

    public ModelAgent(String name, String guid, KAoSAgentDescription desc, ModelPolicyList policies,
                      ModelAgentContainer container, ModelExecEnv execEnv) {
        // Agents carry no guard list, so getGuards gives null; null policies become an empty list.
        super(name, null, policies);
        _guid = guid;
        _desc = desc;
        _container = container;
        _execEnv = execEnv;
    }

    public String getScope() { return "Agent"; }

    /**
     * The id given at construction; the nickname is what getName returns.
     */
    public String getGUID() { return _guid; }

    public KAoSAgentDescription getDescription() { return _desc; }

    public ModelAgentContainer getContainer() { return _container; }

    public ModelExecEnv getExecEnv() { return _execEnv; }
}
