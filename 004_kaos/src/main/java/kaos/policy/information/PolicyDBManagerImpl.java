/*
 * Keeps the policy set in a table keyed by policy ID, plus two priority-sorted lists: one for
 * obligation policies and one for all others. Adding, replacing and removing a policy keep all
 * three in step. The refresh methods reload the instances of a policy's controlled-action
 * properties from the ontology handle given to setDirProxy, so that call has to come first. A
 * complete refresh collects every property name except the action and hands the list to the
 * partial refresh. The update and of-interest methods fan out to every stored policy; the
 * of-interest methods join the policies' results into one list.
 */
package kaos.policy.information;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import kaos.core.service.directory.KAoSAgentDirectoryServiceProxy;
import kaos.ontology.vocabulary.ActionConcepts;

public class PolicyDBManagerImpl implements PolicyDBManager
{
    /**
     * Maps policy ID to PolicyInformation and holds every policy, while the two Vectors each hold
     * a subset sorted by priority.
     */
    private Hashtable _policies;
    private Vector _obligationPolicies;    
    private Vector _authorizationPolicies;
    /**
     * Orders by descending priority: with priorities 3 and 7, compare returns 7 - 3 = 4, so the
     * priority-7 policy sorts first.
     */
    private Comparator _priorityComparator = new Comparator()
        {
            public int compare(Object o1, Object o2)
            {
                int p1 = ((PolicyInformation)o1).getPriority();
                int p2 = ((PolicyInformation)o2).getPriority();

                return p2 - p1; // sort highest to lowest
            }
        };
    /**
     * Source of class instances for the refresh methods; it stays null until setDirProxy is
     * called.
     */
    private OntologyInterfaces _ont;
    
    public PolicyDBManagerImpl()
    {
        _policies = new Hashtable();
        _obligationPolicies = new Vector();
        _authorizationPolicies = new Vector();
    }

    public void setDirProxy(KAoSAgentDirectoryServiceProxy dcomm)
    {
        // The directory proxy serves as the ontology interface, and the refresh methods read class
        // instances through it.
        _ont = dcomm;
    }

    public PolicyInformation getPolicyInformation(String policyID)
    {
        return (PolicyInformation)_policies.get(policyID);
    }
    
    public PolicyInformation removePolicyInformation(String policyID)
    {
        // The table is checked first, so only a policy that was actually stored is taken out of
        // the lists; an unknown ID returns null and changes nothing.
        PolicyInformation pi = (PolicyInformation)_policies.remove(policyID);
        if(pi != null)
        {
            _authorizationPolicies.remove(pi);
            _obligationPolicies.remove(pi);
        }

        return pi;
    }

    public void setPolicy(PolicyInformation policy)
    {
        addPolicy(policy);
    }

    public void addPolicy(PolicyInformation policy)
    {
        String policyID = policy.getPolicyID();

        // remove old policy if its already there
        PolicyInformation oldPI = (PolicyInformation)_policies.remove(policyID);
        // Dropping the old object from both lists keeps a re-added ID from appearing twice, even
        // when its modality changed between versions.
        if(oldPI != null)
        {
            _authorizationPolicies.remove(oldPI);
            _obligationPolicies.remove(oldPI);
        }

        // add the new policy
        _policies.put(policyID, policy);
        String mod = policy.getModality();
        // Any modality whose text contains Obligation goes to the obligation list; every other
        // modality is treated as authorization.
        if(mod.indexOf("Obligation") >= 0)
        {
            _obligationPolicies.add(policy);
            // The list is re-sorted on each insert; Collections.sort is stable, so policies of
            // equal priority stay in insertion order.
            Collections.sort(_obligationPolicies, _priorityComparator);
        }
        else
        {
            _authorizationPolicies.add(policy);
            Collections.sort(_authorizationPolicies, _priorityComparator);
        }
    }

    public Enumeration getAllPolicies()
    {
        // Enumerates in Hashtable order, not priority order; use the sorted getters when order
        // matters.
        return _policies.elements();
    }

    public Enumeration getSortedAuthorizationPolicies()
    {
        return _authorizationPolicies.elements();
    }

    public Enumeration getSortedObligationPolicies()
    {
        return _obligationPolicies.elements();
    }    

    public void removeAllPolicies()
    {
        // New collections replace the old ones, so an Enumeration handed out earlier keeps walking
        // the old contents.
        _policies = new Hashtable();
        _obligationPolicies = new Vector();
        _authorizationPolicies = new Vector();
    }

    public void refreshPolicyComplete(String policyID)
    {
        PolicyInformation pol = (PolicyInformation)_policies.get(policyID);
        
        if(pol == null)
            return;

        // creating list of all properties that need to be restored
        BasicActionDescription bad = pol.getControlsAction();
        // The action property is taken out so that its name is not in the refresh list, then put
        // back once the names are collected, so the action itself is never reloaded here.
        KAoSProperty action = bad.getProperty(ActionConcepts.Action());
        bad.removeProperty(ActionConcepts.Action());

        Enumeration allProperties = bad.getAllProperties();
        Vector properties = new Vector();
        while(allProperties.hasMoreElements())
        {
            KAoSProperty prop = (KAoSProperty)allProperties.nextElement();
            properties.addElement(prop.getPropertyName());
        }
        bad.addProperty(action);
        
        refreshPolicyPartial(policyID, properties);
    }

