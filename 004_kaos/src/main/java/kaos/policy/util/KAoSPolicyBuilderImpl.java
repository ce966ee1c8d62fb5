package kaos.policy.util;

import com.hp.hpl.jena.ontology.DatatypeProperty;
import com.hp.hpl.jena.ontology.Individual;
import com.hp.hpl.jena.ontology.OntClass;
import com.hp.hpl.jena.ontology.OntResource;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.rdf.model.StmtIterator;

import java.io.OutputStreamWriter;
import java.util.Iterator;
import java.util.Vector;

import kaos.core.util.AttributeMsg;
import kaos.core.util.Logger;
import kaos.core.util.PolicyMsg;
import kaos.ontology.roleValueMap.KAoSRoleValueMapContainer;
import kaos.ontology.util.KAoSClassBuilderImpl;
import kaos.ontology.util.SerializableOntModelImpl;
import kaos.ontology.util.ValueNotSet;
import kaos.ontology.vocabulary.ActionConcepts;
import kaos.ontology.vocabulary.PolicyConcepts;
import kaos.policy.information.OntologyConditionContainer;
import kaos.policy.information.OntologyPolicyContainer;
import kaos.policy.obligation.ObligationConstraintsBuilder;

/**
 * Assembles one policy as an individual in its own ontology model. Datatype properties on it hold
 * the name, description, priority, site of enforcement and update time stamp, plus the class names
 * of its controls, trigger, condition and obligation constraints. Most setters write to the policy
 * instance, so setPolicyIDAndModalityType must run first.
 */
public class KAoSPolicyBuilderImpl implements KAoSPolicyBuilder
{


    /**
     * Holds the policy class, the policy individual and every datatype property created for them.
     */
    private SerializableOntModelImpl _currentPolicy;

    private String _policyID;

    private String _modalityType;

    private Individual _policyInstance;

    private KAoSRoleValueMapContainer _policyRVMContainer;

    private KAoSClassBuilderImpl _controls;

    private KAoSRoleValueMapContainer _controlsRVMContainer;

    private KAoSClassBuilderImpl _trigger;

    private KAoSRoleValueMapContainer _triggerRVMContainer;

    private KAoSConditionBuilder _condition;

    private ObligationConstraintsBuilder _obligationConstraints;

    /**
     * Each DatatypeProperty field stays null until its value is first set or found by
     * readPolicyInstance. The matching getters take null to mean the value is not set.
     */
    private DatatypeProperty _hasPriority;

    private DatatypeProperty _hasTimeStamp;

    private DatatypeProperty _hasName;

    private DatatypeProperty _hasDesc;

    private DatatypeProperty _hasSiteOfEnf;

    private DatatypeProperty _hasObligationConstraint;

    private DatatypeProperty _controlProperty;

    private DatatypeProperty _triggerProperty;

    private DatatypeProperty _conditionProperty;

    private Logger _logger = Logger.getLogger(this);

    /**
     *
     * constructor for KAoSPolicy BuilderImpl
     */
    public KAoSPolicyBuilderImpl()
    {

        // The policy instance and the controls, trigger, condition and obligation constraint
        // properties keep their default of null here, so they are created on first use.
        _currentPolicy = new SerializableOntModelImpl();

        _policyRVMContainer = new KAoSRoleValueMapContainer();

        _hasName = null;

        _hasDesc = null;

        _hasSiteOfEnf = null;

        _hasPriority = null;

        _hasTimeStamp = null;

        _controls = null;

        _controlsRVMContainer = new KAoSRoleValueMapContainer();

        _trigger = null;

        _triggerRVMContainer = new KAoSRoleValueMapContainer();

        _condition = null;

    }


