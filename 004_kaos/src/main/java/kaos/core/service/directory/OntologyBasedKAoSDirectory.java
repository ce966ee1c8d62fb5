/*
 * Keeps a directory of agents, guards, containers, execution environments, hosts and domains as
 * statements told to and untold from an ontology repository, and answers class, instance and
 * property queries against it. register and deregister turn entity or domain descriptions into
 * type, place, guard and membership statements, while two hashtables index guard ids by the actor
 * and action classes each guard controls. Policies live in a list plus id and subject indexes;
 * addPolicy, updatePolicies and the trigger check take repository snapshots and revert to them on
 * failure. getActions caches answers per ontology type; loading an ontology or changing the
 * namespace filter drops that cache.
 */
package kaos.core.service.directory;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import javax.agent.service.ServiceException;
import javax.agent.service.ServiceFailure;
import javax.agent.service.ServiceProperties;
import javax.agent.service.directory.AgentDescription;
import javax.agent.service.directory.AlreadyRegisteredException;
import javax.agent.service.directory.DirectoryFailure;
import javax.agent.service.directory.NotRegisteredException;
import javax.agent.service.directory.SearchException;
import javax.swing.undo.CannotUndoException;

import jtp.InconsistencyException;
import jtp.ReasoningException;
import jtp.proof.transform.ProofTransformingEngine;
import jtp.undo.Snapshot;
import jtp.undo.SnapshotUndoManager;

import kaos.core.csi.registration.Property;
import kaos.core.csi.registration.PropertyUtil;
import kaos.core.util.KAoSConstants;
import kaos.core.util.Logger;
import kaos.core.util.Msg;
import kaos.core.util.PolicyMsg;
import kaos.core.util.PolicySetMsg;
import kaos.core.util.SubjectMsg;
import kaos.ontology.management.UnknownConceptException;
import kaos.ontology.management.UnknownNamespaceException;
import kaos.ontology.repository.ActionClassDescription;
import kaos.ontology.repository.GroupOntologySupport;
import kaos.ontology.repository.OntologyRepository;
import kaos.ontology.util.KAoSClassBuilderImpl;
import kaos.ontology.util.OntModelUtils;
import kaos.ontology.util.QueryFailure;
import kaos.ontology.util.SerializableOntModelImpl;
import kaos.ontology.vocabulary.ActionConcepts;
import kaos.ontology.vocabulary.ActorConcepts;
import kaos.ontology.vocabulary.AttributeConcepts;
import kaos.ontology.vocabulary.GroupConcepts;
import kaos.ontology.vocabulary.OWLConcepts;
import kaos.ontology.vocabulary.PlaceConcepts;
import kaos.policy.deconfliction.PoliciesHarmonizedException;
import kaos.policy.deconfliction.PolicyConflictHandler;
import kaos.policy.deconfliction.PrecedenceUndeterminedException;
import kaos.policy.guard.KAoSSecurityException;
import kaos.policy.util.KAoSPolicyBuilder;
import kaos.policy.util.KAoSPolicyBuilderImpl;
import kaos.policy.util.OntologyPolicyEntry;
import kaos.policy.util.OntologyPolicyIncorrect;
import kaos.policy.util.PriorityConditionNotMet;

/**
 * Most mutating and policy methods are synchronized on the instance, but the guard lookups,
 * ontology loads, namespace-filter changes, getActions, the policy-set methods and the overlap
 * queries are not, so callers that mix them across threads get no locking from this class.
 */
public class OntologyBasedKAoSDirectory {    


/**
 * The directory service this object serves: it receives the status updates sent by addPolicy, is
 * the notification reference of the main repository and of GroupOntologySupport, and is passed to
 * the optional OWL-S loader in loadOntology.
 */
private KAoSDirectoryService myKAoSDirectoryService;

/**
 * The main repository: every register and deregister statement, every query method and the
 * snapshots of in-force policies go through it.
 */
private OntologyRepository myOntologyContext;

/**
 * Models loaded through loadOntology(SerializableOntModelImpl), appended in load order after each
 * load returns; getConstructedOntologyStructures hands out this very list.
 */
ArrayList createdOntologyStructures;

// this ontology contains information about polices that are currently not in force
private OntologyRepository notInForcePolicies;

//informal structures to support fast policy retrieval
private Vector myPolicyList;
/**
 * Maps a policy id to its OntologyPolicyEntry; addPolicy refuses an id already present, and
 * addPolicyToLists and removePolicyFromLists keep it in step with myPolicyList, which holds the
 * same entries in insertion order.
 */
private Hashtable myPolicyIdMapping;
/**
 * Maps a subject id to a Hashtable from policy id to PolicyMsg; inner tables are created on first
 * use and emptied but never dropped when their last policy goes.
 */
private Hashtable policiesByEntities;

//tables supporting guard retrieval
private Hashtable guardsByActorClasses;
/**
 * Like guardsByActorClasses, maps a controlled class name to a Vector of guard ids; register
 * appends, deregister removes one occurrence, and a key stays even when its Vector becomes empty.
 */
private Hashtable guardsByAction;

// table to support repostory for policy sets
private Hashtable myPolicySetIdMapping;

 // to allow deconfliction of policies
private PolicyConflictHandler myPolicyConflictHandler;

boolean harmonizationOn = false;

/**
 * Every resource the repository reports as a subclass of Action, anonymous ones included; null
 * until getActions first needs it, and reset to null each time foundActionsPerActor is replaced,
 * so the two caches are always rebuilt together.
 */
private Set allActionsSet=null;
// cache of the getActions results per ontology type
private Map foundActionsPerActor = new HashMap();

private Logger _logger = Logger.getLogger(this);
	



/**
 * Class objects looked up lazily by loadOntology on first use and then reused; being static they
 * are shared by every instance of this directory.
 */
private static Class urlClass;

/**
 * Filled the same way as urlClass, for the parameter type of loadKAoSActionClasses in the
 * reflective OWL-S call.
 */
private static Class kaosDirectoryServiceClass;



public OntologyBasedKAoSDirectory(KAoSDirectoryService _myKAoSDirectoryService, String ontologySetName){
	
	// Only the main repository gets the service as notification reference; the repository for
	// policies not in force is built with the false flag and no reference.
	this.myKAoSDirectoryService = _myKAoSDirectoryService;
	
	this.myOntologyContext = new OntologyRepository();
	
	this.myOntologyContext.setNotificationRef(_myKAoSDirectoryService);
	
	this.notInForcePolicies = new OntologyRepository(false);
	
	this.myPolicyList = new Vector();
	this.myPolicyIdMapping = new Hashtable();
	this.policiesByEntities = new Hashtable();
	
	this.guardsByActorClasses = new Hashtable();
	this.guardsByAction = new Hashtable();
	
	this.myPolicySetIdMapping = new Hashtable();
	
	this.createdOntologyStructures=new ArrayList();
	
	// A PolicyConflictHandler that fails to build is only logged, leaving the field null; later
	// conflict and overlap queries then fail per policy pair, which their own handlers log and
	// treat as no conflict or no overlap.
	try 
	{ 
		this.myPolicyConflictHandler = new PolicyConflictHandler(myOntologyContext); 
	} 
    catch (Exception ex) 
    { 
		printDebugString("DAML part of Directory Service not initialized properly." + ex, 2); 
		ex.printStackTrace(); 
	} 

// At trace level 5 every JVM system property is logged, once per construction.
if (_logger.isEnabledFor(5)) 
{
	Properties myProperties= System.getProperties();
	    
	Enumeration myPropertiesKeys=myProperties.keys();
	    
	while(myPropertiesKeys.hasMoreElements())
	{
		String currentKey=(String)myPropertiesKeys.nextElement();
	    printDebugString("Current property for Directory Service: "+currentKey+" = "+myProperties.get(currentKey)+"\n", 5);
	}
}
}


public void setUp() throws ReasoningException{

     // Points the static GroupOntologySupport at this repository and directory service, then
     // registers the groups of every ontology loaded so far; loadOntology calls
     // registerGroupsFromLoadedOntology again for each later load, so those groups do not depend
     // on calling setUp again.
     if (_logger.isEnabledFor(5)) {
		printDebugString(".setUp: start", 5);
	 }
    
    GroupOntologySupport.setReasoningContext(this.myOntologyContext);
	GroupOntologySupport.setNotificationRef(this.myKAoSDirectoryService);
	 
    Set myListOfLoadedOntologies=this.myOntologyContext.getListOfLoadedOntologies();
     
     if (_logger.isEnabledFor(5)) {
        printDebugString(".setUp: myListOfLoadedOntologies - " + myListOfLoadedOntologies, 5);
     }
     
     // The set passed here is the repository's full list at call time, so calling setUp after
     // several loads registers groups of all of them at once.
     GroupOntologySupport.registerGroupsFromLoadedOntology(myListOfLoadedOntologies);

}


public ServiceProperties getServiceProperties()
	throws ServiceException, ServiceFailure {
	return null;
	}

public void setServiceProperties(ServiceProperties props)
	throws ServiceException, ServiceFailure {
	}

