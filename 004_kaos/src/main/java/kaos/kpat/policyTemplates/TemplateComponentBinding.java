package kaos.kpat.policyTemplates;

import java.io.Serializable;
import java.util.List;

/**
 * A binding of a template component to a place in a (sub)template: the template and the values
 * that place accepts.
 */
public class TemplateComponentBinding implements Serializable {

    /**
     * Transient, so the template is null after deserialization; only the possible values travel.
     */
    private transient PolicyTemplate _template;
    private List _possibleValues;

    public TemplateComponentBinding(PolicyTemplate template, List possibleValues) {
        _template = template;
        // Kept as given, not copied.
        _possibleValues = possibleValues;
    }

    public PolicyTemplate getTemplate() { return _template; }

    /** @return the TemplateComponentValues the bound place accepts */
    public List getPossibleValues() { return _possibleValues; }
}
