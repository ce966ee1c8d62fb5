package kaos.policy.information;

import java.io.Serializable;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import kaos.core.util.Logger;
import kaos.ontology.matching.InstanceClassifier;
import kaos.ontology.matching.InstanceClassifierFactory;

/**
 * An element of a class description in the ontology.  A description consisting
 * of pairs of <code>KAoSProperty</code> objects is sent to the Guard as 
 * policy.  Each 
 * KAoSProperty has a name and a range consisting of a list of values as well 
 * as a list of subproperties and descriptions of instances for each value if 
 * they exists.
 */
public class KAoSProperty implements Serializable
{

    /**
     * Sentinel returned when a property is looked up and not found; kept distinct from 0 and -1 so
     * callers can tell it apart from the range-check results.
     */
    public static final int _PROPERTY_NOT_FOUND = -2;

    //used by areInstancesInRange() and areDescriptionIDsInMyRange()
    //  to signal that all instances in the older property are present here
    public static final int _ALL_INST_PRESENT = -1;

    //used by areInstancesInRange() and areDescriptionIDsInMyRange()
    //  to signal that no instances in the older property are present here
    //  -- can also use as the number of pertinent instances here
    //    that are in the range of the other described property
    public static final int _NO_INST_PRESENT = 0;

    /** The set of values of this property that are stored in the kb */
    private Set _instances;

    /** Descriptions of the instances above */
    private Hashtable _instanceDescriptions;

    /** for inter-instance properties, names of the properties */
    private Set _subProperties;

    /** name of this property's slot in the ontology */
    private String _propertyName;

    /** name of the class of this property's slot in the ontology */
    private String _propertyClass;

    /** if this property is on the complement of a class, the class's name */
    private String _parentClassName;

    /** whether this property is on the complement of a class */
    private boolean _isComplement;

    /** whether this property is value, class or instance */
    private String _restrictionType;

    /**
     * False until isPropertyInRange first tries to build the classifier. The finally block sets it
     * even when that fails, so a failing factory is asked only once per property.
     */
    private boolean _instanceClassifierInit;
    private InstanceClassifier _instanceClassifier;
    /**
     * Static and shared by every instance. The two-argument constructor overwrites it, so the last
     * factory passed in is the one all later lazy lookups use.
     */
    public static InstanceClassifierFactory myInstanceClassifierFactory;

    public KAoSProperty(String n)
    {
	_instanceClassifierInit = false;
	_propertyClass = null;
	_parentClassName = null;
	_isComplement = false;
	_propertyName = n;
	_instances = new HashSet();
	_instanceDescriptions = new Hashtable();

	_subProperties = new HashSet();
    }

    /**
     * This constructor starts with an empty set of subproperty names. It also never sets
     * _instanceClassifierInit, so
     * isPropertyInRange asks the factory again and replaces the classifier made here.
     */
    public KAoSProperty(String n, InstanceClassifierFactory sf)
    {
	_propertyName = n;

	_instances = new HashSet();
	_instanceDescriptions = new Hashtable();
	_subProperties = new HashSet();

	// A failure in the factory or in init() is printed and swallowed; the property is still built,
	// but with no classifier.
	try {
	    myInstanceClassifierFactory = sf;
	    _instanceClassifier =
		myInstanceClassifierFactory.getInstance(_propertyName);
	    _instanceClassifier.init();
	}
	catch (Exception e) {
	    e.printStackTrace();
	    _instanceClassifier = null;
	}
    }

    ///************** Accessors ******************

    /** Gets the name of the property */
    public String getPropertyName() { return _propertyName; }

    public void setClassName(String n)
    {
	_propertyClass = n;
    }

    public String getClassName() { return _propertyClass; }

    public void setParentClassName(String n) { _parentClassName = n; }

    public String getParentClassName() { return _parentClassName; }

    public void setComplement(boolean b) { _isComplement = b; }

    public boolean isComplement() { return _isComplement; }


    // **************  Methods to manipulate  instances

    /** Is this instance in the current set of instances? */
    public boolean isInstancePresent(Object inst)
    {
	return _instances.contains(inst);
    }