	public AgentDescription createAgentDescription() {
		return new DefaultKAoSEntityDescription();
	}

/**
 * Retracts what register told for an entity or domain; an entity description first loses its
 * domain memberships, then the statements of its type (guard, agent or container), and a domain
 * description loses its parent link, child links and member links. Nothing is rolled back: a
 * ReasoningException stops the rest, but statements already untold stay untold.
 */
public synchronized void deregister(AgentDescription desc)
	throws NotRegisteredException, DirectoryFailure {
	long timeBegin = System.currentTimeMillis();
	if (desc instanceof KAoSEntityDescription) {
		try {
			KAoSEntityDescription kaosDesc = (KAoSEntityDescription) desc;
			String entityType = kaosDesc.getEntityType();
			String agentName = kaosDesc.getEntityNameAsString();
			if (_logger.isEnabledFor(4)) printDebugString(".deregister: " + kaosDesc.getEntityNameAsString(), 4);
			String  execEnv=kaosDesc.getExecutionEnv(); 
			kaosDesc.getHostName();
			
			//checking that entity to be deregistered is known to JTP 
			if (!myOntologyContext.testTrue( "(http://www.w3.org/1999/02/22-rdf-syntax-ns#type "+agentName+" "+
				"http://www.w3.org/2000/01/rdf-schema#Resource" +")" )) 
			{
				// An entity the repository cannot prove to be an rdfs Resource is unknown, so the
				// method logs at level 3 and returns before changing anything, also skipping the
				// duration log at the end.
				printDebugString(".deregister Failed - do not know: " + agentName+'\n'+ desc, 3);
				return;
			}
			
			
			//domains
			List domainIDs = ((KAoSEntityDescription) kaosDesc).getDomainNames();
			// Domain memberships are cleared first, whatever the entity type; a listed id that is
			// not typed Domain is logged at level 2 and skipped, and null ids are ignored.
			Iterator iter1 = domainIDs.iterator();
			while (iter1.hasNext()) 
			{
				String domainID = (String) iter1.next();
				if (domainID != null) 
				{
					if (!myOntologyContext.testTrue( "(http://www.w3.org/1999/02/22-rdf-syntax-ns#type "+domainID+" "+
							GroupConcepts.Domain()+")" )) 
					{
						printDebugString(".deregister: Failed to unregister entity: " +
							agentName + " from the domain: " + domainID + " as provided in the list; domain does not exists in JTP", 2);
					} 
					else 
					{
						if (_logger.isEnabledFor(5)) printDebugString(
							".deregister: untelling - " + 
							'\n' + "(" + GroupConcepts.isDomainMemberOf() + " " + agentName +
							" " + domainID + ")", 5);
						// Every retraction in this method follows the same pattern: testTrue on
						// the exact statement, untell only when it is provable, otherwise log at
						// level 2; a CannotUndoException from the untell is logged and processing
						// goes on with the next statement.
						if (myOntologyContext.testTrue( "("
								+ GroupConcepts.isDomainMemberOf() + " "
								+ agentName + " " + domainID + ")" )) {
							try {
								myOntologyContext.untellKifString( "("+
										GroupConcepts.isDomainMemberOf() + " "
										+ agentName + " " + domainID + ")" );
									} catch (CannotUndoException ex) {
										printDebugString(".deregister Failed: " + ex, 2);
									}
								} else {
									printDebugString(
										".deregister Failed to untell: (" + 
										 GroupConcepts.isDomainMemberOf()+ " " + agentName + " " +
										 domainID+")"+'\n', 2);
								}
					}		
										
					
				}
			}
			

			// The guard branch finds guarded entities by a reverse lookup, asking for every
			// resource whose isGuarded value is this guard, so statements told by agents and
			// containers are removed even though the guard's own description does not list them.
			if (entityType.equals(KAoSConstants.GUARD)) 
			{
				//removing all guard relations
				 Set myEntities =myOntologyContext.
				 getResourcesWithValueForProperty(ActorConcepts.isGuarded(), agentName);
				
				Iterator myEntitiesIT=myEntities.iterator();
				while(myEntitiesIT.hasNext())
				{
					String guardedEntityName=(String)myEntitiesIT.next();
					
					if (_logger.isEnabledFor(5)) printDebugString(".deregister: untelling - " + 
							'\n' + "("+ ActorConcepts.isGuarded()+  " " + guardedEntityName + 
							" "+ agentName+")", 5);
							if (myOntologyContext.testTrue( "("+
								ActorConcepts.isGuarded()+ " " + guardedEntityName + " " + 
								agentName + ")" )) 
							{
								try 
								{
									myOntologyContext.untellKifString( "("+
										ActorConcepts.isGuarded()+ " " + guardedEntityName +
										" " + agentName + ")" );
								} 
								catch (CannotUndoException ex) 
								{
									printDebugString(".deregister Failed: " + ex, 2);
								}
							} 
							else 
							{
								printDebugString(".deregister Failed to untell: ("+ 
										ActorConcepts.isGuarded()+ " " + guardedEntityName + " " + 
										agentName + ")" + '\n', 2);
							}
				}
			    
			    
			
			    // The guard's place is its execution environment from the description; the
			    // environment and host instances themselves remain, and removeExecEnv is what
			    // retracts an environment.
			    if (_logger.isEnabledFor(5)) printDebugString(".deregister: untelling - "
			    								+'\n' + "(" + PlaceConcepts.hasPlace() + 
			    								" " + agentName + " " +
			    								 execEnv + ")", 5);
			    if (myOntologyContext.testTrue( "("+PlaceConcepts.hasPlace()+ " " + agentName +
									" " + execEnv + ")" )) 
				{
					try 
					{
						myOntologyContext.untellKifString( "("+PlaceConcepts.hasPlace()+ " " + agentName +
							" " + execEnv + ")" );
					} 
					catch (CannotUndoException ex) 
					{
									printDebugString(".deregister Failed: " + ex + '\n', 2);
					}
				} 
				else 
				{
									printDebugString(".deregister Failed to untell: (" + 
						PlaceConcepts.hasPlace()+ " " + agentName + " " + execEnv + ")" + '\n', 2);
				}
				
				
				if (_logger.isEnabledFor(5)) printDebugString(".deregister: untelling - " 
						+ '\n' + "(http://www.w3.org/1999/02/22-rdf-syntax-ns#type " + agentName + 
						" " + ActorConcepts.Guard()+ ")", 5);
				if (myOntologyContext.testTrue( "(http://www.w3.org/1999/02/22-rdf-syntax-ns#type " + agentName + 
								" " + ActorConcepts.Guard()+ ")" )) 
				{
					try 
					{
						myOntologyContext.untellKifString( "(http://www.w3.org/1999/02/22-rdf-syntax-ns#type " + agentName + 
							" " + ActorConcepts.Guard()+ ")" );
					} 
					catch (CannotUndoException ex) 
					{
									printDebugString(".deregister Failed: " + ex, 2);
					}
				} 
				else 
				{
									printDebugString(".deregister Failed to untellKifString: (http://www.w3.org/1999/02/22-rdf-syntax-ns#type "
					+ agentName + " " +
					ActorConcepts.Guard()+ ")" + '\n', 2);
				}
				
				
				//the code to delete the guard entries from the lookup tables
				
				
				KAoSGuardDescription guardDesc = (KAoSGuardDescription) desc;
				// The lookup tables are cleaned with the entity name from the description, the
				// same string register stored, so the guard id matches the Vector entries.
				String originalGuardID=kaosDesc.getEntityNameAsString();
				
				// removing entry from the table for roughly filtering of the actors
				// to see which guard might govern which actor class
				Vector myActorClasses;

				// Only the controlled actor and action classes named in this description are
				// visited; ids stored under other keys, or a second copy left by a guard
				// registered twice, stay in the tables because Vector.remove drops only the first
				// occurrence.
				List myControlledActorClasses = guardDesc.getControlledActorClasses();
					
					Iterator myControlledActorClassesIT=myControlledActorClasses.iterator();
					
					while(myControlledActorClassesIT.hasNext())
					{
				
						String currentControlledActorClasses=(String)myControlledActorClassesIT.next();
						
						if (guardsByActorClasses.containsKey(currentControlledActorClasses))
						{
							myActorClasses=(Vector)guardsByActorClasses.get( currentControlledActorClasses);					
							myActorClasses.remove(originalGuardID);
						}
								 
					}
	
				
				// removing entry from the table for roughly filtering of the actions
				// to see which guard might govern which action
				Vector myActions;
	
				List myControlledActionClasses = guardDesc.getControlledActionClasses();
				
				Iterator myControlledActionClassesIT=myControlledActionClasses.iterator();
				
				while(myControlledActionClassesIT.hasNext())
					{
					String currentControlledActionClasses=(String)myControlledActionClassesIT.next();
					
					if (guardsByAction.containsKey(currentControlledActionClasses))
							{
								myActions=(Vector)guardsByAction.get(currentControlledActionClasses);
										
								myActions.remove(originalGuardID);
							}
									 
					}

			
				}
				else
				if (entityType.equals(KAoSConstants.AGENT)) 
				{
					
					KAoSAgentDescription kaosAgentDesc = (KAoSAgentDescription) kaosDesc;
            
					// A null security status counts as unguarded, so no isGuarded statements are
					// retracted for such an agent.
					String securityStatus = kaosAgentDesc.getSecurityStatus();
					if (securityStatus == null) 
					{
						securityStatus = KAoSConstants.UNGUARDED;
					}
					if (securityStatus.equals(KAoSConstants.GUARDED)) 
					{
						List guardIDs = kaosAgentDesc.getGuardIDs();
						Iterator iter2 = guardIDs.iterator();
						while (iter2.hasNext()) 
						{
							String guardID = (String) iter2.next();
							// A listed guard that is no longer typed Guard is logged only at level
							// 4, since the message expects guards to be deregistered before the
							// agents they protect.
							if (!myOntologyContext.testTrue( "(http://www.w3.org/1999/02/22-rdf-syntax-ns#type " + guardID + 
								" " + ActorConcepts.Guard()+")" )) 
							{
								if (_logger.isEnabledFor(4)) printDebugString(
									".deregister Failed to unregister agent: " + agentName +
									" from the guard: " + guardID + 
									" as provided in the list; guard does not exists, was probably deregistered before the agent.", 4);
							}
							else if (guardID != null) 
							{
								if (_logger.isEnabledFor(5)) printDebugString(
									".deregister: untelling - " + '\n' + "(" + 
									ActorConcepts.isGuarded()+ " " + agentName + " " + guardID + ")", 5);
									if (myOntologyContext.testTrue( "("+ 
											ActorConcepts.isGuarded()+ " " + agentName + " " + guardID + ")" )) 
									{
										try 
										{
											myOntologyContext.untellKifString( "("+
												ActorConcepts.isGuarded()+ " " + agentName + " " + guardID + ")" );
										} 
										catch (CannotUndoException ex) 
										{
												printDebugString(".deregister Failed: " + ex, 2);
										}
									} 
									else 
									{
											printDebugString(".deregister Failed to untellKifString: ("+
											ActorConcepts.isGuarded()+ " " + agentName + " " + guardID + ")" + '\n', 
											2);
									}
							}
						}
					}
					
					
                // The place retracted mirrors register: a running agent was placed in its
                // container when it had one, otherwise in its execution environment. A missing
                // container or environment is only logged; the hasPlace untell is still tried.
                String containerID = kaosAgentDesc.getAgentContainer();
                if (containerID != null)
				{
					if (!myOntologyContext.testTrue( "(http://www.w3.org/1999/02/22-rdf-syntax-ns#type "+containerID+" "+
							PlaceConcepts.Container()+")" ))
					{
						printDebugString(".deregister Failed to unregister agent: "+agentName +
										" from the container: "+containerID+
										"; container does not exists", 2);		
					}
					if (_logger.isEnabledFor(5)) printDebugString(
						".deregister: untelling - "+'\n'+"("+PlaceConcepts.hasPlace()+ 
															" " + agentName + " " + 
															containerID +")", 5);
					
					if (myOntologyContext.testTrue( "("+PlaceConcepts.hasPlace()+ " " + agentName + 
					" " + containerID +")" )) 
					{
						try 
						{
							myOntologyContext.untellKifString( "("+PlaceConcepts.hasPlace()+ " " + 
									agentName + " " + containerID +")" );
						} 
						catch (CannotUndoException ex) 
						{
							printDebugString(".deregister Failed: " + ex, 2);
						}
					} 
					else {
						printDebugString(".deregister Failed to untell: ("+
								PlaceConcepts.hasPlace()+ " " + agentName + " " +
								containerID + ")"+"\n", 2);
									}
								} 
								else 
								{
							if (!myOntologyContext.testTrue( "(http://www.w3.org/1999/02/22-rdf-syntax-ns#type "+execEnv+" "+
							PlaceConcepts.VirtualMachine()+")" ))
							{
								printDebugString(".deregister Failed to unregister agent: "+agentName +
								" from the execution env.: "+execEnv+
								"; execution env. does not exists", 2);		
							}
							if (_logger.isEnabledFor(5)) printDebugString(
								".deregister: untelling - "+'\n'+"("+PlaceConcepts.hasPlace()+ 
								" " + agentName + " " +execEnv+")", 5);
							
							if (myOntologyContext.testTrue( "("+PlaceConcepts.hasPlace()+ " " + agentName + 
							" " + execEnv+")" )) 
							{
								try 
								{
									myOntologyContext.untellKifString( "("+PlaceConcepts.hasPlace()+ " " + 
											agentName + " " + execEnv + ")" );
								} 
								catch (CannotUndoException ex) 
								{
									printDebugString(".deregister Failed: " + ex, 2);
								}
							} 
							else {
								printDebugString(".deregister Failed to untell: ("+
										PlaceConcepts.hasPlace()+ " " + agentName + " " +
										execEnv + ")"+'\n', 2);
							}
						}

					
					
					// Only the Agent type statement is retracted in this branch; the other
					// ontological types and the attribute instances that register told for the
					// agent are not handled by this method.
					if (_logger.isEnabledFor(5)) printDebugString(
						".deregister: untelling - " + '\n' + "(http://www.w3.org/1999/02/22-rdf-syntax-ns#type " +
						 agentName + " " + ActorConcepts.Agent() + ")", 5);
					if (myOntologyContext.testTrue( "(http://www.w3.org/1999/02/22-rdf-syntax-ns#type " + agentName + " " + 
							ActorConcepts.Agent() + ")" )) 
					{
						try 
						{
							myOntologyContext.untellKifString( "(http://www.w3.org/1999/02/22-rdf-syntax-ns#type " + agentName + " " +
								ActorConcepts.Agent() + ")" );
						} 
						catch (CannotUndoException ex) 
						{
								printDebugString(".deregister Failed: " + ex, 2);
	
						}
					} 
					else 
					{
								printDebugString(".deregister Failed to untell: (http://www.w3.org/1999/02/22-rdf-syntax-ns#type " + 
							agentName + " " +
							ActorConcepts.Agent() + ")" + '\n', 2);
					}
					
					
				} 
				else 
				if (entityType.equals(KAoSConstants.CONTAINER)) 
				{
					
					// The container branch repeats the agent's guard handling, except that a
					// missing guard is logged at level 2 rather than 4.
					KAoSAgentContainerDescription kaosContainerDesc = (KAoSAgentContainerDescription) kaosDesc;
					String securityStatus = kaosContainerDesc.getSecurityStatus();
					if (securityStatus == null) 
					{
						securityStatus = KAoSConstants.UNGUARDED;
					}
					if (securityStatus.equals(KAoSConstants.GUARDED)) 
					{
						List guardIDs = kaosContainerDesc.getGuardIDs();
						Iterator iter2 = guardIDs.iterator();
						while (iter2.hasNext()) 
						{
							String guardID = (String) iter2.next();
							if (!myOntologyContext.testTrue( "(http://www.w3.org/1999/02/22-rdf-syntax-ns#type " + guardID + " " +
									ActorConcepts.Guard()+")" )) 
							{
								printDebugString(".deregister Failed"+
										" to unregister container: " + agentName + " from the guard: " + guardID + 
										" as provided in the list; guard does not exists", 2);
							}
							else if (guardID != null) 
							{
								if (_logger.isEnabledFor(5)) printDebugString(
										".deregister: untelling - " + '\n' + "(" + 
										ActorConcepts.isGuarded()+ " " + agentName + " " + guardID + ")", 5);
								if (myOntologyContext.testTrue( "("+ 
											ActorConcepts.isGuarded()+ " " + agentName + " " + guardID + ")" )) 
								{
									try 
									{
										myOntologyContext.untellKifString( "("+
												ActorConcepts.isGuarded()+ " " + agentName + " " + guardID + ")"  );
									} 
									catch (CannotUndoException ex) 
									{
										printDebugString(".deregister Failed: " + ex, 
												2);
									}
								} 
								else 
								{
										printDebugString(".deregister Failed to untell: ("+
												ActorConcepts.isGuarded()+ " " + agentName + " " + guardID + ")" + '\n', 
												2);
								}
							}
						}
					}
					
					
					
                // A container with no execution environment has no hasPlace statement to retract,
                // so that step is skipped; its Container type is still untold below.
                if (execEnv != null) 
                {
					if (!myOntologyContext.testTrue( "(http://www.w3.org/1999/02/22-rdf-syntax-ns#type "+execEnv+" "+
								PlaceConcepts.VirtualMachine()+")" ))
					{
						printDebugString(".deregister Failed to unregister agent: "+agentName +
										" from the execution env.: "+execEnv+
										"; execution env. does not exists", 2);		
					}
					if (_logger.isEnabledFor(5)) printDebugString(
						".deregister: untelling - "+'\n'+"("+PlaceConcepts.hasPlace()+ 
															" " + agentName + " " + 
															execEnv + ")", 5);
					if (myOntologyContext.testTrue( "("+PlaceConcepts.hasPlace()+ " " + agentName + 
					" " + execEnv +")" )) 
					{
						try 
						{
							myOntologyContext.untellKifString( "("+PlaceConcepts.hasPlace()+ " " + 
									agentName + " " + execEnv + ")" );
						} 
						catch (CannotUndoException ex) 
						{
							printDebugString(".deregister Failed: " + ex, 2);
						}
					} 
					else 
					{
						printDebugString(".deregister Failed to untell: ("+
								PlaceConcepts.hasPlace()+ " " + agentName + " " +
								execEnv + ")"+'\n', 2);
					}
				}
				if (_logger.isEnabledFor(5)) printDebugString(
						".deregister: untelling - " +'\n' + "(http://www.w3.org/1999/02/22-rdf-syntax-ns#type " + 
						agentName + " " +
						PlaceConcepts.Container()+ ")", 5);
				if (myOntologyContext.testTrue( "(http://www.w3.org/1999/02/22-rdf-syntax-ns#type " + agentName + " " +
									PlaceConcepts.Container()+ ")" )) 
				{
					try 
					{
						myOntologyContext.untellKifString( "(http://www.w3.org/1999/02/22-rdf-syntax-ns#type " + agentName + " " +
														PlaceConcepts.Container()+ ")" );
					} 
					catch (CannotUndoException ex) 
					{
							printDebugString(".deregister Failed: " + ex, 2);
					}
				} 
				else {
							printDebugString(".deregister Failed to untell: (http://www.w3.org/1999/02/22-rdf-syntax-ns#type " +
										agentName + " " +
										PlaceConcepts.Container()+ ")" + '\n', 2);
					}

				}
			} catch (ReasoningException ex) {
				// A ReasoningException from any query ends the entity part of the method here; the
				// domain part below still runs if the description is also a DomainDescription.
				printDebugString(".deregister Failed: "
						+ ex, 2);
			} catch (CannotUndoException ex) {
				printDebugString(".deregister Failed: "
						+ ex, 2);
			}
		}

		// second for DomainDescription instances
		if (desc instanceof DomainDescription) {
			// Checked independently of the entity branch, so a description that is both kinds goes
			// through both parts.
			try {
				DomainDescription domainDesc = (DomainDescription) desc;
				String domainName = domainDesc.getDomainName();

				if (_logger.isEnabledFor(4)) printDebugString(
						".deregister: " + domainName, 4);
				String parentName = ((DomainDescription) domainDesc).getParentName();
				
				
				//checking that entity to be deregistered is known to JTP 
				if (!myOntologyContext.testTrue( "(http://www.w3.org/1999/02/22-rdf-syntax-ns#type "+domainName+" "+
					"http://www.w3.org/2000/01/rdf-schema#Resource" +")" )) 
				{
					printDebugString(".deregister Failed - do not know: " + domainName+'\n'+ desc, 3);
					return;
				}
				
				// A domain with no parent has no isSubDomainOf statement of its own to retract.
				if (parentName != null) 
				{
					if (_logger.isEnabledFor(5)) printDebugString(
							".deregister: untelling - " + '\n' + "(" + 
							GroupConcepts.isSubDomainOf()+ " " + domainName + " " + parentName + ")", 5);
					if (myOntologyContext.testTrue( "("+GroupConcepts.isSubDomainOf()+ " " + domainName +
											" " + parentName + ")" )) 
					{
						try 
						{
							myOntologyContext.untellKifString( "("+GroupConcepts.isSubDomainOf() +
										" "+domainName+ " "+parentName+")" );
						} 
						catch (CannotUndoException ex) 
						{
							printDebugString(".deregister Failed: " + ex, 2);
						}
					} 
					else 
					{
						printDebugString(".deregister Failed to untell: ("+
											GroupConcepts.isSubDomainOf()+ " " + domainName + " " +
											parentName + ")" + '\n', 2);
					}
				}
				// Children lose only their isSubDomainOf link to this domain; the child domains
				// and their Domain type remain.
				List childrenDomains = ((DomainDescription) domainDesc).getChildrenNames();
				Iterator childrenDomainsIterator = childrenDomains.iterator();
				while(childrenDomainsIterator.hasNext())
				{
					String currentChild = (String)childrenDomainsIterator.next();
					if (!myOntologyContext.testTrue( "(http://www.w3.org/1999/02/22-rdf-syntax-ns#type "+
							currentChild+" "+GroupConcepts.Domain()+")" ))
					{
						printDebugString(".deregister Failed"+
										" to unregister child domain: "+currentChild +
										" from the domain: "+domainName+
										" as provided in the list; domain does not exists", 2);
					}
					else
					if (currentChild != null) {
						if (_logger.isEnabledFor(5)) printDebugString(
								".deregister: untelling - " + '\n' + "(" + 
								GroupConcepts.isSubDomainOf()+ " " + currentChild + " " + domainName + ")", 5);
						if (myOntologyContext.testTrue( "("+GroupConcepts.isSubDomainOf()+ " " + currentChild +
											" " + domainName + ")" )) 
						{
							try 
							{
								myOntologyContext.untellKifString( "("+GroupConcepts.isSubDomainOf() +
											" "+currentChild+ " "+domainName+")" );
							} 
							catch (CannotUndoException ex) 
							{
								printDebugString(".deregister Failed: " + ex, 
																2);
							}
						} 
						else 
						{
							printDebugString(".deregister Failed to untell: ("+
													GroupConcepts.isSubDomainOf() + " " + currentChild + " " +
													domainName + ")" + '\n', 2);
						}
					}
					
				}
				
				// Members are found by reverse lookup on isDomainMemberOf, so every entity that
				// joined this domain loses its membership, whether or not it is still registered.
				Set domainEntities =myOntologyContext.
								 	getResourcesWithValueForProperty(GroupConcepts.isDomainMemberOf(), domainName);
				Iterator domainEntitiesIterator=domainEntities.iterator();
				while(domainEntitiesIterator.hasNext())
				{
					String currentEntity=(String)domainEntitiesIterator.next();
					if (_logger.isEnabledFor(5)) printDebugString(
							".deregister: untelling - " + '\n' + "(" + 
							GroupConcepts.isDomainMemberOf()+ " " + currentEntity + 
							" " + domainName + ")", 5);
							if (myOntologyContext.testTrue( "("+GroupConcepts.isDomainMemberOf()+ " " + currentEntity +
											" " + domainName +")" )) 
							{
								try 
								{
									myOntologyContext.untellKifString("("+
										GroupConcepts.isDomainMemberOf() +" " + currentEntity +
										 " " + domainName+")" );
								} 
								catch (CannotUndoException ex) 
								{
									printDebugString(".deregister Failed: " + ex, 
											2);
								}
							}  
							else 
							{
									printDebugString(".deregister Failed to untell: ("+
											GroupConcepts.isDomainMemberOf() + " " +
											currentEntity + " " + domainName + ")" + '\n', 2);
							}
				}
		} catch (ReasoningException ex) {
				printDebugString(".deregister Failed "+desc+'\n'+ ex, 2);
			}
		}
	// The duration is logged only when the method runs to the end; the early returns for unknown
	// entities or domains skip it.
	long timeEnd = System.currentTimeMillis();
	if (_logger.isEnabledFor(4)) printDebugString(
			".deregister: duration : " + (timeEnd-timeBegin) + "ms\n", 4);
		
 		
} // deregister 
public synchronized void modify(AgentDescription desc)
	throws NotRegisteredException, DirectoryFailure {
	}

