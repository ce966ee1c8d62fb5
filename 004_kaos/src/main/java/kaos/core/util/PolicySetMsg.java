package kaos.core.util;

import java.util.Vector;

/**
 * A named set of policies, given by their ids.
 */
public class PolicySetMsg extends Msg {

    static final long serialVersionUID = 1L;

    /**
     * Counts the ids made in this VM. It is guarded by the class lock of newId.
     */
    private static long __counter = 0;

    private String _id;
    private String _name;
    private String _description;
    private Vector _policiesIDs = new Vector();

    /**
     * A new empty set with a new id.
     */
    public PolicySetMsg() {
        this(newId(), null, null);
    }

    /**
     * The id is taken as given; nothing checks it against the ids newId makes.
     */
    public PolicySetMsg(String id, String name, String description) {
        _id = id;
        _name = name;
        _description = description;
    }

    private static synchronized String newId() {
        // The third set made here gets "PolicySet-" + VM id + "-3". The VM id keeps sets made in
        // different VMs apart.
        return "PolicySet-" + ExecEnvUtility.getVMID() + "-" + (++__counter);
    }

    public String getId() { return _id; }

    public String getName() { return _name; }

    public void setName(String name) { _name = name; }

    public String getDescription() { return _description; }

    public void setDescription(String description) { _description = description; }

    /** @return the ids of the policies of the set */
    public Vector getPoliciesIDs() { return _policiesIDs; }

    /**
     * Null becomes an empty vector, so getPoliciesIDs never returns null. A given vector is kept,
     * not copied.
     */
    public void setPoliciesIDs(Vector ids) { _policiesIDs = ids == null ? new Vector() : ids; }

    public String toString() {
        return "PolicySetMsg[" + _id + " \"" + _name + "\" " + _policiesIDs + "]";
    }
}
