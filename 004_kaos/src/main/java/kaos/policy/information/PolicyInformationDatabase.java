/*
 * Keeps policies by ID, plus permanent policies held in a separate list that survive
 * removeAllPolicies. _policyList is rebuilt from both sources and sorted by descending priority
 * whenever a policy is added or removed, and getAllPolicies enumerates that list.
 */
package kaos.policy.information;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class PolicyInformationDatabase
    implements Serializable
{
    private Hashtable _policies = new Hashtable();
    private Vector _policyList = new Vector();
    private Vector _permanentPolicies = new Vector();

    public PolicyInformationDatabase()
    {
    }

    public void addPolicy(PolicyInformation ps)
    {
        String id = ps.getPolicyID();
        _policies.put(id, ps);
        updatePolicyList();
    }

    public void addPermanentPolicy(PolicyInformation pi)
    {
        // Not merged into the sorted list until the next addPolicy, removePolicy or
        // removeAllPolicies.
        _permanentPolicies.addElement(pi);
    }

    private void updatePolicyList()
    {
        _policyList.clear();
        // Permanent policies go in first, and the stable sort keeps them ahead of other policies
        // with the same priority.
        _policyList.addAll(_permanentPolicies);
        _policyList.addAll(_policies.values());
        Collections.sort(_policyList, new Comparator(){
                public int compare(Object o1, Object o2)
                {
                    int p1 = ((PolicyInformation)o1).getPriority();
                    int p2 = ((PolicyInformation)o2).getPriority();
                    
                    return p2 - p1; // reverse order

                }
            });
    }

    public void removePolicy(String id)
    {
        _policies.remove(id);
        updatePolicyList();
    }

    public void changePolicy(PolicyInformation ps)
    {
        addPolicy(ps);
    }

    public PolicyInformation getPolicy(String id)
    {
        // Looks only at ID-keyed policies, so permanent ones are not found here.
        return (PolicyInformation)_policies.get(id);
    }

    public Enumeration getAllPolicies()
    {
        return _policyList.elements();
    }

    public void removeAllPolicies()
    {
        _policies.clear();
        _policyList.clear();
        _policyList.addAll(_permanentPolicies);
    }
}
