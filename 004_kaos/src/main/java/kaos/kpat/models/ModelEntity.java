package kaos.kpat.models;

import java.util.List;

/**
 * A running or grouping entity of a domain: it has the policies that name it as subject and
 * the ids of the guards that enforce them there.
 */
public abstract class ModelEntity extends ModelObject {

    protected List _guards;
    protected ModelPolicyList _policies;

    protected ModelEntity(String name, List guards, ModelPolicyList policies) {
        super(name);
        _guards = guards;
        // Policies are never null afterwards; guards may be null, as agents and domains pass none.
        _policies = policies == null ? new ModelPolicyList() : policies;
    }

    public List getGuards() { return _guards; }

    public ModelPolicyList getPolicies() { return _policies; }
}
