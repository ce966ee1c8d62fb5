/*
 * Turns domains found in freshly loaded ontology namespaces into directory entries and matching
 * actor classes. getNewGroupsInOntology queries the shared OntologyRepository for every resource
 * typed as a domain and keeps those whose namespace is in the given set. It fills in their parent
 * and child names and orders them so parents precede children. registerGroupsFromLoadedOntology
 * then registers each description with the KAoS directory service and loads into the repository a
 * class of actors that are members of that domain. All state is static, so setReasoningContext and
 * setNotificationRef must both be called before registering, and every caller shares the same
 * repository and directory.
 */
package kaos.ontology.repository;

import java.util.HashSet;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Set;
import java.util.Vector;

import javax.agent.service.directory.AlreadyRegisteredException;

import jtp.ReasoningException;

import kaos.core.service.directory.DefaultDomainDescription;
import kaos.core.service.directory.DomainDescription;
import kaos.core.service.directory.KAoSDirectoryService;
import kaos.core.util.Logger;
import kaos.ontology.util.KAoSClassBuilderImpl;
import kaos.ontology.vocabulary.ActorConcepts;
import kaos.ontology.vocabulary.GroupConcepts;

public class GroupOntologySupport {

	private static OntologyRepository myContext;
	private static KAoSDirectoryService myKAoSDirectoryService;

	public static void setReasoningContext(OntologyRepository context){
		myContext = context;
	}

	public static void setNotificationRef(KAoSDirectoryService _myKAoSDirectoryService){
		myKAoSDirectoryService = _myKAoSDirectoryService;
	}

	/**
	 * Walks the domains in parent-first order, so a parent is registered before its children. A
	 * failure in register other than AlreadyRegisteredException escapes to the outer catch and
	 * skips all remaining domains. A failure while building the member class is caught for that
	 * domain alone, and the loop goes on.
	 */
	public static void registerGroupsFromLoadedOntology(Set myNameSpaces) throws ReasoningException{
		long timeBegin = System.currentTimeMillis();

		try{
			Vector newGroups = getNewGroupsInOntology(myNameSpaces);
			Iterator newGroupsIT = newGroups.iterator();

			while(newGroupsIT.hasNext()){
				long timeBeginLocal = System.currentTimeMillis();
				DomainDescription myDomainDescription = (DomainDescription)newGroupsIT.next();
				if(_logger.isEnabledFor(5)){
					printDebugString(".registerGroupsFromLoadedOntology: registering domain " + myDomainDescription.getDomainName(), 5);
					printDebugString(".registerGroupsFromLoadedOntology: registering domain descr - " + myDomainDescription, 5);
				}
				
				// Status updates go to the directory service with no null check, so
				// setNotificationRef must have been called first.
				myKAoSDirectoryService.sendStatusUpdate("loadOntology", "Registering domain: " + myDomainDescription.getDomainName());
				try{
					myKAoSDirectoryService.register(myDomainDescription);
				}catch(AlreadyRegisteredException ex){
					// An already registered domain is only logged, and it still gets its member
					// class below.
					printDebugString(".registerGroupsFromLoadedOntology: this domain was already registered - " + myDomainDescription.getDomainName(), 3);
				}
				
				if(_logger.isEnabledFor(5)){
					printDebugString(".registerGroupsFromLoadedOntology: duration of the domain registration - "+ (System.currentTimeMillis()- timeBeginLocal) + "ms\n", 5);
				}
				myKAoSDirectoryService.sendStatusUpdate("loadOntology", "Duration of the domain registration: "+ (System.currentTimeMillis()- timeBeginLocal) + "ms\n");
				
				timeBeginLocal = System.currentTimeMillis();
				//Add an actor class for the members of this domain
				try{
					// Keeps only the text after the first '#'; for example, a domain named Ops
					// gives the class urn:KAoS#MembersOfDomainOps.
					String domainLocalName = myDomainDescription.getDomainName();
					if(domainLocalName.indexOf('#')!=-1){
						domainLocalName = domainLocalName.substring(domainLocalName.indexOf('#')+1);
					}
					String myClassName = "urn:KAoS#MembersOfDomain" + domainLocalName;
					KAoSClassBuilderImpl myKAoSClassBuilder = new KAoSClassBuilderImpl(myClassName);
					// The member class is built as a subclass of Actor with a required
					// isDomainMemberOf value. That value is the stored domain name, which
					// getNewGroupsInOntology sets to the local part after '#' rather than the full
					// URI.
					myKAoSClassBuilder.addBaseClass(ActorConcepts.Actor());
					myKAoSClassBuilder.addRequiredValueOnProperty(GroupConcepts.isDomainMemberOf(), myDomainDescription.getDomainName());
		
					myContext.loadOntology(myKAoSClassBuilder.getOntClass(), false);

					if(_logger.isEnabledFor(5))
						printDebugString(".registerGroupsFromLoadedOntology: created actor class for members of the group - " + myClassName,5);
				}catch(Exception xcp){
					printDebugString(".registerGroupsFromLoadedOntology: error creating actor class for members of this group - " + xcp, 2);
					xcp.printStackTrace();
				}
	
				if(_logger.isEnabledFor(5))
					printDebugString(".registerGroupsFromLoadedOntology: duration of the group membership class assertion - "+ (System.currentTimeMillis()- timeBeginLocal) + "ms\n", 5);
			}

		}catch(Exception ex){
			printDebugString(".registerGroupsFromLoadedOntology: exception " + ex, 2);
			ex.printStackTrace();
		}
		if(_logger.isEnabledFor(5))
			printDebugString(".registerGroupsFromLoadedOntology: duration of the method call - "+ (System.currentTimeMillis()- timeBegin) + "ms\n", 5);
	}

