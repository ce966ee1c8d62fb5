/*
 * Holds one domain: its name and policies kept by ModelEntity, whether it can be governed, its
 * hosts, subdomains and virtual agents. The directory description is not set by the constructor.
 */
package kaos.kpat.models;

import kaos.core.service.directory.DomainDescription;

/**
 * A domain: its policies, hosts, subdomains and virtual agents.
 */
public class ModelDomain extends ModelEntity {

    private ModelHostList _hosts;
    private ModelDomainList _subdomains;
    private ModelAgentList _virtualAgents;
    /**
     * Null until setDescription is called.
     */
    private DomainDescription _description;

    public ModelDomain(String name, boolean governable, ModelPolicyList policies, ModelHostList hosts,
                       ModelDomainList subdomains, ModelAgentList virtualAgents) {
        // A domain is built without guards, so null is passed for them.
        super(name, null, policies);
        // Set straight into the inherited field, since the ModelEntity constructor takes no
        // governable flag.
        _governable = governable;
        _hosts = hosts;
        _subdomains = subdomains;
        _virtualAgents = virtualAgents;
    }

    public String getScope() { return "Domain"; }

    public ModelHostList getHosts() { return _hosts; }

    public ModelDomainList getSubdomains() { return _subdomains; }

    public ModelAgentList getVirtualAgents() { return _virtualAgents; }

    public DomainDescription getDescription() { return _description; }

    public void setDescription(DomainDescription description) { _description = description; }
}
