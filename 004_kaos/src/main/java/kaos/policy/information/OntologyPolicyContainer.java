package kaos.policy.information;

import java.io.Serializable;
import java.io.StringWriter;

import kaos.ontology.roleValueMap.KAoSRoleValueMapContainer;
import kaos.ontology.util.SerializableOntModelImpl;

/**
 * Contains information on a policy that is necessary to translate it into
 * the coginst format.  Because the control action class might consist of
 * more than one little action, the ontology representation of the policy is
 * included as well.  The Jena models of the policy instance, the control
 * and trigger actions, and the condition are included as well so that the 
 * Role-Value-Maps and history constraints can be expressed in such a way
 * that jtp can efficiently draw inferences on them (i.e. as objects as 
 * opposed to Strings).
 **
 * @see kaos.ontology.roleValueMap.KAoSRoleValueMapContainer
 * @see kaos.policy.information.OntologyConditionContainer
 *
 */

public class OntologyPolicyContainer implements Serializable
{

    /**
     * Fixed so that serialized containers stay compatible across builds. The class is serialized
     * with its ontology models and RVM containers.
     */
    private static final long serialVersionUID = -4688824521879829443L;

     /** model of the policy itself */
    private SerializableOntModelImpl _policyInstance;

    /** role value map for policy (sometimes is more elaborated than the
	policy model) */
    private kaos.ontology.roleValueMap.KAoSRoleValueMapContainer _policyRVMContainer;

     /** the action class this action encompasses (class, property, or instance)*/
    private String _controlClassName;

     /** the action model:
	necessary if the control action pertains to more than more class
     and/or more than one property;  */
    private SerializableOntModelImpl _controls;

     /** contains the constraints around the variables that are instantiated
	in the controls individual */
    private kaos.ontology.roleValueMap.KAoSRoleValueMapContainer _controlRVMContainer;

    /** the class of action that will be triggered when an obligation policy
	is violated or fulfilled --  if this is null, then "allow" */
    private String _triggerClassName;

     /** the action model */
    private SerializableOntModelImpl _trigger;

     /** role constraints for the trigger action model */
    private kaos.ontology.roleValueMap.KAoSRoleValueMapContainer _triggerRVMContainer;

    /** the name of the class  in charge of imposing the constraints on the 
	obligation policy */
    private String _obligationConstraintsClassName;

     /** information about constraints on obligation policies -- this model
	is a way of bundling the obligation constraints values together;
	any of these constraints involving variable bindings also
	have the role-value-map constraints here. */
    private SerializableOntModelImpl _obligationConstraints;

     /** the role value map for these obligation constraints */
    private kaos.ontology.roleValueMap.KAoSRoleValueMapContainer 
	_obligationConstraintsRVMContainer;

     /**
      * Set only through setCondition; neither constructor takes it. It may stay null, in which
      * case getConditionClassName returns null.
      */
     private OntologyConditionContainer 	_condition;

     /**
      * For policies without a trigger. The trigger fields and all RVM containers stay null until
      * set.
      */
     public OntologyPolicyContainer(SerializableOntModelImpl mpolicy, 
	String controlName, SerializableOntModelImpl controls)
    {
	_policyInstance = mpolicy;
	_controls = controls;	
	_controlClassName = controlName;
    }

    /**
     * The trigger name may be null, which the field comment reads as "allow".
     */
    public OntologyPolicyContainer(SerializableOntModelImpl mpolicy, 
	String controlName, SerializableOntModelImpl controls, 
	String triggerName, SerializableOntModelImpl trigger)
    {
	_policyInstance = mpolicy;
	_controls = controls;
	_controlClassName = controlName;
	_triggerClassName = triggerName;
	_trigger = trigger;
    }

    /** Returns the model of the policy instance itself -- serializable */
    public SerializableOntModelImpl getPolicyModel()
    {
	return _policyInstance;
    }

    /** sets the constraints for the model of the policy instance itself */
    public void setPolicyRVM(kaos.ontology.roleValueMap.KAoSRoleValueMapContainer 
			     policyRVMContainer)
    {
	_policyRVMContainer = policyRVMContainer;
    }

    /** returns the role value map for the model of the policy instance itself */
    public kaos.ontology.roleValueMap.KAoSRoleValueMapContainer getPolicyRVM()
    {
	return _policyRVMContainer;
    }

