package kaos.kpat.models;

import java.io.Serializable;

import kaos.core.util.PolicySetMsg;

/**
 * A policy set as shown in the policy set tree; the message is changed in place when policies
 * are dropped into the set.
 */
public class ModelPolicySet implements Serializable {

    public PolicySetMsg _policySetMsg;

    public ModelPolicySet(PolicySetMsg policySetMsg) {
        _policySetMsg = policySetMsg;
    }

    /**
     * Read from the message each time, so changes made to it in place show at once.
     */
    public String getName() { return _policySetMsg.getName(); }

    public String getSetId() { return _policySetMsg.getId(); }

    public String toString() { return getName(); }
}
