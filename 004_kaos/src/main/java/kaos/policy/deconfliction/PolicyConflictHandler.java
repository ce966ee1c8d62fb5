package kaos.policy.deconfliction;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jtp.ReasoningException;
import jtp.undo.Snapshot;
import jtp.undo.SnapshotUndoManager;

import kaos.core.util.Logger;
import kaos.ontology.DefaultOntologies;
import kaos.ontology.repository.OntologyRepository;
import kaos.ontology.vocabulary.OWLConcepts;
import kaos.ontology.vocabulary.PolicyConcepts;
import kaos.policy.util.KAoSPolicyBuilder;

/**
 * Helps handle policy conflicts.
 *
 */

public class PolicyConflictHandler {
	
	/**
	 * Only a sizing hint for the policy list; the list grows past 50 entries as needed.
	 */
	private static int initialCapacityOfPolicyList = 50;
	private OntologyRepository myContext = null; 
	/**
	 * Repository state to return to; deconflictPolicies and unloadPolicyKB revert to it,
	 * discarding everything added after construction.
	 */
	private Snapshot initialState = null;
	
	/**
     * Creates a policy handler with the default contexts
     */	 
	public PolicyConflictHandler() throws Exception
	{
		myContext = new OntologyRepository();
	    myContext.loadOntology(DefaultOntologies.genericKAoSOntology(),true);
	    myContext.loadOntology(DefaultOntologies.ultralogOntology(),true);
	    
	    // The snapshot is taken after the default ontologies load, so reverting keeps them and
	    // drops only later additions. The undo manager must be a SnapshotUndoManager at runtime,
	    // or this cast throws ClassCastException.
	    initialState = (((SnapshotUndoManager)(Object)myContext.getUndoManager()).getSnapshot());
	}
	
	/**
     * Creates a policy handler operating on an existing ontology repository
     * @param _context - the ontology repository to work on
     */
    public PolicyConflictHandler(OntologyRepository _context) throws Exception
    {
    	myContext = _context;
    	// With an existing repository the snapshot holds whatever it already contains, so
    	// reverting restores that content rather than an empty repository.
    	initialState = (((SnapshotUndoManager)(Object)myContext.getUndoManager()).getSnapshot());
    }
   
