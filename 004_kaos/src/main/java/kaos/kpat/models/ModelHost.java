/*
 * Holds a host's address, OS, architecture, execution environments and owning domain, on top of
 * the guards and policies every entity carries, and reports "Host" as its subject scope.
 */
package kaos.kpat.models;

import java.util.List;

/**
 * A host of a domain with its execution environments.
 */
public class ModelHost extends ModelEntity {

    private String _ip;
    private String _os;
    private String _arch;
    private ModelExecEnvList _execEnvs;
    /**
     * Link back to the domain the host belongs to, as the caller passes it in.
     */
    private ModelDomain _domain;

    public ModelHost(String name, String ip, String os, String arch, List guards,
                     ModelPolicyList policies, ModelExecEnvList execEnvs, ModelDomain domain) {
        super(name, guards, policies);
        _ip = ip;
        _os = os;
        _arch = arch;
        _execEnvs = execEnvs;
        _domain = domain;
    }

    public String getScope() { return "Host"; }

    public String getIP() { return _ip; }

    public ModelExecEnvList getExecEnvs() { return _execEnvs; }

    public ModelDomain getDomain() { return _domain; }
}