    /**
     * restore a PolicyBuilder with a given PolicyMsg
     *
     * @param msg
     * the policyMsg received
     */
    public KAoSPolicyBuilderImpl(PolicyMsg msg)
    {



        // Only the first ONTOLOGY_CONTENT attribute is read, and the loop returns after it. With
        // no such attribute every field keeps its Java default of null, including the model.
        Vector myAttributes = msg.getAttributes();
        Iterator myAttributesIterator = myAttributes.iterator();
        while(myAttributesIterator.hasNext())

        {

            AttributeMsg currentAttributeMsg = (AttributeMsg)myAttributesIterator.next();
            if(currentAttributeMsg.getName().equals("ONTOLOGY_CONTENT"))

            {


                OntologyPolicyContainer dpc = (OntologyPolicyContainer)currentAttributeMsg.getValue();
                // The policy model is read first so the modality, policy ID and instance
                // properties are restored before the action builders.
                readPolicyFromModel(dpc.getPolicyModel());
                _policyRVMContainer = dpc.getPolicyRVM();
                readControlActionFromModel(dpc.getControlActionModel(),dpc.getControlsClassName());
                _controlsRVMContainer = dpc.getControlRVM();
                // Trigger, obligation constraints and condition are optional. Each is restored
                // only when the container names a class for it.
                if(dpc.getTriggerClassName() != null)
                {
                    readTriggerActionFromModel(dpc.getTriggerActionModel(),dpc.getTriggerClassName());
                    _triggerRVMContainer = dpc.getTriggerRVM();
                }
                if(dpc.getObligationConstraintsClassName() != null)
                    readObligationConstraintsFromModel(dpc.getObligationConstraintsModel(),dpc.getObligationConstraintsClassName());

                if(dpc.getConditionClassName() != null)
                {
                    readConditionFromConditionContainer(dpc.getCondition());
                    // When a condition is present, the policy role value map taken from the
                    // container above is replaced by the condition's one.
                    _policyRVMContainer = _condition.getConditionRVMContainer();
                }
                return;

            }
        }
    }

    /**
     * clears out current policy being built
     * all the structures which either need to be created or cleared out are done here
     */
    public void resetPolicyBuilding()
    {
        // Modality type, policy ID, policy instance and the controls, trigger, condition and
        // obligation constraint properties are cleared too, so the next policy starts afresh.
        _currentPolicy = new SerializableOntModelImpl();

        _modalityType = null;

        _policyID = null;

        _policyInstance = null;

        _controlProperty = null;

        _triggerProperty = null;

        _conditionProperty = null;

        _hasObligationConstraint = null;

        _obligationConstraints = null;

        _policyRVMContainer = new KAoSRoleValueMapContainer();

        _hasName = null;

        _hasDesc = null;

        _hasSiteOfEnf = null;

        _hasPriority = null;

        _hasTimeStamp = null;

        _controls = null;

        _controlsRVMContainer = new KAoSRoleValueMapContainer();

        _trigger = null;

        _triggerRVMContainer = new KAoSRoleValueMapContainer();

        _condition = null;

    }

    /**
     * gets current policy
     *
     * @return OntologyPolicyContainer
     * @throws PolicyBuildingNotCompleted
     */

