package kaos.bribedex.blik.example;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.agent.service.directory.AlreadyRegisteredException;

import kaos.bribedex.blik.BLIK;
import kaos.bribedex.blik.BLIKImpl;
import kaos.core.csi.KAoSActor;
import kaos.core.csi.KAoSActorImpl;
import kaos.core.csi.Transport;
import kaos.core.csi.TransportImpl;
import kaos.core.util.KAoSConstants;
import kaos.core.util.MsgUtils;
import kaos.domain.KAoSDomain;
import kaos.domain.KAoSDomainImpl;
import kaos.ontology.vocabulary.ActionConcepts;
import kaos.ontology.vocabulary.AttributeActionConcepts;
import kaos.ontology.vocabulary.task.TaskActionConcepts;
import kaos.policy.enforcement.obligation.TriggerConditionListener;
import kaos.policy.information.BasicActionDescription;

/**
 * This class illustrates how the BLIK is used from Java code. 
 * Invoke with the following parameters:
 * 		-name <value>
 *      -createManyAgents <boolean>   (optional)  indicates whether to create 
 *                         			additional agents
 *      -transport <value>   name of transport to create BLIK over (corba, grid, tcp)            
 */
public class BLIKExample extends KAoSActorImpl implements TriggerConditionListener {
    
    /**
     * Shared BLIK handle, set once in the constructor and used for actor lookup, sending to named
     * agents and policy queries.
     */
    protected BLIK _blik = null;
    
    /**
     * The guid and name are passed separately to the actor constructor, but main passes the -name
     * value for both.
     */
    public BLIKExample(String guid, String name, Vector domainNames, Transport transport, BLIK blik)
    		throws Exception {
        // register with agent service
        super(guid, name, domainNames, transport);
        _blik = blik;
    }
    
    /**
     * This method is required by the TriggerConditionListener interface.
     * It is used to notify the agent of a trigger condition. 
	 */
    public void updateTriggerCondition(BasicActionDescription triggerBasicAD) {
        System.out.println("    *** updateTriggerCondition: receive trigger Basic AD: " + triggerBasicAD);
    }
    
