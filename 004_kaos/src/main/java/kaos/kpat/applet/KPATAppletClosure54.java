/*
 * A drop tree whose addNode, after the tree insertion, records the membership on both sides: the
 * policy's ID is appended to the set's list of policy IDs, and the set's ID is appended to the
 * policy's list of sets. Each side is then queued as changed and the dirty flag raised, unless it
 * is already pending as added or changed.
 */
package kaos.kpat.applet;

import java.util.Vector;

import kaos.kpat.models.ModelPolicy;
import kaos.kpat.models.ModelPolicySet;

class KPATAppletClosure54 extends DropTree
{

    public void addNode(SortableTreeNode parent, SortableTreeNode child)
    {
        super.addNode(parent, child);
        ModelPolicySet mps = (ModelPolicySet)parent.getUserObject();
        ModelPolicy policy = (ModelPolicy)child.getUserObject();
        Vector policiesIds = mps._policySetMsg.getPoliciesIDs();
        // A null ID list is replaced by a new Vector, so the first policy dropped into an empty
        // set is still recorded.
        if(policiesIds == null)
            policiesIds = new Vector();
        policiesIds.addElement(policy.getID());
        mps._policySetMsg.setPoliciesIDs(policiesIds);
        Vector policySetIds = policy._originalPolicyMsg.getIncludedInPolicySets();
        if(policySetIds == null)
            policySetIds = new Vector();
        policySetIds.addElement(mps.getSetId());
        policy._originalPolicyMsg.setIncludedInPolicySets(policySetIds);
        // The contains checks keep a set from being queued twice, and a set already in the added
        // list keeps that status.
        if(!applet._addedPolicySets.contains(mps) && !applet._changedPolicySets.contains(mps))
        {
            applet._changedPolicySets.add(mps);
            applet.setIsDirty(true, 3);
        }
        // The same rule applies to the policy, with category 1 passed to setIsDirty instead of 3.
        if(!applet._addedPolicies.contains(policy) && !applet._changedPolicies.contains(policy))
        {
            applet._changedPolicies.add(policy);
            applet.setIsDirty(true, 1);
        }
    }

    KPATAppletClosure54(KPATApplet applet)
    {
        super();
        this.applet = applet;
    }

    private final KPATApplet applet;
}
