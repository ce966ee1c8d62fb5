package kaos.kpat.policyTemplates;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import kaos.policy.util.PolicyBuildingNotCompleted;

/**
 * Thrown when a template is used before it is complete; it may list the template components
 * still missing a value.
 */
public class TemplateBuildingNotCompleted extends PolicyBuildingNotCompleted {

    /**
     * Set at the field so both constructors start with an empty list.
     */
    private Vector _reasons = new Vector();

    public TemplateBuildingNotCompleted() {
    }

    public TemplateBuildingNotCompleted(String msg) {
        super(msg);
    }

    /** Records a component that has no value. */
    public void addReason(TemplateComponentReference tcr) {
        _reasons.addElement(tcr);
    }

    public List getReasons() { return _reasons; }

    /** Throws this exception if it has reasons. */
    public void throwIfNotCompleted() throws TemplateBuildingNotCompleted {
        // Throws this same object, so the catcher sees every reason added; with none it returns
        // normally.
        if (!_reasons.isEmpty())
            throw this;
    }

    public String getMessage() {
        if (_reasons.isEmpty())
            return super.getMessage();
        StringBuilder sb = new StringBuilder("Please give a value to:");
        // Labels are joined by single spaces, e.g. "Please give a value to: Subject Action".
        for (Iterator it = _reasons.iterator(); it.hasNext();)
            sb.append(' ').append(((TemplateComponentReference) it.next()).getLabel());
        return sb.toString();
    }
}
