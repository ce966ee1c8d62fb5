/*
 * Reads one policy's id, modality type, priority and one controlled action from the ontology
 * repository, all once in the constructor; PolicyConflictHandler sorts these entries for
 * precedence and compares their type and action pairwise to mark superseded policies.
 */
package kaos.policy.deconfliction;

import java.util.Iterator;
import java.util.Set;

import jtp.ReasoningException;

import kaos.core.util.Logger;
import kaos.ontology.repository.OntologyRepository;
import kaos.ontology.vocabulary.PolicyConcepts;

/**
 * Helps to compare the polices, keeps all the deconfliction-related information.
 * 
 *
 */
public class PolicyEntry {
    /** The minimum priority value of a Policy */
    public static final int minPolicyPriorityValue = 0;

	public String policyId, policyType;
    public int priority;
    public String action;
    
    public PolicyEntry(String _policyId, OntologyRepository context) throws ReasoningException
    {
        // Must be set before getPolicyType runs, because that method queries with the policyId
        // field rather than its parameter.
        policyId = _policyId;

        printDebugString(".PolicyEntry: Policy id: - " + policyId, 5);

        policyType = getPolicyType(_policyId, context);
        
        // Any failure, such as a missing or non-numeric hasPriority value, leaves priority at 0.
        try {
            priority = Integer.parseInt(context.
            		getUniqueValueForProperty(PolicyConcepts.hasPriority(), policyId));
        }
        catch (Exception ie) {
            priority = minPolicyPriorityValue;
        }
        
        printDebugString(".PolicyEntry: Policy priority: - " + priority, 5);

        Set actions = context.getValuesForProperty(PolicyConcepts.controls(),
        		policyId);
            
        // With several controls values, action keeps whichever the set's iterator yields last;
        // with none it stays null.
        for(Iterator actionsIt = actions.iterator(); actionsIt.hasNext();) {
            action = (String) actionsIt.next();
        }
    }
    
    private String getPolicyType(String _policyId, OntologyRepository context) throws ReasoningException
    {
    	printDebugString(".getPolicyType: All policy types: - " +
    			context.getValuesForProperty("http://www.w3.org/1999/02/22-rdf-syntax-ns#type", 
    					_policyId),5);
    	
    	//checks whether the policy entry type is positiveAut, negativeAut
    	//positiveObl or negativeObl
		
		if(context.testTrue("(http://www.w3.org/1999/02/22-rdf-syntax-ns#type " + policyId + 
				" " + PolicyConcepts.PosAuthorizationPolicy() + ")"))
		{
			return PolicyConcepts.PosAuthorizationPolicy();
		}
		else if(context.testTrue("(http://www.w3.org/1999/02/22-rdf-syntax-ns#type " + policyId + 
				" " + PolicyConcepts.NegAuthorizationPolicy() + ")"))
		{
			return PolicyConcepts.NegAuthorizationPolicy();
		}
		else if(context.testTrue("(http://www.w3.org/1999/02/22-rdf-syntax-ns#type " + policyId + 
				" " + PolicyConcepts.PosObligationPolicy() + ")"))
		{
			return PolicyConcepts.PosObligationPolicy();
		}
		else
		{
			// A policy not proven to be any of the three types above, even one with no listed
			// type, is treated as a negative obligation.
			return PolicyConcepts.NegObligationPolicy();
		}       
    }
    
    private void printDebugString(String msg, int loggerDisplayLevel)
    {
    	_logger.logMessage("**** " + this.getClass().getName() + msg, 
    			loggerDisplayLevel);
    }
    
    /**
     * Field initializers run before the constructor body, so the logger is ready for the
     * constructor's debug calls even though it is declared last.
     */
    private Logger _logger = Logger.getLogger(this);
}