    /**
     * Operates on the collection of policies within the original context, removing the ones that are superseded, 
     * and returning the names of the ones that should remain active. 
     * 
     * @param policySet - the policy set to be loaded into the context
     * @return the collection of names of the policies that should remain active
     */
    public Collection deconflictPolicies(String policySet) throws ReasoningException, IOException
    {
    	//current list of policy names in abstract KB
 	Set allPolicies;
	
	// The policy set goes into the shared repository and stays there only until the revert at the
	// end of this method, which runs also when a query or assertion below throws.
	myContext.loadOntology(policySet,true);
	try {

 	long t11 = System.currentTimeMillis();
 	allPolicies = 
 		myContext.getResourcesWithValueForProperty("http://www.w3.org/1999/02/22-rdf-syntax-ns#type", 
 				PolicyConcepts.Policy());
	
 	long t12 = System.currentTimeMillis();
 	
    printDebugString(".deconflictPolicies: ALL-POLICIES = " + 
 			allPolicies, 5);
	
 	printDebugString(".deconflictPolicies: Time of getting the list of names of " +
 			"all initial policies: " + (t12-t11) + "ms\n", 5);
 	
 	List policyList = new ArrayList(initialCapacityOfPolicyList);
    
 	for(Iterator it = allPolicies.iterator(); it.hasNext();) {
 		policyList.add(new PolicyEntry((String) it.next(), myContext));
 	}
    
 	// The sort order decides who wins a conflict: p1 always precedes p2, and only p2 is ever
 	// marked, so the earlier policy of a pair survives.
 	Collections.sort(policyList, PolicyPrecedenceHandler.instance);
 	
    for(ListIterator it1 = policyList.listIterator(); it1.hasNext();) {
    	PolicyEntry p1 = (PolicyEntry) it1.next();
		// A policy already superseded by an earlier one supersedes none itself.
		if(myContext.testTrue("(http://www.w3.org/1999/02/22-rdf-syntax-ns#type " + p1.policyId + " " +
				PolicyConcepts.ConflictedPolicies() + ")"))
			continue;
					
		printDebugString(".deconflictPolicies: Current P1 = " + p1.policyId + 
				"\nIts type is " + p1.policyType, 5);
		printDebugString(".deconflictPolicies: P1.controls = " + p1.action + "\n", 5);
	
		//system is bypassing the conflict checking for the
		//policies that have already been found conflicting with
		//other policies
		for(ListIterator it2 = policyList.listIterator(policyList.indexOf(p1) + 1);
            it2.hasNext();) {
        	// The inner loop starts just after p1, so each unordered pair is compared once, in
        	// sorted order.
        	PolicyEntry p2 = (PolicyEntry) it2.next();  
    		// Conflict marks are asserted into the repository, so a policy marked while paired
    		// with one p1 is skipped as p2 for every later p1.
    		if(!myContext.testTrue("(http://www.w3.org/1999/02/22-rdf-syntax-ns#type " + p2.policyId + " " +
    				PolicyConcepts.ConflictedPolicies() + ")"))
    		{
    			printDebugString(".deconflictPolicies: Current P2 = " + p2.policyId +
    					"\nIts type is " + p2.policyType, 5);
    			printDebugString(".deconflictPolicies: P2.controls = " + p2.action + "\n", 5);
    			
    			boolean conflictExists = pairOfPoliciesConflicted(p1, p2);
    			
    			printDebugString(".deconflictPolicies: Value of conflictExists = " + 
    					conflictExists, 5);
    			
    			if(conflictExists)
    			{
    				//marks the second one of the conflicting pair as superseded
    				t11 = System.currentTimeMillis();

    				
    				// The superseded policy is marked rather than retracted, so it stays a Policy
    				// instance and is subtracted from the result afterwards.
    				myContext.tellKifString("(http://www.w3.org/1999/02/22-rdf-syntax-ns#type " + p2.policyId + 
    						" " + PolicyConcepts.ConflictedPolicies() + ")");

    				t12 = System.currentTimeMillis();
    				
    				printDebugString( ".deconflictPolicies: Conflict found, " +
    						"removing = " + p2.policyId, 5);
    				printDebugString( ".deconflictPolicies: Time of removing " +
    						"the policy: " + (t12 - t11) + "ms\n", 5);
    			}
    		}
        }
    }
 	// Queried again after the loop, from the repository that now holds the conflict marks.
 	allPolicies = 
 		myContext.getResourcesWithValueForProperty("http://www.w3.org/1999/02/22-rdf-syntax-ns#type", 
 				PolicyConcepts.Policy());

 	printDebugString(".deconflictPolicies: ALL-POLICIES = " + 
			allPolicies, 5);
	
	Set removedPolicies = 
		myContext.getResourcesWithValueForProperty("http://www.w3.org/1999/02/22-rdf-syntax-ns#type", 
				PolicyConcepts.ConflictedPolicies());
	
	printDebugString(".deconflictPolicies: ALL-REMOVED-POLICIES = " + 
			removedPolicies, 5);
	
	// The result is Policy instances minus ConflictedPolicies instances, computed before the
	// revert below, which drops the marks and the loaded policy set.
	allPolicies.removeAll(removedPolicies);
	
	return allPolicies;
	} finally {
	//returns back to the original state
	((SnapshotUndoManager)(Object)myContext.getUndoManager()).revertToSnapshot(initialState);
	}
    }
        
    /**
     * Checks whether a pair of policies is conflicted.
     * @param _policy1 - the first policy entry to be compared
     * @param _policy2 - the second policy entry to be compared
     * @return conflicted or not
     * @throws IOException 
     * @throws ReasoningException 
     */
    public boolean pairOfPoliciesConflicted(PolicyEntry _policy1, PolicyEntry _policy2) throws ReasoningException, IOException {
        boolean actionsDisjoint = false;
    	
    	//first checks for conflict in policy modality types
		if(!modalityPolicyConflict(_policy1.policyType, _policy2.policyType))
		{
			printDebugString(".pairOfPoliciesConflicted: policies modality types " +
					"are not conflicted - \n" + _policy1.policyType + " versus " + 
					_policy2.policyType, 5);
			// Clashing modalities are required first; for example, two positive authorizations
			// never conflict.
			return false;
		}
		
			printDebugString( ".deconflictPolicy: OWLConcepts.disjointWith() - " +
				_policy1.action + " versus " + _policy2.action + "?", 5);
			long timeBegin = System.currentTimeMillis();
			actionsDisjoint = myContext.testTrue("(" + OWLConcepts.disjointWith() + " " +
					_policy1.action + " " + _policy2.action + ")");
				printDebugString( ".deconflictPolicy: actionsDisjoint result " +
						"found in - " + (System.currentTimeMillis() - timeBegin) + "ms\n", 5);

		if(actionsDisjoint)
		{
			printDebugString(".pairOfPoliciesConflicted: controlled Action classes " +
					"are disjoint - \n" + _policy1.action + " versus " + 
					_policy2.action, 5);
			return false;
		}
			
		printDebugString(".pairOfPoliciesConflicted: controlled Action classes " +
				"are NOT disjoint - \n" + _policy1.action + " versus " + 
				_policy2.action, 5);		
			
		//at this point the pair of policies is possibly conflicted
		printDebugString(".pairOfPoliciesConflicted: conflict possibli exists, but double check is needed", 5);					
 
        // Clashing modalities on controlled actions not provably disjoint count as a conflict;
        // actors are compared only in pairOfPoliciesConflictedDoubleCheck.
        return true;
    }
    
