/*
 * Loads a saved configuration snapshot into a directory service in a fixed order. It loads each
 * namespace's ontology, adds filtered namespaces, registers domains not yet present, and
 * re-registers agents that are not running as unguarded and stopped. It then loads schemas,
 * ontology structures, policies and policy sets. Caught exceptions clear noErrors, and finished
 * reports success only while that flag stays true.
 */
package kaos.core.service.directory;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.agent.service.directory.AgentDescription;

import kaos.core.util.KAoSConstants;
import kaos.kpat.applet.ConfigurationObject;
import kaos.kpat.applet.SwingWorker;

class SnapshotLoader extends SwingWorker{
	/**
	 * Starts true and is set false by caught exceptions in construct; finished reads it.
	 */
	boolean noErrors;
	private final ConfigurationObject configObj;
	private final String fileName;
	private final KAoSDirectoryService directoryService;

	SnapshotLoader(KAoSDirectoryService directoryService,ConfigurationObject configObj,String fileName){
		this.directoryService = directoryService;
		this.configObj = configObj;
		this.fileName = fileName;
		noErrors = true;
	}

	public Object construct(){
		Set namesp=null;
		Set filtNamesp = null;
		Vector regDomainNames=null;
		List policyList = null;
		List policySetList = null;
		Vector agentDescVector = null;
		List schema = null;
		List ontStruc = null;
		
		// The domain loop removes entries from this vector, so loading changes the configuration
		// object's own domain list.
		Vector domain = configObj._domainVector;
		Vector domain2 = (Vector)domain.clone();

		namesp= configObj._namespacesSet;
		Iterator namespaceIt = namesp.iterator();
		// Each namespace has its own try, so one failing ontology load is printed and flagged
		// without stopping the others.
		while(namespaceIt.hasNext()){
			try{
				String s = (String)namespaceIt.next();
				directoryService.loadOntology(s,true);
			}
			catch(Exception xcp){
				noErrors = false;
				xcp.printStackTrace();
			}
		}

		//Adding the loaded Filtered Namespace to the existing Filtered Namespace
		filtNamesp = configObj._filteredNamespaces;
		// A null filtered-namespace set is skipped silently.
		if(filtNamesp!=null){
			Iterator filtNamespIt = filtNamesp.iterator();
			while(filtNamespIt.hasNext()){
				try{
					String filtNamespace = (String)filtNamespIt.next();
					directoryService.addFilteredNamespace(filtNamespace);
				}
				catch(Exception xcep){
					noErrors = false;
					xcep.printStackTrace();
				}
			}
		}
	
		// One try covers every step below, so an exception in any of them skips all later steps;
		// ontology structures are the exception, since they have their own try.
		try{

			//Skipping the domains in the loaded snapshot that already exist in the directoryService
			//and registering those whose parent is known
			if(!domain.isEmpty()) {
				// Names of domains already in the directory, so snapshot domains with those names
				// are dropped rather than registered again.
				Vector registeredDomain = directoryService.getAllDomainsInDirectory();
				regDomainNames = new Vector();
				Enumeration en = registeredDomain.elements();
				DomainDescription dd;
				while(en.hasMoreElements()){
					dd = (DomainDescription) en.nextElement();
					regDomainNames.addElement(dd.getDomainName());
				}
				if(!domain.isEmpty()){
					// One pass in list order. A domain registers only when it has no parent or its
					// parent's name is already known, and its own name is then added for later
					// children. For a list [child of A, A] with A new, A registers but its child
					// stays in the vector unregistered.
					for(Iterator it = domain.iterator();it.hasNext();){
						DomainDescription desc = (DomainDescription)it.next();
						if(regDomainNames.contains(desc.getDomainName())) it.remove();
						else{
							if (desc.getParentName() == null || regDomainNames.contains(desc.getParentName())){
								desc.setChildrenNames(new Vector());
								directoryService.register(desc);
								regDomainNames.addElement(desc.getDomainName());
								it.remove();
							}
						}
					}
				}
			}
			else {
				System.out.println("<Error:There is no domain in the loaded Snapshot>" );
			}
			// check if the agent is running or not
			// set securityStatus, removeGuardID, executionEnv, Hostname, Host address

			agentDescVector = configObj._agentDescription;
			System.out.println("..-->>KAoSAgentDescriptions from File <<<");
			if(!agentDescVector.isEmpty()){
				for(Iterator it = agentDescVector.iterator();it.hasNext();){
					KAoSAgentDescription desc = (KAoSAgentDescription)it.next();
					System.out.println("..--KAoSAgentDescription from file: "+ desc);
					// A non-empty search result means the agent is running; it is left as it is
					// and the loop goes on with the next description.
					AgentDescription [] ada = directoryService.search(desc);
					System.out.println("..--AgentDescription from file: "+ ada);
					System.out.println("..--AgentDescriptionArray length: "+ ada.length);
					// A null search result only prints a message; that agent is not registered.
					if(ada == null) System.out.println("<The search is null>");
					else if (ada.length > 0){
						System.out.println("This agent is currently running");
						continue;
					}
					else {
						// An agent that is not running loses its guard IDs, becomes UNGUARDED,
						// gets empty host name, host address and execution environment, is flagged
						// not running, and is then registered.
						List guardIDs = desc.getGuardIDs();
						Iterator guardIDsIt = guardIDs.iterator();
						while(guardIDsIt.hasNext()){
							String id = (String)guardIDsIt.next();
							desc.removeGuardID(id);
						}
						desc.setSecurityStatus(KAoSConstants.UNGUARDED);
						desc.setHostName("");
						desc.setHostAddress("");
						desc.setExecutionEnv("");
						desc.setIsEntityRunning(false);
						directoryService.register(desc);
					}
				}
			}
			else{
				System.out.println("<There is no virtual agents in this Snapshot>" );
			}

			schema = configObj._schemaType;
			// Only a non-empty schema list is passed on; null and empty lists differ only in the
			// message printed.
			if(schema == null ) System.out.println("<There is no schema in this Snapshot>" );
			else if(!schema.isEmpty())
			directoryService.putMultipleSchema(schema);
			else System.out.println("<There is no XML Schema in this Snapshot>" );

			ontStruc = configObj._ontologyStruct;
			if(ontStruc == null) System.out.println("<There is no ontology structure in this Snapshot>" );
			else if(!ontStruc.isEmpty())
			try{
				directoryService.putConstructedOntologyStructures(ontStruc);
			}
			catch(Exception exc){
				exc.printStackTrace();
			}
			else System.out.println("<There is no Ontology Structure in this Snapshot>" );

			policyList = configObj._policyList;
			// The snapshot's policies are copied into a Vector and passed as the first argument;
			// the other two lists are passed empty.
			if(!policyList.isEmpty()){
				Vector v = new Vector();
				v.addAll(policyList);
				directoryService.updatePolicies(v,new ArrayList(),new ArrayList()); 
			}
			else System.out.println("<There is no policy in this Snapshot>" );

			policySetList = configObj._policySetList;
			// Policy sets are copied into a Vector the same way before being added.
			if(!policySetList.isEmpty()){
				Vector vset = new Vector();
				vset.addAll(policySetList);
				directoryService.addPolicySets(vset);

			}
			else System.out.println("<There is no policy set in this Snapshot>" );
		}
		catch(Exception x){
			noErrors = false;
			x.printStackTrace();
		}
		return new Object(); // dummy return
	}
	/**
	 * When errors occurred nothing is printed here; their stack traces were already printed in
	 * construct.
	 */
	public void finished(){
		if (noErrors)
		System.out.println("Successfully Loaded Snapshot: "+ fileName);
	}
}
