/*
 * Declares the Guard's store of policy information, kept by policy ID, with whole and kind-sorted
 * enumerations and on-demand refreshing. It also takes ontology changes (new subproperties, class
 * instances and action subclasses) and reports which properties, range classes and action classes
 * it wants to hear about, with the same signatures as the BasicActionDescription methods of those
 * names.
 */
package kaos.policy.information;

import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import kaos.core.service.directory.KAoSAgentDirectoryServiceProxy;

/**
 * The Guard's store of <code>PolicyInformation</code>: every policy by ID, the authorization
 * and obligation policies each sorted by priority (highest first), and the refreshing of policy
 * values from the ontology.
 */
public interface PolicyDBManager
{
    public void setDirProxy(KAoSAgentDirectoryServiceProxy dcomm);

    public PolicyInformation getPolicyInformation(String policyID);
    public PolicyInformation removePolicyInformation(String policyID);
    public void setPolicy(PolicyInformation policy);
    public void addPolicy(PolicyInformation policy);
    public Enumeration getAllPolicies();
    public Enumeration getSortedAuthorizationPolicies();
    public Enumeration getSortedObligationPolicies();
    public void removeAllPolicies();

    /**
     * Each Partial variant takes, besides the policy or policies, a Vector of properties that the
     * Complete variant of the same name lacks.
     */
    public void refreshPolicyComplete(String policyID);
    public void refreshPolicyPartial(String policyID, Vector properties);
    public void refreshAllPoliciesComplete();
    public void refreshAllPoliciesPartial(Vector properties);
    public void refreshSpecifiedPoliciesComplete(Vector policyIDs);
    public void refreshSpecifiedPoliciesPartial(Vector policyIDs, Vector properties);

    public void updateSubpropertiesOfProperty(String propName, Collection subProps);
    public void updateInstanceOfClass(String className, Collection instances);
    public void updateActionSubclasses(String className, Collection subclasses);

    public List getPropretiesOfInterest();
    public List getClassRangesOfInterest();
    public List getActionSubclassesOfInterest();
}
