package kaos.policy.util;

import com.hp.hpl.jena.shared.JenaException;

import java.util.Iterator;
import java.util.Vector;

import jtp.undo.Snapshot;

import kaos.core.util.AttributeMsg;
import kaos.core.util.PolicyMsg;
import kaos.ontology.util.SerializableOntModelImpl;
import kaos.policy.information.OntologyConditionContainer;
import kaos.policy.information.OntologyPolicyContainer;

/**
 * A class that represents a KAoS ontology policy. It basically associates a policy with its ontology models container.
 */
public class OntologyPolicyEntry
{

   /**
	* The PolicyMsg of this entry.
	*/
   private PolicyMsg myPolicyMsg;

   /**
    * Model of the policy itself, taken from the ONTOLOGY_CONTENT attribute; stays null if the
    * message has no such attribute.
    */
   private SerializableOntModelImpl myOntologyPolicy;

   private SerializableOntModelImpl myOntologyControlAction;

   /**
    * Set only when the container names a trigger class, so it may be null after construction.
    */
   private SerializableOntModelImpl myOntologyTriggerACtion;

   /**
    * Set only when the container names a condition class, so it may be null after construction.
    */
   private OntologyConditionContainer _myOntologyCondition;

   /**
	* Snapshot of the state of the ontology model before the policy has been applied.
	*/
   private Snapshot prePolicyState;

   //Predicate that represents if policy is harmonized or not
   private boolean isHarmonized = false;

   private String[] harmonizationPolicies;

   /**
	* Constructor for the policy entry
	* @param _policyMsg the PolicyMsg to encapsulate.
	* @param _prePolicyState the ontology state before the policy is applied.
	*/
   public OntologyPolicyEntry(PolicyMsg _policyMsg, Snapshot _prePolicyState) throws JenaException
   {
	  myPolicyMsg = _policyMsg;
	  prePolicyState = _prePolicyState;
	  // Runs last so that myPolicyMsg is already set when the attributes are read.
	  retriveOntologyPolicy();
   }

   /**
	* Returns the PolicyMsg associated with this entry.
	* @return The PolicyMsg of this entry.
	*/
   public PolicyMsg getPolicy()
   {
	  return myPolicyMsg;
   }

   /**
	* Returns if the policy is already harmonized or not.
	* @return true if this entry is harmonized.
	*/
   public boolean getIsHarmonized()
   {
	  return isHarmonized;
   }

   /**
	* Sets if the policy is already harmonized or not.
	* @param newValueForIsHarmonized true if this entry is harmonized.
	*/
   public void setIsHarmonized(boolean newValueForIsHarmonized)
   {
	  this.isHarmonized = newValueForIsHarmonized;
   }

   /**
	* Returns the ontology container for the policy.
	*
	* @return The Ontology model for the policy.
	*/
   public SerializableOntModelImpl getOntologyPolicy()
   {
	  return myOntologyPolicy;
   }

   /**
    * Returns the ontology container for the Control Action.
    * @return The Ontology model for the Control Action
    */
   public SerializableOntModelImpl getOntologyControlAction()
   {
	  return myOntologyControlAction;
   }

   /**
    * Returns the ontology container for the Trigger Action.
    * @return The Ontology model for the Trigger Action.
    */
   public SerializableOntModelImpl getOntologyTriggerAction()
   {
	  return myOntologyTriggerACtion;
   }

   public OntologyConditionContainer getOntologyCondition()
   {
	  return _myOntologyCondition;
   }

   /**
	* Returns the Id of the policy associated with this entry.
	*
	* @return The id of the policy.
	*/
   public String getId()
   {
	  return myPolicyMsg.getId();
   }

   /**
	* Returns a Snapshot of the Ontology model state hold in this entry.
	*
	* @return The snapshot of the state previous to the assertion of this policy.
	*/
   public Snapshot prePolicyState()
   {
	  return prePolicyState;
   }

   /**
	* Reads from the corresponding attribute the policy, control action, trigger action and condition models
	* and passes them to a policy builder.
	*/
   private void retriveOntologyPolicy() throws JenaException
   {
	  //We need to find the corresponding attribute
	  Vector myAttributes = myPolicyMsg.getAttributes();
	  AttributeMsg currentAttributeMsg;
	  String name = null;
	  Iterator myAttributesIterator = myAttributes.iterator();
	  while (myAttributesIterator.hasNext())
	  {
		 // Every attribute is cast to AttributeMsg; any other element type throws
		 // ClassCastException.
		 currentAttributeMsg = (AttributeMsg) myAttributesIterator.next();
		 if (currentAttributeMsg.getName().equals("ONTOLOGY_CONTENT"))
		 {
			// A fresh builder is made for each entry and is not kept, so only its side effects on
			// the models matter here.
			KAoSPolicyBuilderImpl myOntologyPolicyBuilder = new KAoSPolicyBuilderImpl();
			// Fetch the policy
			OntologyPolicyContainer dpc = (OntologyPolicyContainer) currentAttributeMsg.getValue();
			// The policy model is stored and then read by the builder, so the getter returns the
			// same model the builder saw.
			myOntologyPolicy = dpc.getPolicyModel();
			myOntologyPolicyBuilder.readPolicyFromModel(dpc.getPolicyModel());
			// Fetch the Control Action
			name = dpc.getControlsClassName();
			// The control action is always read, with no null check on its class name, unlike the
			// trigger and the condition.
			myOntologyControlAction = dpc.getControlActionModel();
			myOntologyPolicyBuilder.readControlActionFromModel(myOntologyControlAction, name);
			name = null;
			// Fetch the Trigger Action
			name = dpc.getTriggerClassName();
			// The trigger model is fetched only when a trigger class name is present; otherwise
			// the field stays null.
			if (name != null)
			{
			   myOntologyTriggerACtion = dpc.getTriggerActionModel();
			   myOntologyPolicyBuilder.readTriggerActionFromModel(myOntologyTriggerACtion, name);
			   name = null;
			}
			// Fetch the condition
			name = dpc.getConditionClassName();
			// A condition is read only when a condition class name is present; the container
			// itself comes from getCondition.
			if (name != null)
			{
			   _myOntologyCondition = dpc.getCondition();
			   myOntologyPolicyBuilder.readConditionFromConditionContainer(_myOntologyCondition);
			   name = null;
			}
			// Only the first ONTOLOGY_CONTENT attribute is used; any later one is ignored.
			return;
		 }
	  }
   }
}
