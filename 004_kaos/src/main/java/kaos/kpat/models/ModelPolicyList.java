package kaos.kpat.models;

import java.util.Iterator;
import java.util.Vector;

/**
 * A list of ModelPolicies, e.g. the policies of an entity or those added, changed or removed
 * and not yet committed.
 */
public class ModelPolicyList extends Vector {

    /** @return the policy of this id, or null */
    public ModelPolicy getPolicy(String id) {
        // Linear scan returning the first match; every element must be a ModelPolicy with a
        // non-null id.
        Iterator it = iterator();
        while (it.hasNext()) {
            ModelPolicy policy = (ModelPolicy) it.next();
            if (policy.getID().equals(id))
                return policy;
        }
        return null;
    }
}
