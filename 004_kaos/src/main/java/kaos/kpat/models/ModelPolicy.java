package kaos.kpat.models;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;

import kaos.core.util.AttributeMsg;
import kaos.core.util.PolicyMsg;
import kaos.core.util.SubjectMsg;

/**
 * A policy as the administration tool edits it: one subject, a target, and attributes of which
 * the selected ones are in force. {@link #toPolicyMsg()} gives the message the directory takes;
 * modality, priority, template and policy-set links come from the message the policy was made
 * from ({@link #_originalPolicyMsg}). An attribute's selected flag travels as the third value
 * of its {@link AttributeMsg}.
 */
public class ModelPolicy implements Cloneable, Serializable {

    private String _id;
    private String _name;
    private String _type;
    private String _scope;
    private String _subjectID;
    private String _subjectName;
    private String _targetID;
    private String _targetName;
    private String _description;
    private String _nameJTP;
    private boolean _inForce;
    private boolean _fixedSet;
    private boolean _singleValued;
    private ModelAttributeList _attributes;

    /** The message this policy was made from, or null for a new policy. */
    public PolicyMsg _originalPolicyMsg;

    /**
     * Null attributes become an empty list, so getAttributeList never returns null.
     */
    public ModelPolicy(String id, String name, String type, String scope, String subjectID,
                       String subjectName, String targetID, String targetName, String description,
                       boolean inForce, boolean fixedSet, boolean singleValued,
                       ModelAttributeList attributes) {
        _id = id;
        _name = name;
        _type = type;
        _scope = scope;
        _subjectID = subjectID;
        _subjectName = subjectName;
        _targetID = targetID;
        _targetName = targetName;
        _description = description;
        _inForce = inForce;
        _fixedSet = fixedSet;
        _singleValued = singleValued;
        _attributes = attributes == null ? new ModelAttributeList() : attributes;
    }

    /** A policy made from a message; its first subject gives scope, subject id and name. */
    public ModelPolicy(PolicyMsg msg) {
        // Target id and name both come from the message's target; fixed-set and single-valued
        // start false.
        this(msg.getId(), msg.getName(), msg.getType(), null, null, null, msg.getTarget(),
             msg.getTarget(), msg.getDescription(), msg.isInForce(), false, false, null);
        // Only the first subject is kept; with none, scope and subject stay null and toPolicyMsg
        // sends no subject.
        if (!msg.getSubjects().isEmpty()) {
            SubjectMsg subject = (SubjectMsg) msg.getSubjects().firstElement();
            _scope = subject.getScope();
            _subjectID = subject.getId();
            _subjectName = subject.getName();
        }
        Iterator it = msg.getAttributes().iterator();
        while (it.hasNext()) {
            AttributeMsg a = (AttributeMsg) it.next();
            // The message's third value, read by isObjectValue, becomes the selected flag,
            // matching how toPolicyMsg writes it back.
            _attributes.add(new ModelAttribute(a.getName(), a.getValue(), a.isObjectValue()));
        }
        // Kept so toPolicyMsg can carry modality, priority, template and policy-set links over.
        _originalPolicyMsg = msg;
    }

    /** A copy of another policy (see {@link #clone()}). */
    public ModelPolicy(ModelPolicy other) {
        // Attributes are copied one by one, so toggling selection in the copy leaves this policy
        // alone; attribute values are shared.
        this(other._id, other._name, other._type, other._scope, other._subjectID,
             other._subjectName, other._targetID, other._targetName, other._description,
             other._inForce, other._fixedSet, other._singleValued, copy(other._attributes));
        _nameJTP = other._nameJTP;
        // The copy gets its own PolicyMsg object made from the original.
        _originalPolicyMsg = other._originalPolicyMsg == null ? null : new PolicyMsg(other._originalPolicyMsg);
    }

