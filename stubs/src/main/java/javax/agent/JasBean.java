// Stand-in for the agent-services API (javax.agent.JasBean): a bag of named properties.
package javax.agent;

import java.io.Serializable;

/**
 * A bag of named properties, used as the environment handed to services and as the base of
 * locators and agent descriptions.
 */
public interface JasBean extends Serializable {

    /** Stores <code>value</code> under <code>key</code>; a null value removes the key. */
    public void set(String key, Object value);

    /** @return the value under <code>key</code>, or null. */
    public Object get(String key);

    /** @return true when a value is stored under <code>key</code>. */
    public boolean containsKey(String key);
}