    /**
     * This method is required by the KAoS actor interface.
     * It is used by actors within a KAoS agent community to communicate with each 
     * other. 
	 */
	public void receiveMessage(Serializable messageContent, KAoSActor sender) {
		// The sender must be non-null, since its name is printed before anything else happens.
		System.out.println("\nBLIKExample[" + this.getName() + "].receiveMessage: "
			    + "\n *** RECEIVED: " + messageContent + "\n *** SENDER: " + sender.getName()); 
			
			// If I am agentB  then don't respond, or else it is an overkill
		if (this.getName().equals("AgentB"))  return;
		
			// If I am agentC then don't respond, or else it is an overkill
		if (this.getName().equals("AgentC"))  return;
		
		// send message back to sender actor
		try {		
			// Each send has its own try block, so a failed reply to the sender still lets the
			// message to AgentC and the policy checks run.
			String msg = "Got your message...";
			System.out.println("\nBLIKExample[" + this.getName() + "].receiveMessage: "
					   + "\n *** SENDING " + msg
					   + "\n *** TO: " + sender.getName());
			sendMessage(msg, sender);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// send message to Agent C
		try {
		    // getActor returns null when no actor by that name is known; the message to AgentC is
		    // then skipped.
		    KAoSActor anotherAgent = _blik.getActor("AgentC");
		    if (anotherAgent != null) { 
		    	// This mixes strings with a nested Hashtable to show structured content; every
		    	// element is Serializable, as sendMessage requires.
		    	Vector content = new Vector(3);
		    	content.add("Statement nr1");
		    	Hashtable hash = new Hashtable(1);
		    	hash.put("Statement nr2", "Table");
		    	content.add(hash);
		    	content.add("Statement nr3");
		    	System.out.println("\nBLIKExample[" + this.getName() + "].receiveMessage: "
						   + "\n *** SENDING " + content
						   + "\n *** TO: " + anotherAgent.getName());
		    	sendMessage(content, anotherAgent);
		    }
		} catch (Exception e) { 
		    e.printStackTrace();
		}
		
		// Runs on every message that gets past the AgentB/AgentC returns, so each such message
		// repeats all six policy queries.
		testPolicies();
    }
    
    /**
	 * Send an initial message to an agent in the community
     */
    public void sendMsgToAgent(String receiveName) {
	    
	    // send message to another actor
	    try {
		    // If the receiver is not known yet, nothing is sent and no error is reported.
		    KAoSActor anotherAgent = _blik.getActor(receiveName);
		    if (anotherAgent != null) 
		    	sendMessage("I'm on-line! ", anotherAgent);
	    } catch (Exception e) { 
	    	e.printStackTrace();
	    }
    }
    
    // TASK DOMAIN - test policies 1-5
    // ATTRIBUTE ACCESS - final permission check
	private void testPolicies () {
		
	    // CHECK TASK POLICY - TaskCompleted/TaskStatusNotification obligation and trigger
	    HashMap properties = new HashMap();
		// The property values are labels that name the scenario, so each printed result can be
		// matched to the policy being tested.
		properties.put(TaskActionConcepts.hasTaskRequestor(), "renia-TaskCompleted/TaskNotification");
		properties.put(TaskActionConcepts.hasTask(), "TaskID=123");
		// obligations is reset to null before every query, so a query that throws prints null
		// rather than the previous result.
		Vector obligations = null;
		try {
			obligations = _blik.getObligationsForTriggerCondition
				(this, TaskActionConcepts.TaskCompleted(), properties, null);
		} catch (Exception ex) { ex.printStackTrace(); } 
	    System.out.println("\n\n    BLIKExample.testPolicies_POLICY1: received obligations for TaskCompleted/TaskStatusNotification:\n\n" + obligations + "\n\n");

	    // CHECK TASK POLICY - TaskFailure/TaskStatusNotification obligation and trigger
	    HashMap properties2 = new HashMap();
		properties2.put(TaskActionConcepts.hasTaskRequestor(), "Alex-TaskFailure/TaskNotification");
		properties2.put(TaskActionConcepts.hasTask(), "TaskID=123");
		obligations = null;
		try {
			obligations = _blik.getObligationsForTriggerCondition
			  (this, TaskActionConcepts.TaskFailure(), properties2, null);
		} catch (Exception sf) { sf.printStackTrace(); }   
	    System.out.println("\n\n    BLIKExample.testPolicies_POLICY2: received obligations for TaskFailure/TaskStatusNotification:\n\n" + obligations + "\n\n");

		// CHECK TASK POLICY - TaskFailure/TaskDelegation
	    HashMap properties3 = new HashMap();
		properties3.put(TaskActionConcepts.hasTask(), "TaskID=123-TaskFailure/TaskDelegation");
		obligations = null;
		try {
			obligations = _blik.getObligationsForTriggerCondition
				(this, TaskActionConcepts.TaskFailure(), properties3, null);
		} catch (Exception ex) { ex.printStackTrace(); } 
	    System.out.println("\n\n    BLIKExample.testPolicies_POLICY3: received obligations for TaskFailure/TaskDelegation:\n\n" + obligations + "\n\n");
	    
	    // CHECK TASK POLICY - TaskDelegation/TaskStatusNotification obligation and trigger
		HashMap properties4 = new HashMap();
		properties4.put(TaskActionConcepts.hasTask(), "TaskDelegation/Notification: Do-you-want-me question");
		properties4.put(TaskActionConcepts.hasTaskRequestor(), "DialogAgent");
		obligations = null;
		try {
			obligations = _blik.getObligationsForTriggerCondition
				(this, TaskActionConcepts.TaskDelegation(), properties4, null);
		} catch (Exception ex) { ex.printStackTrace(); } 
		System.out.println("\n\n    BLIKExample.testPolicies_POLICY4: received obligations for TaskDelegation/TaskStatusNotification:\n\n" + obligations);

		// CHECK KEEP RESULT TEST
		HashMap properties5 = new HashMap();
		properties5.put(TaskActionConcepts.hasRequestInfo(), "id-of-requested-Action-kept-by-Bribedex");
		properties5.put(ActionConcepts.performedBy(), "AstroOnePA");
		properties5.put(TaskActionConcepts.hasTaskRequestor(), "ron");
		properties5.put(TaskActionConcepts.hasTask(), "TaskID=123-conversation");
		obligations = null;
		try {
			obligations = _blik.getObligationsForTriggerCondition
				(this, TaskActionConcepts.TaskCompleted(), properties5, null);
		} catch (Exception ex) { ex.printStackTrace(); } 
		System.out.println("\n\n    BLIKExample.testPolicies_POLICY5: received obligations for TaskCompleted/ResponseAction test:\n\n" + obligations + "\n\n");

		 
		 // CHECK ATTRIBUTE ACCESS POLICY
	    HashMap properties6 = new HashMap();
		properties6.put(AttributeActionConcepts.accessedAttribute(), "urn:KAoS#AstroOneRank");
		try {
			// checkPermission signals a denial by throwing; the "authorized" line below is reached
			// only when it returns normally.
			_blik.checkPermission
				(this, AttributeActionConcepts.AccessAttributeAction(), properties6, null);
	    } catch (Exception sf) { 
		    System.out.println("\n\n    BLIKExample.testPolicies:  SECURITY VIOLATION: AccessAttributeAction HAS *NOT* BEEN AUTHORIZED!! \n");
		    sf.printStackTrace(); return; 
	    } 
	    System.out.println("\n\n    BLIKExample.testPolicies: AccessAttributeAction *HAS BEEN* AUTHORIZED!! \n");		

	}
    
    /**
     * Options are case-insensitive, and a value-taking option consumes the next argument. Unknown
     * arguments are ignored. A missing -name or -transport value exits with status 0, while a
     * missing -createManyAgents value is ignored.
     */
    public static void main(String[] args) throws Exception {
		
	    // parse command-line arguments
		String name = null;
		String transport = null;
		String createMany = null;
		if ((args.length > 0)) {
		    for (int i = 0; i < args.length; i++)
		    if (args[i].equalsIgnoreCase("-name"))
		    	if (i + 1 < args.length) {
		    		name = args[i + 1];
		    		i++;
		    	} else {
		    		System.out.println("Must specify Agent Name with -name");
		    		System.exit(0);
		    	}
		    else if (args[i].equalsIgnoreCase("-transport"))
		    	if (i + 1 < args.length) {
		    		transport = args[i + 1];
		    		i++;
		    	} else {
		    		System.out.println("Must specify Agent transport with -transport.  Valid transpors: corba, grid, tcp.");
		    		System.exit(0);
		    	}
		    else if (args[i].equalsIgnoreCase("-createManyAgents"))
				if (i + 1 < args.length) {
					createMany = args[i + 1];
					i++;
				} 
		}
	    System.out.println("\n     Requested transport: " + transport);	    
		Vector domainNames = new Vector();
		String domainNamesStr = System.getProperty(KAoSConstants.DOMAIN_NAMES);
		if (domainNamesStr != null) {
			// StringTokenizer skips empty tokens, so "A,,B" gives [A, B], and a value made only of
			// commas falls back to TestDomain.
			StringTokenizer st = new StringTokenizer(domainNamesStr, ",");
			while (st.hasMoreTokens()) {
			    String str = st.nextToken();
			    domainNames.addElement(str);
			}
		}
		if (domainNames.isEmpty()) {
		    domainNames.add("TestDomain");
		    System.out.println(" <>    Warning: No Domain Names specified, using default: " + domainNames);
		}

	    // create a BLIK interface to the simulator
	    BLIK blik = null;
	    try {
            // Without a BLIK nothing else can run, so main stops here.
            blik = BLIKImpl.getInstance(new TransportImpl(transport));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        System.out.println("\n got BLIK " + blik + "\n\n");

        // set up mapping to Bribedex ontology (the mapping file is named by kaos.bribedex.mapping)
	    blik.setMapping("Bribedex", System.getProperty("kaos.bribedex.mapping", "c:\\kaos\\config\\HRT-kaos.txt"));

	    // register domains requested as actor properties
		Enumeration domainNamesEnum = domainNames.elements();
		while (domainNamesEnum.hasMoreElements()) {
		    String domainName = (String) domainNamesEnum.nextElement(); 
		    KAoSDomain domain = new KAoSDomainImpl(domainName);
			System.out.println("\n  Will register domain: " + domainName);
			try {
				 // AlreadyRegisteredException is tolerated, so several example processes can share
				 // the same domains.
				 blik.registerDomain(domain, false);
		    } catch (Exception e) {
		        if (e instanceof AlreadyRegisteredException) {
			    	System.out.println("\n     Domain: " + domainName + " has already been registered.\n");
	          	} else
		        e.printStackTrace();
	     	}
		}
		
	    System.out.println("\n     <>  Agent name:                 " + name);
	    System.out.println("\n     <>  Requested transport:        " + transport);
	    System.out.println("\n     <>  Requested domains:          " + domainNames + "\n");
	    System.out.println("\n     <>  Create many agents:         " + createMany + "\n");

	    // create BLIK example agent
	    BLIKExample usecase = null;
	    try {
    	    // The concept mapping and the trigger listener are set up before registerActor.
    	    usecase = new BLIKExample(name, name, domainNames, new TransportImpl(transport), blik);

		    // add agent ontology mapping for Bribedex
		    	usecase.setConceptMappingName("Bribedex");
				usecase.addOntologicalType("gov.nasa.arc.bribedex.hrt.astronaut.AstronautPA", "");

		    // register to receive trigger condition notifications on communication  
		    blik.registerTriggerConditionListener(ActionConcepts.CommunicationAction(), usecase);

	    	// register my actor with the agent service
		    blik.registerActor(usecase, true, false);
		    System.out.println("\n\n   *****  " + name + " ready to receive messages!!\n\n");
        } catch (Exception e) {
	    	e.printStackTrace();
	    }

		// if agent is AgentB then send message to AgentA  
	    if (name.equals("AgentB"))  
	    	usecase.sendMsgToAgent("AgentA");

	
	    // create a set of example agents for scalability 
	    if (MsgUtils.getBoolean(createMany)) {
			// Creates 25 more agents named from the base name, e.g. AgentA0 through AgentA24. They
			// share the one BLIK and the domain list, but get no concept mapping or trigger
			// listener.
			for (int i = 0; i < 25; i++) {
			    String agentName = name + i;
	    	    System.out.println("\n  Instantiating: " + agentName);
	            BLIKExample usecaseNew;
                try {
                    usecaseNew = new BLIKExample(agentName, agentName, domainNames, new TransportImpl(transport), blik);
    	        
                    // register my actor with the agent service
                    blik.registerActor(usecaseNew, true, false);
                    System.out.println("\n\n   *****  " + agentName + " ready to receive messages!!\n\n");
				} catch (Exception e) {
	    	    	e.printStackTrace();
	    	    }
		    }
		}
	    // The main thread waits on its own monitor and is never notified, so the process keeps
	    // running until it is killed.
	    synchronized (Thread.currentThread()) {
	        Thread.currentThread().wait();
	    }
    }
}