    public OntologyPolicyContainer getPolicy() throws PolicyBuildingNotCompleted
    {


        // Each call stamps the policy anew. An existing stamp is cleared, otherwise the property
        // is created, so the instance keeps a single stamp.
        if(_hasTimeStamp != null)
            _policyInstance.setPropertyValue(_hasTimeStamp, null);

        else

            _hasTimeStamp = _currentPolicy.createDatatypeProperty(PolicyConcepts.hasUpdateTimeStamp());


        Long time = new Long(System.currentTimeMillis());

        try
        {
            // Stored as the decimal string of milliseconds since the epoch, which
            // getUpdateTimeStamp parses back with new Long.
            _policyInstance.addProperty(_hasTimeStamp, time.toString());

        }

        catch (Exception e)
        {
            printDebugString("Exception " + e, 2);

            e.printStackTrace();

            // Failures are reported by returning null rather than by throwing
            // PolicyBuildingNotCompleted.
            return null;
        }

        try
        {
           OntologyPolicyContainer ret;

            // A null modality type or a missing controls builder raises a NullPointerException,
            // which the catch below turns into a null result.
            if(_modalityType.equals(PolicyConcepts.PosAuthorizationPolicy()) || _modalityType.equals(PolicyConcepts.NegAuthorizationPolicy()))

            {

                ret = new OntologyPolicyContainer(_currentPolicy,_controls.getClassName(),_controls.getOntClass());

                ret.setPolicyRVM(_policyRVMContainer);

                ret.setControlRVM(_controlsRVMContainer);

                if(_condition != null)

                    ret.setCondition(_condition.getCondition());

                return ret;

            }

            else if(_modalityType.equals(PolicyConcepts.PosObligationPolicy()) || _modalityType.equals(PolicyConcepts.NegObligationPolicy()))

            {

                // Obligation policies also need a trigger builder. Without one this line fails and
                // null is returned.
                ret = new OntologyPolicyContainer(_currentPolicy,_controls.getClassName(),_controls.getOntClass(),_trigger.getClassName(),_trigger.getOntClass());

                ret.setPolicyRVM(_policyRVMContainer);

                ret.setControlRVM(_controlsRVMContainer);

                ret.setTriggerRVM(_triggerRVMContainer);

                if(_obligationConstraints != null)

                    ret.setObligationConstraints(_obligationConstraints.getOntClass(),_obligationConstraints.getClassName());

                if(_condition != null)

                    ret.setCondition(_condition.getCondition());

                return ret;

            }
        }

        catch (Exception e)
        {
            printDebugString("Exception " + e, 2);

            e.printStackTrace();

            return null;
        }

        // Reached only when the modality is none of the two authorization and two obligation
        // types.
        printDebugString("Error! unknown policy modality!", 2);
        return null;
    }

    /**
     * gets current as text
     *
     * @return String
     */
    public String getPolicyAsText()
    {
        // Not supported; always returns null.
        return null;
    }

    /**
     * gets last time policy was updated
     * @return Long
     * @throws ValueNotSet
     * 			thrown if time policy was last updated has not been set
     */
    public Long getUpdateTimeStamp() throws ValueNotSet
    {

        String ret = null;

        if(_hasTimeStamp != null)
        {
            // The stamp was added as a plain string, so the node's text is the digits alone. Any
            // other text makes new Long throw NumberFormatException.
            RDFNode rn = _policyInstance.getPropertyValue(_hasTimeStamp);
            ret = rn.toString();
            return new Long(ret);

        }

        else

            throw new ValueNotSet();

    }

    /**
     * sets policy id and modality type
     *
     * @param policyID
     * name of policy id
     * @param modalityType
     * name of modality type
     * @throws SpecifiedModalityTypeNotExists
     * 		 thrown if modality type specified does not exist
     */
    public void setPolicyIDAndModalityType(String policyID, String modalityType) throws SpecifiedModalityTypeNotExists
    {
        // If policy building has already started, ignore
        if(_modalityType != null)
        {
            printDebugString("policy already exists...", 4);
            return ;
        }

        // Names starting with # are placed in the urn:KAoS namespace
        if(policyID.startsWith("#"))
        {
            // A leading # puts the ID in the urn:KAoS namespace, e.g. "#P1" becomes "urn:KAoS#P1".
            policyID = policyID.substring(1);

            policyID = "urn:KAoS#" + policyID;

        }

        // The modality type URI becomes the class of the policy individual.
        OntClass policyClass = _currentPolicy.createClass(modalityType);

        _policyID = policyID;

        _modalityType = modalityType;

        // The instance must exist before the calls below, since setPolicyName, setPolicyDesc and
        // setHasSiteOfEnforcement all write to it.
        _policyInstance = _currentPolicy.createIndividual(policyID, policyClass);

        // The class label lets readPolicy find the policy class again
        policyClass.addLabel("coginst_PolicyClassName", null);
        _policyInstance.addLabel("coginst_PolicyInstanceName", null);

        // Set default values for the name and description fields
        // so they are consistent with what a client would get
        // if the getPolicyName and getPolicyDesc methods were
        // invoked before any values got assigned

        setPolicyName("name not set");
        setPolicyDesc("description not set");


        try
        {
            // A failure to set the default site is only logged and does not stop policy setup.
            setHasSiteOfEnforcement("#AnySite");
        }

        catch (Exception e)
        {
            if(_logger.isEnabledFor(2))
            {
                _logger.logMessage("setPolicyIDAndModalityType", e, 2);
            }

        }
    }