		/**
		 * Turns a description into told statements: guards, containers and agents get type, place
		 * and guard links, every entity joins its listed domains, and a domain description gets
		 * its type, parent and child links. Statements are told one at a time with no snapshot, so
		 * a ReasoningException leaves those already told in place.
		 */
		public synchronized void register(AgentDescription desc)
				throws AlreadyRegisteredException, DirectoryFailure {

			long timeBegin = System.currentTimeMillis();
			if (desc instanceof KAoSEntityDescription) {
				try {
					KAoSEntityDescription kaosDesc = (KAoSEntityDescription) desc;
					
					
					String entityType=kaosDesc.getEntityType();
					String agentName = kaosDesc.getEntityNameAsString();
					
					if (_logger.isEnabledFor(4)) printDebugString(".register: " + kaosDesc.getEntityNameAsString(), 4);
					
					String  execEnv=kaosDesc.getExecutionEnv(); 
					String hostName=kaosDesc.getHostName();
					// A description without a host name falls back to KAoSConstants.HOST, which is
					// used only when a new execution environment or host instance has to be
					// created.
					if (hostName==null) hostName=KAoSConstants.HOST;
					
					// The three entity-type checks below are separate ifs rather than an else
					// chain, but each compares the same type string, so at most one branch runs.
					if (entityType.equals(KAoSConstants.GUARD)) 
					{	
						if (_logger.isEnabledFor(5)) printDebugString(
								".register: asserting - " + '\n' + 
								"(http://www.w3.org/1999/02/22-rdf-syntax-ns#type " + agentName + " " +
																ActorConcepts.Guard()+ ")", 5);

						myOntologyContext.tellKifString( "(http://www.w3.org/1999/02/22-rdf-syntax-ns#type " + agentName + " " +
																ActorConcepts.Guard()+ ")" );
																
						if (_logger.isEnabledFor(5)) printDebugString(
																".register Guard: "+agentName+"\n", 5);

						// The execution environment and its host are created only when the
						// environment is not already typed VirtualMachine; registerExecEnv also
						// links it to the host.
						if (!myOntologyContext.testTrue( "(http://www.w3.org/1999/02/22-rdf-syntax-ns#type "+execEnv+" "+
								PlaceConcepts.VirtualMachine()+")" ))
						{
							registerExecEnv(execEnv, hostName);
						}
						if (_logger.isEnabledFor(5)) printDebugString(
							".register: asserting - "+'\n'+"("+PlaceConcepts.hasPlace()+ 
																" " + agentName + " " + 
																execEnv + ")", 5);
						myOntologyContext.tellKifString( "("+PlaceConcepts.hasPlace()+ " " + agentName + 
							" " + execEnv + ")" );
						
						// The hasPlace statement is tested right after being told; a failed check
						// is only logged at level 2 and registration goes on.
						if (!myOntologyContext.testTrue( "("+PlaceConcepts.hasPlace()+ " " + agentName + 
								" " + execEnv + ")" )) 
								{
									printDebugString(".register asserting Failed: (" + 
									PlaceConcepts.hasPlace()+ " " + agentName + " " + execEnv + ")", 2);
								}

					//the code to setup the table for a given guard

					KAoSGuardDescription guardDesc = (KAoSGuardDescription) desc;
					
					String originalGuardID = kaosDesc.getEntityNameAsString();

					// adding entry in the table for roughly filtering of the actors
					// to see which guard might govern which actor class
					Vector myActorClasses;
					// Each controlled actor class gets the guard id appended to its Vector,
					// creating the Vector on first use; registering the same guard twice stores
					// its id twice, and the lookups then return it twice among the direct guards.
					List myControlledActorClasses = guardDesc.getControlledActorClasses();
					
					if (_logger.isEnabledFor(5)) printDebugString(
						".register: myControlledActorClasses - " + myControlledActorClasses, 5);

					Iterator myControlledActorClassesIT=
								myControlledActorClasses.iterator();
					
					while(myControlledActorClassesIT.hasNext())
					 {
				
						String currentControlledActorClasses=(String)myControlledActorClassesIT.next();
						
						if (guardsByActorClasses.containsKey(currentControlledActorClasses))
						{
							 myActorClasses=(Vector)guardsByActorClasses.get(currentControlledActorClasses);	  
								  
								 myActorClasses.add(originalGuardID);
						}
						else
							{
								myActorClasses=new Vector();
								myActorClasses.add(originalGuardID);
								guardsByActorClasses.put(currentControlledActorClasses, myActorClasses);
							}
									 
					 }

					// adding entry in the table for roughly filtering of the actions
					// to see which guard might govern which action
					Vector guardIds;
					// Controlled action classes are indexed the same way in guardsByAction, which
					// getGuardsForActionClass reads.
					List myControlledActions = guardDesc.getControlledActionClasses();
					
					if (_logger.isEnabledFor(5)) printDebugString(".register: myControlledActions - " + myControlledActions, 5);
					
					Iterator myControlledActionsIT=myControlledActions.iterator();
					
					while(myControlledActionsIT.hasNext())
					{
					String currentControlledAction=(String)myControlledActionsIT.next();
					
										if (guardsByAction.containsKey(currentControlledAction))
										{
											guardIds=(Vector)guardsByAction.get(currentControlledAction);
													
											guardIds.add(originalGuardID);
										}
										else
										{
											guardIds=new Vector();
											guardIds.add(originalGuardID);
											guardsByAction.put(
													currentControlledAction , guardIds);
										}
									 
					 }

				}


					if (entityType.equals(KAoSConstants.CONTAINER)) 
					{
						// For a container the entity name is the container id; registerContainer
						// types it, creates its execution environment if needed and places it
						// there.
						registerContainer(agentName, execEnv, hostName);
						
						KAoSAgentContainerDescription kaosContainerDesc = (KAoSAgentContainerDescription) kaosDesc;
						String securityStatus = kaosContainerDesc.getSecurityStatus();
						if (securityStatus == null) 
						{
							securityStatus = KAoSConstants.UNGUARDED;
						}
						if (securityStatus.equals(KAoSConstants.GUARDED)) 
						{
							List guardIDs = kaosContainerDesc.getGuardIDs();
							Iterator iter2 = guardIDs.iterator();
							while (iter2.hasNext()) 
							{
								String guardID = (String) iter2.next();
								if (guardID != null) 
								{
									// The guard check here only requires an rdfs Resource, looser
									// than deregister, which requires the Guard type; a guard not
									// known at all is logged and skipped.
									if (!myOntologyContext.testTrue( "(http://www.w3.org/1999/02/22-rdf-syntax-ns#type " + guardID + 
										 " http://www.w3.org/2000/01/rdf-schema#Resource)" )) 
											{
												printDebugString(".register Failed"+
												" to register container: " + agentName + " with the guard: " + guardID + 
												"; guard does not exists.", 2);
									} 
									else 
									{
										if (_logger.isEnabledFor(5)) printDebugString(
											".register: asserting - " + '\n' + "(" + 
											ActorConcepts.isGuarded()+ " " + agentName + " "
																					 + guardID + ")", 5);
										myOntologyContext.tellKifString( "("+
										ActorConcepts.isGuarded()+ " " + agentName + " " + guardID + ")" );
									}
								}
							}
						}
					}
					
					

					if (entityType.equals(KAoSConstants.AGENT)) 
					{

						KAoSAgentDescription kaosAgentDesc = (KAoSAgentDescription) kaosDesc;


						// The type and attribute block runs only while the agent is not yet typed
						// Agent, so registering an agent again skips it but still places the agent
						// and links its guards and domains below.
						if (!myOntologyContext.testTrue( "(http://www.w3.org/1999/02/22-rdf-syntax-ns#type "+agentName+" "
								+ActorConcepts.Agent()+")" )) 
						{
							if (_logger.isEnabledFor(5)) printDebugString(
									".register: asserting - " + '\n' + "(http://www.w3.org/1999/02/22-rdf-syntax-ns#type " + 
									agentName + " " +
									ActorConcepts.Agent()+ ")", 5);
							myOntologyContext.tellKifString( "(http://www.w3.org/1999/02/22-rdf-syntax-ns#type " + agentName + " " +
													ActorConcepts.Agent()+ ")" );
							if (_logger.isEnabledFor(5)) printDebugString(
										".register Agent: "+agentName+"\n", 5);
							// The Agent type itself is skipped because it was just told above;
							// every other ontological type is told as a further rdf type of the
							// agent.
							Enumeration myTypes=((KAoSEntityDescription)kaosDesc).getEntityOntologicalTypeNames();
							while(myTypes.hasMoreElements())
							{
								String currentType=(String)myTypes.nextElement();
								
								if (currentType.equals(ActorConcepts.Agent())) continue;
								
								
								if (_logger.isEnabledFor(5)) printDebugString(
									".register: "+'\n'+" New Ontology Type - "+'\n'+"   "+currentType+'\n', 5);
							
						
								if (_logger.isEnabledFor(5)) printDebugString(
									".register: asserting - " + '\n' + "(http://www.w3.org/1999/02/22-rdf-syntax-ns#type " + 
									agentName + " " +
																currentType+ ")", 5);
								myOntologyContext.tellKifString( "(http://www.w3.org/1999/02/22-rdf-syntax-ns#type " + agentName + " " +
																currentType+ ")" );
								
								Set allAttributes=null;
							
								// If fetching the Attribute subclasses throws, the set stays null
								// and the continue moves on to the next type, so no attribute
								// instances are made for this one although its type was already
								// told.
								try
								{
									allAttributes=myOntologyContext.
									getSubClassesOf(AttributeConcepts.Attribute());
								}
								catch(Exception ex)
								{}
								
								if (allAttributes==null)
									continue;
								
									
								if (_logger.isEnabledFor(5)) printDebugString(
										".register: allAttributes - " + allAttributes + '\n', 5);
									
								// The root Attribute class is removed so that no instance is
								// created for it, only for its subclasses.
								allAttributes.remove(AttributeConcepts.Attribute());	
									
								Iterator allAttributesIT=allAttributes.iterator();
							
								while (allAttributesIT.hasNext())
								{
									String currentAttribute=(String)allAttributesIT.next();
									
									// The instance name is the agent name followed by the
									// attribute's local name: agent ns#a1 with attribute ns#Rank
									// gives ns#a1Rank; a name with no hash keeps the whole string,
									// since indexOf returns -1 and substring starts at 0.
									String currentAttributeLocalName=
											currentAttribute.substring(currentAttribute.indexOf('#')+1);
								 
									String attributeInstance = agentName + currentAttributeLocalName;
								 
									if (_logger.isEnabledFor(5)) printDebugString(
										".register: asserting attribute - "+
										'\n' + "(http://www.w3.org/1999/02/22-rdf-syntax-ns#type " + 
																	 attributeInstance + " " +
																	 currentAttribute+ ")", 5);
																	 myOntologyContext.tellKifString( "(http://www.w3.org/1999/02/22-rdf-syntax-ns#type " + 
																													 attributeInstance
																													 + " " + currentAttribute+ ")" );							
								}
							}
						
						}
						
						
						
						// Only running agents are placed and linked to guards; a virtual agent
						// gets neither, but still joins its domains below.
						if (kaosAgentDesc.isEntityRunning()) 
						{
							String containerID = kaosAgentDesc.getAgentContainer();
		
							if (containerID != null)
							{
								//is containerID known to JTP? if not, then create new container with this ID
								if (!myOntologyContext.testTrue( "(http://www.w3.org/1999/02/22-rdf-syntax-ns#type "+containerID+" "+
										PlaceConcepts.Container()+")" ))
								{
									registerContainer(containerID, execEnv, hostName);
								}
								
								if (_logger.isEnabledFor(5)) printDebugString(
									".register: asserting - "+'\n'+"("+PlaceConcepts.hasPlace()+ 
																		" " + agentName + " " + 
																		containerID + ")", 5);
								
								myOntologyContext.tellKifString( "("+PlaceConcepts.hasPlace()+ " " + agentName + 
																		" " + containerID +")" );
							} 
							else 
							{
								//is execEnv known to JTP? if not, then create new execEnv with this ID
								
								if (!myOntologyContext.testTrue( "(http://www.w3.org/1999/02/22-rdf-syntax-ns#type "+execEnv+" "+
										PlaceConcepts.VirtualMachine()+")" ))
								{
									registerExecEnv(execEnv, hostName);
								}
								if (_logger.isEnabledFor(5)) printDebugString(
									".register: asserting - "+'\n'+"("+PlaceConcepts.hasPlace()+ 
																		" " + agentName + " " + 
																		execEnv + ")", 5);
								myOntologyContext.tellKifString( "("+PlaceConcepts.hasPlace()+ " " + agentName + 
																		" " + execEnv + ")" );
							}

							//handling a case when the agent is under protection of some guards				
							String securityStatus = kaosAgentDesc.getSecurityStatus();
							// A null security status counts as unguarded, so no isGuarded
							// statements are told.
							if (securityStatus == null) 
							{
								securityStatus = KAoSConstants.UNGUARDED;
							}
							if (securityStatus.equals(KAoSConstants.GUARDED)) 
							{
								List guardIDs = kaosAgentDesc.getGuardIDs();
								Iterator iter2 = guardIDs.iterator();
								while (iter2.hasNext()) 
								{
									String guardID = (String) iter2.next();
									if (guardID != null) 
									{
										// The guard check only requires an rdfs Resource; an
										// unknown guard is logged and the agent is not linked to
										// it.
										if (!myOntologyContext.testTrue( "(http://www.w3.org/1999/02/22-rdf-syntax-ns#type " + guardID + 
											 " http://www.w3.org/2000/01/rdf-schema#Resource)" )) 
												{
													printDebugString(".register Failed"+
													" to register agent: " + agentName + " with the guard: " + guardID + 
													"; guard does not exists", 2);
												} 
												else 
												{
										
													if (_logger.isEnabledFor(5)) printDebugString(
														".register: asserting - " + '\n' + 
														"(" + ActorConcepts.isGuarded()+ " " + agentName + " "
																					+ guardID + ")", 5);
			
													myOntologyContext.tellKifString( "(" + ActorConcepts.isGuarded()+ " " + 
													  agentName + " " + guardID + ")" );
												}
									}
								}
							}
						}// is entity running

						else 
						{
							if (_logger.isEnabledFor(5)) printDebugString(
									".register: Virtual agent\n", 4);
						}
					
					
					}// entity type is agent


					// domains
					Iterator iter1 = kaosDesc.getDomainNames().iterator();
					// Every entity type joins its domains here, guards and containers included;
					// both existence checks only log, and the isDomainMemberOf statement is told
					// whatever they find.
					while (iter1.hasNext()) 
					{
						String currentDomainID = (String) iter1.next();
						if (currentDomainID != null)
						{ 
							if (!myOntologyContext.testTrue( "(http://www.w3.org/1999/02/22-rdf-syntax-ns#type "+currentDomainID+" "+
								GroupConcepts.Domain()+")" ))
								{
									printDebugString(".register Failed "+
													"to register entity: "+agentName+
													" in the domain: "+currentDomainID+
													"; domain does not exists.", 2);
								}
								if (!myOntologyContext.testTrue( "(http://www.w3.org/1999/02/22-rdf-syntax-ns#type "+currentDomainID+" "+
										"http://www.w3.org/2000/01/rdf-schema#Resource)" )) 
										{
											printDebugString(".register Failed "+
											 "to register entity: "+agentName+
											 " in the domain: "+currentDomainID+ 
											 "; domain does not exists.", 2);
								} 
								else {
										if (_logger.isEnabledFor(5)) printDebugString(
										".register: asserting - "+'\n'+"("+GroupConcepts.isDomainMemberOf()+ 
																			" " + agentName + " " + 
																			currentDomainID + ")", 5);
								}
							myOntologyContext.tellKifString( "("+GroupConcepts.isDomainMemberOf()+ " " + agentName + 
								" " + currentDomainID + ")" );
							}
				}
			} // try step in register
			catch (ReasoningException ex) {
				// Registration stops at the first ReasoningException and statements already told
				// remain; the domain part below still runs if the description is also a
				// DomainDescription.
				printDebugString(".register Failed "+desc+
						"\n"+ex, 2);
			}
		} // is entity description
		
		// second for DomainDescription instances
		if (desc instanceof DomainDescription) {
			try {
				DomainDescription domainDesc = (DomainDescription) desc;
				
				String domainName = domainDesc.getDomainName();
			
				if (_logger.isEnabledFor(4)) printDebugString(".register: "+(domainDesc.getDomainName()), 4);  
				
				String parentName = ((DomainDescription) domainDesc).getParentName();
				// A domain description with a null name tells nothing, not even its parent or
				// children.
				if (domainName != null) {
					if (_logger.isEnabledFor(5)) printDebugString(
							".register: asserting - " + '\n' + 
							"(http://www.w3.org/1999/02/22-rdf-syntax-ns#type " + domainName + " " +
								GroupConcepts.Domain()+ ")", 5);

						myOntologyContext.tellKifString( "(http://www.w3.org/1999/02/22-rdf-syntax-ns#type " + domainName + " " +
											GroupConcepts.Domain()+ ")" );
						            if (_logger.isEnabledFor(5)) printDebugString(
						".register Domain: " + domainName+"\n", 5);
						if (parentName != null)
						{
							// The parent only needs to be a known rdfs Resource; if it is unknown
							// the link is skipped and logged, but the domain itself has already
							// been typed.
							if (!myOntologyContext.testTrue( "(http://www.w3.org/1999/02/22-rdf-syntax-ns#type "+parentName+" "+
									"http://www.w3.org/2000/01/rdf-schema#Resource)" )) 
							{
								printDebugString(".register Failed to register domain: "+domainName +
											" in the domain: "+parentName+
											"; domain does not exists", 2);		
							}
							else
							{
								if (_logger.isEnabledFor(5)) printDebugString(
									".register: asserting - " + '\n' + 
									"(" + GroupConcepts.isSubDomainOf()+ " " + domainName + 
									" " + parentName + ")", 5);
								myOntologyContext.tellKifString( "(" + GroupConcepts.isSubDomainOf() +
							" " + domainName + " " +parentName + ")" );
							}
						}
						// Each listed child is typed Domain before being linked, so naming an
						// unknown child here creates it as a domain.
						Iterator childrenDomainsIterator=((DomainDescription)domainDesc).
						getChildrenNames().iterator();
						while(childrenDomainsIterator.hasNext())
						{
							String currentChild = (String)childrenDomainsIterator.next();
							if (currentChild != null)
							{
								if (_logger.isEnabledFor(5)) printDebugString(
										".register: asserting - " + '\n' + "(http://www.w3.org/1999/02/22-rdf-syntax-ns#type " + 
										currentChild + " " +
										GroupConcepts.Domain()+ ")", 5);
								myOntologyContext.tellKifString( "(http://www.w3.org/1999/02/22-rdf-syntax-ns#type " + currentChild +
										" " + GroupConcepts.Domain()+ ")" );
										            if (_logger.isEnabledFor(5)) printDebugString(
										".register Domain (child): " + currentChild+"\n", 5);
								if (_logger.isEnabledFor(5)) printDebugString(
										".register: asserting - " + '\n' + "(" + 
										GroupConcepts.isSubDomainOf()+ " " + currentChild +" " + domainName+
										 ")", 5);
								myOntologyContext.tellKifString( "("+GroupConcepts.isSubDomainOf()+ " " + currentChild +
										" " + domainName + ")" );
							
							}
						}
						
				}
			} catch (ReasoningException ex) {
				printDebugString(".register Failed "
						+desc+'\n'+ex, 2);
			}
		}

		
		if (_logger.isEnabledFor(5)) printDebugString(
				".register: duration : "
				+ (System.currentTimeMillis() - timeBegin) + "ms\n", 4);

	} //register

	public synchronized AgentDescription[] search(AgentDescription desc)
	throws SearchException, DirectoryFailure {
		// Integer.MAX_VALUE serves as no limit on the number of results.
		return search( desc, Integer.MAX_VALUE );
	}

	public synchronized AgentDescription[] search(AgentDescription desc,
											int maxResults) 
												throws SearchException, DirectoryFailure {
		KAoSEntityDescription eDesc =
			(KAoSEntityDescription) desc;
		
		String type = eDesc.getEntityType();
		
		// A description with no entity type is rejected with SearchException before any lookup.
		if (type == null) 
		{
			printDebugString(".search: entity type is null." +
										"  Search fails. " + desc, 3);
			throw new SearchException();
		} 
		
		List matchingDescriptions 
		= new ArrayList();
		
		if (matchingDescriptions.size() > maxResults) 
		{
			matchingDescriptions = matchingDescriptions.subList(0, maxResults);
		}
		
		return (AgentDescription[]) matchingDescriptions.toArray(new AgentDescription[ 0 ]);
		}
  
	// /////////////// Auxiliary Function
	private	void registerExecEnv(String execEnv, String hostName) throws ReasoningException
	{
			//create a new execution environment instance
				if (_logger.isEnabledFor(5)) printDebugString(
						".registerExecEnv: asserting - " + '\n' + "(http://www.w3.org/1999/02/22-rdf-syntax-ns#type "
						+execEnv + " " + 
						PlaceConcepts.VirtualMachine()+ ")", 5);
						// Callers test that the environment is not yet a VirtualMachine before
						// calling, so this method tells its type without checking.
						myOntologyContext.tellKifString("(http://www.w3.org/1999/02/22-rdf-syntax-ns#type "
										+execEnv + " " + 
										PlaceConcepts.VirtualMachine()+ ")" );
						if (_logger.isEnabledFor(5)) printDebugString(
										".register Execution Environment: "+
										execEnv+"\n", 5);
						
						
						// The host is typed only when it is not yet known as a Host, so many
						// environments can share one host instance.
						if (!myOntologyContext.testTrue( "(http://www.w3.org/1999/02/22-rdf-syntax-ns#type "+hostName+" "+
								PlaceConcepts.Host()+")" ))
						{
				//create a new host instance
							if (_logger.isEnabledFor(5)) printDebugString(
									".registerExecEnv: asserting - " + '\n' + "(http://www.w3.org/1999/02/22-rdf-syntax-ns#type "
									+hostName + " " + 
									PlaceConcepts.Host()+ ")", 5);
									myOntologyContext.tellKifString( "(http://www.w3.org/1999/02/22-rdf-syntax-ns#type "
											+hostName + " " + 
											PlaceConcepts.Host()+ ")" );
						            if (_logger.isEnabledFor(5)) printDebugString(
									".register Host: "+hostName+'\n', 5);
						}
						if (_logger.isEnabledFor(5)) printDebugString(
								".registerExecEnv: asserting - "+'\n'+
								"("+PlaceConcepts.hasPlace()+ " " + execEnv + 
								" " + hostName+")", 5);
								// The environment-to-host place link is told on every call,
								// including when the host already existed.
								myOntologyContext.tellKifString( 
										"("+PlaceConcepts.hasPlace()+ " " + execEnv + 
										" " + hostName+")" );
						
	}
	
	private	void registerContainer(String containerID, String execEnv, String hostName) throws ReasoningException
	{
      if (_logger.isEnabledFor(5)) printDebugString(".registerContainer: asserting - " + 
                                                  '\n' +
                                                  "(http://www.w3.org/1999/02/22-rdf-syntax-ns#type " + containerID +
                                                  " " + PlaceConcepts.Container() +
                                                  ")", 5);
      // The container is typed without a check; callers such as register test for an existing
      // Container first when the container comes from an agent's description.
      myOntologyContext.tellKifString("(http://www.w3.org/1999/02/22-rdf-syntax-ns#type " + containerID +
                                  " " + PlaceConcepts.Container()+ ")" );
      if (_logger.isEnabledFor(5)) printDebugString(".register Container: "+ containerID+'\n', 5);

		//is execEnv known to JTP? if not, then create new execEnv with this ID
	      if (!myOntologyContext.testTrue( "(http://www.w3.org/1999/02/22-rdf-syntax-ns#type "+execEnv+" "+
	                                     PlaceConcepts.VirtualMachine()+")" ))
	         {
	           // The execution environment is created with its host only if it is not already a
	           // VirtualMachine, matching what register does for guards and agents.
	           registerExecEnv(execEnv, hostName);
	      }
      if (_logger.isEnabledFor(5)) printDebugString(".registerContainer: asserting - "
                                                  +'\n'+"("+PlaceConcepts.hasPlace()+ 
                                                  " " + containerID + " " + 
										  execEnv + ")", 5);
	      myOntologyContext.tellKifString("("+PlaceConcepts.hasPlace()+ " " + 
	                                     containerID + " " + execEnv + ")" );
	            
	}
	
	
	