    /** Adds one instance */
    public void addInstance(Object inst)
    {
	// Empty strings are never stored as instances. Other values, including null, are added
	// unchanged.
	if (inst instanceof String 
	    && inst.equals(""))  // avoid empty instances
	    return;

	_instances.add(inst);
    }

    /** Adds a list of instances */
    public void addMultipleInstances(Collection inst)
    {
	_instances.addAll(inst);
    }

    /* replaces the current instances with the given ones */

    public void updateInstances(Collection inst)
    {
	// Builds a new set rather than clearing the old one, so a set obtained earlier from
	// getAllInstances keeps the previous contents.
	_instances = new HashSet();

	_instances.addAll(inst);
    }

    /** adds a description for this property's instance */
    public void addInstanceDescription(String instID, KAoSInstance desc)
    {
	_instanceDescriptions.put(instID, desc);
    }

    /** adds a description for this property's instance */
    public void addKAoSInstanceDescription(String instID,
					   KAoSInstanceDescription desc)
    {
	_instanceDescriptions.put(instID, desc);
    }

    /** sets the list of insances to this collection */
    public void setMultipleInstances(Collection inst)
    {
	_instances = new HashSet(inst);
    }

    /** returns a Set (without correspondences) of the pertinent instances */
    public Set getAllInstances() { return _instances; }

    //*********** Methods for manipulating subproperties
    
    /** Adds a list of subproperties */
    public void addSubpropertyNames(Collection propNames)
    {
	_subProperties.addAll(propNames);
    }

    /* replaces the existing subProps with the given ones if mainProp is
       this property or one of its subproperties */

    public void updateSubpropertyNames(String mainProp, Collection propNames)
    {
	// Replacement happens only when mainProp names this property or one of its current
	// subproperties; otherwise the call does nothing.
	if (_propertyName.equals(mainProp) 
	    || _subProperties.contains(mainProp))  {
	    _subProperties.clear();
	    _subProperties.addAll(propNames);
	}
    }

    /** returns a Set of the subproperty names */
    public Set getAllSubpropertyNames()
    {
	return _subProperties;
    }

    /** returns a true if the subprop is present. */
    public boolean isSubpropertyPresent(String propName)
    {
	return _subProperties.contains(propName);
    }
    


    /********** Methods that have to do with instance descriptions *************/

    /** returns the <code>KAoSInstance</code> description associated
     * with the instance ID in _instanceDescriptions; if this
     * instance ID is null, returns the first kaos instance *object*
     * in the hash table */
    public KAoSInstance getInstanceDescription(String instID)
    {
	// Descriptions of both KAoSInstance and KAoSInstanceDescription type share one table. This
	// accessor returns only the KAoSInstance ones, and null for any other type.
	Object o;
	if (instID == null) {
	    Enumeration myTableElements = _instanceDescriptions.elements();
	    while (myTableElements.hasMoreElements()) {
		o = myTableElements.nextElement();
		if (o instanceof KAoSInstance)
		    return (KAoSInstance) o;
	    }
	    return null;
	}
	else {
		o = _instanceDescriptions.get(instID);
	    if (o instanceof KAoSInstance) 
		return (KAoSInstance) o;
	    return null;
	}
    }

    /** returns the <code>KAoSInstanceDescription</code> associated with
     * the instance ID in _instanceDescriptions; if this instance ID
     * is null, returns the first element in the hash table */
    public KAoSInstanceDescription getKAoSInstanceDescription(String instID)
    {
	// With a null ID, returns whatever element the Hashtable enumerates first, in no defined
	// order. The cast throws ClassCastException if that element is a KAoSInstance rather than a
	// KAoSInstanceDescription.
	if (instID == null) {
	    Enumeration myTableElements = _instanceDescriptions.elements();
	    if (myTableElements.hasMoreElements()) 
		return (KAoSInstanceDescription) myTableElements.nextElement();
	    else
		return null;
	}

	// Throws ClassCastException if the entry stored under instID is a KAoSInstance.
	return (KAoSInstanceDescription) _instanceDescriptions.get(instID);
    }

