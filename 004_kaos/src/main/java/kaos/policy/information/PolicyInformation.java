/*
 * Holds one policy's data. The ID, priority and modality are fixed at construction, and the
 * descriptive and in-force fields are set later. It also holds the controlled and trigger action
 * descriptions with their role-value-map constraints, plus an optional condition and obligation
 * constraints. The constructor creates both action descriptions and no method replaces them, so
 * the update and of-interest methods can always forward to both. Update calls push ontology
 * changes into both descriptions, and each of-interest getter returns the controls entries
 * followed by the trigger entries. The manager and database classes key these objects by
 * getPolicyID and sort them by getPriority.
 */
package kaos.policy.information;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kaos.ontology.roleValueMap.KAoSRoleValueMapContainer;

public class PolicyInformation
    implements Serializable
{
    private String _policyID; // used to look up policy
    /**
     * Starts at 0 and changes only through setTimeStamp.
     */
    private long _timeStamp;
    /**
     * Higher values sort first in the manager and database lists.
     */
    private int _priority;
    /**
     * PolicyDBManagerImpl checks this for the text Obligation to decide which sorted list the
     * policy joins.
     */
    private String _modality;
    private String _policyName;
    private String _policyDescription;
    private String _siteOfEnforcement;

    // used to keep track of whether a policy is in-force
    private boolean _inForce = true;

    // role value map constraints that appear in the policy only
    private KAoSRoleValueMapContainer _policyRVMContainer;

    // control action fields here
    private BasicActionDescription _controls;
    private String _controlsActionName;
    private KAoSRoleValueMapContainer _controlRVMContainer;

    // trigger action fields here
    private BasicActionDescription _trigger;
    private KAoSRoleValueMapContainer _triggerRVMContainer;
    /**
     * Stays null unless setObligationConstraints is called; toString prints it only when set.
     */
    private ObligationConstraintsDescription _obligationConstraints;

    // condition fields here
    private KAoSConditionDescription _condition;

    public PolicyInformation(String id, int prio, String mod)
    {
        _policyID = id;
        _priority = prio;
        _modality = mod;
        _timeStamp = 0;

        // Both descriptions exist from the start, so the forwarding methods and toString call them
        // without null checks; the condition and RVM containers stay null until set.
        _controls = new BasicActionDescription();
        _trigger = new BasicActionDescription();
    }

    public String getPolicyID()
    {
        return _policyID;
    }

    public int getPriority()
    {
        return _priority;
    }

    public String getModality()
    {
        return _modality;
    }

    public void setTimeStamp(long time)
    {
        _timeStamp = time;
    }

    public long getTimeStamp()
    {
        return _timeStamp;
    }

    public void setName(String name)
    {
        _policyName = name;
    }

    public String getName()
    {
        return _policyName;
    }

    public void setDescription(String desc)
    {
        _policyDescription = desc;
    }

    public String getDescription()
    {
        return _policyDescription;
    }

    public void setSiteOfEnforcement(String site)
    {
        _siteOfEnforcement = site;
    }

    public String getSiteOfEnforcement()
    {
        return _siteOfEnforcement;
    }

    public void setInForceStatus(boolean inForce)
    {
        _inForce = inForce;
    }

    public boolean getInForceStatus()
    {
        return _inForce;
    }

    public void setPolicyRVM(KAoSRoleValueMapContainer policyRVMContainer)
    {
        _policyRVMContainer = policyRVMContainer;
    }

    public KAoSRoleValueMapContainer getPolicyRVM()
    {
        return _policyRVMContainer;
    }

    public BasicActionDescription getControlsAction()
    {
        // Returns the field itself, so the manager's refresh changes this policy's controlled
        // action in place.
        return _controls;
    }

    public void updateSubpropertiesOfProperty(String propName, Collection subProps)
    {
        // Applies the change to both the controlled and trigger actions so that neither goes
        // stale.
        _controls.updateSubpropertyNamesForProperty(propName, subProps);
        _trigger.updateSubpropertyNamesForProperty(propName, subProps);
    }
        
    public void updateInstancesOfClass(String className, Collection instances)
    {
        _controls.updateInstancesForClass(className, instances);
        _trigger.updateInstancesForClass(className, instances);
    }

    public void updateActionSubclasses(String className, Collection subclasses)
    {
        _controls.updateActionSubclasses(className, subclasses);
        _trigger.updateActionSubclasses(className, subclasses);
    }

    public List getPropretiesOfInterest()
    {
        ArrayList ret = new ArrayList();
        // Controls entries come first, then trigger entries; any entries the two share appear
        // twice.
        ret.addAll(_controls.getPropretiesOfInterest());
        ret.addAll(_trigger.getPropretiesOfInterest());
        return ret;
    }
    
    public List getClassRangesOfInterest()
    {
        ArrayList ret = new ArrayList();
        ret.addAll(_controls.getClassRangesOfInterest());
        ret.addAll(_trigger.getClassRangesOfInterest());
        return ret;
    }

    public List getActionSubclassesOfInterest()
    {
        ArrayList ret = new ArrayList();
        ret.addAll(_controls.getActionSubclassesOfInterest());
        ret.addAll(_trigger.getActionSubclassesOfInterest());
        return ret;
    }
    
    public void setControlRVM(KAoSRoleValueMapContainer controlRVMContainer)
    {
        _controlRVMContainer = controlRVMContainer;
    }

    public KAoSRoleValueMapContainer getControlRVM()
    {
        return _controlRVMContainer;
    }

    public BasicActionDescription getTriggerAction()
    {
        return _trigger;
    }

    public void setTriggerRVM(KAoSRoleValueMapContainer triggerRVMContainer)
    {
        _triggerRVMContainer = triggerRVMContainer;
    }

    public KAoSRoleValueMapContainer getTriggerRVM()
    {
        return _triggerRVMContainer;
    }

    public void setCondition(KAoSConditionDescription cond)
    {
        _condition = cond;
    }

    public KAoSConditionDescription getCondition()
    {
        return _condition;
    }

    public KAoSRoleValueMapContainer getConditionRVM()
    {
        // Requires setCondition to have been called first; with no condition set, this
        // dereferences null and throws NullPointerException.
        return _condition.getConditionRVMContainer();
    }

    public void setObligationConstraints(ObligationConstraintsDescription ocd)
    {
        _obligationConstraints = ocd;
    }

    public ObligationConstraintsDescription getObligationConstraints()
    {
        return _obligationConstraints;
    }

    public String toString()
    {
        // Each RVM and obligation section is added only when set, while the controls and trigger
        // actions are always printed.
        String s = "id: " + _policyID + "\n";
        s += "priority: " + _priority + "\n";
        s += "modality: " + _modality + "\n";
        s += "timeStamp: " + _timeStamp + "\n";
        if(_policyRVMContainer != null)
            s += "policy level role-valu-map constraints\n" 
                + _policyRVMContainer.toString(); 
        s += "controls action: " + _controls.toString() + "\n";
        if(_controlRVMContainer != null)
            s += "control action level role-valu-map constraints\n"
                + _controlRVMContainer.toString();
        s += "trigger action: " + _trigger.toString() + "\n";
        if(_triggerRVMContainer != null)
            s += "trigger action level role-valu-map constraints\n"
                + _triggerRVMContainer.toString();
        if(_obligationConstraints != null)
            s += "obligation constraints\n"
                + _obligationConstraints.toString();
        return s;
    }
}
