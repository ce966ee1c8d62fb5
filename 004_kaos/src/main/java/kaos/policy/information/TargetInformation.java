package kaos.policy.information;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Used to hold the information regarding the target of an action.
 */
public class TargetInformation {

    private String _targetRoleName;

    private String _targetClassName;

    private boolean _isTargetComplement;

    /**
     * A set, so adding the same instance twice keeps one entry.
     */
    private HashSet _targetInstances;

    /**
     * Constructor. Sets the role name; no class, not complement, no instances.
     */
    public TargetInformation(String name) {
        // A new target has only its role name: no class, not a complement, and no instances.
        _targetRoleName = name;
        _targetClassName = null;
        _isTargetComplement = false;
        _targetInstances = new HashSet();
    }

    /**
     * Returns the name of the target role in the given action
     */
    public String getTargetRoleName() {
        return _targetRoleName;
    }

    /**
     *  Sets the Target Class Name
     */

    public void setTargetClassName(String name) {
        _targetClassName = name;
    }

    /**
     *  Returns the Target Class Name. If null then no class has been specified.
     */

    public String getTargetClassName() {
        return _targetClassName;
    }

    /**
     *  Sets the IsComplement flag.
     */

    public void setTargetComplement(boolean val) {
        _isTargetComplement = val;
    }

    /**
     * Returns whether the target is complement
     */
    public boolean isTargetComplement() {
        return _isTargetComplement;
    }

    /**
     * Adds a target instance.
     *
     * @param inst The name of the target instance.
     */
    public void addTargetInstance(String inst) {

        _targetInstances.add(inst);

    }

    public void addMultipleTargetInstances(Collection c) {
        // Merges with the existing instances. Duplicates collapse.
        _targetInstances.addAll(c);

    }

    public void setMultipleTargetInstances(Collection c) {
        // Replaces the instances with a new set built from the collection. Later changes to the
        // collection do not affect this target.
        _targetInstances = new HashSet(c);

    }
    /**
     * Removes a target instance.
     *
     */
    public void removeTargetInstance(String inst) {
        _targetInstances.remove(inst);
    }

    /**
     * Removes all target instances
     *
     */
    public void removeAllTargetInstances() {
        // Assigns a fresh set, so copies already returned by getTargetInstances keep their old
        // contents.
        _targetInstances = new HashSet();
    }

    /**
     * Returns a copy of all the target instances
     */
    public Set getTargetInstances() {
        // Callers get a copy; changing it does not change this target.
        HashSet ret = new HashSet(_targetInstances);
        return ret;
    }

    /**
     * Returns true if the target instance list contains the given instance
     * @param name The instance the presence of which is being checked
     */
    public boolean isTargetInstPresent(String name) {
        return _targetInstances.contains(name);
    }

}
