package kaos.core.csi;

import java.io.Serializable;
import java.util.List;

/**
 * Defines an <em>AgentCapability</em> object, which is used to describe the
 * capabilities (competence or ability) of an agent.
 *
 *
 */
public interface AgentCapability extends Serializable {

	/**
	 * Sets the name of this capability.
	 * @param name The name of this <em>capability</em>.
	 */
	void setName(String name);

	/**
	 * Gets the name of this capability.
	 * @return The name of this <em>capability</em>.
	 */
	String getName();

	/**
	 * Sets the keywords that describe this capability.
	 * @param keywords A list of keywords that describes this <em>capability</em>.
	 */
	void setKeywords(List keywords);

	/**
	 * Gets the keywords that describe this capability.
	 * @return A list of keywords that describes this <em>capability</em>.
	 */
	List getKeywords();

    /**
     * Sets the "cost" value of this capability.
     * The <em>cost</em> of a service matters most in network-bound service discovery,
     * where minimizing network traffic is a goal.
     * @param cost A measure of cost, most often measured in a unit (i.e., bytes) of network traffic.
     */
	void setCost(double cost);

	/**
	 * Gets the "cost" value of this capability.
	 * @return A measure of cost, most often measured in a unit (i.e., bytes) of network traffic.
	 */
	double getCost();

	/**
	 * Sets the type of information being requested (such as user name, credit
     * card number and expiration, etc.) with respect to this capability.
     * The information requested is required to use the service or provide the capability
     * described in the capability.
	 * @param requestForInfo A list of the names of the type information requested in
     * order to execute the capability.
	 */
	void setRequestForInfo(List requestForInfo);

	/**
     * Gets the type of information being requested (such as user name, credit
     * card number and expiration, etc.) with respect to this capability.
     * The information requested is required to use the service or provide the capability
     * described in the capability.
	 * @return A list of the names of the type information requested in
     * order to execute the capability.
	 */
	List getRequestForInfo();

    /**
     * Sets the "reliability" factor for this capability. The value is on a scale between
     * 0 and 1.
     * @param reliability The reliability factor for this capability.
     */
    void setReliability(double reliability);

	/**
     * Gets the "reliability" factor for this capability. The value is on a scale between
     * 0 and 1.
     * @return The reliability factor for this capability.
     */
    double getReliability();
}
