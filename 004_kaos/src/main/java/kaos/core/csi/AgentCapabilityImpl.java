package kaos.core.csi;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ri.JasBeanImpl;

/**
 * Represents a capability of an agent, as an <em>AgentCapability</em> object, which can be used in service discovery.
 */
public class AgentCapabilityImpl extends JasBeanImpl implements AgentCapability
{

	/**
	 * Keys under which each attribute is stored through set/get; values written under one key are
	 * read back only under the same string.
	 */
	private static final String COST = "kaos.core.csi.AGENT-CAPABILITY-COST";
	private static final String KEYWORDS = "kaos.core.csi.AGENT-CAPABILITY-KEYWORDS";
	private static final String NAME = "kaos.core.csi.AGENT-CAPABILITY-NAME";
	private static final String RELIABILITY = "kaos.core.csi.AGENT-CAPABILITY-RELIABILITY";
	private static final String WORDS_TO_REQUEST_CAPABILITY = "kaos.core.csi.AGENT-CAPABILITY-WORDS-TO-REQUEST-INFO";

    /**
     * Constructor.
     */
    public AgentCapabilityImpl() {
    }


    /**
     * Constructor. The capability is represented by <code>name</code>.
     *
     * @param name The name that represents this capability.
     */
    public AgentCapabilityImpl(String name) {
		// Stores the name at construction; every other attribute stays unset until its setter is
		// called.
		setName(name);
	}

	/**
	 * Sets the name of this capability.
	 * @param name The name of this <em>capability</em>.
	 */
	public void setName(String name) {
		set(NAME, name);
	}

	/**
	 * Gets the name of this capability.
	 * @return The name of this <em>capability</em>.
	 */
	public String getName(){
		return (String)get(NAME);
	}

	/**
	 * Sets the keywords that describe this capability.
	 * @param keywords A <em>List</em> of keywords that describes this <em>capability</em>.
	 */
    public void setKeywords( List keywords ){
    	// A null list is ignored, so any keywords stored earlier stay in place rather than being
    	// cleared.
    	if(keywords == null) return;
		// copy the words into a new list incase the client of this method
    	// keeps a reference to the actual list and updates the list.
    	ArrayList aCopy = new ArrayList(keywords.size());
    	// Only String elements are kept; for example, ["a", 3, "b"] is stored as ["a", "b"].
    	Iterator keyIt = keywords.iterator();
    	while(keyIt.hasNext()){
    		Object keyObject = keyIt.next();
    		// we only want strings, ignore everything else
    		if(keyObject instanceof String) aCopy.add((String)keyObject);
    	}
    	set(KEYWORDS, aCopy);
    }

    /**
	 * Gets the keywords that describe this capability.
	 * @return A <em>List</em> of keywords that describes this <em>capability</em>.
	 */
    public List getKeywords(){
    	// The first read of an unset list stores an empty list, so this getter can change the
    	// bean's contents.
    	if (containsKey(KEYWORDS)== false){
    		set(KEYWORDS, new ArrayList());
    	}
    	List wordList = (List)get(KEYWORDS);
    	// return a copy so the caller cannot modify the stored list
    	ArrayList aCopy = new ArrayList(wordList.size());
    	Iterator it = wordList.iterator();
    	while(it.hasNext()){
    		// The cast holds because setKeywords stores only Strings.
    		aCopy.add((String)it.next());
    	}
		return aCopy;
    }

    /**
     * Sets the "cost" value of this capability.
     * The <em>cost</em> of a service matters most in network-bound service discovery,
     * where minimizing network traffic is a goal.
     * @param cost A measure of cost, most often measured in a unit (i.e., bytes) of network traffic.
     */
    public void setCost( double cost ){
    	set( COST, new Double(cost) );
    }

    /**
	 * Gets the "cost" value of this capability.
	 * @return A measure of cost, most often measured in a unit (i.e., bytes) of network traffic.
	 */
    public double getCost(){
    	// Reads the Double that setCost stored under COST.
    	Double dCost = (Double) get(COST);
    	return dCost == null ? 0.0 : dCost.doubleValue();
    }

	/**
	 * Sets the type of information being requested (such as user name, credit
     * card number and expiration, etc.) with respect to this capability.
     * The information requested is required to use the service or provide the capability
     * described in the capability.
	 * @param requestForInfo A <em>List</em> of the names of the type information requested in
     * order to execute the capability.
	 */
	public void setRequestForInfo( List requestForInfo ){
    	// A null list is ignored, so any earlier request-for-info list stays in place.
    	if(requestForInfo == null) return;
		// copy the words into a new list incase the client of this method
    	// keeps a reference to the actual list and updates the list.
    	ArrayList aCopy = new ArrayList(requestForInfo.size());
    	// Non-String elements are dropped, in the same way as in setKeywords.
    	Iterator reqIt = requestForInfo.iterator();
    	while(reqIt.hasNext()){
    		Object reqObject = reqIt.next();
    		// we only want strings, ignore everything else
    		if(reqObject instanceof String) aCopy.add((String)reqObject);
    	}
    	set(WORDS_TO_REQUEST_CAPABILITY, aCopy);
	}

	/**
     * Gets the type of information being requested (such as user name, credit
     * card number and expiration, etc.) with respect to this capability.
     * The information requested is required to use the service or provide the capability
     * described in the capability.
	 * @return A <em>List</em> of the names of the type information requested in
     * order to execute the capability.
	 */
    public List getRequestForInfo(){
    	// As in getKeywords, the first read stores an empty list under the key.
    	if (containsKey(WORDS_TO_REQUEST_CAPABILITY)== false){
    		set(WORDS_TO_REQUEST_CAPABILITY, new ArrayList());
    	}
    	List infoList = (List)get(WORDS_TO_REQUEST_CAPABILITY);
    	// return a copy so the caller cannot modify the stored list
    	ArrayList aCopy = new ArrayList(infoList.size());
    	Iterator it = infoList.iterator();
    	while(it.hasNext()){
    		aCopy.add((String)it.next());
    	}
		return aCopy;
    }

    /**
     * Sets the "reliability" factor for this capability. The value is on a scale between
     * 0 and 1.
     * @param reliability The reliability factor for this capability.
     */
	public void setReliability(double reliability){
    	set(RELIABILITY, new Double(reliability));
	}

	/**
     * Gets the "reliability" factor for this capability. The value is on a scale between
     * 0 and 1.
     * @return The reliability factor for this capability.
     */
	public double getReliability(){
    	// Reads the Double that setReliability stored; the setter does not enforce the 0 to 1
    	// range.
    	Double dRel = (Double)get(RELIABILITY);
    	return dRel == null ? 0.0 : dRel.doubleValue();
	}
}