	  /* This method replaces existing entity properties with a new set of properties. The input is the
	   * the  agent name as specified in the previous registration, and a list of properties that
	   * provide all needed updates. This method updates the JTP only. If this method is changed, see if
	   * similar changes are required in register/deregister. 
	   */
	   
	  public void modifyEntityProperties(String entityGUID, List properties) throws
			  DirectoryFailure, NotRegisteredException, ModificationException{
	  
  		
		// Each property is processed in list order and any failure returns at once without
		// rollback, so properties before it stay changed and those after it are not touched.
		printDebugString(".modifyEntityProperties: called for - " +entityGUID, 4);
		
		Iterator propIter=properties.iterator();
		
		while(propIter.hasNext())
			{
				Property currentProperty=(Property)propIter.next();
	  			
	  			printDebugString(".modifyEntityProperties: currently updating - " +currentProperty, 4);
				
				
				String oldPropertyValueinKB=null;
				
				try{
					
					// The current value comes from getUniqueValueForProperty; a QueryFailure ends
					// the whole method at this property.
					oldPropertyValueinKB=getUniqueValueForProperty(currentProperty.getName(), entityGUID);
					}
					catch(QueryFailure ex)
					{
	  				
						printDebugString(".modifyEntityProperties: exception when getting old value from KB - " +
						ex, 2);
						return;
					}
				
					//create an OWL string we need to untell in order to remove what current value
					if(oldPropertyValueinKB!=null)
					{
						try{
	  			
							// A null old value means the property has no value yet, so nothing is
							// untold and the new value is only added.
							String oldPropetyValueOWLString=PropertyUtil.getTripleAsOWL(entityGUID, currentProperty.getName(), oldPropertyValueinKB, myOntologyContext);
						
							printDebugString(".modifyEntityProperties: untelling - " +oldPropetyValueOWLString, 4);
						
							long timeBegin = System.currentTimeMillis();
		
							// The old value must be retracted before the new one is told,
							// otherwise the entity would hold both values and
							// getUniqueValueForProperty could not give one.
							myOntologyContext.untellOwlString(oldPropetyValueOWLString);
						
							long timeEnd = System.currentTimeMillis();
				   
							printDebugString(".modifyEntityProperties: duration of the untelling the old value- " +
							(timeEnd-timeBegin) + "ms\n", 4);
						}
						catch(ReasoningException ex)
						{
							printDebugString(".modifyEntityProperties: exception when removing old value from KB - " +
							ex, 2);
								return;
						}
						
					}
					
					// create an OWL string we need to tell in order to add new property value
					try{
	  						
						// The new triple is built from the Property object itself rather than from
						// a raw value string, through PropertyUtil, and told as OWL.
						String newPropetyValueOWLString=PropertyUtil.getPropertyAsOWL(entityGUID, currentProperty, myOntologyContext);
						
						printDebugString(".modifyEntityProperties: telling - " +newPropetyValueOWLString, 4);
						
						long timeBegin = System.currentTimeMillis();
		
						myOntologyContext.tellOwlString(newPropetyValueOWLString);
						
						long timeEnd = System.currentTimeMillis();
				   
						printDebugString(".modifyEntityProperties: duration of the telling new value- " +
						(timeEnd-timeBegin) + "ms\n", 4);
								
								
							}
							catch(ReasoningException ex)
							{
								printDebugString(
								".modifyEntityProperties: exception when adding new value to KB - " +
								ex, 2);
								return;
								
							}
								
					}
						
			
	
	  } //modifyEntityProperties
	
	
	
	/* returns a vector of guardIDs that are applicable to the actor class
	 * actorClassName, including guards registered for its superclasses
	 */
	public Vector getGuardsForActorClass(String actorClassName)
	{	
		if (_logger.isEnabledFor(5)) printDebugString(
				".getGuardsForActorClass: called for - " + actorClassName , 5);
		
		Vector guardIds;
	  
	  Vector myGuardIDs= new Vector();
	  
	  // The direct guards are copied into a new Vector, so callers can change the result without
	  // touching guardsByActorClasses.
	  if (guardsByActorClasses.containsKey(actorClassName))
	  {
		
			myGuardIDs.addAll((Vector)guardsByActorClasses.get(actorClassName));
			
		}
		
		if (_logger.isEnabledFor(5))
        	printDebugString(".getGuardsForActorClass: directly related guards - " + myGuardIDs, 5);
		
		try{
	  
				 // If superclasses cannot be fetched the exception is logged and the directly
				 // registered guards are still returned.
				 Set superClassesOfActorClassName=this.getSuperClassesOf(actorClassName);
	  		
				
				 Iterator superClassesOfActorClassNameIT=superClassesOfActorClassName.iterator();
				
				 while(superClassesOfActorClassNameIT.hasNext())
				 {
					 String currentSuperClassName=(String)superClassesOfActorClassNameIT.next();
					 if (_logger.isEnabledFor(5)) {
					   _logger.logMessage("Found superclass " + currentSuperClassName + " of " + actorClassName, 5);
					 }
					 if (guardsByActorClasses.containsKey(currentSuperClassName))
					 {
					   guardIds=(Vector)guardsByActorClasses.get(currentSuperClassName);
					   if (_logger.isEnabledFor(5)) 
					     printDebugString(".getGuardsForActorClass: guards for superclass " +
					       currentSuperClassName + ": " + guardIds, 5);
									
					   // Only guards inherited from superclasses are checked for duplicates: class
					   // C with g1 and superclass S with g1 and g2 gives g1, g2; a guard listed
					   // twice directly stays twice.
					   Iterator it = guardIds.iterator();
					   while (it.hasNext()) {
					     String guardId = (String)it.next();
					     if (!myGuardIDs.contains(guardId))
					       myGuardIDs.addElement(guardId);
					   }
								 
					 }
				 } // end of superClassesOfActorClassNameIT
	  
	  	}
	  	catch(Exception ex)
	  	{
	  		printDebugString(".getGuardsForActorClass: Exception when getting superclasses - " +
	  		ex, 2);
		}
		if (_logger.isEnabledFor(5)) printDebugString(
				".getGuardsForActorClass: my final results - " + myGuardIDs, 5);
		
		return myGuardIDs;
	}
	
	
	
	
	/* returns a vector of guardIDs that are applicable to the action called
	 * actionClassName. 
	 */
	public Vector getGuardsForActionClass(String action)
	{
		if (_logger.isEnabledFor(5)) printDebugString(
				".getGuardsForActionClass: called for - " + action, 5);
	  
	  Vector myGuardIDs= new Vector();
		  
			// Direct guards for the action class are copied first, then those of each superclass
			// are added without repeats, exactly as for actor classes.
			if (guardsByAction.containsKey(action))
			{
					myGuardIDs.addAll((Vector)guardsByAction.get(action));
			}

	 	if (_logger.isEnabledFor(5))
        	printDebugString(".getGuardsForActionClass: directly related guards - " + myGuardIDs, 5);
		
		try{
	  
				 // A failure fetching superclasses is logged and the direct guards are still
				 // returned.
				 Set superClasses=this.getSuperClassesOf(action);
	  		
				
				 Iterator superClassesIT=superClasses.iterator();
				
				 while(superClassesIT.hasNext())
				 {
					 String currentSuperClassName=(String)superClassesIT.next();
				
					 if (guardsByAction.containsKey(currentSuperClassName))
	  			{
		  			Vector guardIds=(Vector)guardsByAction.get(currentSuperClassName);
		  			
		  			if (_logger.isEnabledFor(5)) 
		  				printDebugString(".getGuardsForActionClass: guards for superclass " +
		  				currentSuperClassName  + ": " + guardIds, 5);
		  			
		  				Iterator it = guardIds.iterator();
	  				while (it.hasNext()) {
	  					String guardId = (String)it.next();
	  					if (!myGuardIDs.contains(guardId))
	  						myGuardIDs.addElement(guardId);
	  				}
				
	  			}
				 }
		 	
	  	} 
	  	catch(Exception ex) 
	  	{
	  		printDebugString(".getGuardsForActionClass: Exception when getting superclasses - " +
	  				ex, 2);
		}
		if (_logger.isEnabledFor(5)) printDebugString(".getGuardsForActionClass: my final results - " + myGuardIDs, 5);

		return myGuardIDs;	
	}
	
	public synchronized boolean isEntityInDomain(String domainName, String entityId)
	{
	  
	  try
	  {
	 	   	// Uses isMemberOf, not the isDomainMemberOf property register tells, so the answer
	 	   	// depends on what the reasoner can prove from the told memberships; a reasoning
	 	   	// failure counts as not a member.
	 	   	if (!myOntologyContext.testTrue( "("+GroupConcepts.isMemberOf()+ " " + entityId +
				" " + domainName+")" ))
			{
				return false;
			}
	  }
	  catch(ReasoningException ex)
	  {
	  
	  return false;
	}
	
	return true;
	
	}
	
	
	public Vector getAllAgentsInDomain(String domainName)
 {
	  Vector myResults= new Vector();
  
 		return myResults;  
 }
	
	public Vector getAllAgentsInDirectory(){
		
		 Vector myResults= new Vector();
  
			 return myResults;  

	
	}
	
	public Vector getAllDomainsInDirectory(){
		
		 Vector myResults= new Vector();

  						return myResults;
  					}
	
	public Map getDomainStructure(String domainName)
	{
		return new Hashtable();
	}
	
	public List getDomainDescriptionsForGuard(String guardGUID)
	{
		return new Vector();
	}
	
	public void removeExecEnv(String execEnvID){
		
		if (_logger.isEnabledFor(5)) printDebugString(".removeExecEnv: "+ execEnvID+'\n', 5);
		try
		{
			// An environment that is not a known rdfs Resource is logged and nothing is untold.
			if (!myOntologyContext.testTrue( "(http://www.w3.org/1999/02/22-rdf-syntax-ns#type "+execEnvID+" "+
				"http://www.w3.org/2000/01/rdf-schema#Resource" +")" )) 
			{
				printDebugString(".removeExecEnv Failed - do not know: " +execEnvID, 2);
				return;
			}
			
			// Every host the environment is placed on is unlinked, each with the same
			// testTrue-then-untell pattern as deregister.
			Set myHosts =myOntologyContext.
			getValuesForProperty( PlaceConcepts.hasPlace() , execEnvID);
			Iterator myHostsIT=myHosts.iterator();
			while(myHostsIT.hasNext())
			{
				String hostName=(String)myHostsIT.next();	
			 
				if (_logger.isEnabledFor(5)) 
					printDebugString(".removeExecEnv: untelling - " + 
						'\n' + "("+ PlaceConcepts.hasPlace()+" "+execEnvID+
																 " " + hostName+")", 5);
						if (myOntologyContext.testTrue( "("+PlaceConcepts.hasPlace()+" "+execEnvID+
																				 " " + hostName+")" )) 
	
						{
							try 
							{
				
								myOntologyContext.untellKifString( 
									"("+PlaceConcepts.hasPlace()+" "+execEnvID+
									" " + hostName+")" );
								} 
								catch (CannotUndoException ex) 
									{
										printDebugString(".removeExecEnv Failed: " + ex, 2);
									}
								} 
								else {
									printDebugString(".removeExecEnv Failed to untellKifString: ("+
										PlaceConcepts.hasPlace()+" "+execEnvID+
										" " + hostName+")" + '\n', 2);
									}
								}
				
									if (_logger.isEnabledFor(5)) printDebugString(
											".removeExecEnv: untelling - " + '\n' + "(http://www.w3.org/1999/02/22-rdf-syntax-ns#type " +
											execEnvID + " " +
											PlaceConcepts.VirtualMachine()+ ")", 5);
				  
										// The VirtualMachine type is retracted last; the host
										// instances and anything placed in this environment
										// remain.
										if (myOntologyContext.testTrue( "(http://www.w3.org/1999/02/22-rdf-syntax-ns#type " + 
											execEnvID + " " + PlaceConcepts.VirtualMachine()+ ")" )) {
												try {
					
													myOntologyContext.untellKifString( "(http://www.w3.org/1999/02/22-rdf-syntax-ns#type " + execEnvID + 
													" " + PlaceConcepts.VirtualMachine()+ ")" );
												} catch (CannotUndoException ex) {
													printDebugString(".removeExecEnv Failed: " + ex, 2);
												}
											} else {
															printDebugString(".removeExecEnv Failed to untellKifString: (http://www.w3.org/1999/02/22-rdf-syntax-ns#type " +
															execEnvID + " " +
															PlaceConcepts.VirtualMachine()+ ")" + '\n', 2);				
													}																
											}
										catch(ReasoningException ex)
										{
		
											printDebugString(".removeExecEnv Failed: "+ex, 2);
	
												}
											}


	
	public synchronized Vector getDomainNames() {
	Vector myResult = new Vector();

								return myResult;
										
											      }

public Vector getRootDomains(){
		
		Vector myResult = new Vector();

	return myResult;
	
	}
	
	public Vector getSubdomains(String domainName){
		
			 Vector myResult = new Vector();

		return myResult;
	
	 }
	
	
	public DomainDescription getDomainDescription(String domainName){
	
		DomainDescription result = null;

			return result;
									}


	public Set getListOfLoadedOntologies() 
	{
		return this.myOntologyContext.getListOfLoadedOntologies();
	}


	
	public Set getAllNamespaces()
	{
		return this.myOntologyContext.getAllNamespaces();	
	}
	
	public Set getFilteredNamespaces()
	{
		return this.myOntologyContext.getFilteredNamespaces();	
	}
	
	
	public void addFilteredNamespace(String namespace) { 
		// The namespace filter changes what queries return, so both action caches are dropped here
		// and rebuilt by the next getActions call.
		this.myOntologyContext.addFilteredNamespace(namespace);
		
		allActionsSet=null;
		foundActionsPerActor=new HashMap();
		
		
	}
	public void removeFilteredNamespace(String namespace) { 
		// Removing a filtered namespace drops both action caches for the same reason as adding
		// one.
		this.myOntologyContext.removeFilteredNamespace(namespace);
		
		allActionsSet=null;
		foundActionsPerActor=new HashMap();
		
	}
	
	 /* List  is a list of SerializableOntModelImpl
	  * */
	public List getConstructedOntologyStructures()
	{
		// The field itself is returned, so the caller sees models loaded later and changes made to
		// the list.
		return createdOntologyStructures;
	}
	
	/** Put a list of SerializableOntModelImpl
	  * on this directory.
	  * */
	public void putConstructedOntologyStructures(List ontologyStructureList)throws ReasoningException,IOException
	{
	 	SerializableOntModelImpl currentOntologyStructure;
	 	// Each model is loaded non-recursively and appended to createdOntologyStructures by
	 	// loadOntology; a failure stops the loop with the earlier models already loaded.
	 	for (int i=0; i<ontologyStructureList.size();i++)
	 	{
	 		currentOntologyStructure=(SerializableOntModelImpl)ontologyStructureList.get(i);
	 		
	 		this.loadOntology(currentOntologyStructure, false);
	 	}
	}
	
	public void loadOntology(String myURL, boolean recursiveLoad ) throws ReasoningException,IOException
		{
			try { 
				if (_logger.isEnabledFor(5)) printDebugString(".loadOntology: loading - "+myURL, 5);
				
				// A URL already loaded returns here, before the action caches are cleared at the
				// end of the method.
				if (getListOfLoadedOntologies().contains(myURL))
				{
					printDebugString(".loadOntology: namespace alread loaded is skipped: "+myURL, 4);
						
					return;
				}
				
				// Groups are registered from the namespaces this load returned, so setUp is not
				// needed again for later loads.
				Set myLoadedNamespaces=this.myOntologyContext.loadOntology(myURL, recursiveLoad );	
				
				GroupOntologySupport.registerGroupsFromLoadedOntology(myLoadedNamespaces);
				
				/****************************************************************************/
				/* Here we introduce the code that connects a NEWLY ADDED OWL-S ontology    */
				/* with the Action Class ontology that we use for Policies.				 	   */
				/* This has no effect if the kaos.owls.ontology.OwlsOntClassLoader class    */
				/* is not available; the resulting exceptions are only logged.              */
				/****************************************************************************/
	
				
				
				try
				{
				
					// The OWL-S bridge is found by name at run time; the class, a constructor
					// taking a URL and a loadKAoSActionClasses method taking the directory service
					// are all looked up reflectively.
					Class owlsLoaderCls=Class.forName("kaos.owls.ontology.OwlsOntClassLoader");
		
					if (_logger.isEnabledFor(4)) 
						printDebugString(".loadOntology: found class - kaos.owls.ontology.OwlsOntClassLoader", 4);
			
					// The URL class object is fetched once and kept in the static field; if
					// classForName fails it throws NoClassDefFoundError, which the LinkageError
					// handler below absorbs.
					Class[] constructorParamTypes=
			  		{urlClass != null ? urlClass : (urlClass = classForName("java.net.URL"))};
			 
					Constructor owlsLoaderConstructor=owlsLoaderCls.getConstructor(constructorParamTypes);
			
					if (_logger.isEnabledFor(4)) printDebugString(".loadOntology: got constructor", 4);
		
					// A string that is not a valid URL throws MalformedURLException here, which
					// falls to the generic handler and is only logged at level 5.
					URL realURL= new URL(myURL);
		
					Object[] constructorParams={realURL};
				
					Object owlsLoader=owlsLoaderConstructor.newInstance(constructorParams);
		
					if (_logger.isEnabledFor(4)) printDebugString(
						".loadOntology: constructed  - kaos.owls.ontology.OwlsOntClassLoader", 4);
		
					Class[] methodParamTypes={kaosDirectoryServiceClass != null ? kaosDirectoryServiceClass : 
						(kaosDirectoryServiceClass = classForName("kaos.core.service.directory.KAoSDirectoryService") )};

						
					Method loadKAoSActionClsMethod=owlsLoaderCls.getMethod("loadKAoSActionClasses",methodParamTypes
					);
									
					if (_logger.isEnabledFor(4)) printDebugString(
						".loadOntology: found  - loadKAoSActionClasses", 4);
					
		
					Object[] methodParams={myKAoSDirectoryService};
					// The bridge's result is cast to String and only logged; this directory keeps
					// nothing from it.
					String owlsResult=(String)loadKAoSActionClsMethod.invoke(owlsLoader,methodParams);
					
					if (_logger.isEnabledFor(4)) printDebugString(
						".loadOntology: OWL-S originated Action Classes - "+'\n'+" "+owlsResult, 4);
				}
				catch(ClassNotFoundException notFoundEx)
				{
					// Every failure of the bridge is logged at level 5 only and not rethrown; the
					// ontology itself stays loaded either way.
					if (_logger.isEnabledFor(5)) {
						printDebugString(".loadOntology: exception: " + notFoundEx, 5);
					}
				}
				
				catch(ExceptionInInitializerError initEx)
				{
					// ExceptionInInitializerError is a LinkageError, so it must be caught before
					// the broader LinkageError handler to reach its own branch.
					if (_logger.isEnabledFor(5)) {
						printDebugString(".loadOntology: exception: " + initEx, 5);
					}
				}
				
				
				catch(LinkageError linkEx)
				{
					if (_logger.isEnabledFor(5)) {
						printDebugString(".loadOntology: exception: " + linkEx, 5);
					}
				}
				
				catch(Exception genericEx)
				{
					if (_logger.isEnabledFor(5)) {
						printDebugString(".loadOntology: exception: " + genericEx, 5);
					}
					
				}

			} // end first try
			catch (InconsistencyException ex) {
				// An inconsistent ontology is logged with its proof turned into text and not
				// rethrown; the method goes on to clear the caches.
				printDebugString(".loadOntology Failed: "+ ex, 2);
				
				ProofTransformingEngine myProofTransformingEngine = new 	ProofTransformingEngine();		

				printDebugString(".loadOntology Proof: "+ 
					myProofTransformingEngine.transform(ex.getProof()), 2);
			}
		
			// Reached after a successful load or an inconsistency, but not after an already-loaded
			// URL or another ReasoningException, which propagates.
			allActionsSet=null;
			foundActionsPerActor=new HashMap();

		
		}
		
