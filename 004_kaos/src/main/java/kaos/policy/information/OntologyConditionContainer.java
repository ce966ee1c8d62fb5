package kaos.policy.information;

import java.io.Serializable;
import java.io.StringWriter;

import kaos.core.util.Logger;
import kaos.ontology.roleValueMap.KAoSRoleValueMapContainer;
import kaos.ontology.util.SerializableOntModelImpl;
import kaos.policy.history.OntologyActionHistoryContainer;

/**
 * Contains state information that is pertinent in the condition of
 * a policy, as well as history information associated with the condition.
 **
 * @see kaos.policy.information.OntologyPolicyContainer
 * @see kaos.policy.history.OntologyActionHistoryContainer
 *
 */

public class OntologyConditionContainer implements Serializable
{

    /** the name of the class for the condition */
    private String _conditionClassName;
    /** an instance representing the condition as an unnamed individual.
	Necessary if the condition pertains to more than one class and/or more
	than one property AND/OR if the condition is not a class and/or
	instance, but a logical expression, such as date() > 01/01/2001. */
    private SerializableOntModelImpl  _condition;
    /**
     * Unlike the models, the RVM containers are not constructor arguments. They stay null until
     * their setters are called, and toString skips them when null.
     */
    private kaos.ontology.roleValueMap.KAoSRoleValueMapContainer 
	_conditionRVMContainer;

    /** history from the Temporal State part of the ontology
	that pertains to this action */
    private OntologyActionHistoryContainer _historyContainer;

    /** the class of past, present or future (mutually exclusive) states the
	condition constrains */
    private String _stateClassName;

     /** the pertinent state returned as a Jena KB -- may be more than one
	individual the condition talks about */
    private SerializableOntModelImpl _state;
    private kaos.ontology.roleValueMap.KAoSRoleValueMapContainer 
	_stateRVMContainer;


     /**
      * All arguments may be null; toString and the getters tolerate nulls and pass them back
      * unchanged.
      */
     public OntologyConditionContainer( String conditionClassName, 
	SerializableOntModelImpl condition,
	OntologyActionHistoryContainer history,
        String stateClassName, SerializableOntModelImpl s) 
    {
	
	_condition = condition;
	_conditionClassName = conditionClassName;
	_historyContainer = history;
	_stateClassName = stateClassName;
	_state = s;
    }

    /** Returns the model for the condition */
    public SerializableOntModelImpl getConditionModel()
    {
	return _condition;
    }

    /** sets the list of Role-Value-Map constraints for this condition model*/
    public void setConditionRVM(kaos.ontology.roleValueMap.KAoSRoleValueMapContainer rvm)
    {
	_conditionRVMContainer = rvm;
    }

    /** returns the role-value-map restrictions for the condition of the
	pertinent policy */
    public kaos.ontology.roleValueMap.KAoSRoleValueMapContainer getconditionRVM()
    {
	return _conditionRVMContainer;
    }

     /** Returns the class name for this condition */
    public String getConditionClassName()
    {
	return _conditionClassName;
    }

    /** Returns the pertinent history for the associate action (if needed) */
    public OntologyActionHistoryContainer getPertinentHistoryContainer()
    {
	return _historyContainer;
    }

    /** Returns the class name for this state of affairs */
    public String getPertinentStateClassName()
    {
	return _stateClassName;
    }

    /** Returns the model for the pertinent state */
    public SerializableOntModelImpl getPertinentStateModel()
    {
	return _state;
    }

    /* sets the list of Role-Value-Map constraints for
       this condition's pertinent state model.  This list can be null. */
    public void setPertinentStateRVM(kaos.ontology.roleValueMap.KAoSRoleValueMapContainer rvm)
    {
	_stateRVMContainer = rvm;
    }

    /** returns the role-value-map restrictions for the condition's
	pertinent state */
    public kaos.ontology.roleValueMap.KAoSRoleValueMapContainer getPertinentStateRVM()
    {
	return _stateRVMContainer;
    }


    /** returns a string representation of the instance for output
     *to a screen or a file */
   public String toString()
    {
	StringWriter myResult =  new StringWriter();
	String temp;

	// Model serialization can fail; the error text is then appended and output continues. Whatever
	// was written before the failure is kept.
	try {
	    if (_condition != null) {
		myResult.write("Condition:\n");
		_condition.write(myResult, "RDF/XML-ABBREV");
	    }
	    if (_conditionRVMContainer != null) {
		myResult.write("Condition Role-Value-Map Constraints:\n");
		myResult.write(_conditionRVMContainer.toString());
	    }
	    if (_state != null) {
		myResult.write("\n\n Pertinent State:\n");
		_state.write(myResult, "RDF/XML-ABBREV");
	    }
	    if (_stateRVMContainer != null) {
		myResult.write("Pertinent State Role-Value-Map Constraints:\n");
		myResult.write(_stateRVMContainer.toString());
	    }
	}
	catch (Exception e) {
	    myResult.write("\n\n Unable to convert the condition to a string: "
			   + e);
	}
	temp = myResult.toString();

	// History is appended outside the try block, so an exception from its toString is not caught
	// here.
	if (_historyContainer != null) {
	    temp += _historyContainer.toString();
	}
	return temp;
    }


   /************* Log Utility Fields and Methods *******************/

   /** Log functionality for debugging  */
   private void printDebugString (String msg, int  loggerDisplayLevel) 
    {
	_logger.logMessage("**** " + this.getClass().getName() + msg,
			   loggerDisplayLevel);
    }

    /**
     * This is an instance field rather than a static one. Each container fetches its own logger at
     * construction.
     */
    private Logger _logger = Logger.getLogger(this);

}
