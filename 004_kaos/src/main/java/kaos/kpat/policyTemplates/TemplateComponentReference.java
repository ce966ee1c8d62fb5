package kaos.kpat.policyTemplates;

import java.util.List;

/**
 * A template component that places in subtemplates can be bound to: the user's selected values
 * fill every bound place. Its possible values are those every binding accepts.
 */
public interface TemplateComponentReference {

    String getLabel();

    /**
     * In CheckBoxTC and ComboBoxTC these are taken from getPossibleValues.
     */
    List getSelectedValues();

    void setSelectedValues(List selection);

    List getPossibleValues();

    List getBindings();

    /** @throws IntersectionEmptyXcp when no value would be accepted by all bindings */
    void addBinding(TemplateComponentBinding binding) throws IntersectionEmptyXcp;

    /**
     * Throws IntersectionEmptyXcp on the same condition as addBinding.
     */
    void changeBinding(TemplateComponentBinding binding) throws IntersectionEmptyXcp;

    void removeBinding(TemplateComponentBinding binding);
}
