/*
 * Stores every attribute of a KAoS entity's directory entry as a key-value property in the
 * inherited description, under fixed string keys for concept mapping, domain names, host,
 * execution environment, entity type, ontological and DAML-S types, and two flags. The constructor
 * calls initialize, which fills host address, host name and execution environment from
 * ExecEnvUtility and sets both flags to true. List and table properties are created on first add
 * or read rather than up front. modifyProperties applies a list of Property requests in order:
 * each goes through validateProperty and then modifyProp, which change the store, and the failures
 * are thrown together in one ModificationException.
 */
package kaos.core.service.directory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.agent.AgentName;
import javax.agent.Locator;

import kaos.core.csi.registration.ModificationResult;
import kaos.core.csi.registration.ModificationResultImpl;
import kaos.core.csi.registration.Property;
import kaos.core.util.ExecEnvUtility;
import kaos.core.util.NamespaceValidator;

import ri.acr.AcrAgentName;
import ri.service.directory.BasicAgentDescription;

/** 
 * Description of KAoS entity
 */
public class DefaultKAoSEntityDescription extends BasicAgentDescription
   implements KAoSEntityDescription {


   static final long serialVersionUID = 2610651496998875891L;
	
	// Private const
	private static final String CONCEPT_MAPPING_NAME =
		"kaos.core.service.directory.concept-mapping-name";
		
	/**
	 * Key for the list of domain names; addDomainName creates an ArrayList here, while
	 * setDomainNames stores a Vector copy.
	 */
	private static final String DOMAIN_NAMES =
		"kaos.core.service.directory.domain-names";
		
	private static final String ENTITY_TYPE =
		"kaos.core.service.directory.entity-type";
	
	/**
	 * Key for a Hashtable mapping each ontological type name to its DAML description string.
	 */
	private static final String ENTITY_ONTOLOGICAL_TYPES =
		"kaos.core.service.directory.entity-ontological-types";
				
	/**
	 * Key for the Vector of ontological type names; only addEntityOntologicalType and
	 * setEntityOntologicalTypes write it.
	 */
	private static final String ONTOLOGICAL_TYPES_NAMES =
		"kaos.core.service.directory.entity-ontological-type.names";
		
	/**
	 * Key for a Hashtable mapping each DAML-S type to its interface string.
	 */
	private static final String ENTITY_DAML_S_TYPES =
		"kaos.core.service.directory.entity-DAML-S-types";
		
	private static final String EXECUTION_ENV =
		"kaos.core.service.directory.execution-env";
	
	private static final String HOST_NAME = 
		"kaos.core.service.directory.host-name";
	
	private static final String HOST_ADDRESS =
		"kaos.core.service.directory.host-address";
		
	/**
	 * Keys for Boolean flags; when a flag is absent, its getter reports true.
	 */
	private static final String IS_POLICY_SUBJECT =
		"kaos.core.service.directory.is-policy-subject";
	
	private static final String IS_ENTITY_RUNNING =
		"kaos.core.service.directory.is-entity-running";
	
	// Constructor
	public DefaultKAoSEntityDescription() {
		// Because initialize is called here, a subclass override of it runs before the subclass
		// constructor body.
		initialize();
	}
	
	// *** 'DefaultKAoSEntityDescription' methods
	// from KAoSEntityDescription
	// Set/get Concept Mapping Name
	public String getConceptMappingName() {
		return (String)get(CONCEPT_MAPPING_NAME);
	}
	
	public void setConceptMappingName(String name) {
		set(CONCEPT_MAPPING_NAME, name); 
	}
	
	// Add/get/set Domain Names
	public void addDomainName(String name){
		// The list is created on first use so the cast below never sees null; what is stored is
		// the value validateURI returns, not the raw argument.
		if(!containsKey(DOMAIN_NAMES))
			set(DOMAIN_NAMES, new ArrayList());
			
		name = NamespaceValidator.validateURI(name);
		List names = (List)get(DOMAIN_NAMES); 
		names.add(name);
	}
	
	/**
	 * Never returns null: an empty ArrayList is stored first when the key is missing.
	 */
	public List getDomainNames(){
		if(!containsKey(DOMAIN_NAMES)) {
			set(DOMAIN_NAMES, new ArrayList());
		}
		return (List)get(DOMAIN_NAMES);
	}
	
	/**
	 * Builds a new Vector rather than storing the caller's list; String elements pass through
	 * validateURI and other elements are kept unchanged, so ["a", 5] becomes [validateURI("a"),
	 * 5]. A null list throws NullPointerException at size().
	 */
	public void setDomainNames(List domainNames){
		Vector dnCopy = new Vector(domainNames.size());
		Iterator dnIter = domainNames.iterator();
		String name; 
		
		while(dnIter.hasNext()){
			Object dnObject = dnIter.next();
			if(dnObject instanceof String){
				name = (String)dnObject;
				
				name = NamespaceValidator.validateURI(name);
				dnCopy.add(name);
			}else{
				dnCopy.add(dnObject);
			}
		}
		set(DOMAIN_NAMES, dnCopy); 
	}
	
	/**
	 * Returns false when no list exists yet or no element equals name; the argument is not
	 * validated, so it must match the stored, validated form.
	 */
	public boolean removeDomainName(String name){
		if(!containsKey(DOMAIN_NAMES)){
			return false;
		}
		List names = (List)get(DOMAIN_NAMES);
		return names.remove(name);  
	}
	
	// Execution Env
	public void setExecutionEnv(String executionEnv){
		executionEnv = NamespaceValidator.validateURI(executionEnv);
		set(EXECUTION_ENV, executionEnv); 
	}
	
	public String getExecutionEnv(){
		return (String)get(EXECUTION_ENV); 
	} 
	
	public String removeExecutionEnv() {
		return (String)remove(EXECUTION_ENV); 
	}  
	
	// Host details
	public void setHostAddress(String address){
		 set(HOST_ADDRESS, address); 
	}
	
	public String removeHostAddress() {
		return (String)remove(HOST_ADDRESS); 
	}
	
	public String getHostAddress(){
		return (String)get(HOST_ADDRESS); 
	} 

	// Set/get the host name
	public void setHostName(String name){
		// Unlike the host address, the host name is validated before it is stored.
		name = NamespaceValidator.validateURI(name);
		set(HOST_NAME, name);
	}
	
	public String getHostName(){
		return (String)get(HOST_NAME); 
	} 
	
	public String removeHostName() {
		return (String)remove(HOST_NAME); 
	}
	
	// Entity Name
	public String getEntityNameAsString() {
		// The cast below assumes the stored name is an AcrAgentName; any other AgentName
		// implementation throws ClassCastException.
		AgentName name = (AgentName)getAgentName();
		
		if(name != null) {
			AcrAgentName jasAgentName = (AcrAgentName)name;
			return jasAgentName.getName();
		}
		else {
			return null;
		}
	}
	
	public void setEntityNameAsString(String name) {
		// Takes effect only while no name is set; once the entity has a name, later calls are
		// silently ignored.
		if(getEntityNameAsString() == null) {
			name = NamespaceValidator.validateURI(name);
			AgentName agentName = new AcrAgentName(name);
			setAgentName(agentName); 
		}
	}

	// Set/get the Enitity types
	public void setEntityType(String type){
		set(ENTITY_TYPE, type);
	}
	
	public String getEntityType(){
		return (String)get(ENTITY_TYPE); 
	}
	
	// Set/get Ontological types 
	public void setEntityOntologicalType(String type){
		// Adds the type with an empty description instead of replacing the others, so an existing
		// type keeps its description and other types stay.
		addEntityOntologicalType(type, ""); 
	}
	
	public String getEntityOntologicalType(){
		// Returns the first key the Hashtable iterator yields, which follows hash order, not
		// insertion order, so with several types it need not be the first one added.
		if(!containsKey(ENTITY_ONTOLOGICAL_TYPES)){
			return null;
		}
		Hashtable types = (Hashtable)get(ENTITY_ONTOLOGICAL_TYPES);
		Set keySet = types.keySet(); 
		Iterator  keysIt = keySet.iterator();
		if(keysIt.hasNext()){
			String key  = (String)keysIt.next();
			return key; 
		}
		else{
			return null;
		}
	}
	 
	// Add/get Ontological types
	public synchronized void addEntityOntologicalType(String typeName, String damlDesc) {
		// The table and the name Vector are created together, so once the table key exists the
		// Vector can be read too.
		if(!containsKey(ENTITY_ONTOLOGICAL_TYPES)) {
			set(ENTITY_ONTOLOGICAL_TYPES, new Hashtable());
			// Separate Vector to preserve order of names
			set(ONTOLOGICAL_TYPES_NAMES, new Vector());
		}
		
		Hashtable types = (Hashtable)get(ENTITY_ONTOLOGICAL_TYPES);
		Vector typeNames = (Vector)get(ONTOLOGICAL_TYPES_NAMES);
		
		// Duplicates are ignored: the first description for a type wins, and the Vector gets each
		// name only once.
		if( !(types.containsKey(typeName)) ) {
			types.put(typeName, damlDesc);
			typeNames.add(typeName);
		}
	}
	
	/**
	 * Removes the type from the table only; the ONTOLOGICAL_TYPES_NAMES Vector still lists it.
	 * Since Hashtable values are never null, a null return means the type was absent.
	 */
	public boolean removeEntityOntologicalType(String type) {
		if(!containsKey(ENTITY_ONTOLOGICAL_TYPES)) {
			return false;
		}
		
		Hashtable types = (Hashtable)get(ENTITY_ONTOLOGICAL_TYPES);
		Object retVal = null;
		
		retVal = types.remove(type);
		if (retVal == null)
			return false;
		else
			return true;
	}
	
	public synchronized void setEntityOntologicalTypes(Map types) {

		// A null map only prints a message and leaves the stored types unchanged.
		if(types == null) {
			System.out.println("\n  *** DefaultKAoSEntityDescription.setEntityOntologicalTypes: argument null!");
			return;
		}
		
		// The Hashtable copy means later changes to the caller's map do not reach this
		// description; a null key or value throws NullPointerException.
		Hashtable typesTbl = new Hashtable(types);
		set(ENTITY_ONTOLOGICAL_TYPES, typesTbl);
		
		// Set the condition categories (ontological type names)
		Vector ontologicalNames = new Vector(typesTbl.size());
		
		// Names come from the caller's map in its iteration order, and a non-String key throws
		// ClassCastException at the cast.
		Set typesKyes = types.keySet(); 
		Iterator it = typesKyes.iterator();
		String name;
		while(it.hasNext()){
		    name = (String)it.next();
			ontologicalNames.addElement(name);
		}
		
		set(ONTOLOGICAL_TYPES_NAMES, ontologicalNames);
	}
	
	/**
	 * Returns a fresh Hashtable copy, so callers can change it freely; null when no types were
	 * ever added.
	 */
	public Map getEntityOntologicalTypes() {
		if(!containsKey(ENTITY_ONTOLOGICAL_TYPES)) {
			return null;
		}
		
		Hashtable types = (Hashtable)get(ENTITY_ONTOLOGICAL_TYPES);
		Map typesMap = new Hashtable(types.size());
		
		typesMap.putAll(types);
		return typesMap;
	}
	
	// Note: this will only work properly if you don't try to remove something from the hashtable using the enumeration
	public Enumeration getEntityOntologicalTypeNames() {
		if(!containsKey(ENTITY_ONTOLOGICAL_TYPES)) {
			return null;
		}
		
		Hashtable types = (Hashtable)get(ENTITY_ONTOLOGICAL_TYPES);
		
		// keys() enumerates the stored table itself, not a copy.
		return types.keys();
	}
	
	// Add/get/set Entity DAMLS types
	public void addEntityDAMLSType(String type, String damlSInterface) {
		if(!containsKey(ENTITY_DAML_S_TYPES)) {
			set(ENTITY_DAML_S_TYPES, new Hashtable());
		}
		
		Hashtable types = (Hashtable)get(ENTITY_DAML_S_TYPES);
		
		// As with ontological types, the first interface given for a type is kept.
		if( !(types.containsKey(type)) ) {
			types.put(type, damlSInterface);
		}
	}
	
	public boolean removeEntityDAMLSType(String type) {
		if(!containsKey(ENTITY_DAML_S_TYPES)) {
			return false;
		}
		
		Hashtable types = (Hashtable)get(ENTITY_DAML_S_TYPES);
		Object retVal = null;
		
		// A null return means the type was absent, because Hashtable never holds null values.
		retVal = types.remove(type);
		if (retVal == null)
			return false;
		else
			return true;
	}
	
	/**
	 * Copied into a Hashtable, so later changes to the caller's map do not reach this
	 * description. A null key or value throws NullPointerException.
	 */
	public void setEntityDAMLSTypes(Map types) {
		// A null map only prints a message and leaves the stored DAML-S types unchanged.
		if(types == null) {
			System.out.println("\n  *** DefaultKAoSEntityDescription.setEntityOntologicalTypes: argument null!");
			return;
		}
		
		set(ENTITY_DAML_S_TYPES, new Hashtable(types)); 
	}
	
	public Map getEntityDAMLSTypes() {
		if(!containsKey(ENTITY_DAML_S_TYPES)) {
			return null;
		}
		
		Hashtable types = (Hashtable)get(ENTITY_DAML_S_TYPES);
		// Returns a copy, so changes by the caller do not alter the stored table.
		Map typesMap = new Hashtable(types.size());
		
		typesMap.putAll(types);
		return typesMap;
	}

	// Note: this will only work properly if you don't try to remove something from the hashtable using the enumeration
	public Enumeration getEntityDAMLSTypeNames() {
		if(!containsKey(ENTITY_DAML_S_TYPES)) {
			return null;
		}
		
		Hashtable types = (Hashtable)get(ENTITY_DAML_S_TYPES);
		
		return types.keys();
	}

	// Is Entity Policy Subject
	public boolean isEntityPolicySubject(){
		// An unset flag counts as true, matching the value initialize stores.
		Boolean isPolicySubject = (Boolean)get(IS_POLICY_SUBJECT);
		if(isPolicySubject != null){ 
			return isPolicySubject.booleanValue();
		}
		
		return true;
	}
	
	public void setIsEntityPolicySubject(boolean isPolicySubject){
		set(IS_POLICY_SUBJECT, new Boolean(isPolicySubject));
	}
	
	// Is Entity Running
	public boolean isEntityRunning(){
		Boolean isEntityRunning = (Boolean)get(IS_ENTITY_RUNNING);
		if(isEntityRunning != null){ 
			return isEntityRunning.booleanValue();
		}
		
		return true;
	}
	
	public void setIsEntityRunning(boolean isEntityRunning){
		set(IS_ENTITY_RUNNING, new Boolean(isEntityRunning));
	}
	
	// Custom method to override base one
	// Will return empty locator list if entity is not running
	public Locator[] getLocators(){
		// Stored locators stay in the base description, so setting the flag back to true makes
		// them visible again.
		if(isEntityRunning()){ 
			return super.getLocators();
		}	
		else{
			return new Locator[0]; 
		}
	}
	

	// Applies the requested property modifications, collecting the failed ones
	public void modifyProperties(List properties) throws ModificationException {
		// Processing continues past failures, so one bad Property does not stop the rest; each
		// failed Property carries its reason in its ModificationResult.
		List modFailures = new ArrayList();
		Iterator propertiesIt = properties.iterator();
		
		while(propertiesIt.hasNext()) {
			Object propObj = propertiesIt.next();
			// Elements that are not Property objects are logged and skipped, and are not added to
			// the failures, so they never appear in the exception.
			if(!(propObj instanceof Property)) {
				logMessage("\nKAoSEntityDescription.modifyProperties: Element to specify modification is not an instance of Property! It is: "
						   + propObj.getClass().getName() 
						   + " Unable to modify description for: "
						   + getEntityNameAsString());
				   
				continue;
			}
			
			Property prop = (Property)propObj;

			if(!validateProperty(prop)){
				// File validation failure for the given property
				modFailures.add(prop); 
			}
			else{
				if(!modifyProp(prop)){
					// Failure description already set by modifyProp
					modFailures.add(prop); 
				}
			}
		}
		
		// The whole description is printed after each call, whether or not any change succeeded.
		logMessage("\nKAoSEntityDescription.modifyProperties: after modificationss the current key-value pairs are:\n "
				   + toString()); 
	
		if(modFailures.isEmpty()){
			return;
		}
		
		// For three requests where only the second has update type "x", the first and third are
		// applied and the exception holds just the second.
		ModificationException modException = new ModificationException();
		modException.setFailedMods(modFailures);
		
		throw modException;
	}

	// Private helper methods
	private boolean validateProperty(Property prop) {
		// Checks that name, value and result are non-null and that the update type parses as an
		// int; the range 0 to 6 is left to modifyProp's default case.
		String name = prop.getName();
		Serializable value = prop.getValue(); 
		ModificationResult modResult = prop.getModificationResult();
		String desc = ""; 
		
		// Validate if necessary attributes of the property are not null 
		if(name == null || value == null || modResult == null){
			desc =  "Unable to update property, because one of the following property attribute is null: \n " +
				    "name => " + name + "\n" +
				    " value => " + value + "\n" +
				    " modification result => " + modResult;

			// When the result is missing, a new ModificationResultImpl is attached so the caller
			// can still read why the request failed.
			if(modResult != null){ 
				modResult.setSuccess(false); 
				modResult.setModificationFailureDescription(desc); 
			}
			else{
				ModificationResult result = new ModificationResultImpl();
				result.setSuccess(false); 
				result.setModificationFailureDescription(desc);
				prop.setModificationResult(result); 
			}
			
			return false; 
		}
		else{
			String updateType = modResult.getModificationType(); 
			if(updateType == null){
				desc += "Update type null, unable to modify a property: " + prop + "\n for " + getEntityNameAsString(); 
				modResult.setSuccess(false); 
				modResult.setModificationFailureDescription(desc); 
			
				return false; 
			}
			else{
				try{
					// Only checks that the update type is numeric
					Integer.parseInt(updateType); 
					return true; 
				}
				catch(NumberFormatException e){
					modResult.setSuccess(false);					
					desc = " Invalid update type: " + updateType + " Unable to modify a property: " + prop + 
						   "\n for " + getEntityNameAsString();
					modResult.setModificationFailureDescription(desc);
					
					return false; 
				}
			}
		}
	}
		
	/**
	 * Runs only after validateProperty succeeded, so modResult and updateType are non-null; the
	 * type is parsed again to get the int for the switch.
	 */
	private boolean modifyProp(Property prop) {
		String name = prop.getName();
		Serializable value = prop.getValue(); 
		ModificationResult modResult = prop.getModificationResult();
		String updateType = modResult.getModificationType();

		int updateTypeInt = 0;
		
		try{
			updateTypeInt = Integer.parseInt(updateType); 
		}
		catch(NumberFormatException e){
			return false;
		}
		
		String failureDesc = null;
		// For a missing property, types 1 and 2 first store an empty ArrayList to add to, type 0
		// goes on to add it, and every other type fails below, including 3 and 4. The comparison
		// uses strings, so "01" parses as 1 in the switch but fails here when the property is
		// missing.
		Object toModify = get(name); 
		
		if(toModify == null && (updateType.equals("1") || updateType.equals("2"))){
			set(name, new ArrayList()); 
			toModify = get(name); 
		}
		else if(toModify == null && !(updateType.equals("0"))){
			modResult.setSuccess(false); 
			failureDesc = " AgentDescription does not have property: " + name + 
						  ". Unable to perform modification: " + updateType;
			logMessage("\nKAoSEntityDescription.modifyProp: " + failureDesc); 
			modResult.setModificationFailureDescription(failureDesc); 
			
			return false;
		}
		
		switch(updateTypeInt){
			case 0: // add a new property
				// An existing key fails the request, even one created by an earlier request in the
				// same batch.
				if(! containsKey(name)){
					set(name, value); 
				}
				else{
					modResult.setSuccess(false);
					failureDesc = "Property: " + name + " already exists, cannot be added! "; 
					logMessage("\nKAoSEntityDescription.modifyProp: \n" + failureDesc); 
					modResult.setModificationFailureDescription(failureDesc);
				
					return false;
				}
				
				break;
				
			case 1: // add an element to a list property
				if(toModify instanceof List){
					List toModifyList = (List)toModify;
					// The stored list is changed in place and is not set again.
					toModifyList.add(value);
				}
				else{
					modResult.setSuccess(false);
					failureDesc = " The value of property: " + name + " is not a List." +
							       " Unable to add  element " + value + " to object: " + toModify;
					logMessage("\nKAoSEntityDescription.modifyProp: " + failureDesc); 
					modResult.setModificationFailureDescription(failureDesc); 
					
					return false;
				}
				
				break;
				
			case 2: // add all elements to a list property
				// Both checks must pass; for example, a String value with type 2 fails even when
				// the property holds a List.
				if(!(toModify instanceof List) || !(value instanceof Collection)){
					modResult.setSuccess(false); 
					failureDesc = " The value of property: " + name + " is not a List or new elements to be added are not a Collection." + 
								   "  Value:" + toModify + " Elements to be added: " + value; 
					logMessage("\nKAoSEntityDescription.modifyProp:" + failureDesc); 
					modResult.setModificationFailureDescription(failureDesc); 
					
					return false; 
				}
				else{
					List toModifyList = (List)toModify;
					Collection valueCol = (Collection)value; 
					toModifyList.addAll(valueCol);
				}
				
				break;
				
			case 3: // replace the value
				set(name, value); 
				
				break;
				
			case 4: // delete the property
				// This case is reached only when the property exists, because a missing property
				// fails before the switch.
				remove(name);
				
				break;
				
			case 5: // remove an element from a list property
				if(toModify instanceof List){
					List toModifyList = (List)toModify;
					// List.remove drops only the first equal element, and a value not in the list
					// still counts as success.
					toModifyList.remove(value);
				}
				else{
					modResult.setSuccess(false); 
					failureDesc = " The value of property: " + name + " is not a List." +
							      " Unable to remove: " + value + " from: " + toModify;
					logMessage("\nKAoSEntityDescription.modifyProp: " + failureDesc); 
					modResult.setModificationFailureDescription(failureDesc); 
					
					return false;
				}
				
				break;
				
			case 6: // remove all elements from a list property
				if(!(toModify instanceof List) || !(value instanceof Collection)){
					modResult.setSuccess(false); 
					failureDesc = " The value of property: " + name + " is not a List or elements to be removed are not a Collection." + 
								   "  Value: " + toModify + " Elements to be removed: " + value; 
					logMessage("\nKAoSEntityDescription.modifyProp: " + failureDesc); 
					modResult.setModificationFailureDescription(failureDesc); 
					
					return false; 
				}
				else{
					List toModifyList = (List)toModify;
					Collection valueCol = (Collection)value;
					// Unlike type 5, removeAll drops every occurrence of each given element.
					toModifyList.removeAll(valueCol);
				}
				
				break;
				
			default:
				// Numeric types outside 0 to 6, such as "7" or "-1", end here.
				modResult.setSuccess(false); 
				failureDesc = " The update type for property: " + name + " is invalid." + 
							  " Type: " + updateType + " No update will be performed using the requested property " + prop; 
				logMessage("\nKAoSEntityDescription.modifyProp: " + failureDesc); 
				modResult.setModificationFailureDescription(failureDesc); 
				
				return false;
		}
		
		return true; 
	}
	
	// Overrides java.lang.Object
	public String toString() {
		// Writes one "key: value" line per property in the base keys() order; a non-String key
		// throws ClassCastException at the cast.
		StringBuffer buffer = new StringBuffer();
		Enumeration keys = keys();
		String key;
		
		while(keys.hasMoreElements()) {
			key = (String)keys.nextElement();
			buffer.append(key + ": " + get(key) + "\n");
		}
		
		return buffer.toString();
	}
	
	// -- Protected helper methods
	// Logging
	protected void logMessage(String msg){
		// Subclasses can override this to send modifyProperties and modifyProp messages somewhere
		// other than standard output.
		System.out.println(msg); 
	}
	
	/**
	 * Each call resets these six properties to their defaults and overwrites values set in
	 * between; host name and execution environment go through their setters' validation.
	 */
	protected void initialize() { 
		setHostAddress(ExecEnvUtility.getHostIP()); 
		setHostName(ExecEnvUtility.getHostName());
		setExecutionEnv(ExecEnvUtility.getVMID());
		setConceptMappingName("KAoS"); 
		setIsEntityPolicySubject(true);
		setIsEntityRunning(true); 
	}
	
}