    public Enumeration getAllInstanceIDs()
    {
	return _instanceDescriptions.keys();
    }


    public void removeInstance(Object inst)
    {
	_instances.remove(inst);
    }

    public void removeInstanceDescription(String instID)
    {
	_instanceDescriptions.remove(instID);
    }

    public void removeMultipleInstances(Collection inst)
    {
	_instances.removeAll(inst);
    }

    public void removeAllInstances()
    {
	_instances = new HashSet();
    }

    public void removeAllInstanceDescriptions()
    {
	_instanceDescriptions = new Hashtable();
    }
	

    // ************ Restriction Type ********************

    public void setRestrictionType(String rType)
    {
	_restrictionType = rType;
    }

    public String getRestrictionType()
    {
	return _restrictionType;
    }


    //************* Methods for comparisons on properties


    /** 
     * Returns 0 if none of the instances is present, -1 if all of them
     * are present and another integer equal to the number of old instances 
     * present here if only some are present
     *
     * @param table a <code>Hashtable</code> with the descriptions
     * of older instances */
    public int areDescriptionIDsInMyRange(Hashtable table)
    {
	// An empty table gives count 0 == size 0, so the result is _ALL_INST_PRESENT (-1), not 0. For
	// example, 2 of 3 keys present returns 2, and 3 of 3 returns -1.
	int count = 0;
	Enumeration otherIDs = table.keys();
	while (otherIDs.hasMoreElements()) {
	    if (_instanceDescriptions.containsKey(otherIDs.nextElement()))
		count++;
	}
	if (count == table.size()) //all the old instances present
	    return _ALL_INST_PRESENT; 
	return count;
    }


    public Hashtable getInstanceDescriptionsTable()
    {
	return _instanceDescriptions;
    }



    /** 
     * Returns 0 if none of the instances is present, -1 if all of them
     * are present and another integer equal to the number of old instances 
     * present here if only some are present.  Used when comparing the
     * "range" of a pertinent property against a priori positive or a priori
     * negative descriptions. 
     *
     * @param other a <code>Set</code> with the older instances */
        public int areInstancesInRange(Set other)
    {
	if (_logger.isEnabledFor(4)) 
	    _logger.logMessage(".areInstancesInRange: this property: \n   " +
			       this.toString() + "\n",
			       4);

	Iterator it;
	Object inst;
	int count = 0;

	// As with the ID check, an empty other set yields _ALL_INST_PRESENT. Partial overlap returns
	// the raw count, for example 1 of 4 returns 1.
	it = other.iterator();
	if (_logger.isEnabledFor(4)) //some screeen output
	    _logger.logMessage("**** my instances : " +  _instances 
			       + "\n", 4);

	while (it.hasNext()) {
	    inst =  it.next();
	    if (_logger.isEnabledFor(4)) //some screeen output
		_logger.logMessage("**** checking " +  inst 
				   + "\n", 4);
	    if (_instances.contains(inst)) {
		if (_logger.isEnabledFor(4)) //some screeen output
		    _logger.logMessage("**** found!!!\n", 4);
		count ++;
	    }
	}

	if (count == other.size()) //all the old instances present
	    return _ALL_INST_PRESENT; 

	return count;
    }
    
   
    /** 
     * Returns 0 if none of the instances is present, -1 if all of them
     * are present and another integer equal to the number of old instances 
     * present here if only some are present.
     */
    public int isPropertyInRange(KAoSProperty otherProp)
    {
	int count = 0;


	// The classifier is created lazily, once, from the static factory. A null factory or a null
	// classifier leaves classification skipped for good.
	if (!_instanceClassifierInit) {
	    try{
		 if(myInstanceClassifierFactory != null){
		    if ((_instanceClassifier = 
			 myInstanceClassifierFactory.getInstance(_propertyName))
			!= null) 
			_instanceClassifier.init();
		 }
	    }
	    catch (Exception ex) {
		ex.printStackTrace();
		_instanceClassifier = null;
	    }
	    finally {
		_instanceClassifierInit = true;
	    }
	}

	// Each instance of otherProp is classified against _propertyClass. A classify exception counts
	// that instance as not matching. A full match becomes -1; a non-empty partial match is
	// returned directly below.
	if (_instanceClassifier != null && _propertyClass != null) {
	    Set instances =  otherProp.getAllInstances();
	    Iterator it = instances.iterator();
	    while (it.hasNext()) {
		try {
		    if (_instanceClassifier.classify(_propertyClass,
						     it.next(), null, null)) 
			count++;
		}
		catch (Exception e) {
		    e.printStackTrace();
		}
	    }
	    if (count != 0 && count == instances.size()) 
		count = _ALL_INST_PRESENT;
	}

	if (count != 0) return count;

	// Reached when classification is unavailable or matched nothing; falls back to plain set
	// membership. An empty otherProp set counts as all present.
	Set otherInst = otherProp.getAllInstances();
	//other property == pertinent, this == old instance.
	count = areInstancesInRange(otherInst);
	if (count == KAoSProperty._ALL_INST_PRESENT) {
		// A complement property inverts the outcome: full membership becomes 0, and no membership
		// becomes -1.
		if (isComplement())
		return 0; //rule out an a priori positive match
	    else 
		return _ALL_INST_PRESENT; //mark this as  an a priori positive match
	}
	else if (count == KAoSProperty._NO_INST_PRESENT) {
	    if (isComplement()) //but this is an a priori negative
		return _ALL_INST_PRESENT;
	    return 0;
	}

	// A partial match is settled by the restriction type. _restrictionType must be set by this
	// point, or this line throws NullPointerException.
	if( _restrictionType.equals("coginst_ToClassRestriction") ){
	    return 0;
	}
	else if( _restrictionType.equals("coginst_HasClassRestriction")){
	    return _ALL_INST_PRESENT;
	}
	else
	    return count;
	
    }