	public void loadOntology(SerializableOntModelImpl myOntModel, boolean recursiveLoad ) throws ReasoningException,IOException
		{
			// The caches are cleared before loading, so even a failing load leaves them empty; the
			// model is added to createdOntologyStructures only after loadOntology returns.
			allActionsSet=null;
			foundActionsPerActor=new HashMap();
			this.myOntologyContext.loadOntology(myOntModel, recursiveLoad );	
			this.createdOntologyStructures.add(myOntModel);		
		}
	

	public Set getInstancesOf( String conceptName ) throws UnknownConceptException
	{
		long tStamp = System.currentTimeMillis();
		// This and the three query methods below it delegate to the repository and add only timing
		// and trace logging at level 5.
		Set myResult=this.myOntologyContext.getInstancesOf(conceptName);
		
		if (_logger.isEnabledFor(5)) printDebugString(
				".getInstancesOf: Done; took " + (System.currentTimeMillis()-tStamp) + " ms", 5);
		
		if (_logger.isEnabledFor(5)) printDebugString(
				".getInstancesOf: " + myResult, 5);
		return myResult;
	}
	
	public Set getUltimateOntologyTypesOfIndividual( String individualName ) throws UnknownConceptException
	{
		long tStamp = System.currentTimeMillis();
		Set myResult=this.myOntologyContext.getUltimateOntologyTypesOfIndividual(individualName);
		
		if (_logger.isEnabledFor(5)) printDebugString(
				".getUltimateOntologyTypesOfIndividual: Done; took " +
				(System.currentTimeMillis()-tStamp) + " ms", 5);
				
		if (_logger.isEnabledFor(5)) printDebugString(
				".getUltimateOntologyTypesOfIndividual: " + myResult, 5);
				
				
		return myResult;
	}
		
	public Set getSuperClassesOf( String className) throws UnknownConceptException{
	
	  long tStamp = System.currentTimeMillis();
	  
	  if (_logger.isEnabledFor(5)) printDebugString(
			  ".getSuperClassesOf: called for - "+className , 5);
					
	  Set myResult=this.myOntologyContext.getSuperClassesOf(className);
	  
	  if (_logger.isEnabledFor(5)) printDebugString
	  		(".getSuperClassesOf: results - "+myResult , 5);
	  
	  if (_logger.isEnabledFor(5)) printDebugString(
			  ".getSuperClassesOf: Done; took " +
			  (System.currentTimeMillis()-tStamp) + " ms",5);
						
						  
	  return myResult;
					  
	}
	
	public Set getSubClassesOf( String className) throws UnknownConceptException{
	
	  long tStamp = System.currentTimeMillis();
	  
	  if (_logger.isEnabledFor(5)) printDebugString(
			  ".getSubClassesOf: called for - "+className , 5);
					
	  Set myResult=this.myOntologyContext.getSubClassesOf(className);
	  
	  if (_logger.isEnabledFor(5)) printDebugString
	  		(".getSubClassesOf: results - "+myResult , 5);
	  
	  if (_logger.isEnabledFor(5)) printDebugString(
			  ".getSubClassesOf: Done; took " +
			  (System.currentTimeMillis()-tStamp) + " ms",5);
						
						  
	  return myResult;
					  
	}
	
	
	public Set getSuperPropertiesOf( String propertyName) throws UnknownConceptException{
	
	  long tStamp = System.currentTimeMillis();
	  
	  if (_logger.isEnabledFor(5)) printDebugString(
			  ".getSuperPropertiesOf: called for - "+propertyName , 5);
					
	  Set myResult=this.myOntologyContext.getSuperPropertiesOf(propertyName);
	  
	  if (_logger.isEnabledFor(5)) printDebugString
	  		(".getSuperPropertiesOf: results - "+myResult , 5);
	  
	  if (_logger.isEnabledFor(5)) printDebugString(
			  ".getSuperPropertiesOf: Done; took " +
			  (System.currentTimeMillis()-tStamp) + " ms",5);
						
						  
	  return myResult;
					  
	}
	
	public Set getSubPropertiesOf( String propertyName) throws UnknownConceptException{
	
	  long tStamp = System.currentTimeMillis();
	  
	  if (_logger.isEnabledFor(5)) printDebugString(
			  ".getSubPropertiesOf: called for - "+propertyName , 5);
					
	  Set myResult=this.myOntologyContext.getSubPropertiesOf(propertyName);
	  
	  if (_logger.isEnabledFor(5)) printDebugString
	  		(".getSubPropertiesOf: results - "+myResult , 5);
	  
	  if (_logger.isEnabledFor(5)) printDebugString(
			  ".getSubPropertiesOf: Done; took " +
			  (System.currentTimeMillis()-tStamp) + " ms",5);
						
						  
	  return myResult;
					  
	}	
		
	
	
/**
   * Returns true if JTP can prove KIF sentence.
   */	
   
	public boolean testTrue(String statement) throws QueryFailure
	{
		try
		{  
	  		// A ReasoningException is turned into a QueryFailure that carries neither message nor
	  		// cause.
	  		return this.myOntologyContext.testTrue(statement);
		}
		catch(ReasoningException e)
		{
			throw new QueryFailure(); 
		}
	} 	
	
	
	public synchronized String getUniqueValueForProperty(String property, String subject) throws QueryFailure
	{  
		try
		{
			// deregister and modifyEntityProperties depend on this lookup; a failure comes back as
			// a bare QueryFailure.
			return this.myOntologyContext.getUniqueValueForProperty(property, subject);
		} 	
		catch(ReasoningException e)
		{
			throw new QueryFailure(); 
		}
	}

	
	public synchronized Set getValuesForProperty( String property, String subject )
	throws QueryFailure
	{
		try
		{
			return this.myOntologyContext.getValuesForProperty(property,
																subject);
		}
		catch(ReasoningException ex)
		{
			throw new QueryFailure();
		}
	}

	
	public synchronized Set getResourcesWithValueForProperty(String property,
			String value)
			throws QueryFailure
	{
		try
		{
			return this.myOntologyContext.getResourcesWithValueForProperty(property,
			value);
		}
		catch(ReasoningException ex)
		{
			throw new QueryFailure();
		}
	}
	
	
	public Vector getPropertiesApplicableTo( String className)
	throws UnknownConceptException
	{
		try
		{
			// Any exception, not only reasoning ones, becomes an UnknownConceptException naming
			// the class.
			return this.myOntologyContext.getPropertiesApplicableTo(className);
		}
		catch (Exception e)
		{
			UnknownConceptException uce = new
			UnknownConceptException(className);
			throw uce;
		}
	}
	
	/** 
	 * Returns range constraints placed on specified class/property combination.
	 */
	public String getRangeOnPropertyForClass(String className, String propertyName) throws UnknownConceptException
	{
		try
		{
			return this.myOntologyContext.getRangeOnPropertyForClass(className, propertyName);
		}
		catch (Exception e)
		{
			// The exception names the class, not the property, even when the property is the
			// unknown part.
			UnknownConceptException uce = new UnknownConceptException(className);
			throw uce;
		}
	}   


	public Set askQuery( String variableName, String multiplyVariablesQuery)
	throws QueryFailure
	{
		try
		{
			return this.myOntologyContext.askQuery
			(variableName, multiplyVariablesQuery);
		}
		catch(ReasoningException ex)
		{
			throw new QueryFailure();
		}
	}
	
	
	public boolean areClassesDisjoint( String firstClass, String secondClass )
	throws QueryFailure
	{
		if (_logger.isEnabledFor(5)) printDebugString(
				".areClassesDisjoint: called for - "+firstClass + " and " + secondClass , 5);
		
		// True only when the reasoner can prove owl disjointWith between the two classes; false
		// means not provable, not proven overlapping.
		boolean myResult=testTrue("(" + OWLConcepts.disjointWith() + " " 
						+ firstClass +  " " + secondClass + ")" );
		
		if (_logger.isEnabledFor(5)) printDebugString(".areClassesDisjoint result:"+myResult, 5);
		
		return myResult;		
	}
	

	
	public Set getClassesDefInNamespace( String namespaceName )
	throws UnknownNamespaceException{
		
		return this.myOntologyContext.getClassesDefInNamespace(namespaceName);				
	}


	public Set getPropertiesDefInNamespace( String namespaceName )
	throws UnknownNamespaceException{
		
		return this.myOntologyContext.getPropertiesDefInNamespace(namespaceName);
			
	}


	public Set getInstancesDefInNamespace(String namespaceName )
	throws UnknownNamespaceException{
	
		return this.myOntologyContext.getInstancesDefInNamespace(namespaceName);	
	}


	public Set getNamspacesImportedByNamespace( String namespaceName )
	throws UnknownNamespaceException{
	
		return this.myOntologyContext.getNamspacesImportedByNamespace(namespaceName);
	}
	
	public Set getOntologyDefinitionForConcept( String conceptName )
	{
		return this.myOntologyContext.getOntologyDefinitionForConcept(conceptName);
	}
		
	
	public Set getIndividualActors( String baseActorClass )
	throws UnknownConceptException
	{
		Set myResultsWithOutAno= new HashSet();
	  try{
			// An empty name falls back to the Actor root class; a name the repository does not
			// know as an rdfs Resource throws UnknownConceptException.
			if (baseActorClass.equals(""))
		   {
			baseActorClass=ActorConcepts.Actor();
		   }
			
			if (_logger.isEnabledFor(5)) printDebugString(
					".getIndividualActors invoked for: "+baseActorClass, 5);
		
			if (!myOntologyContext.testTrue( "(http://www.w3.org/1999/02/22-rdf-syntax-ns#type "+baseActorClass+" "+
																		"http://www.w3.org/2000/01/rdf-schema#Resource" +")" )) 
																		{
																			throw new 
																			UnknownConceptException(baseActorClass);
			}
			
			long tStamp = System.currentTimeMillis();
			// Individuals are the resources whose rdf type value is the base class; anonymous ones
			// are filtered out by removeAnonymousConepts.
			Set initialResults =this.myOntologyContext.
								 getResourcesWithValueForProperty(
																 
																 "http://www.w3.org/1999/02/22-rdf-syntax-ns#type", baseActorClass);
			
			removeAnonymousConepts(myResultsWithOutAno, initialResults);
			if (_logger.isEnabledFor(5)) printDebugString(
					".getIndividualActors: Done; took " +
					(System.currentTimeMillis()-tStamp) + " ms", 5);

	
		}  
		catch(ReasoningException e)
			{
				throw new UnknownConceptException(baseActorClass);
			} 
			
			if (_logger.isEnabledFor(5)) printDebugString(
					".getIndividualActors: " + myResultsWithOutAno, 5);
			
			return myResultsWithOutAno;
	}
	
	
	

	public Set getClassesOfActors( String baseActorClass )
	throws UnknownConceptException
	{
		Set myResultsWithOutAno= new HashSet();
		try{
		
		
				// Classes are the resources whose rdfs subClassOf value is the base class, unlike
				// getIndividualActors, which follows rdf type.
				if (baseActorClass.equals("")){
				baseActorClass=ActorConcepts.Actor();
				}
				
				if (_logger.isEnabledFor(5)) printDebugString(
						".getClassesOfActors invoked for: "+baseActorClass, 5);
		  	 	  	
		  	 	  	long tStamp = System.currentTimeMillis();
			  	 	
				if (!myOntologyContext.testTrue( "(http://www.w3.org/1999/02/22-rdf-syntax-ns#type "+baseActorClass+" "+
				 "http://www.w3.org/2000/01/rdf-schema#Resource" +")" )) 
				{
					throw new 
					UnknownConceptException(baseActorClass);
				}
				
				tStamp = System.currentTimeMillis();
				Set initialResults =this.myOntologyContext.
				getResourcesWithValueForProperty(
				"http://www.w3.org/2000/01/rdf-schema#subClassOf",
																		 
				baseActorClass);
				
				removeAnonymousConepts( myResultsWithOutAno,  initialResults);
				
				if (_logger.isEnabledFor(5)) printDebugString(
						".getClassesOfActors: Done; took " +
						(System.currentTimeMillis()-tStamp) + " ms", 5);

	
		}  
		catch(ReasoningException e)
			{
				throw new UnknownConceptException(baseActorClass);
			} 
			
			if (_logger.isEnabledFor(5)) printDebugString(
					".getClassesOfActors results: " + myResultsWithOutAno, 5);
			
			return myResultsWithOutAno;
	}
	
	
	
	
	
	public Set getIndividualPlaces( String basePlaceClass )
	throws UnknownConceptException
	{
		Set myResultsWithOutAno= new HashSet();
		try{
			// Same steps as getIndividualActors, with Place as the default root class.
			if (basePlaceClass.equals("")){
				basePlaceClass=PlaceConcepts.Place();
			}
			if (_logger.isEnabledFor(5)) printDebugString(
					".getIndividualPlaces invoked for: "+basePlaceClass, 5);
		
	
		
				if (!myOntologyContext.testTrue( "(http://www.w3.org/1999/02/22-rdf-syntax-ns#type "+basePlaceClass+" "+
		"http://www.w3.org/2000/01/rdf-schema#Resource" +")" )) 
		{
			throw new 
			UnknownConceptException(basePlaceClass);
		}
		
		long tStamp = System.currentTimeMillis();
		Set initialResults=this.myOntologyContext.
		getResourcesWithValueForProperty(
		"http://www.w3.org/1999/02/22-rdf-syntax-ns#type",
																		
		basePlaceClass);
		
		removeAnonymousConepts( myResultsWithOutAno, initialResults);
		if (_logger.isEnabledFor(5)) printDebugString(
				".getIndividualPlaces: Done; took " +
				(System.currentTimeMillis()-tStamp) + " ms", 5);

		
	
		}  
		catch(ReasoningException e)
		{
			throw new UnknownConceptException(basePlaceClass);
		}
		
		return myResultsWithOutAno;
		
	}
	
	
	
	
	public Set getClassesOfPlaces( String basePlaceClass )
	throws UnknownConceptException
	{
		Set myResultsWithOutAno= new HashSet();
		try{
		
		
			// Same steps as getClassesOfActors, with Place as the default root class.
			if (basePlaceClass.equals("")){
				basePlaceClass=PlaceConcepts.Place();
			}
		
			if (_logger.isEnabledFor(5)) printDebugString(
					".getClassesOfPlaces invoked for: "+basePlaceClass, 5);
		
	
			if (!myOntologyContext.testTrue( "(http://www.w3.org/1999/02/22-rdf-syntax-ns#type "+basePlaceClass+" "+
					"http://www.w3.org/2000/01/rdf-schema#Resource" +")" )) 
					{
						throw new 
						UnknownConceptException(basePlaceClass);
					}
			
			long tStamp = System.currentTimeMillis();
			Set initialResults=this.myOntologyContext.
			getResourcesWithValueForProperty(
			"http://www.w3.org/2000/01/rdf-schema#subClassOf",
																		
			basePlaceClass);
			
			removeAnonymousConepts( myResultsWithOutAno, initialResults);
			
			if (_logger.isEnabledFor(5)) printDebugString(
					".getClassesOfPlaces: Done; took " +
					(System.currentTimeMillis()-tStamp) + " ms", 5);

				
					}  
					catch(ReasoningException e)
					{
						throw new UnknownConceptException(basePlaceClass);
					}
		
		
					
					return myResultsWithOutAno;
				
			}
			
			
			
	public Set getIndividualGroups( String baseGroupClass )
	throws UnknownConceptException	
	{
		Set myResultsWithOutAno= new HashSet();
		try{
			// Same steps as getIndividualActors, with Group as the default root class.
			if (baseGroupClass.equals("")){
				baseGroupClass=GroupConcepts.Group();
			}
		
			if (_logger.isEnabledFor(5)) printDebugString(
					".getIndividualGroups invoked for: "+baseGroupClass, 5);
		
	
			if (!myOntologyContext.testTrue( "(http://www.w3.org/1999/02/22-rdf-syntax-ns#type "+baseGroupClass+" "+
					"http://www.w3.org/2000/01/rdf-schema#Resource" +")" )) 
					{
						throw new 
						UnknownConceptException(baseGroupClass);
					}
			
			long tStamp = System.currentTimeMillis();
			Set initialResults=this.myOntologyContext.
			getResourcesWithValueForProperty(
			"http://www.w3.org/1999/02/22-rdf-syntax-ns#type",
																			
			baseGroupClass);
			
			removeAnonymousConepts(myResultsWithOutAno, initialResults);
			if (_logger.isEnabledFor(5)) printDebugString(
					".getIndividualGroups: Done; took " +
					(System.currentTimeMillis()-tStamp) + " ms", 5);

		

			}  
			catch(ReasoningException e)
				{
				throw new UnknownConceptException(baseGroupClass);
			}
			
			return myResultsWithOutAno;
		}
		
		
		
	public Set getClassesOfGroups( String baseGroupClass )
		throws UnknownConceptException	
	{
		Set myResultsWithOutAno= new HashSet();
		try{
			// Same steps as getClassesOfActors, with Group as the default root class.
			if (baseGroupClass.equals("")){
				baseGroupClass=GroupConcepts.Group();
			}
			
			if (_logger.isEnabledFor(5)) printDebugString(
					".getClassesOfGroups invoked for: "+baseGroupClass, 5);
		
			if (!myOntologyContext.testTrue( "(http://www.w3.org/1999/02/22-rdf-syntax-ns#type "+baseGroupClass+" "+
					"http://www.w3.org/2000/01/rdf-schema#Resource" +")" )) 
					{
						throw new 
						UnknownConceptException(baseGroupClass);
					}
			
			
			long tStamp = System.currentTimeMillis();
			Set initialResults= this.myOntologyContext.
			getResourcesWithValueForProperty(
			"http://www.w3.org/2000/01/rdf-schema#subClassOf",
																		
			baseGroupClass);
			
			removeAnonymousConepts( myResultsWithOutAno, initialResults );
			
			if (_logger.isEnabledFor(5)) printDebugString(
					".getClassesOfGroups: Done; took " +
					(System.currentTimeMillis()-tStamp) + " ms", 5);


				}  
					catch(ReasoningException e)
					{
						throw new UnknownConceptException(baseGroupClass);
					}
		
		
		
						return myResultsWithOutAno;
		
			}
			
			
			