	/**
	 * Runs the same class-building steps as registerGroupsFromLoadedOntology for each new domain,
	 * without registering anything with the directory service or sending status updates.
	 */
	private static void addGroupMembershipClasses(Set newNameSpaces) throws ReasoningException{
		long timeBegin = System.currentTimeMillis();
		try{
			Vector newGroups = getNewGroupsInOntology(newNameSpaces);
			Iterator newGroupsIT = newGroups.iterator();

			while(newGroupsIT.hasNext()){
				long timeBeginLocal = System.currentTimeMillis();
				DomainDescription myDomainDescription = (DomainDescription)newGroupsIT.next();
				if(_logger.isEnabledFor(5))
					printDebugString(".addGroupMembershipClasses: registering domain - " + myDomainDescription.getDomainName(), 5);

				//Add an actor class for the members of this domain
				try{
					String domainLocalName = myDomainDescription.getDomainName();
					if(domainLocalName.indexOf('#')!=-1){
						domainLocalName = domainLocalName.substring(domainLocalName.indexOf('#')+1);
					}
					String myClassName = "urn:KAoS#MembersOfDomain" + domainLocalName;
					KAoSClassBuilderImpl myKAoSClassBuilder = new KAoSClassBuilderImpl(myClassName);
					myKAoSClassBuilder.addBaseClass(ActorConcepts.Actor());
					myKAoSClassBuilder.addRequiredValueOnProperty(GroupConcepts.isDomainMemberOf(), myDomainDescription.getDomainName());
		
					myContext.loadOntology(myKAoSClassBuilder.getOntClass(), false);

					if(_logger.isEnabledFor(5))
						printDebugString(".addGroupMembershipClasses: created actor class for members of the group - " + myClassName,5);
				}catch(Exception xcp){
					printDebugString(".addGroupMembershipClasses: error creating actor class for members of this group - " + xcp, 2);
					xcp.printStackTrace();
				}
	
				if(_logger.isEnabledFor(4))
					printDebugString(".addGroupMembershipClasses: duration of the group membership class assertion - "+ (System.currentTimeMillis()- timeBeginLocal) + "ms\n", 4);

			}

		}catch(Exception ex){
			printDebugString(".addGroupMembershipClasses: exception " + ex, 2);
			ex.printStackTrace();
		}
		if(_logger.isEnabledFor(5))
			printDebugString(".addLoadedDomainsToDirectory: duration of the method call - "+ (System.currentTimeMillis()- timeBegin) + "ms\n", 5);
	}