    /**
     * gets policy id
     * @return String
     * @throws ValueNotSet
     * 		 occurs when policy id has not been set
     */

    public String getPolicyID() throws ValueNotSet
    {

        if(_policyID == null)

            throw new ValueNotSet();

        return _policyID;

    }

    /**
     * gets policy role value map container
     * @return KAoSRoleValueMapContainer
     */
    public KAoSRoleValueMapContainer getPolicyRVMContainer()
    {

        return _policyRVMContainer;

    }

    /**
     * gets modality type
     *
     * @return String
     * @throws ValueNotSet
     * occurs when modality type has not been set
     */

    public String getModalityType() throws ValueNotSet
    {

        if(_modalityType == null)

            throw new ValueNotSet();

        return _modalityType;

    }

    /**
     * sets policy name for this policy
     * if the policy name starts with #, assume the rest are defined in the
     * standard urn:KAoSName space.
     * @param pName
     * name of policy
     */
    public void setPolicyName(String pName)
    {
        // Same rewrite as the policy ID: "#Alpha" is stored as "urn:KAoS#Alpha". Descriptions get
        // no such rewrite.
        if(pName.startsWith("#"))
        {
            pName = pName.substring(1);
            pName = "urn:KAoS#"+pName;
        }
        // This setter pattern is used throughout. The first call creates the property in the
        // model. Later calls clear every existing value of it before adding the new one.
        if(_hasName != null)

            _policyInstance.setPropertyValue(_hasName, null);

        else

            _hasName =_currentPolicy.createDatatypeProperty("http://www.w3.org/2000/01/rdf-schema#label");

        try
        {
            // If the policy instance does not exist yet, the resulting exception is caught and
            // only printed.
            _policyInstance.addProperty(_hasName, pName);

        }

        catch (Exception e)
        {
            printDebugString("Exception " + e, 4);

            e.printStackTrace();

        }
    }

    /**
     * gets name of the policy
     *
     * @return String
     * name of policy
     * @throws ValueNotSet
     * 		thrown when name policy has not been set
     */

    public String getPolicyName() throws ValueNotSet
    {

        if(_hasName != null)
        {

            RDFNode rn = _policyInstance.getPropertyValue(_hasName);

            return rn.toString();

        }
        else

            throw new ValueNotSet();


    }
    /**
     * sets description for current policy
     *
     * @param desc
     * 	description of current policy
     */
    public void setPolicyDesc(String desc)
    {
        if(_hasDesc != null)

            _policyInstance.setPropertyValue(_hasDesc, null);

        else

            _hasDesc = _currentPolicy.createDatatypeProperty("http://www.w3.org/2000/01/rdf-schema#comment");

        try
        {
            _policyInstance.addProperty(_hasDesc,desc);

        }

        catch (Exception e)
        {
            printDebugString("Exception " + e, 4);

            e.printStackTrace();

        }
    }

    /**
     * gets policy description
     *
     * @return String
     * @throws ValueNotSet
     * 		thrown when description has not been set

     */