     /** Returns the class of the control action for this policy */
    public String getControlsClassName()
    {
	return _controlClassName;
    }

    /** Returns the model of the restrictions for the control action */
    public SerializableOntModelImpl getControlActionModel()
    {
	return _controls;
    }

    /** sets the list of Role-Value-Map constraints for 
    the control action model -- this list can be null */
    public void setControlRVM(kaos.ontology.roleValueMap.KAoSRoleValueMapContainer 
			      controlRVMContainer)
    {
	_controlRVMContainer = controlRVMContainer;
    }

    /** returns the  Role-Value-Map restrictions for the control action */
    public kaos.ontology.roleValueMap.KAoSRoleValueMapContainer getControlRVM()
    {
	return _controlRVMContainer;
    }

     /** Returns the class of trigger action */
    public String getTriggerClassName()
    {
	return _triggerClassName;
    }

    /** Returns the model of the trigger action */
    public SerializableOntModelImpl getTriggerActionModel()
    {
	return _trigger;
    }

    /** sets the list of Role-Value-Map constraints for the 
    trigger action model -- this list can be null */
    public void  setTriggerRVM(kaos.ontology.roleValueMap.KAoSRoleValueMapContainer 
			       triggerRVMContainer)
    {
	_triggerRVMContainer = triggerRVMContainer;
    }

    /** returns the  Role-Value-Map restrictions for the trigger action */
    public kaos.ontology.roleValueMap.KAoSRoleValueMapContainer getTriggerRVM()
    {
	return _triggerRVMContainer;
    }


   /** Sets the condition for this policy */
    public void setCondition(OntologyConditionContainer myC)
    {
	_condition = myC;
    }


     /** Returns the condition for the control/triggered action */
    public OntologyConditionContainer getCondition()
    {
	return _condition;
    }


    /* Returns the classname of condition for this policy from the
     * condition container */
    public String getConditionClassName() 
    {
	if (_condition != null)
	    return _condition.getConditionClassName();
	else 
	    return null;
    }

 /** sets the obligation constraints model and its class for the
	obligation policy with this instance */
    public void setObligationConstraints(SerializableOntModelImpl oc,
	String classUri)
    {
	// The model and its class name are always set together, so they stay consistent.
	_obligationConstraints = oc;
	_obligationConstraintsClassName =  classUri;
    }

    /** Returns the classname of obligation constraints for the policy */
    public String getObligationConstraintsClassName()
    {
	return _obligationConstraintsClassName;
    }

    /** returns the obligation constraints  KB object for the obligation 
     * constraints */
    public SerializableOntModelImpl  getObligationConstraintsModel()
    {
	return _obligationConstraints;
    }


    /** returns a string representation of the instance for output
     *to a screen or a file */
   public String toString()
    {
	StringWriter myResult =  new StringWriter();

	// Obligation constraint models are not included in this output. A serialization failure stops
	// the remaining sections but keeps the earlier text.
	try {
	    if (_policyInstance != null) {
		myResult.write("Policy Instance:\n");
		_policyInstance.write(myResult, "RDF/XML-ABBREV");
	    }
	    if (_policyRVMContainer != null) {
		myResult.write("Policy Role-Value-Map Constraints:\n");
		myResult.write(_policyRVMContainer.toString());
	    }
	    if (_controls != null) {
		myResult.write("\n\n Controls' action:\n");
		_controls.write(myResult, "RDF/XML-ABBREV");
	    }
	    if (_controlRVMContainer != null) {
		myResult.write("Policy Control Action Role-Value-Map Constraints:\n");
		myResult.write(_controlRVMContainer.toString());
	    }
	    if (_trigger != null) {
		myResult.write("\n\n Trigger's action:\n");
		_trigger.write(myResult, "RDF/XML-ABBREV");
	    }
	    if (_triggerRVMContainer != null) {
		myResult.write("Policy Trigger Action Role-Value-Map Constraints:\n");
		myResult.write(_triggerRVMContainer.toString());
	    }
	}
	catch (Exception e) {
	    myResult.write("\n\n Unable to convert the policy to a string: "
			   + e);
	}

	String temp = myResult.toString();
 
	// The condition is appended after the try block, so its own failures are handled inside
	// OntologyConditionContainer.toString.
	if (_condition !=null) {
	    temp += _condition.toString();
	}
	return temp;
    }
 
    
    
}