	/**
	 * Returns DomainDescription objects for the domains whose namespace is in myNameSpaces,
	 * ordered so that each parent also in the result precedes its children. On an exception, the
	 * current contents of sortedDomains are returned, so a failed repository query gives an empty
	 * Vector.
	 */
	private static Vector getNewGroupsInOntology(Set myNameSpaces) throws ReasoningException{
		if(_logger.isEnabledFor(5))
			printDebugString(".getNewGroupsInOntology: called for namespaces " + myNameSpaces, 5);

		long timeBegin = System.currentTimeMillis();
		Vector sortedDomains = new Vector();
		try{
			// Every resource whose rdf:type value is the Domain concept, as full URIs.
			Set allDomains = myContext.getResourcesWithValueForProperty("http://www.w3.org/1999/02/22-rdf-syntax-ns#type", GroupConcepts.Domain());

			//get all the domains that belong to namespaces newly loaded
			Set newDomains = new HashSet();
			if(_logger.isEnabledFor(5))
				printDebugString(".getNewGroupsInOntology: all known domains " + allDomains, 5);
			Iterator allDomainsIT = allDomains.iterator();
			while(allDomainsIT.hasNext()){
				String currentDomain = (String)allDomainsIT.next();
				String currentDomainNamespace = "";
				String currentDomainName;
				// The namespace is the part before the first '#' and the name is the part after
				// it; a URI without '#' keeps its whole text as the name and gets an empty
				// namespace.
				if(currentDomain.indexOf('#')!=-1){
					currentDomainNamespace = currentDomain.substring(0, currentDomain.indexOf('#'));
					currentDomainName = currentDomain.substring(currentDomain.indexOf('#')+1);
				}else{
					currentDomainName = currentDomain;
				}
				// Matching is exact string equality on the namespace: ns#Ops is kept only if the
				// set holds exactly ns.
				if(myNameSpaces.contains(currentDomainNamespace)){
					DefaultDomainDescription currentDomainDesc = new DefaultDomainDescription();
					currentDomainDesc.setDomainName(currentDomainName);

					if(_logger.isEnabledFor(5))
						printDebugString(".getNewGroupsInOntology: current domain recently loaded " + currentDomainName, 5);

					// Resources that list this domain through hasSubDomain are its parents; only
					// the first one the set's iterator yields is recorded.
					Set domainParents = myContext.getResourcesWithValueForProperty(GroupConcepts.hasSubDomain(), currentDomain);
					Iterator domainParentsIT = domainParents.iterator();
					if(domainParentsIT.hasNext()){
						String myParent = (String)domainParentsIT.next();
						// If the URI has no '#', indexOf returns -1 and the substring starts at 0,
						// so the whole URI is kept.
						String myParentName = myParent.substring(myParent.indexOf('#')+1);
						currentDomainDesc.setParentName(myParentName);
						if(_logger.isEnabledFor(5))
							printDebugString(".getNewGroupsInOntology: domain parent " + myParentName, 5);
					}

					// Children come from the other direction: every resource whose isSubDomainOf
					// value is this domain. All of them are recorded, and they need not belong to
					// the new namespaces.
					Set domainChildren = myContext.getResourcesWithValueForProperty(GroupConcepts.isSubDomainOf(), currentDomain);
					Iterator domainChildrenIT = domainChildren.iterator();
					while(domainChildrenIT.hasNext()){
						String myChild = (String)domainChildrenIT.next();
						String myChildName = myChild.substring(myChild.indexOf('#')+1);
						currentDomainDesc.addChildName(myChildName);
						if(_logger.isEnabledFor(5))
							printDebugString(".getNewGroupsInOntology: domain child " + myChildName, 5);
					}
										
					// newDomains is a HashSet, so its iteration order, and with it the first-pass
					// order below, is not fixed.
					newDomains.add(currentDomainDesc);
				}
			}
			if(_logger.isEnabledFor(5))
				printDebugString(".getNewGroupsInOntology: new domains " + newDomains, 5);

			//build a vector of domains sorted by parent/child (parents come before children)
			Iterator newDomainsIT = newDomains.iterator();
			while(newDomainsIT.hasNext()){
				DomainDescription currentDomainDescription = (DomainDescription)newDomainsIT.next();
				String myDomainName = currentDomainDescription.getDomainName();
				boolean added = false;
				
				if(_logger.isEnabledFor(5))
					printDebugString(".getNewGroupsInOntology: sorting  " + currentDomainDescription, 5);
				//check if there does not exist a node in the sorted Vector that has this node as parent
				ListIterator sortedDomainsIT = sortedDomains.listIterator();
				while(sortedDomainsIT.hasNext()){
					DomainDescription currentSortedDomainDescription = (DomainDescription)sortedDomainsIT.next();
					String currentParentName = currentSortedDomainDescription.getParentName();
					if(currentParentName != null){
						if(currentParentName.equals(myDomainName)){
							// set replaces the element last returned by next, and add inserts the
							// old element right after it, shifting the rest along.
							sortedDomainsIT.set(currentDomainDescription);
							sortedDomainsIT.add(currentSortedDomainDescription);
							added = true;
							//inserted before its first child, so before all of them
							break;
						}
					}
				}
				if(!added){
					sortedDomains.add(currentDomainDescription);
				}
			}
			// The second pass repairs what the first cannot. With iteration order C, A, B for the
			// chain A→B→C, the first pass gives [B, C, A]. addAfterParent then emits A before B,
			// giving [A, B, C].
			Vector orderedDomains = new Vector();
			Set visitedDomains = new HashSet();
			for(int i = 0; i < sortedDomains.size(); i++){
				addAfterParent(sortedDomains, orderedDomains, visitedDomains, (DomainDescription)sortedDomains.get(i));
			}
			sortedDomains = orderedDomains;
		}catch(Exception ex){
			printDebugString(".getNewGroupsInOntology: exception " + ex, 2);
			ex.printStackTrace();
		}
		if(_logger.isEnabledFor(5))
			printDebugString(".getNewGroupsInOntology: duration of the method call - "+ (System.currentTimeMillis()- timeBegin) + "ms\n", 5);
		return(sortedDomains);
	}