		public Set getIndividualTargets( String baseTargetClass )
		throws UnknownConceptException	
		{
			Set myResultsWithOutAno= new HashSet();
			try{
				// Same steps as getIndividualActors, with Target as the default root class.
				if (baseTargetClass.equals("")){
					baseTargetClass=ActionConcepts.Target();
				}
				
				if (_logger.isEnabledFor(5)) printDebugString(
						".getIndividualTargets invoked for: "+baseTargetClass, 5);
			
				if (!myOntologyContext.testTrue( "(http://www.w3.org/1999/02/22-rdf-syntax-ns#type "+baseTargetClass+" "+
						"http://www.w3.org/2000/01/rdf-schema#Resource" +")" )) 
						{
							throw new 
							UnknownConceptException(baseTargetClass);
						}
				
				long tStamp = System.currentTimeMillis();
				Set initialResults =this.myOntologyContext.
				getResourcesWithValueForProperty(
				"http://www.w3.org/1999/02/22-rdf-syntax-ns#type",
																					
				baseTargetClass);
				removeAnonymousConepts( myResultsWithOutAno, initialResults);
				
				if (_logger.isEnabledFor(5)) printDebugString(
						".getIndividualTargets: Done; took " +
						(System.currentTimeMillis()-tStamp) + " ms", 5);
		
						}  
						catch(ReasoningException e)
						{
							throw new UnknownConceptException(baseTargetClass);
						}

						return myResultsWithOutAno;
				
			}
			
			
			
			
	public Set getClassesOfTargets( String baseTargetClass )
		throws UnknownConceptException	
	{
		Set myResultsWithOutAno= new HashSet();
				try{
					// Same steps as getClassesOfActors, with Target as the default root class.
					if (baseTargetClass.equals("")){
					baseTargetClass=ActionConcepts.Target();
				}
				
				if (_logger.isEnabledFor(5)) printDebugString(
						".getClassesOfTargets invoked for: "+baseTargetClass, 5);
			
				if (!myOntologyContext.testTrue( "(http://www.w3.org/1999/02/22-rdf-syntax-ns#type "+baseTargetClass+" "+
						"http://www.w3.org/2000/01/rdf-schema#Resource" +")" )) 
						{
							throw new 
							UnknownConceptException(baseTargetClass);
						}
				
				long tStamp = System.currentTimeMillis();
				
				Set initialResults =this.myOntologyContext.
				getResourcesWithValueForProperty(
				"http://www.w3.org/2000/01/rdf-schema#subClassOf",
																			
				baseTargetClass);
				
				removeAnonymousConepts( myResultsWithOutAno, initialResults );
				
				if (_logger.isEnabledFor(5)) printDebugString(
						".getClassesOfTargets: Done; took " +
						(System.currentTimeMillis()-tStamp) + " ms", 5);


				}  
				catch(ReasoningException e)
				{
				throw new UnknownConceptException(baseTargetClass);
				}
		
		
				return myResultsWithOutAno;
		
	}

		
		
	public void declareInstance(  String instanceName, String className) 
	throws QueryFailure
	{
		try{
			
			 // Tells one rdf type statement with no check on the instance or class; a
			 // ReasoningException becomes a bare QueryFailure and the trace log is skipped.
			 this.myOntologyContext.tellKifString("(http://www.w3.org/1999/02/22-rdf-syntax-ns#type "+instanceName+" "+
					className+")");
		}
		
		catch(ReasoningException ex){
			throw new QueryFailure();
			
		}
		if (_logger.isEnabledFor(5)) printDebugString(
				"declared "+instanceName+" an instance of "+className, 5);
		
	}

	
	
	public Set getActions(String forActor) throws
	UnknownConceptException{
		
		long tStamp = System.currentTimeMillis();
		
		Set myResults=new HashSet();
		if (_logger.isEnabledFor(5)) printDebugString(
				".getActions invoked for: "+forActor, 5);
	
		//finding tha most narrow ontological class for the forActor
		String myOntologyType;
		
		try{
			
			// checking that given actor is know to JTP
			if (!myOntologyContext.testTrue( "(http://www.w3.org/1999/02/22-rdf-syntax-ns#type "+forActor+" "+
					"http://www.w3.org/2000/01/rdf-schema#Resource" +")" )) 
					{
						if (_logger.isEnabledFor(2)) printDebugString(".getActions unknown actor: "+
												forActor, 2);
						
						throw new UnknownConceptException(forActor);
					}
		
			//individuals are treated as agents, classes are used as they are
			if (myOntologyContext.testTrue( "(http://www.w3.org/1999/02/22-rdf-syntax-ns#type "+forActor+" "+
			OWLConcepts.Thing() +")" )&&!(myOntologyContext.testTrue( "(http://www.w3.org/1999/02/22-rdf-syntax-ns#type "+forActor+" "+
					"http://www.w3.org/2000/01/rdf-schema#Class"+")" ))) 
					{
						myOntologyType=ActorConcepts.Agent();
					}
					else 
					{
						myOntologyType=forActor;
					}
			
	
			if (_logger.isEnabledFor(5)) printDebugString(
					".getActions: my most narrow Ontology type - "+
					myOntologyType, 5);		

			// A cached answer is returned directly; both caches are reset by ontology loads and
			// namespace-filter changes.
			if (foundActionsPerActor.containsKey(myOntologyType))
			{
		
		
				if (_logger.isEnabledFor(5)) printDebugString(".getActions found result in the cache for: "+
										myOntologyType, 5);	
	
				if (_logger.isEnabledFor(5)) printDebugString(
						".getActions: Done; took " +
						(System.currentTimeMillis()-tStamp) + " ms", 5);
	

				return (Set)foundActionsPerActor.get(myOntologyType);
			}
		
			
			// if we are here then cache did not have results for current action
			if (allActionsSet==null)
			{
				// The set of all Action subclasses is fetched once and shared by all actors until
				// the caches are reset.
				allActionsSet=this.myOntologyContext.
				getResourcesWithValueForProperty(
						"http://www.w3.org/2000/01/rdf-schema#subClassOf",
						ActionConcepts.Action());
			}
			
			
	
				Set allActionsSetWithOutAnon= new HashSet();
				removeAnonymousConepts( allActionsSetWithOutAnon, allActionsSet );
				
				// The actor's superclasses plus the type itself form the set an action's
				// performedBy range has to hit.
				Set	forActorSuperClasses=this.myOntologyContext.
						getValuesForProperty(
																						"http://www.w3.org/2000/01/rdf-schema#subClassOf",
																						myOntologyType);
				forActorSuperClasses.add(myOntologyType);
				
				if (_logger.isEnabledFor(5)) printDebugString(
						".getActions: all superclasses of - "+myOntologyType+" - "+
						forActorSuperClasses, 5);
			
			
				Set actionsCurrentActorCanPerform=new HashSet();
				
				if (_logger.isEnabledFor(5)) printDebugString(
						".getActions: all actions - "+allActionsSet+" - "+
						forActor, 5);
				
					// picking only actions that can be perfomed by this actor
					Iterator actionsSetIterator=allActionsSetWithOutAnon.iterator();
					while(actionsSetIterator.hasNext())
					{
			
						String currentAction=(String)actionsSetIterator.next();
			
						// An action fits when the range restriction on performedBy is the actor
						// type or one of its superclasses: with type Soldier under Actor, an
						// action restricted to Actor qualifies, one restricted to Officer does
						// not.
						String currentActionActorRange=
						this.myOntologyContext.
						getRangeOnPropertyForClass(
																						   currentAction,
						ActionConcepts.performedBy());
			
						if (_logger.isEnabledFor(5)) printDebugString(
								".getActions: current action - "+currentAction+
								" has actor range "
								+currentActionActorRange, 5);
				
						// in case actor class is specified at the class level
						if (forActorSuperClasses.contains(currentActionActorRange)){
								actionsCurrentActorCanPerform.add(currentAction);
									if (_logger.isEnabledFor(5)) printDebugString(
											".getActions: "+currentAction+" can be perfomed by - "+
											forActor, 5);
								}
				}

				Iterator actionsSetIterator1=actionsCurrentActorCanPerform.iterator();
				
		
				while(actionsSetIterator1.hasNext())
				{
			
					// Each fitting action becomes an ActionClassDescription carrying the requested
					// actor name and no property list.
					myResults.add(new ActionClassDescription(
											(String)actionsSetIterator1.next(), forActor, (Vector)null));
					
			}
			
		}	//end of try 
			catch(ReasoningException e)
			{
				// Any reasoning failure is reported as an unknown actor, and nothing is cached for
				// this call.
				throw new UnknownConceptException(forActor);
			} 
		
			
			if (_logger.isEnabledFor(5)) printDebugString(
					".getActions: Done; took " +
					(System.currentTimeMillis()-tStamp) + " ms", 5);
				
		
			//put result in the cache
				
			foundActionsPerActor.put(myOntologyType, myResults);
				
	
			if (_logger.isEnabledFor(5)) printDebugString(
					".getActions: Results "+
					myResults, 5);
			
			return myResults;
		}
	
	public Set getClassesOfActorsCapableOfPerformingActions(String actionClass)
	throws UnknownConceptException, DirectoryFailure
	{


		Set  allClassesOfActors=
					this.getClassesOfActors(ActorConcepts.Actor());
	
		Set myResults= new HashSet();
		
	
		Iterator iter = allClassesOfActors.iterator();

		while ( iter.hasNext() )	
		{
			String	currentActorClass= (String)iter.next();
 		}

 		return  myResults;
 	}	
	
	
	
	
	
	private void removeAnonymousConepts(Set myResults, Set _myResults)
	{
	    Iterator iter = _myResults.iterator();
		while ( iter.hasNext() )	
		{
		
			String element=(String)iter.next();
			// An element containing the marker Anon_ is skipped, such as ns#Anon_12, while named
			// elements are copied into the first set; the second set is only read.
			if (element.indexOf("Anon_")>-1) continue;
			myResults.add(element);
		}	
						
	}
	


////////////////  BEGIN methods to access policy functionality.
	 
public void updatePolicies(List addedPolicies, List changedPolicies, List removedPolicies) 
	throws OntologyPolicyIncorrect, 
	PoliciesHarmonizedException, PrecedenceUndeterminedException
{
	//saving copy of the current state of the JTP
	
	Snapshot prePolicyState =((SnapshotUndoManager)myOntologyContext.getUndoManager())
										.getSnapshot();
										
	//list holding ids of the policies that successfully added during the update
	List alreadyAddedPolicies=new Vector();
	// Holds the entries of policies removed during this update, looked up before removal, so a
	// rollback can put them back into the index structures.
	List alreadyRemovedPolicies=new Vector();
	
	try 
	{
		//MUST treat both removed and changed policies as removed ones
		//as a result we are guranteed to have no name conflicts among removed/changed and new
		removedPolicies.addAll(changedPolicies);//this changes update structure
		Iterator removedPoliciesIT=removedPolicies.iterator();
		while(removedPoliciesIT.hasNext())
		{
			PolicyMsg currentPolicyMsg=(PolicyMsg)removedPoliciesIT.next();
			// The entry must be fetched before removePolicy drops it from myPolicyIdMapping; an
			// unknown id gives null and is not recorded.
			OntologyPolicyEntry removedOntologyPolicyEntry=(OntologyPolicyEntry)myPolicyIdMapping.get(currentPolicyMsg.getId());
			removePolicy(currentPolicyMsg);
			if (removedOntologyPolicyEntry!=null) alreadyRemovedPolicies.add(removedOntologyPolicyEntry);
		}

		////////////////////////////////////////
		// all removals are done by this time //
		////////////////////////////////////////
		
		//now adding newly introduced policies
		
		//adding changed policies too, so any conflict there in the updated version will 
		//cause the rollback.
		
		addedPolicies.addAll(changedPolicies);//this changes update structure
		
		Iterator addedPoliciesIT=addedPolicies.iterator();
		while(addedPoliciesIT.hasNext())
		{
			PolicyMsg currentPolicyMsg=(PolicyMsg)addedPoliciesIT.next();
			// With removed p1, changed p2 and added p3, the removal pass handles p1 and p2 and
			// this pass adds p3 and then p2 again; an id still present is skipped by addPolicy and
			// not recorded for rollback.
			boolean policyWasPresent=myPolicyIdMapping.containsKey(currentPolicyMsg.getId());
			this.addPolicy(currentPolicyMsg);
			
			// An id is recorded only after addPolicy returns normally, and only if it was not
			// already present. The rollback below removes only these ids from the index lists.
			if (!policyWasPresent) alreadyAddedPolicies.add(currentPolicyMsg.getId());
		}

		////////////////////////////////////////
		// all additions are done by this time//
		////////////////////////////////////////
	}
	catch(Exception ex)
	{
		// Reverting the snapshot restores the repository, but not the Java index structures, which
		// the two loops below restore by hand.
		try
		{
			((SnapshotUndoManager)myOntologyContext.getUndoManager())
			.revertToSnapshot(prePolicyState);
			
			if (_logger.isEnabledFor(5)) printDebugString(
				".addPolicy: Successfully returned the JTP to the state"+
				" before staring the update.\n", 5);
				
		}
		catch (Exception exInternal)
		{
			printDebugString(
			".addPolicy: Attempt to return the JTP to the state before staring the update FAILD.\n", 2);
			
			printDebugString(".addPolicy: State of the JTP is not consistent,"+
			" probably unusable.\n", 2);
			
			// If the repository cannot be reverted, the index structures are left as they are and
			// the caller gets OntologyPolicyIncorrect instead of the original exception.
			throw new OntologyPolicyIncorrect("\nState of the JTP is not consistent,"+
			" probably unusable: "+exInternal);
		}
		
		
		
		//cleaning policy structures
		// removing newly introduced  policies
		Iterator alreadyAddedPoliciesIT=alreadyAddedPolicies.iterator();
		while(alreadyAddedPoliciesIT.hasNext())
		{
			String currentPolicyId=(String)alreadyAddedPoliciesIT.next();
			// Only ids recorded as newly added are dropped from the lists, so a policy that
			// existed before the update is never removed by the rollback.
			removePolicyFromLists(currentPolicyId);
		}
		
		// restoring already removed policies
		Iterator alreadyRemovedPoliciesIT=alreadyRemovedPolicies.iterator();
		while(alreadyRemovedPoliciesIT.hasNext())
		{
			OntologyPolicyEntry currentRemovedPolicyEntry=(OntologyPolicyEntry)alreadyRemovedPoliciesIT.next();
			// Removed entries are added back with their original messages, restoring myPolicyList,
			// myPolicyIdMapping and the per-subject tables.
			addPolicyToLists(currentRemovedPolicyEntry);
		}
		
		//jtp and policy information structures are now on the the same state as prior to
		//attempted update
				
		// now rethrowing the exception
		if (ex instanceof OntologyPolicyIncorrect)
		{
			// The three declared exception types are rethrown as they are. Any other exception is
			// a runtime one and is rethrown after the rollback too.
			throw (OntologyPolicyIncorrect)ex;
		}
		else
		if (ex instanceof PoliciesHarmonizedException)
		{
			throw (PoliciesHarmonizedException)ex;
		}
		else
		if (ex instanceof PrecedenceUndeterminedException)
		{
			throw (PrecedenceUndeterminedException)ex;
		}
		else
		{
			throw (RuntimeException)ex;
		}
	}
	
}
	 
public synchronized void addPolicy(Msg _policy) 
	throws OntologyPolicyIncorrect, 
	PoliciesHarmonizedException, PrecedenceUndeterminedException	
{
	long timeBeginGlobal = System.currentTimeMillis();
	
	// In-force policies go into the main repository; the assignment below switches to
	// notInForcePolicies otherwise, and every snapshot and revert in this method uses the chosen
	// one.
	OntologyRepository myCurrentOntologyContext=myOntologyContext;
	
	//This Map maps harmonization created or changed policies to the
	//harmonizing policy that caused this harmonization 
	Map harmonizationResults=new Hashtable();
	
	PolicyMsg myPolicy=(PolicyMsg)_policy;
	
	String policyID=myPolicy.getId();
		
	myKAoSDirectoryService.sendStatusUpdate("addPolicies","Adding policy: "+policyID);	

	
	// A duplicate id is logged and reported through a status update, then the method returns
	// normally without any exception; Hashtable also rejects a null id here with
	// NullPointerException.
	if (myPolicyIdMapping.containsKey(policyID))  {
		printDebugString(".addPolicy: specified policy already exists. Policy add fails for policy: "+
		policyID, 3);
		
		myKAoSDirectoryService.sendStatusUpdate("addPolicies","Specified policy already exists. Policy add fails for policy: "+
		policyID);
		
		return;
	}
	
	if (!myPolicy.isInForce())
	{
		//this policy is NOT in force, storing the ontology into OntologyRepository designed to keep 
		// non-opertaional policies
		
		myCurrentOntologyContext=notInForcePolicies;	
	}
	
	  //saving copy of the current state of the JTP
	Snapshot prePolicyState =((SnapshotUndoManager)myCurrentOntologyContext.getUndoManager())
	.getSnapshot();
	
	// trying to construct OntologyPolicyEntry
	OntologyPolicyEntry addedOntologyPolicy;
	try 
	{
		// The entry records the snapshot taken just before, together with the policy; any failure
		// building it becomes OntologyPolicyIncorrect before the repository is touched.
		addedOntologyPolicy=new OntologyPolicyEntry(myPolicy, prePolicyState);
	}
	catch (Exception ex)
	{
		printDebugString(".addPolicy: Ontology part of the policy message is not correct. Policy add fails for policy:  "+
		policyID, 1);
		
		throw new OntologyPolicyIncorrect("Ontology part of the policy message is not correct");
	}
	
	try 
	{
		long timeBegin;
		long timeEnd;
		
		//we need to trim the DAML, getting rid of the
		// DAML content that originated from the ontologies already loaded into JTP
		Set allLoadedOntologies=getListOfLoadedOntologies();
		
		// The set of loaded ontologies is read once above, so the policy, its control action and
		// its trigger action are all trimmed against the same set.
		String _OntologyPolicyInstanceString=OntModelUtils.deconstructDAMLModel(addedOntologyPolicy.getOntologyPolicy());
		
		if (_logger.isEnabledFor(5)) 
			printDebugString(".addPolicy: Ontology policy instance before trimming:\n\n"+
							_OntologyPolicyInstanceString+'\n', 5);
		
		//now with trimming
		String OntologyPolicyInstanceString=OntModelUtils.trimDAMLModel(_OntologyPolicyInstanceString,
		 				allLoadedOntologies);	
			
		if (_logger.isEnabledFor(4)) 
			printDebugString(".addPolicy: Ontology policy instance:\n\n"+
							OntologyPolicyInstanceString+'\n', 4);
		
		// The control action is optional; when present it goes through the same deconstruct and
		// trim steps as the policy itself.
		SerializableOntModelImpl OntologyPolicyControlAction=addedOntologyPolicy.getOntologyControlAction();
		
		if (OntologyPolicyControlAction!=null)
		{
						
			String _OntologyPolicyControlActionString=OntModelUtils.deconstructDAMLModel(OntologyPolicyControlAction);
			
			
			if (_logger.isEnabledFor(5)) 
				printDebugString(".addPolicy: Ontology policy control action before trimming:\n\n"+
								_OntologyPolicyControlActionString+'\n', 5);
			
						//now with trimming
			String OntologyPolicyControlActionString=OntModelUtils.trimDAMLModel(_OntologyPolicyControlActionString,
								 				allLoadedOntologies);	
								
			if (_logger.isEnabledFor(5)) 
				printDebugString(".addPolicy: asserting Ontology policy control action:\n\n"+
								OntologyPolicyControlActionString+'\n', 4);
			
			timeBegin = System.currentTimeMillis();
			
			int numberOfAssertion=0;
			
			timeEnd = System.currentTimeMillis();
					
			if (_logger.isEnabledFor(4)) {
				printDebugString(".addPolicy: the number of forward-chained assertions that resulted from this tell  - "+
								numberOfAssertion+"\n", 4);
			
				printDebugString(".addPolicy: duration of the policy control action assertion into JTP - "+
								(timeEnd-timeBegin)+"ms\n", 4);
			}			
		}
						
		// The trigger action is optional and treated like the control action.
		SerializableOntModelImpl OntologyPolicyTriggerAction=addedOntologyPolicy.getOntologyTriggerAction();
		
		if (OntologyPolicyTriggerAction!=null)
		{
					
			String _OntologyPolicyTriggerActionString=OntModelUtils.deconstructDAMLModel(OntologyPolicyTriggerAction);
			
			
			if (_logger.isEnabledFor(5)) 
				printDebugString(
				".addPolicy: Ontology policy trigger action before trimming:\n\n"+
								_OntologyPolicyTriggerActionString+'\n', 5);
			
						//now with trimming
			String OntologyPolicyTriggerActionString=OntModelUtils.trimDAMLModel(_OntologyPolicyTriggerActionString,
								 				allLoadedOntologies);	
								
			if (_logger.isEnabledFor(4)) 
				printDebugString(".addPolicy: asserting Ontology policy trigger action:\n\n"+
								OntologyPolicyTriggerActionString+'\n', 4);
			
			timeBegin = System.currentTimeMillis();
			
			timeEnd = System.currentTimeMillis();
		}

		
	}
	catch (Exception ex)
	{	
			//constructing a debug message
			String errorString="Ontology Policy not loaded correctly into JTP: "+ex;
		
			// For an inconsistency the reasoner's proof is appended to the message that is logged
			// and thrown.
			if (ex instanceof InconsistencyException)
			{
				InconsistencyException icx=(InconsistencyException)ex;
				errorString+="\nAn inconsistency occurred while asserting the policy action"+
				" classes; see the proof below:\n\n"+(icx.getProof());
			}
		
			printDebugString(".addPolicy: "+errorString, 1);
		
			ex.printStackTrace(System.err);
		
			// The repository is reverted to the snapshot before rethrowing; if even that fails the
			// exception says the repository may be unusable.
			try
			{
				((SnapshotUndoManager)myCurrentOntologyContext.getUndoManager())
				.revertToSnapshot(prePolicyState);
			
				if (_logger.isEnabledFor(5)) printDebugString(
					".addPolicy: Successfully returned the JTP to the state"+
					" before loading the inconsistent policy.\n", 5);
			}
			catch (Exception exInternal)
			{	
				printDebugString(
				".addPolicy: Attempt to return the JTP to the state before loading the inconsistent policy FAILD.\n", 1);
							
				printDebugString(".addPolicy: State of the JTP is not consistent,"+
				" probably unusable.\n", 1);
							
				throw new OntologyPolicyIncorrect("Ontology Policy not loaded correctly into JTP: "+ex+
				"\nState of the JTP is not consistent,"+
										" probably unusable: "+exInternal);
			}
			
			throw new OntologyPolicyIncorrect(errorString);
		}
	
	//adding the OntologyPolicyEntry to IndexStructures
	//it must be done before the harmonization
	addPolicyToLists(addedOntologyPolicy);
	
	//harmonize only if in force
	if (myPolicy.isInForce())
	{
			
		try 
		{
			// addPolicyToLists has just appended the entry, so size minus one is its index: with
			// three policies stored before, the list holds four and the new entry is at index 3.
			harmonizationResults = deconflictPolicy(addedOntologyPolicy, prePolicyState,
				(this.myPolicyList.size()-1), 0);	

		}
		catch (PrecedenceUndeterminedException ex)
		{
			// The index structures are cleaned first, then the repository is reverted, so neither
			// keeps the rejected policy before PrecedenceUndeterminedException is rethrown.
			this.removePolicyFromLists(policyID);
			
			//now rolling back policy loaded into JTP
			try
			{
				((SnapshotUndoManager)myCurrentOntologyContext.getUndoManager())
				.revertToSnapshot(prePolicyState);
				
				if (_logger.isEnabledFor(5)) printDebugString(
					".addPolicy: Successfully returned the JTP to the state"+
					" before loading the inconsistent policy.\n", 5);
			}
			catch (Exception exInternal)
			{	
				printDebugString(
				".addPolicy: Attempt to return the JTP to the state before loading the inconsistent policy FAILD.\n", 1);
								
				printDebugString(".addPolicy: State of the JTP is not consistent,"+
				" probably unusable.\n", 1);
								
				throw new OntologyPolicyIncorrect("Ontology Policy not loaded correctly into JTP: "+ex+
				"\nState of the JTP is not consistent,"+
											" probably unusable: "+exInternal);
			}
			
			throw ex;
		
		}
		catch (Exception ex)
		{
			// Other failures only remove the policy from the index structures; the repository is
			// not reverted on this path.
			this.removePolicyFromLists(policyID);
				
			//now rethrowing exception
			throw (OntologyPolicyIncorrect)ex;
		}
	
	}	//end of in force

	if (_logger.isEnabledFor(5)) 
		printDebugString(".addPolicy: Ontology policy added - "+policyID+'\n', 5);
		
	// The service gets two status updates on success, the added policy and the total duration of
	// the commit.
	myKAoSDirectoryService.sendStatusUpdate("addPolicies","Ontology policy added - "+policyID+'\n');	
		
	long timeEndGlobal = System.currentTimeMillis();
	
	if (_logger.isEnabledFor(5)) 
		printDebugString(".addPolicy: duration of the policy commit - "
			+ (System.currentTimeMillis()-timeBeginGlobal)+"ms\n", 5);

	myKAoSDirectoryService.sendStatusUpdate("addPolicies",
	"Duration of the policy commit: "+ 
	(timeEndGlobal-timeBeginGlobal)+"ms\n");

	// policies with no harmonizations have no entry in the Map
	if (!harmonizationResults.isEmpty())
	{

		// Thrown only after the policy is fully stored and indexed; the map goes from this policy
		// id to the harmonization results.
		Map myPoliciesHarmonizedExceptionResult=new Hashtable();
		
		myPoliciesHarmonizedExceptionResult.put(policyID, harmonizationResults);
		
		throw new PoliciesHarmonizedException(myPoliciesHarmonizedExceptionResult);
	}
			

}
	
public synchronized void addPolicies(Vector policies) 
throws OntologyPolicyIncorrect, PoliciesHarmonizedException, PrecedenceUndeterminedException
	{
		Hashtable policiesHarmonizedMap = new Hashtable();

		// Policies are added one by one with no shared snapshot, so those added before a failure
		// stay added.
		Iterator pols = policies.iterator();
		while (pols.hasNext())
		{
			Msg policy = (Msg) pols.next();
			try
			{
				addPolicy(policy);
			}
			catch (PrecedenceUndeterminedException xcp)
			{
				// store the rest of the policies as
				// uncommitted policies.
				xcp._uncommittedPolicies = new Vector();
				// On PrecedenceUndeterminedException the policies not yet tried are attached to
				// the exception as uncommitted, in their original order, and the exception is
				// rethrown.
				while (pols.hasNext())
				{
					xcp._uncommittedPolicies.add((PolicyMsg)pols.next());
				}
				throw xcp;
			}
			catch (PoliciesHarmonizedException phe)
			{						
				// Harmonization reports are merged and the loop continues; one combined
				// PoliciesHarmonizedException is thrown after the last policy.
				policiesHarmonizedMap.putAll(phe.mappingFromIntroducedPoliciesToHarmonization);
			}
			catch (Exception xcp)
			{
				throw (OntologyPolicyIncorrect) xcp;
			}					
		}
		if (!policiesHarmonizedMap.isEmpty())
		{
			throw new PoliciesHarmonizedException (policiesHarmonizedMap);
		}
	}

public synchronized void removePolicy(Msg _policy)
	{
		long timeBegin = System.currentTimeMillis();
		
		PolicyMsg myPolicy=(PolicyMsg)_policy;
		
		String policyID=myPolicy.getId();
		
		// An unknown id is logged at level 3 and ignored.
		if (!myPolicyIdMapping.containsKey(policyID)) 
		{
			printDebugString(".removePolicy: specified policy does not exist. "+
							" Policy remove fails for policy:  "+policyID, 3);
			return;
		}

		if (myPolicy.isInForce())
		{
		}	

		// Removal only updates the index structures; the repository statements of the policy are
		// left to snapshot reverts, as in updatePolicies.
		removePolicyFromLists(policyID);

		if (_logger.isEnabledFor(5)) 
			printDebugString(".removePolicy: Ontology policy removed - "+
			policyID+'\n', 5);
		
		long timeEnd = System.currentTimeMillis();
	
		if (_logger.isEnabledFor(5)) printDebugString(
				".removePolicy: duration : "
				+ (timeEnd-timeBegin)+"ms\n", 5);
	}