    private static ModelAttributeList copy(ModelAttributeList list) {
        ModelAttributeList result = new ModelAttributeList();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            ModelAttribute a = (ModelAttribute) it.next();
            result.add(new ModelAttribute(a.getName(), a.getValue(), a.isSelected()));
        }
        return result;
    }

    /** @return a copy whose attributes can be edited without touching this policy */
    public Object clone() {
        // Goes through the copy constructor rather than Object.clone, so the attribute list is not
        // shared.
        return new ModelPolicy(this);
    }

    /**
     * @return the message of this policy: subject from scope and subject id/name (the ontology
     * name if one was set), all attributes, and the rest of the original message
     */
    public PolicyMsg toPolicyMsg() {
        Vector subjects = new Vector();
        // Without a subject id the message has no subject at all; the ontology name, when set,
        // replaces the id.
        if (_subjectID != null)
            subjects.addElement(new SubjectMsg(_nameJTP != null ? _nameJTP : _subjectID, _subjectName, _scope));
        PolicyMsg msg = new PolicyMsg(_id, _name, _description, _type, _targetID, subjects, _inForce);
        Iterator it = _attributes.iterator();
        while (it.hasNext()) {
            ModelAttribute a = (ModelAttribute) it.next();
            // Every attribute is sent, selected or not.
            msg.setAttribute(new AttributeMsg(a.getName(), a.getValue(), a.isSelected()));
        }
        // A new policy has no original message, so these fields are left unset here.
        if (_originalPolicyMsg != null) {
            msg.setModality(_originalPolicyMsg.getModality());
            msg.setPriority(_originalPolicyMsg.getPriority());
            msg.setUsedPolicyTemplate(_originalPolicyMsg.getUsedPolicyTemplate());
            msg.setTemplateInstanceId(_originalPolicyMsg.getTemplateInstanceId());
            msg.setHarmonizedPolicies(_originalPolicyMsg.getHarmonizedPolicies());
            msg.setIncludedInPolicySets(_originalPolicyMsg.getIncludedInPolicySets());
        }
        return msg;
    }

    /** @return the names of the selected attributes, joined by ", " */
    public String selectedAttributesString() {
        // Example: attributes a, b, c with a and c selected give "a, c"; none selected give "".
        StringBuilder sb = new StringBuilder();
        Iterator it = _attributes.iterator();
        while (it.hasNext()) {
            ModelAttribute a = (ModelAttribute) it.next();
            if (a.isSelected())
                sb.append(sb.length() == 0 ? "" : ", ").append(a.getName());
        }
        return sb.toString();
    }

    /** @return the class name of the template that built this policy, or null */
    public String getPolicyTemplate() {
        // Null for a new policy, which has no original message.
        return _originalPolicyMsg == null ? null : _originalPolicyMsg.getUsedPolicyTemplate();
    }

    public String getID() { return _id; }
    public void setID(String id) { _id = id; }
    public String getName() { return _name; }
    public void setName(String name) { _name = name; }
    public String getType() { return _type; }
    public void setType(String type) { _type = type; }
    public String getScope() { return _scope; }
    public void setScope(String scope) { _scope = scope; }
    public String getSubjectID() { return _subjectID; }
    public void setSubjectID(String id) { _subjectID = id; }
    public String getSubjectName() { return _subjectName; }
    public void setSubjectName(String name) { _subjectName = name; }
    public String getTargetID() { return _targetID; }
    public void setTargetID(String id) { _targetID = id; }
    public String getTargetName() { return _targetName; }
    public void setTargetName(String name) { _targetName = name; }
    public String getDescription() { return _description; }
    public void setDescription(String description) { _description = description; }
    /** Sets the ontology name of the subject, sent instead of the subject id. */
    public void setNameJTP(String nameJTP) { _nameJTP = nameJTP; }
    public boolean isInForce() { return _inForce; }
    public void setInForce(boolean inForce) { _inForce = inForce; }
    public boolean isFixedSet() { return _fixedSet; }
    public void setFixedSet(boolean fixedSet) { _fixedSet = fixedSet; }
    public boolean isSingleValued() { return _singleValued; }
    public void setSingleValued(boolean singleValued) { _singleValued = singleValued; }
    public ModelAttributeList getAttributeList() { return _attributes; }

    public String toString() { return _name; }
}