	/**
	 * Depth-first placement: adds the domain's parent, when that parent is in domains, before the
	 * domain itself. The visited set keeps each description from being added twice and ends
	 * recursion on a parent cycle; it relies on the descriptions' equals and hashCode.
	 */
	private static void addAfterParent(Vector domains, Vector ordered, Set visited, DomainDescription domain){
		if(!visited.add(domain)){
			return;
		}
		String parentName = domain.getParentName();
		if(parentName != null){
			for(int i = 0; i < domains.size(); i++){
				DomainDescription candidate = (DomainDescription)domains.get(i);
				// A parent that is not in the list is ignored, so a domain whose parent was loaded
				// earlier is placed as a root.
				if(parentName.equals(candidate.getDomainName())){
					addAfterParent(domains, ordered, visited, candidate);
				}
			}
		}
		ordered.add(domain);
	}

	private static void printDebugString(String msg, int loggerDisplayLevel) {

		_logger.logMessage("**** GroupOntologySupport\n                " + msg, loggerDisplayLevel);
	}

	static Class groupOntologySupportClass;
	/**
	 * Resolved once at class initialization; a missing class surfaces as NoClassDefFoundError from
	 * classForName.
	 */
	private static Logger _logger = Logger.getLogger((groupOntologySupportClass == null) ? (groupOntologySupportClass = classForName("kaos.ontology.repository.GroupOntologySupport")) : groupOntologySupportClass);
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch(ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	} 

}