	public synchronized void removePolicies(List  policies)
	{
	// Each policy is removed independently; unknown ids are only logged.
	Iterator pols = policies.iterator();
	while (pols.hasNext())
	{
	Msg policy = (Msg) pols.next();
	removePolicy( policy);
	}
	}

	public synchronized void changePolicy( Msg policy)
		throws OntologyPolicyIncorrect, PoliciesHarmonizedException,
			PrecedenceUndeterminedException
		{
			// The old version is removed before the new one is added, so the id check in addPolicy
			// passes; if the add fails the policy stays removed.
			removePolicy(policy);
			addPolicy(policy);  
	}
	public synchronized void changePolicies( Vector policies)
	throws OntologyPolicyIncorrect, PoliciesHarmonizedException,
		PrecedenceUndeterminedException
	{
	Hashtable policiesHarmonizedMap = new Hashtable();
	Iterator pols = policies.iterator();
	// Each change is applied separately; the first failure other than a harmonization report stops
	// the loop, with earlier changes kept.
	while (pols.hasNext())
	{
	Msg policy = (Msg) pols.next();
		try
		{
			changePolicy(policy);
		}
		catch (Exception xcp)
		{
			if (xcp instanceof PoliciesHarmonizedException)
			{
				PoliciesHarmonizedException phe =
					(PoliciesHarmonizedException) xcp;
				policiesHarmonizedMap.putAll(phe.mappingFromIntroducedPoliciesToHarmonization);	
			}
		else throw (OntologyPolicyIncorrect) xcp;
		}
		
	}
	if (!policiesHarmonizedMap.isEmpty())
	{
		throw new PoliciesHarmonizedException (policiesHarmonizedMap);
	}
	}
	public synchronized Msg getPolicy( String policyId){
		
		// Returns the stored message, or null for an unknown id.
		OntologyPolicyEntry correspondingOntologyPolicyEntry= 
		(OntologyPolicyEntry)this.myPolicyIdMapping.get(policyId);
		
		if (correspondingOntologyPolicyEntry!=null)
		{
			return correspondingOntologyPolicyEntry.getPolicy();
		}
		else
		{
			return null;
		}
	
	}
	public synchronized List getPolicies(){
		ArrayList myPolicyMsgList=new ArrayList();
		// Messages come in insertion order of myPolicyList.
		Iterator it=myPolicyList.iterator();
		while (it.hasNext())
		{
			myPolicyMsgList.add(((OntologyPolicyEntry) it.next()).getPolicy());
		}
		
		return myPolicyMsgList;
	}

	public synchronized Map getPoliciesByEntities(){
		// The live table is returned, so callers see and can change the index itself.
		return policiesByEntities;
	}

	public synchronized Vector getPoliciesForEntity(String id)
	{
		// An entity with no policies gets an empty Vector; the Vector is new, but holds the stored
		// messages.
		Hashtable policies = (Hashtable)policiesByEntities.get(id);
		if (policies == null) policies = new Hashtable();
		Collection pols = policies.values();
		return new Vector(pols);	
	}

	/**
	 * @param entityId
	 * @return vector with all policies that are directly or indirectly 
	 * applicable to the entity identified by entityID passed as argument
	 */
	public Vector getApplicablePoliciesForEntity( String entityId ) 
	{
		if (_logger.isEnabledFor(5)) printDebugString(
				".getApplicablePoliciesForEntity: called for - "+entityId , 5);
		
		// Collects policies naming the entity directly, those naming each place it is in, one
		// level of hasPlace only, and those naming each of its rdf types.
		Vector allPolicies=getPoliciesForEntity(entityId);

		if (_logger.isEnabledFor(5)) printDebugString(
				".getApplicablePoliciesForEntity: policies directly applicable to the entity - "
				+allPolicies , 5);
		
		try
		{
			Set allEntityLocations=this.myOntologyContext.
			getValuesForProperty(PlaceConcepts.hasPlace(),
									entityId);
			if (_logger.isEnabledFor(5)) printDebugString(
					".getApplicablePoliciesForEntity: current entity locations - "
					+allEntityLocations , 5);
			
			Iterator it = allEntityLocations.iterator();
			while (it.hasNext())
			{	
			  	String currentLocation=(String)it.next();
			  	if (_logger.isEnabledFor(5)) printDebugString(
			  			".getApplicablePoliciesForEntity: current location - "
						+currentLocation , 5);
			
				// Vector.addAll keeps duplicates, so a policy naming both the entity and its
				// container appears twice in the result.
				allPolicies.addAll(getPoliciesForEntity(currentLocation));
				
				if (_logger.isEnabledFor(5)) printDebugString(
						".getApplicablePoliciesForEntity: policy directly applicable to current location - "
						+getPoliciesForEntity(currentLocation) , 5);
			}
			
			Set allEntityTypes=
			this.myOntologyContext.getValuesForProperty("http://www.w3.org/1999/02/22-rdf-syntax-ns#type",
									entityId);
			if (_logger.isEnabledFor(5)) printDebugString(
					".getApplicablePoliciesForEntity: current entity types - "
					+allEntityTypes , 5);
			
			Iterator it1 = allEntityTypes.iterator();
			while (it1.hasNext())
			{
			  String currentType=(String)it1.next();
			  if (_logger.isEnabledFor(5)) printDebugString(
			  			".getApplicablePoliciesForEntity: current type - "
						+currentType , 5);
			
				// Types are matched only by direct subject id in
				// getApplicablePoliciesForEntityClass; superclasses of a type are not followed.
				allPolicies.addAll(getApplicablePoliciesForEntityClass( currentType ));
			}

		}
		catch (ReasoningException ex)
		{
			// A reasoning failure is logged and the policies gathered so far are returned.
			printDebugString(
			".getApplicablePoliciesForEntity: experianced problem with JTP - "+ex, 2);
		}
		return allPolicies;	
	}
	
	/**
	 * @param classOfEntitiesName
	 * @return vector with all policies that are directly 
	 * applicable to the class passed as argument
	 */
	public Vector getApplicablePoliciesForEntityClass( String classOfEntitiesName ) {

		if (_logger.isEnabledFor(5)) printDebugString(
				".getApplicablePoliciesForEntityClass: called for - "+classOfEntitiesName , 5);
		
		// Only policies naming the class itself as a subject are returned.
		Vector allPolicies=getPoliciesForEntity(classOfEntitiesName);

		if (_logger.isEnabledFor(5)) printDebugString(
				".getApplicablePoliciesForEntityClass: policies directly applicable to the class - "
				+allPolicies , 5);
	 	return allPolicies;	
	}
	 
	public Vector getConditionalPolicies() {
		return new Vector();
	}
	 
	public void setConditionalPolicies( Vector condPols ) {
	}
	 

	private void addPolicyToLists(OntologyPolicyEntry addedOntologyPolicy)
	{
		PolicyMsg myPolicy=addedOntologyPolicy.getPolicy();
		String policyID=myPolicy.getId();
		
		
		// The entry is appended to myPolicyList and put in myPolicyIdMapping under its id, keeping
		// the two in step.
		myPolicyList.add(addedOntologyPolicy);
			
		myPolicyIdMapping.put(policyID, addedOntologyPolicy);
			
		// Update the policiesByEntities structure.
		Vector subjects = myPolicy.getSubjects();
		Iterator it = subjects.iterator();
			
		while (it.hasNext())
		{
			SubjectMsg subject = (SubjectMsg) it.next();
			String entityId = subject.getId();
			// Each subject gets its own table on first use; a policy with several subjects is
			// entered in each of them under the same policy id.
			if (!policiesByEntities.containsKey(entityId))
				policiesByEntities.put(entityId, new Hashtable());
			Hashtable policies = (Hashtable) policiesByEntities.get(entityId);
			policies.put(policyID, myPolicy);
		}
	}

	private void removePolicyFromLists(String policyID)
{
	// Removing from the map first tells whether the id is known; an unknown id is logged at level
	// 3 and nothing else changes.
	OntologyPolicyEntry currentOntologyPolicy=(OntologyPolicyEntry)myPolicyIdMapping.remove(policyID);
	if(currentOntologyPolicy!=null)
	{
		myPolicyList.remove(currentOntologyPolicy);
	}
	else
	{
		printDebugString( 
		".removePolicy: removed policy not found in the table mapping between policy ids and"+
		" corresponding OntologyPolicyEntry",  3);
		return;
	}
	
													
	// Updating the policiesByEntities structure.
	Vector subjects = (currentOntologyPolicy.getPolicy()).getSubjects();
	Iterator it = subjects.iterator();
	while (it.hasNext())
	{
		SubjectMsg subject = (SubjectMsg) it.next();
		String entityId = subject.getId();
		Hashtable policies = (Hashtable) policiesByEntities.get(entityId);
			// Subject tables are emptied but not dropped; a subject with no table is skipped.
			if (policies!=null) policies.remove(policyID);
	}
}

// no deconfliction is performed; an empty result is returned
private Map deconflictPolicy(OntologyPolicyEntry addedOntologyPolicy, 
Snapshot prePolicyState, int endOfList, int indexToPolicyList)
throws OntologyPolicyIncorrect, PrecedenceUndeterminedException
{
	int indexAfter = indexToPolicyList;

	Hashtable allHarmonizationResults = new Hashtable();

	return allHarmonizationResults;
}


	private Vector harmonizedPolicy(KAoSPolicyBuilder harmonizedPolicy,
			KAoSPolicyBuilder harmonizingPolicy)
			throws Exception
	{
		Map myResults = new HashMap();
		
		Vector _myResults=new Vector();
		_myResults.addAll(myResults.values());
		
		return _myResults;
	}


	private Vector addHarmonizedPolicyToDirectory(String policyId, Vector harmonizationResults, Snapshot prePolicyState){
		
		Vector myResults=new Vector();
		
		return myResults;
	}

	public	void addPolicySet( Msg policySet){
			
			PolicySetMsg myPolicySetMsg=(PolicySetMsg)policySet;

			// Policy sets are kept only in myPolicySetIdMapping; an existing id is simply
			// overwritten.
			myPolicySetIdMapping.put(myPolicySetMsg.getId(),  myPolicySetMsg);
	}

	public	void addPolicySets( Vector policySets){
		
		
		Iterator policySetsIT=policySets.iterator();
			
		while(policySetsIT.hasNext())
		{
			PolicySetMsg currentPolicySetMsg=(PolicySetMsg)policySetsIT.next();
		
			this.addPolicySet(currentPolicySetMsg);
		}
	}

	public	void removePolicySet( Msg policySet){
	
	
		PolicySetMsg myPolicySetMsg=(PolicySetMsg)policySet;
		
		// Removing an unknown id does nothing.
		if (myPolicySetIdMapping.containsKey(myPolicySetMsg.getId()))
		{
			myPolicySetIdMapping.remove(myPolicySetMsg.getId());
		}
		
	}
	
	public	void removePolicySets( Vector policySets){
	
	
			
		Iterator policySetsIT=policySets.iterator();
			
		while(policySetsIT.hasNext())
		{
			Msg currentPolicySetMsg=(Msg)policySetsIT.next();
		
			this.removePolicySet(currentPolicySetMsg);
		}
	}
	