    public String getPolicyDesc() throws ValueNotSet
    {

        if(_hasDesc != null)
        {

            RDFNode rn = _policyInstance.getPropertyValue(_hasDesc);

            return rn.toString();

        }

        else

            throw new ValueNotSet();

    }

    private void removeLableInfo(OntResource dc)
    {
        dc.removeLabel(null,null);
    }


    /**
     * Sets priority for this policy.
     * Priority should be a non-negative integer.
     *
     * @param priority
     *      priority of the policy
     * @throws PriorityNotValid
     * 		thrown when priority is not valid
     */
    public void setPriority(int priority) throws PriorityNotValid, PolicyNameNotSet
    {
        // Checked first so that no property is created in the model for a policy without an
        // instance.
        if(_policyInstance == null)
        {
            throw new PolicyNameNotSet();
        }
        // Priority can never be negative
        if(priority < 0)
        {
            throw new PriorityNotValid();

        }

        if(_hasPriority != null)

            _policyInstance.setPropertyValue(_hasPriority, null);

        else

            _hasPriority = _currentPolicy.createDatatypeProperty(PolicyConcepts.hasPriority());

        try
        {
            // Stored as a decimal string, e.g. 7 becomes "7", and getPriority parses it back. Zero
            // is accepted.
            _policyInstance.addProperty(_hasPriority,new Integer(priority).toString());
        }

        catch (Exception e)
        {
            printDebugString("Exception " + e, 4);

            e.printStackTrace();

        }
    }

    /**
     * gets priority for this policy
     *
     * @return int
     * @throws ValueNotSet
     * 		thrown when priority has not been set
     */
    public int getPriority() throws ValueNotSet
    {

        String ret = null;

        if(_hasPriority != null)
        {

            RDFNode rn = _policyInstance.getPropertyValue(_hasPriority);

            ret = rn.toString();

            // Any stored text that is not a decimal integer makes new Integer throw
            // NumberFormatException.
            return new Integer(ret);

        }

        else

            throw new ValueNotSet();

    }

    /**
     * defines site of enforcement for current policy
     * this is different from agentName which is the name of the agent for which this policy
     * is defined
     *
     * @param _siteName site of enforcement name
     * @throws SiteOfEnforcementTypeNotExists
     */
    public void setHasSiteOfEnforcement(String _siteName) throws PolicyNameNotSet, SiteOfEnforcementTypeNotExists
    {
        // Unlike the name and description setters, this one throws PolicyNameNotSet rather than
        // failing on a missing instance.
        if(_policyInstance == null)
        {
            throw new PolicyNameNotSet();
        }
        if(_hasSiteOfEnf != null)

            _policyInstance.setPropertyValue(_hasSiteOfEnf, null);

        else

            _hasSiteOfEnf = _currentPolicy.createDatatypeProperty(PolicyConcepts.hasSiteOfEnforcement());

        try
        {
            _policyInstance.addProperty(_hasSiteOfEnf, _siteName);
        }

        catch (Exception e)
        {
            printDebugString("Exception " + e, 4);

            e.printStackTrace();

        }

    }

    /**
     * gets site of enforcement for current policy
     * @return String
     * @throws ValueNotSet
     * 		thrown when site of enforcement has not been set
     */
    public String getHasSiteOfEnforcement() throws ValueNotSet
    {
        String ret = null;

        if(_hasSiteOfEnf != null)
        {
            RDFNode rn = _policyInstance.getPropertyValue(_hasSiteOfEnf);
            ret = rn.toString();
            return ret;
        }
        else
            throw new ValueNotSet();
    }

    /**
     * a policy must control some type of action (action type can be abstract class or individual)
     * sets up its controls action
     *
     * @param controls
     * 		KAoSClassBuilderImpl of controls action
     */