    /**
     * Does the deeper policy conflict checking on a pair of KAoSPolicyBuilders,
     * comparing their actors and action classes.
     * 
     * @param _policy1 - the first policy to be compared
     * @param _policy2 - the second policy to be compared
     * @return conflicted or not; false if the checking fails
     * @throws IOException 
     * @throws ReasoningException 
     */
    public boolean pairOfPoliciesConflictedDoubleCheck(KAoSPolicyBuilder _policy1, KAoSPolicyBuilder _policy2) 
    	throws ReasoningException, IOException
    {
		printDebugString( ".pairOfPoliciesConflictedDoubleCheck: started",
				5);
    	// Any exception raised inside, including ReasoningException, ends the check with false,
    	// meaning no conflict.
    	try
    	{
	    	//quick actor subsumption check
	    	//actor is a class
	    	if(_policy1.isActorRangeBasedOnClass() && 
	    			_policy2.isActorRangeBasedOnClass())
	    	{
	    		String _actorPolicy1 = _policy1.getCurrentActorClass();
	    		String _actorPolicy2 = _policy2.getCurrentActorClass();
	    		
	    		// Actors count as disjoint only when the repository can prove disjointWith; if it
	    		// cannot, the classes are treated as overlapping.
	    		if(myContext.testTrue("(" + OWLConcepts.disjointWith() + " " +
    					_actorPolicy1 + " " + _actorPolicy2 + ")"))
	    		{
				    printDebugString(".pairOfPoliciesConflicted: controlled Actor classes " +
				    		"are disjoint - \n" + _actorPolicy1 + " versus " + 
				    		_actorPolicy2, 5);
				    return false;
	    		}
	    		else
	    		{
	    			printDebugString(".pairOfPoliciesConflicted: controlled Actor classes " +
	    					"are NOT disjoint - \n" + _actorPolicy1 + " VERSUS " 
	    					+ _actorPolicy2, 5);
	    		}
	    		
	    	}
	    	//one or both of the actors are instances
	    	else
	    	{
	    		// At least one actor range is given as instances, so both sides become instance
	    		// sets and are compared by membership.
	    		printDebugString(".pairOfPoliciesConflictedDoubleCheck: " +
	    				"One of the Actor ranges is based on instances.", 5);    				
				
				Set _policy1Instances = null;
				Set _policy2Instances = null;
	    		
				//memorizes the policies' actor instances
				if(!_policy1.isActorRangeBasedOnClass())
				{
					_policy1Instances = new HashSet();
					String _policy1InstancesVector[] = 
						_policy1.getAgentInstance();
						
					for(int i = 0; i < _policy1InstancesVector.length; i++)
					{
						String currentInstance = _policy1InstancesVector[i];
						_policy1Instances.add(currentInstance);
					}
				}
				//actor range is a class, so its instances are used
				else
				{
					// A class-valued actor is reduced to its instances currently known to the
					// repository; a class with none yields an empty set.
					_policy1Instances = myContext.getInstancesOf(_policy1.getCurrentActorClass());
				}
					
				//memorizes the policies' actor instances
				if(!_policy2.isActorRangeBasedOnClass())
				{
					_policy2Instances = new HashSet();
					String _policy2InstancesVector[] = 
						_policy2.getAgentInstance();
						
					for(int i = 0; i < _policy2InstancesVector.length; i++)
					{
						String currentInstance = _policy2InstancesVector[i];
						_policy2Instances.add(currentInstance);
					}
				}
				//actor range is a class, so its instances are used
				else
				{
					_policy2Instances = myContext.getInstancesOf(_policy2.getCurrentActorClass());
				}
				
				boolean notDisjoint = false;
				
				// One shared instance is enough for the actors to overlap; an empty set on either
				// side means no overlap, so the result is false.
				for(Iterator _policy1InstancesIT = _policy1Instances.iterator(); _policy1InstancesIT.hasNext();)
				{
					if(_policy2Instances.contains((String)_policy1InstancesIT.next()))
					{
						notDisjoint = true;
						break;
					}
				}
				
				if (!notDisjoint)
				{
					printDebugString(".pairOfPoliciesConflicted: controlled " +
							"Actor classes " + "are disjoint - \n" + _policy1Instances + " versus " 
		    				+ _policy2Instances, 5);
		    			return false;
				}
				else
				{
					printDebugString(".pairOfPoliciesConflicted: controlled " +
							"Actor classes " + "are NOT disjoint - \n" + _policy1Instances + " VERSUS " 
		    				+ _policy2Instances, 5);
				}
	    	}
			
			//if the actors classes are not disjoint, goes further to
			//check whether the action classes are disjoint
			
			Vector _actionPolicy1 = _policy1.getBaseActionTypes();
			Vector _actionPolicy2 = _policy2.getBaseActionTypes();

			// Actions are checked only after the actors overlap; provably disjoint action
			// intersections rule out a conflict.
			if(myContext.testIfIntersectionsDisjoint(_actionPolicy1, _actionPolicy2))
			{
				printDebugString(".pairOfPoliciesConflicted: Action classes " +
						"are disjoint - \n" + _actionPolicy1 + " versus " + 
						_actionPolicy2, 5);
				return false;
			}
			else
			{
				printDebugString(".pairOfPoliciesConflicted: Action classes " +
						"are NOT disjoint - \n" + _actionPolicy1 + " VERSUS " 
	    				+ _actionPolicy2, 5);
			}
			
			//collects the target classes of the targeted roles of both policies
			Vector _rolesPolicy1 = _policy1.getTargetRoleNames();
			Vector _rolesPolicy2 = _policy2.getTargetRoleNames();
			
			Map _targetsPolicy1 = new Hashtable();
			Map _targetsPolicy2 = new Hashtable();
			
			Iterator _rolesPolicy1IT = _rolesPolicy1.iterator();
			
			while(_rolesPolicy1IT.hasNext())
			{
				String currentRole = (String)_rolesPolicy1IT.next();
				_targetsPolicy1.put(currentRole, 
						_policy1.getCurrentTargetClass(currentRole));
			}
			
			Iterator _rolesPolicy2IT = _rolesPolicy2.iterator();
			
			while(_rolesPolicy2IT.hasNext())
			{
				String currentRole = (String)_rolesPolicy2IT.next();
				_targetsPolicy2.put(currentRole, 
						_policy2.getCurrentTargetClass(currentRole));
			}
	    	
	    	// True once both the actor and the action checks find an overlap.
	    	return true;
    	}
    	
    	catch(Exception ex)
    	{
    		return false;
    	}

    }
    