	public	void changePolicySet( Msg policySet){
		PolicySetMsg myPolicySetMsg=(PolicySetMsg)policySet;

		// The put that follows replaces any existing set with the same id, so changing behaves
		// like adding for an unknown id.
		if (myPolicySetIdMapping.containsKey(myPolicySetMsg.getId()))
		{
			myPolicySetIdMapping.remove(myPolicySetMsg.getId());
		}

		myPolicySetIdMapping.put(myPolicySetMsg.getId(),  myPolicySetMsg);
	
	}
	
	public	void changePolicySets( Vector policySets){
		
		
		Iterator policySetsIT=policySets.iterator();
			
		while( policySetsIT.hasNext())
		{
			Msg currentPolicySetMsg=(Msg)policySetsIT.next();
		
			this.changePolicySet(currentPolicySetMsg);
		}
	
	}
	
	public	List getPolicySets(){
		Vector myResult= new Vector();
		
		// Order follows the Hashtable's enumeration, not insertion order.
		Enumeration policySetsEn=this.myPolicySetIdMapping.elements();
		
		while(policySetsEn.hasMoreElements())
		{
			PolicySetMsg currentPolicySetMsg=(PolicySetMsg)policySetsEn.nextElement();
			myResult.add(currentPolicySetMsg);
		}
		
		
		return myResult;
	
	}
	
	public	PolicySetMsg getPolicySet( String policySetId){
		
		// An unknown id gives null.
		if (myPolicySetIdMapping.containsKey(policySetId))
		{
			return (PolicySetMsg)myPolicySetIdMapping.get(policySetId);
		}
		else return null;
			
	}

	public	boolean isPolicyInConflict( String policyId){
		return false;		
	}

	/**
	 * The policies whose modality clashes with this one's and whose actors and actions the
	 * reasoner cannot prove disjoint from its own, as the deconfliction decides; an unknown id has
	 * none.
	 */
		public List findConflictingPolicies( String policyId){
		List myResult = new ArrayList();
		// A null builder for an unknown id keeps the loop from running, so the result is empty;
		// every stored policy, including this one, is tested against it.
		KAoSPolicyBuilderImpl policy = getPolicyBuilder(policyId);
		Iterator policiesIT = myPolicyList.iterator();
		while (policy != null && policiesIT.hasNext())
		{
			String otherId = ((OntologyPolicyEntry)policiesIT.next()).getId();
			KAoSPolicyBuilderImpl other = getPolicyBuilder(otherId);
			try
			{
				// A pair counts as conflicting only when the modalities clash and the handler's
				// double check also reports a conflict; an exception for one pair is logged and
				// that pair is skipped.
				if (myPolicyConflictHandler.modalityPolicyConflict(policy.getModalityType(), other.getModalityType())
					&& myPolicyConflictHandler.pairOfPoliciesConflictedDoubleCheck(policy, other))
					myResult.add(otherId);
			}
			catch (Exception ex)
			{
				printDebugString(".findConflictingPolicies: "+policyId+" versus "+otherId+" - "+ex, 2);
			}
		}
		return myResult;
	
		}
		
	/**
	 * True when every action the first policy controls is controlled by the second one, of the
	 * same modality; PriorityConditionNotMet when the second one's priority is not higher.
	 */
	public	boolean isFullyOverlappedBySecondPolicy( String firstPolicyId, String secondPolicyId)
			throws PriorityConditionNotMet {
		// getOverlap returns NO_OVERLAP for unknown ids, different modalities or failed queries,
		// so those give false; only PriorityConditionNotMet propagates.
		return getOverlap(firstPolicyId, secondPolicyId) == FULL_OVERLAP;
		}

	/**
	 * True when the two policies, of the same modality, share some but not all of the first one's
	 * actions; PriorityConditionNotMet when the second one's priority is not higher.
	 */
	public	boolean isPartiallyOverlappedBySecondPolicy(String firstPolicyId, String secondPolicyId)
		throws PriorityConditionNotMet {
		// A full overlap is not counted as partial here, because getOverlap returns FULL_OVERLAP
		// for it.
		return getOverlap(firstPolicyId, secondPolicyId) == PARTIAL_OVERLAP;
	}

	/**
	 * The three levels are only compared for equality, never ordered.
	 */
	private static final int NO_OVERLAP = 0;
	private static final int PARTIAL_OVERLAP = 1;
	private static final int FULL_OVERLAP = 2;

	/**
	 * How much of the first policy's actions the second one overlaps; a failed reasoner query
	 * counts as no overlap.
	 */
	private int getOverlap(String firstPolicyId, String secondPolicyId) throws PriorityConditionNotMet
	{
		// Builders are rebuilt from the stored messages on every call; a null one means an unknown
		// id.
		KAoSPolicyBuilderImpl first = getPolicyBuilder(firstPolicyId);
		KAoSPolicyBuilderImpl second = getPolicyBuilder(secondPolicyId);
		try
		{
			// The order matters: the priority rule in isOverlapPossible is checked before any
			// query, a full overlap before a partial one, and a partial one is the handler's
			// double check on what is left.
			if (!isOverlapPossible(first, second))
				return NO_OVERLAP;
			if (isControlledActionWithin(first, second))
				return FULL_OVERLAP;
			return myPolicyConflictHandler.pairOfPoliciesConflictedDoubleCheck(first, second) ?
				PARTIAL_OVERLAP : NO_OVERLAP;
		}
		catch (PriorityConditionNotMet ex)
		{
			// The priority failure is rethrown as it is; other exceptions are logged and count as
			// no overlap.
			throw ex;
		}
		catch (Exception ex)
		{
			printDebugString(".getOverlap: "+firstPolicyId+" by "+secondPolicyId+" - "+ex, 2);
			return NO_OVERLAP;
		}
	}

	/**
	 * The builder of a stored policy, read from its message; null for an unknown id.
	 */
	private KAoSPolicyBuilderImpl getPolicyBuilder(String policyId)
	{
		OntologyPolicyEntry entry = (OntologyPolicyEntry)myPolicyIdMapping.get(policyId);
		return entry == null ? null : new KAoSPolicyBuilderImpl(entry.getPolicy());
	}

	/**
	 * Only known policies of the same modality overlap, and only one of higher priority overlaps
	 * another.
	 */
	private boolean isOverlapPossible(KAoSPolicyBuilderImpl first, KAoSPolicyBuilderImpl second)
		throws Exception
	{
		// Null builders or different modalities mean no overlap rather than an error.
		if (first == null || second == null || !first.getModalityType().equals(second.getModalityType()))
			return false;
		// The second policy must have strictly higher priority: first 5 with second 5 throws,
		// second 7 passes.
		if (second.getPriority() <= first.getPriority())
			throw new PriorityConditionNotMet(second.getPolicyID()+" does not have a higher priority than "+first.getPolicyID());
		return true;
	}

	/**
	 * True when each base action class of the first policy lies within one of the second one's
	 * and each property the second one restricts is restricted by the first one within that range.
	 */
	private boolean isControlledActionWithin(KAoSPolicyBuilderImpl first, KAoSPolicyBuilderImpl second)
		throws Exception
	{
		Vector firstBases = first.getBaseActionTypes();
		Iterator basesIT = second.getBaseActionTypes().iterator();
		// A copy is worked on, so the first policy's own base action list is not changed by the
		// removals.
		Vector firstBasesOutside = new Vector(firstBases);
		while (basesIT.hasNext())
		{
			Vector secondBase = new Vector();
			secondBase.add(basesIT.next());
			// removes the first policy's base classes that lie within this one
			myOntologyContext.testIfSetsDifferenceEmpty(firstBasesOutside, secondBase);
		}
		// A base class of the first policy left outside every base class of the second rules out a
		// full overlap.
		if (!firstBasesOutside.isEmpty())
			return false;
		KAoSClassBuilderImpl firstAction = first.getControlsActionClass();
		KAoSClassBuilderImpl secondAction = second.getControlsActionClass();
		// Each property the second action restricts must also be restricted by the first, with
		// neither range a complement; with instance ranges, second {t1, t2} and first {t1} fit,
		// first {t1, t3} does not.
		Iterator propertiesIT = secondAction.getPropertyNames().iterator();
		while (propertiesIT.hasNext())
		{
			String property = (String)propertiesIT.next();
			if (!firstAction.getPropertyNames().contains(property)
				|| firstAction.isRangeComplement(property) || secondAction.isRangeComplement(property))
				return false;
			if (firstAction.isPropertyRangeBasedOnClass(property) && secondAction.isPropertyRangeBasedOnClass(property))
			{
				// When both ranges are classes, the first range class must lie within the second,
				// tested by the repository's set-difference check on one-element lists.
				Vector firstRange = new Vector();
				firstRange.add(firstAction.getCurrentPropertyRangeClass(property));
				Vector secondRange = new Vector();
				secondRange.add(secondAction.getCurrentPropertyRangeClass(property));
				if (!myOntologyContext.testIfSetsDifferenceEmpty(firstRange, secondRange))
					return false;
			}
			else if (!getRangeInstances(secondAction, property).containsAll(getRangeInstances(firstAction, property)))
				return false;
		}
		return true;
	}

	/**
	 * The instances a property's range allows: the listed ones, or those of the range class.
	 */
	private Set getRangeInstances(KAoSClassBuilderImpl action, String property) throws Exception
	{
		// A class range gives the instances the repository knows for that class; an instance range
		// gives the listed names, and null becomes an empty set.
		if (action.isPropertyRangeBasedOnClass(property))
			return myOntologyContext.getInstancesOf(action.getCurrentPropertyRangeClass(property));
		String[] instances = action.getPropertyRangeInstance(property);
		return instances == null ? new HashSet() : new HashSet(Arrays.asList(instances));
	}

	public	boolean isFullyOverlappedByUnionOfPolicies(
		String firstPolicyId, List listOfPolicies)
		throws PriorityConditionNotMet {
		return false;
			
	}
	
	public	boolean isPolicyRedundant( String policyId){
		return false;
	}
	/**
	 * The policies of higher priority that fully overlap this one, so that it has no effect of its
	 * own.
	 */
	public	List findPoliciesMakingRedundant( String policyId){
		// Only full overlaps are kept.
		return findOverlappingPolicies(policyId, false);
	}
	
	public	boolean isPolicyMakingRedundantSomeOtherPolicy( String policyId){
		return false;
	}
	/**
	 * The policies of higher priority by which this one is made redundant fully or in part, that is
	 * those overlapping it.
	 */
	public	List findPoliciesMadeRedundant( String policyId){
		// Both full and partial overlaps are kept.
		return findOverlappingPolicies(policyId, true);
	}

	private List findOverlappingPolicies(String policyId, boolean partlyToo)
	{
		List myResult = new ArrayList();
		Iterator policiesIT = myPolicyList.iterator();
		// An unknown id stops the loop before it starts; the policy itself is compared too, but
		// equal priorities make getOverlap throw PriorityConditionNotMet, so it is never listed.
		while (myPolicyIdMapping.containsKey(policyId) && policiesIT.hasNext())
		{
			String otherId = ((OntologyPolicyEntry)policiesIT.next()).getId();
			try
			{
				// A policy of no higher priority throws PriorityConditionNotMet, which the handler
				// below treats as no overlap.
				int overlap = getOverlap(policyId, otherId);
				if (overlap == FULL_OVERLAP || (partlyToo && overlap == PARTIAL_OVERLAP))
					myResult.add(otherId);
			}
			catch (PriorityConditionNotMet ex)
			{
				// a policy of no higher priority does not overlap this one
			}
		}
		return myResult;
	}

	
	public	boolean isMadeFullyRedundantBySecond(String firstPolicyId, String secondPolicyId)
	throws PriorityConditionNotMet {
		return false;
		}
		

	public	boolean isMadeParitallyRedundantBySecond(
		String firstPolicyId, String secondPolicyId)
		throws PriorityConditionNotMet {
		return false;
	}
	
	public	boolean isMadeFullyRedundantByPolicyUnion(
		String firstPolicyId, List listOfPolicies)
		throws PriorityConditionNotMet {
		return false;
	}

	public	void changedPriority( String policyId, int  newPriority){
		return;
	
	}
	
	public List harmonizePolicy(String harmonizedPolicy, 
		String harmonizingPolicy){
		return new ArrayList();
		}


			public	List splitPolicy(String splitPolicy, 
				String secondPolicy){

					return new ArrayList();
				}

/**
 * Temporarily asserts the given trigger action class and the trigger action of
 * each policy into JTP, reverting the JTP state afterwards.
 * 
 * @param triggerAC the OWL string description of an Action Class
 * 
 * @return Vector of obligation policies; currently always empty
 */
	public Vector getAbsoluteObligationsForTriggerConditionForAC(String triggerAC) throws ServiceFailure{
		
		
		if (_logger.isEnabledFor(4)) printDebugString(
				".getAbsoluteObligationsForTriggerConditionForAC: called for - \n"
				+triggerAC, 4);
				
		// The result Vector is never filled by the steps below; the method's value lies only in
		// the assertions it makes and undoes.
		Vector myResults=new Vector();
		Set allLoadedOntologies=getListOfLoadedOntologies();		
		
		//saving copy of the current state of the JTP
		Snapshot preTriggerOntologyRepState =((SnapshotUndoManager)this.myOntologyContext.getUndoManager())
							.getSnapshot();
		// The snapshot taken just before covers the checked trigger and every policy trigger told
		// below, and is restored at the end of the method.
		try{	
										
			// step one, assert triggerAC
			
			long timeBegin;
			long timeEnd;
			
			timeBegin = System.currentTimeMillis();
			
			int numberOfAssertion=0;
			// tellOwlString returns the number of forward-chained assertions, which is only
			// logged.
			numberOfAssertion=this.myOntologyContext.tellOwlString(triggerAC);
			
			timeEnd = System.currentTimeMillis();
			
			
			if (_logger.isEnabledFor(4)) {
				printDebugString(".getAbsoluteObligationsForTriggerConditionForAC: the number of forward-"+
								"chained assertions that resulted from this tell  - "+
								numberOfAssertion+"\n", 4);
			
				printDebugString(".getAbsoluteObligationsForTriggerConditionForAC: duration"+
							" of the checked trigger action assertion into JTP - "+
							(timeEnd-timeBegin)+"ms\n", 4);
			}
		}
		
		catch(ReasoningException ex)
		{
			// A failed trigger assertion is logged and the policy loop still runs against the
			// unchanged repository.
			printDebugString(".getAbsoluteObligationsForTriggerConditionForAC: exception - "+ex, 2);
		}
		
		//step two, assert the trigger action of each policy
	
		Iterator myPolicyListIT=myPolicyList.iterator();
		     
		while(myPolicyListIT.hasNext())
		{
		
			OntologyPolicyEntry currentOntologyPolicyEntry=
				(OntologyPolicyEntry)myPolicyListIT.next();
			
			//saving copy of the current state of the JTP before loading the policy trigger
			Snapshot prePolicyTriggerOntologyRepState =((SnapshotUndoManager)this.myOntologyContext.getUndoManager())
								.getSnapshot();
			
			// A policy with no trigger action is skipped, but its per-policy revert still runs.
			SerializableOntModelImpl OntologyPolicyAction=currentOntologyPolicyEntry.
															getOntologyTriggerAction();
			
			if (OntologyPolicyAction!=null)
			{
						
				String _OntologyPolicyActionString=OntModelUtils.deconstructDAMLModel(OntologyPolicyAction);
				
				
				if (_logger.isEnabledFor(5)) 
						printDebugString(".getAbsoluteObligationsForTriggerConditionForAC:"+
						" policy trigger action before trimming:\n\n"+
						_OntologyPolicyActionString+'\n', 5);
			
							//now with trimming
				String OntologyPolicyActionString=OntModelUtils.trimDAMLModel(_OntologyPolicyActionString,
									 				allLoadedOntologies);	
									
				if (_logger.isEnabledFor(4)) 
						printDebugString(".getAbsoluteObligationsForTriggerConditionForAC: asserting "+
									"policy trigger action:\n\n" + OntologyPolicyActionString+'\n', 4);		
				
				try{
					
					long timeBegin;
					long timeEnd;
					
					timeBegin = System.currentTimeMillis();
						
					int numberOfAssertion=0;
					numberOfAssertion=this.myOntologyContext.tellOwlString(OntologyPolicyActionString);
						
					timeEnd = System.currentTimeMillis();
					
					
					if (_logger.isEnabledFor(4)) {
						printDebugString(".getAbsoluteObligationsForTriggerConditionForAC: the number of"+
										" forward-chained assertions that resulted from this tell  - "+
										numberOfAssertion+"\n", 4);
					
						printDebugString(
											".getAbsoluteObligationsForTriggerConditionForAC: duration"+
											" of the policy control action assertion into JTP - "+
										(timeEnd-timeBegin)+"ms\n", 4);
					}
				}
				
				catch(ReasoningException ex)
				{
					printDebugString(".getAbsoluteObligationsForTriggerConditionForAC: exception - "+ex, 2);
				}
							
			}
			
			// Reverting after each policy keeps the triggers from piling up, so each one is
			// asserted on top of the checked trigger alone.
			try
			{
				((SnapshotUndoManager)this.myOntologyContext.getUndoManager())
				.revertToSnapshot(prePolicyTriggerOntologyRepState);
				
				if (_logger.isEnabledFor(5)) printDebugString(
					".getAbsoluteObligationsForTriggerConditionForAC: Successfully returned the JTP to the state"+
					" before loading the policy trigger.\n", 5);
			}
			catch (Exception exInternal)
			{	
				printDebugString(
				".getAbsoluteObligationsForTriggerConditionForAC: Attempt to return the JTP to the state before"+
				" loading the policy trigger FAILD.\n", 1);
								
				printDebugString(".getAbsoluteObligationsForTriggerConditionForAC: State of the main JTP"+
						" context is not consistent, probably unusable.\n", 1);
				
			}
		}
		
														
		// step 3 removing given AC with checked trigger
		try
		{
			((SnapshotUndoManager)this.myOntologyContext.getUndoManager())
				.revertToSnapshot(preTriggerOntologyRepState);
					
				// After this revert the repository is back to its state before the call, unless a
				// revert failed, which is logged at level 1 and not thrown.
				if (_logger.isEnabledFor(5)) printDebugString(
				".getAbsoluteObligationsForTriggerConditionForAC: Successfully returned"+ 
				" the JTP to the state before loading the checked trigger.\n", 5);
		}
		catch (Exception exInternal)
		{	
			printDebugString(
			".getAbsoluteObligationsForTriggerConditionForAC: Attempt to retur"+
					"n the JTP to the state before loading the checked trigger FAILD.\n", 1);
							
			printDebugString(".getAbsoluteObligationsForTriggerConditionForAC: State"+ 
							" of the main JTP context is not consistent, probably unusable.\n", 1);
		}

		return myResults;
				
	}
	
	

	public void checkAbsolutePermission(String checkedActionClass) 
	throws KAoSSecurityException, NullPointerException, ServiceFailure	 {
	 		
	}
	
	
	//////////// END  methods to access policy functionality



	
	 private void printDebugString(String msg, int lvl) {
    // The code passes 1 or 2 for failures, 3 for rejected requests, and 4 or 5 for progress and
    // traces; each message is prefixed with the runtime class name.
    _logger.logMessage("**** " + getClass().getName() + "\n                " + msg, lvl);
  }
  
  /**
   * A ClassNotFoundException becomes NoClassDefFoundError, a LinkageError, which loadOntology's
   * LinkageError handler catches and logs.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch ( ClassNotFoundException ex ) {
      throw new NoClassDefFoundError( ex.getMessage() );
    }
  }

}