    public void setControlsActionClass(KAoSClassBuilderImpl controls)
    {
        // The builder is kept for getPolicy, while the model records only its class name under the
        // controls property. Expects the policy instance to exist.
        _controls = controls;

        if(_controlProperty != null)

            _policyInstance.setPropertyValue(_controlProperty,null);

        else

            _controlProperty = _currentPolicy.createDatatypeProperty(PolicyConcepts.controls());


        try
        {
            _policyInstance.addProperty(_controlProperty,controls.getClassName());
        }

        catch (Exception e)
        {
            printDebugString("Exception " + e, 4);
            e.printStackTrace();
        }
    }
    /**
     * gets KAoSClassBuilderImpl of the controls action
     *
     * @return KAoSClassBuilderImpl
     */
    public KAoSClassBuilderImpl getControlsActionClass()
    {
        return _controls;
    }

    // What a policy comparison reads (KAoSPolicyBuilder): the controls action's actor, base
    // classes and targets.

    public boolean isActorRangeBasedOnClass() throws Exception
    {
        return _controls.isPropertyRangeBasedOnClass(ActionConcepts.performedBy());
    }

    public String getCurrentActorClass() throws Exception
    {
        return _controls.getCurrentPropertyRangeClass(ActionConcepts.performedBy());
    }

    public String[] getAgentInstance() throws Exception
    {
        return _controls.getPropertyRangeInstance(ActionConcepts.performedBy());
    }

    public Vector getBaseActionTypes() throws Exception
    {
        return _controls.getBaseClasses();
    }

    /** every restricted property of the controls action except its actor */
    public Vector getTargetRoleNames() throws Exception
    {
        Vector roles = _controls.getPropertyNames();
        roles.remove(ActionConcepts.performedBy());
        return roles;
    }

    public String getCurrentTargetClass(String roleName) throws Exception
    {
        return _controls.getCurrentPropertyRangeClass(roleName);
    }

    /**
     *
     * sets controls action role value map container
     *
     * @param container
     * 		KAoSRoleValueMapContainer of controls action role value map container
     */
    public void setControlsActionRVMContainer(KAoSRoleValueMapContainer container)
    {
        _controlsRVMContainer = container;
    }

    /**
     * get role value map container for controls action
     * @return KAoSRoleValueMapContainer
     */
    public KAoSRoleValueMapContainer getControlsActionRVMContainer()
    {
        return _controlsRVMContainer;
    }

    /**
     *
     * sets trigger action
     *
     * @param trigger
     * 	KAoSClassBuilderImpl of trigger action
     */

    public void setTriggerActionClass(KAoSClassBuilderImpl trigger)
    {
        // As with controls, the model records only the trigger class name, and getPolicy takes the
        // class itself from this builder.
        _trigger = trigger;

        if(_triggerProperty != null)

            _policyInstance.setPropertyValue(_triggerProperty,null);

        else

            _triggerProperty = _currentPolicy.createDatatypeProperty(PolicyConcepts.trigger());

        try
        {
            _policyInstance.addProperty(_triggerProperty,trigger.getClassName());
        }

        catch (Exception e)
        {
            printDebugString("Exception " + e, 4);
            e.printStackTrace();
        }
    }

    /**
     * gets trigger action builder
     *
     * @return KAoSClassBuilderImpl
     */

    public KAoSClassBuilderImpl getTriggerActionClass()
    {
        return _trigger;
    }

    /**
     * gets trigger action role value map container
     * @return KAoSRoleValueMapContainer
     */
    public KAoSRoleValueMapContainer getTriggerActionRVMContainer()
    {
        return _triggerRVMContainer;
    }

    /**
     * sets role value map container for trigger action
     *
     * @param container
     * trigger action KAoSRoleValueMapContainer
     */
    public void setTriggerActionRVMContainer(KAoSRoleValueMapContainer container)
    {
        _triggerRVMContainer = container;
    }