    /**
     * Reverts to the construction-time snapshot, dropping every policy set and conflict mark added
     * since.
     */
    public void unloadPolicyKB()
    {
    	((SnapshotUndoManager)(Object)myContext.getUndoManager()).revertToSnapshot(initialState);
    }
    
    /**
     * Symmetric in its arguments. Only A+/A-, O+/O- and O+/A- pairs clash; pairs such as A+/O- or
     * same-type pairs return false.
     */
    public boolean modalityPolicyConflict(String p1Type, String p2Type)
    {
    	if((p1Type.equals(PolicyConcepts.PosAuthorizationPolicy()) &&
			p2Type.equals(PolicyConcepts.NegAuthorizationPolicy())) ||
			(p1Type.equals(PolicyConcepts.NegAuthorizationPolicy()) &&
			p2Type.equals(PolicyConcepts.PosAuthorizationPolicy())))
		{
    		printDebugString(".deconflictPolicies: Modality conflict type " +
				"(A+/A-) possibly", 5);
			return true;
		}
		if((p1Type.equals(PolicyConcepts.PosObligationPolicy()) &&
			p2Type.equals(PolicyConcepts.NegObligationPolicy())) ||
			(p1Type.equals(PolicyConcepts.NegObligationPolicy()) &&
			p2Type.equals(PolicyConcepts.PosObligationPolicy())))
		{
			printDebugString(".deconflictPolicies: Modality conflict type " +
				"(O+/O-) possibly", 5);
			return true;
		}
		if((p1Type.equals(PolicyConcepts.PosObligationPolicy()) &&
			p2Type.equals(PolicyConcepts.NegAuthorizationPolicy())) ||
			(p1Type.equals(PolicyConcepts.NegAuthorizationPolicy()) &&
			p2Type.equals(PolicyConcepts.PosObligationPolicy())))
		{
			printDebugString(".deconflictPolicies: Modality conflict type " +
				"(A-/O+) possibly", 5);
			return true;
		}
    	return false;
    }	
    
    private void printDebugString(String msg, int loggerDisplayLevel)
    {
    	// Each message is prefixed with the class name, with the text on an indented next line.
    	_logger.logMessage("**** " + this.getClass().getName() + "\n                " + msg, loggerDisplayLevel);
    }
    
    private Logger _logger = Logger.getLogger(this);
}