    /**
     * For each named property of the controlled action, replaces its instances with fresh ones
     * from the ontology. These are the class's instances or, for a complement, the parent's
     * instances minus the class's. An unknown ID does nothing.
     */
    public void refreshPolicyPartial(String policyID, Vector properties)
    {
        PolicyInformation pol = (PolicyInformation)_policies.get(policyID);

        if(pol == null)
            return;

        BasicActionDescription bad = pol.getControlsAction();

        for(int i = 0; i < properties.size(); i++)
        {
            KAoSProperty prop = bad.getProperty((String)properties.elementAt(i));
            if(prop == null)
                continue; // this policy does not restrict the named property

            String parClass = null;
            Set parInsts = null;
            String className = null;
            Set insts = null;
            
            try
            {
                // When the property has a class name, that class's instances are looked up; a
                // complement also needs its parent class's instances.
                className = prop.getClassName();
                if(className != null)
                    insts = _ont.getInstancesOf(className);
                
                if(prop.isComplement())
                {
                    parClass = prop.getParentClassName();
                    parInsts = _ont.getInstancesOf(parClass);
                    // A complement without a class name subtracts the property's current instances
                    // from the parent's instead.
                    if(className == null)
                        insts = prop.getAllInstances();
                }
                else if(className == null)
                {
                    continue; // really should never happen
                }
            
                // complement: the parent's instances minus the class's instances
                if(parInsts != null)
                {
                    // Example: parent instances {a, b, c} and class instances {b} leave {a, c}.
                    parInsts.removeAll(insts);
                    insts = parInsts;
                }

            }
            catch(Exception e)
            {
                // Any failure ends the whole call: properties already handled keep their new
                // instances, and later ones keep their old ones.
                e.printStackTrace();
                return;
            }
                
            
            // Reached only after insts was computed; the property's old instances are replaced all
            // at once.
            prop.removeAllInstances();
            prop.addMultipleInstances(insts);
        }
    }

    public void refreshAllPoliciesComplete()
    {
        // Refreshes each stored ID in turn, one policy at a time.
        Enumeration ids = _policies.keys();
        while(ids.hasMoreElements())
        {
            String id = (String)ids.nextElement();
            refreshPolicyComplete(id);
        }
    }

    public void refreshAllPoliciesPartial(Vector properties)
    {
        Enumeration ids = _policies.keys();
        while(ids.hasMoreElements())
        {
            String id = (String)ids.nextElement();
            refreshPolicyPartial(id, properties);
        }
    }

    public void refreshSpecifiedPoliciesComplete(Vector policyIDs)
    {
        // IDs not in the table are ignored by the per-policy refresh.
        for(int i = 0; i < policyIDs.size(); i++)
        {
            String id = (String)policyIDs.elementAt(i);
            refreshPolicyComplete(id);
        }
    }
    
    public void refreshSpecifiedPoliciesPartial(Vector policyIDs, Vector properties)
    {
        for(int i = 0; i < policyIDs.size(); i++)
        {
            String id = (String)policyIDs.elementAt(i);
            refreshPolicyPartial(id, properties);
        }
    }

    public void updateSubpropertiesOfProperty(String propName, Collection subProps)
    {
        // Each policy forwards the change to both its controlled and trigger actions.
        Enumeration pols = _policies.elements();
        while(pols.hasMoreElements())
        {
            PolicyInformation pi = (PolicyInformation)pols.nextElement();
            pi.updateSubpropertiesOfProperty(propName, subProps);
        }
    }

    public void updateInstanceOfClass(String className, Collection instances)
    {
        Enumeration pols = _policies.elements();
        while(pols.hasMoreElements())
        {
            PolicyInformation pi = (PolicyInformation)pols.nextElement();
            pi.updateInstancesOfClass(className, instances);
        }
    }

    public void updateActionSubclasses(String className, Collection subclasses)
    {
        Enumeration pols = _policies.elements();
        while(pols.hasMoreElements())
        {
            PolicyInformation pi = (PolicyInformation)pols.nextElement();
            pi.updateActionSubclasses(className, subclasses);
        }
    }

    public List getPropretiesOfInterest()
    {
        // Results from all policies are appended without removing duplicates.
        ArrayList ret = new ArrayList();

        Enumeration pols = _policies.elements();
        while(pols.hasMoreElements())
        {
            PolicyInformation pi = (PolicyInformation)pols.nextElement();
            ret.addAll(pi.getPropretiesOfInterest());
        }
        
        return ret;
    }    

    public List getClassRangesOfInterest()
    {
        ArrayList ret = new ArrayList();

        Enumeration pols = _policies.elements();
        while(pols.hasMoreElements())
        {
            PolicyInformation pi = (PolicyInformation)pols.nextElement();
            ret.addAll(pi.getClassRangesOfInterest());
        }
        
        return ret;
    }

    public List getActionSubclassesOfInterest()
    {
        ArrayList ret = new ArrayList();

        Enumeration pols = _policies.elements();
        while(pols.hasMoreElements())
        {
            PolicyInformation pi = (PolicyInformation)pols.nextElement();
            ret.addAll(pi.getActionSubclassesOfInterest());
        }
        
        return ret;
    }
}