    /**
     * sets condition action for current policy action
     * @param condition
     * condition action specified by a KAoSConditionBuilder
     */
    public void setConditionActionClass(KAoSConditionBuilder condition)
    {
        // Only the condition class name goes into the model. The builder supplies the condition
        // and its role value map later.
        _condition = condition;

        if(_conditionProperty != null)

            _policyInstance.setPropertyValue(_conditionProperty,null);

        else

            _conditionProperty = _currentPolicy.createDatatypeProperty(PolicyConcepts.requiresConditions());

        try
        {
            _policyInstance.addProperty(_conditionProperty,condition.getConditionClassName());
        }

        catch (Exception e)
        {
            printDebugString("Exception " + e, 4);
            e.printStackTrace();
        }
    }

    /**
     * gets condition action builder
     *
     * @return KAoSConditionBuilder
     */
    public KAoSConditionBuilder getConditionActionClass()
    {
        return _condition;
    }

    /**
     * gets condition action role value map container for current condition of this policy
     * @return KAoSRoleValueMapContainer
     */
    public KAoSRoleValueMapContainer getConditionActionRVMContainer()
    {
        // Needs a condition to have been set or read first. With none, this throws
        // NullPointerException.
        return _condition.getConditionRVMContainer();
    }

    /**
     *
     * sets a obligation of current policy
     * @param constraintsBuilder
     */
    public void setObligationConstraints(ObligationConstraintsBuilder constraintsBuilder)
    {
        // The class name is recorded in the model, and getPolicy takes the class itself from this
        // builder.
        _obligationConstraints = constraintsBuilder;

        if(_hasObligationConstraint != null)

            _policyInstance.setPropertyValue(_hasObligationConstraint,null);

        else

            _hasObligationConstraint = _currentPolicy.createDatatypeProperty(PolicyConcepts.hasObligationConstraint());

        try
        {
            _policyInstance.addProperty(_hasObligationConstraint,constraintsBuilder.getClassName());
        }

        catch (Exception e)
        {
            printDebugString("Exception " + e, 4);
            e.printStackTrace();
        }

    }

    /**
     * gets obligation constraints builder
     * @return ObligationConstraintsBuilder
     */
    public ObligationConstraintsBuilder getObligationConstraints()
    {
        return _obligationConstraints;
    }

    /**
     *
     * prints out policy model onto the standard output, and its parts to the logger
     */
    public void showPolicy()
    {

        try
        {
            printDebugString("\n\n \n\n ### the current policy ", 4);
            // The model goes to standard output, while the action and constraint builders print
            // through the logger.
            _currentPolicy.write(
                    new OutputStreamWriter(System.out),
                    "RDF/XML-ABBREV");

            if(_controls != null)
            {
                printDebugString("\n\n \n\n ### the 'controls' action :", 4);
                _controls.showClass(_logger, 5);
            }

            if(_trigger != null)
            {
                printDebugString("\n\n \n\n ### the 'trigger' action :", 4);
                _trigger.showClass(_logger, 5);
            }

            if(_obligationConstraints != null)
            {
                printDebugString("\n\n \n\n ### the obligation constraints :", 4);
                _obligationConstraints.showClass(_logger, 5);
            }

        }

        catch(Exception e)
        {
            printDebugString("\n unable to show policy " + e,4);
            e.printStackTrace();

        }

    }


    /**
     * read policy from an existing one
     *
     * @param model
     * 	current policy model
     */
    public void readPolicyFromModel(SerializableOntModelImpl model)
    {
        // Replaces the current model. The policy class and instance are then located in it by
        // label.
        _currentPolicy = model;

        readPolicy();

        readPolicyInstance();
    }

    private void readPolicy()
    {
        if(_currentPolicy == null)

            return;

        Iterator it = _currentPolicy.listClasses();

        while(it.hasNext())
        {
            OntClass cls = (OntClass)it.next();

            // Identified by the label set in setPolicyIDAndModalityType. If several classes carry
            // it, the last one listed wins.
            if(cls.hasLabel("coginst_PolicyClassName",null))
            {
                _modalityType = cls.getURI();

                Iterator it2 = cls.listInstances();

                // The labelled class must have at least one instance, or next throws
                // NoSuchElementException. Only the first instance is used.
                _policyInstance = (Individual)it2.next();

                _policyID = _policyInstance.getURI();

                printDebugString("****  read modality and policy id " + _modalityType + " "


                        + _policyID, 4);

            }
        }

    }

