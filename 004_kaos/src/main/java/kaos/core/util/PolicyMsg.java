package kaos.core.util;

import java.util.Vector;

/**
 * A policy as the directory stores it and sends it to guards and to the administration tool:
 * id, name, description, the action class it controls (its type), subjects, modality,
 * priority, whether it is in force, and named attributes (e.g. "ONTOLOGY_CONTENT" holding the
 * ontology form of the policy).
 */
public class PolicyMsg extends Msg {

    static final long serialVersionUID = 1L;

    private String _id;
    private String _name;
    private String _description;
    private String _type;
    private String _target;
    private Vector _subjects;
    private boolean _inForce;
    private String _modality;
    /**
     * Modality and priority are kept as the strings given; nothing here parses or checks them.
     */
    private String _priority;
    /**
     * Starts empty and has no setter, so getAttributes never returns null. setAttribute keeps one
     * attribute per name.
     */
    private Vector _attributes = new Vector();
    private String _usedPolicyTemplate;
    private String _templateInstanceId;
    private Vector _harmonizedPolicies;
    private Vector _includedInPolicySets;

    /**
     * @param id policy id
     * @param name policy name
     * @param description free text
     * @param type the action class the policy controls
     * @param target the target of the action, or ""
     * @param subjects the {@link SubjectMsg}s the policy applies to
     * @param inForce whether the policy is in force
     */
    public PolicyMsg(String id, String name, String description, String type, String target,
                     Vector subjects, boolean inForce) {
        _id = id;
        _name = name;
        _description = description;
        _type = type;
        _target = target;
        // A null subject list becomes an empty vector. With no setter for subjects, getSubjects
        // never returns null, and the copy constructor can always copy it.
        _subjects = subjects == null ? new Vector() : subjects;
        _inForce = inForce;
    }

    /**
     * A copy of the policy: the vectors are new, their elements shared.
     */
    public PolicyMsg(PolicyMsg other) {
        // New vectors let the copy gain or lose subjects and attributes without touching the
        // original. The SubjectMsg and AttributeMsg objects themselves stay shared, so changing
        // one shows in both.
        this(other._id, other._name, other._description, other._type, other._target,
             new Vector(other._subjects), other._inForce);
        _modality = other._modality;
        _priority = other._priority;
        _attributes = new Vector(other._attributes);
        _usedPolicyTemplate = other._usedPolicyTemplate;
        _templateInstanceId = other._templateInstanceId;
        // A null list stays null rather than becoming empty, so the copy reports the same as the
        // original.
        _harmonizedPolicies = other._harmonizedPolicies == null ? null : new Vector(other._harmonizedPolicies);
        _includedInPolicySets = other._includedInPolicySets == null ? null : new Vector(other._includedInPolicySets);
    }

    public String getId() { return _id; }

    public String getName() { return _name; }

    public void setName(String name) { _name = name; }

    public String getDescription() { return _description; }

    public void setDescription(String description) { _description = description; }

    /** @return the action class the policy controls */
    public String getType() { return _type; }

    public String getTarget() { return _target; }

    /** @return the {@link SubjectMsg}s of the policy */
    public Vector getSubjects() { return _subjects; }

    public boolean isInForce() { return _inForce; }

    public void setInForce(boolean inForce) { _inForce = inForce; }

    public String getModality() { return _modality; }

    public void setModality(String modality) { _modality = modality; }

    public String getPriority() { return _priority; }

    public void setPriority(String priority) { _priority = priority; }

    /** @return the {@link AttributeMsg}s of the policy, in the order they were set */
    public Vector getAttributes() { return _attributes; }

    /**
     * Sets an attribute: replaces the attribute of the same name in place, or appends it.
     */
    public void setAttribute(AttributeMsg attribute) {
        // Replacing in place keeps the attribute's position in the order of first setting. An
        // attribute named null never matches and is always appended.
        for (int i = 0; i < _attributes.size(); i++) {
            AttributeMsg a = (AttributeMsg) _attributes.elementAt(i);
            if (a.getName() != null && a.getName().equals(attribute.getName())) {
                _attributes.setElementAt(attribute, i);
                return;
            }
        }
        _attributes.addElement(attribute);
    }

    /** @return the attribute of this name, or null */
    public AttributeMsg getAttribute(String name) {
        for (int i = 0; i < _attributes.size(); i++) {
            AttributeMsg a = (AttributeMsg) _attributes.elementAt(i);
            // The name must not be null; stored attributes without a name never match.
            if (name.equals(a.getName()))
                return a;
        }
        return null;
    }

    public String getUsedPolicyTemplate() { return _usedPolicyTemplate; }

    public void setUsedPolicyTemplate(String name) { _usedPolicyTemplate = name; }

    public String getTemplateInstanceId() { return _templateInstanceId; }

    public void setTemplateInstanceId(String id) { _templateInstanceId = id; }

    /** @return the ids of the policies this one was harmonized with, or null */
    public Vector getHarmonizedPolicies() { return _harmonizedPolicies; }

    /**
     * The vector is kept, not copied, so later changes by the caller show in this policy.
     */
    public void setHarmonizedPolicies(Vector ids) { _harmonizedPolicies = ids; }

    /** @return true when the policy was harmonized with other policies */
    public boolean isHarmonized() {
        // An empty list counts as not harmonized, the same as null.
        return _harmonizedPolicies != null && !_harmonizedPolicies.isEmpty();
    }

    /** @return the ids of the policy sets that include this policy, or null */
    public Vector getIncludedInPolicySets() { return _includedInPolicySets; }

    /**
     * The vector is kept, not copied, like the harmonized list.
     */
    public void setIncludedInPolicySets(Vector ids) { _includedInPolicySets = ids; }

    public String toString() {
        return "PolicyMsg[" + _id + " \"" + _name + "\" " + _modality + " " + _type + " subjects=" + _subjects
            + " inForce=" + _inForce + " priority=" + _priority + "]";
    }
}