    /** returns true if the descriptions are an exact match */
    public boolean isPropertyAMatch(KAoSProperty otherProp)
    {
	if (!_propertyName.equals(otherProp.getPropertyName())) 
	    return false;

	// If the property names are the same, compare instances lists:
	Set otherInsts = otherProp.getAllInstances();

	// Requires the same name and every instance of otherProp present here; even then, true only
	// when both properties are complements or neither is.
	if (areInstancesInRange(otherInsts) != _ALL_INST_PRESENT)
	    return false;

	if (isComplement() == otherProp.isComplement()) //a both negative or both positive match
	    return true;
	return false;
    }

    /**
     * The copy is made with the one-argument constructor, so it has no classifier and re-resolves
     * one lazily. Subproperties and instance descriptions are not carried over.
     */
    public KAoSProperty returnCopy()
    {
	KAoSProperty ret = new KAoSProperty(_propertyName);
	
	if (_propertyClass != null)
	    ret.setClassName(_propertyClass);
	
	ret.setComplement(_isComplement);
	
	if (_parentClassName != null)
	    ret.setParentClassName(_parentClassName);
	
	if (_instances != null) {
	    HashSet iset = new HashSet(_instances);
	    ret.addMultipleInstances(iset);
	}

	ret.setRestrictionType(_restrictionType);
	
        return ret;
    }


    public String toString()
    {
	String s = "\n  Name: " +  _propertyName + "\n";
	s+= "  Class: " +  _propertyClass  + "\n";
	s+= "  Restriction Type: " +  _restrictionType  + "\n";
	s+= "  isComplement " +  _isComplement  + "\n";
	s+= "  instances: " +  _instances  + "\n";  
	s+= "\tsubproperty names: "  + _subProperties + "\n";
	return s;    
    }

    static Class cachedKAoSPropertyClass;
    /**
     * The class is resolved by name through the cached Class field. classForName turns a missing
     * class into NoClassDefFoundError during static initialization.
     */
    private static Logger _logger = 
	Logger.getLogger(cachedKAoSPropertyClass != null? cachedKAoSPropertyClass :
			 (cachedKAoSPropertyClass = classForName("kaos.policy.information.KAoSProperty")) );
    static Class classForName(String  className) {
	try {
	    return Class.forName(className);
	}
	catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }
}