    /**
     * picks up the datatype properties already set on the policy instance
     */
    private void readPolicyInstance()
    {
        if(_policyInstance == null)

            return;

        try
        {
            // Statements whose predicate matches none of the URIs below, such as the type
            // statement, are ignored. The controls, trigger and condition properties are not
            // picked up here.
            StmtIterator statements = _policyInstance.listProperties();
            while(statements.hasNext())
            {
                Statement s = statements.nextStatement();
                Property dp = s.getPredicate();

                // name and description are stored as rdf-schema label/comment
                if(dp.getURI().equals("http://www.w3.org/2000/01/rdf-schema#label"))




                    _hasName = (DatatypeProperty)dp.as(DatatypeProperty.class);


                else if(dp.getURI().equals("http://www.w3.org/2000/01/rdf-schema#comment"))




                    _hasDesc = (DatatypeProperty)dp.as(DatatypeProperty.class);

                else if(dp.getURI().equals(PolicyConcepts.hasPriority()))




                    _hasPriority = (DatatypeProperty)dp.as(DatatypeProperty.class);

                else if(dp.getURI().equals(PolicyConcepts.hasSiteOfEnforcement()))




                    _hasSiteOfEnf = (DatatypeProperty)dp.as(DatatypeProperty.class);

                else if(dp.getURI().equals(PolicyConcepts.hasUpdateTimeStamp()))




                    _hasTimeStamp = (DatatypeProperty)dp.as(DatatypeProperty.class);

                else if(dp.getURI().equals(PolicyConcepts.hasObligationConstraint()))




                    _hasObligationConstraint = (DatatypeProperty)dp.as(DatatypeProperty.class);



            }
        }

        catch (Exception e)
        {
            // Properties matched before the failure stay set.
            printDebugString("\n unable to read instance properties from model",4);
            e.printStackTrace();
        }
    }

    /**
     * read the control action from an existing one
     *
     * @param model
     * 		policy model
     * @param classURI
     * 		URI id of class for which policy is defined
     */

    public void readControlActionFromModel(SerializableOntModelImpl model, String classURI)
    {
        // Rebuilds the controls builder from the given model and class. The controls role value
        // map is restored separately by the caller.
        _controls = new KAoSClassBuilderImpl(model,classURI);

    }

    /**
     * read the trigger action from an existing one

     * @param model
     * 	policy model
     * @param classURI
     *	URI id of the class for which policy is defined

     */
    public void readTriggerActionFromModel(SerializableOntModelImpl model, String classURI)

    {
        _trigger = new KAoSClassBuilderImpl(model,classURI);

    }

    /**
     * read the condition  from an existing one
     *
     * @param conditionContainer
     * 		condition container
     */
    public void readConditionFromConditionContainer(OntologyConditionContainer conditionContainer)
    {
        _condition = new KAoSConditionBuilder();

        _condition.readFromOntologyConditionContainer(conditionContainer);
    }

    /**
     * reads the obligation constraints from an existing builder
     *
     * @param model
     * 		policy model
     * @param classURI
     * 		URI id of class for which policy is defined
     */
    public void readObligationConstraintsFromModel(SerializableOntModelImpl model, String classURI)

    {

        _obligationConstraints = new ObligationConstraintsBuilder(model,classURI);

    }


    private void printDebugString(String msg, int loggerDisplayLevel)
    {
        // The message is appended to the class name with no separator, so callers start it with a
        // space or newline.
        _logger.logMessage("**** " + this.getClass().getName() + msg, loggerDisplayLevel);

    }

}
