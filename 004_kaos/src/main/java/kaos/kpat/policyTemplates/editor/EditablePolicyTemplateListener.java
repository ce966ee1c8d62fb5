/*
 * Callbacks an editable template sends when its name, description, subtemplates or components
 * change; the two added-component forms differ in whether an insertion index is given.
 */
package kaos.kpat.policyTemplates.editor;

import kaos.kpat.policyTemplates.PolicyTemplate;

/**
 * Hears of the changes of an editable policy template.
 */
public interface EditablePolicyTemplateListener {

    void changeInName(String name);

    void changeInDescription(String description);

    void changeAddedSubtemplate(PolicyTemplate template);

    void changeRemovedSubtemplate(PolicyTemplate template);

    void changeAddedTemplateComponent(TemplateComponent tempComp);

    void changeAddedTemplateComponent(int index, TemplateComponent tempComp);

    void changeRemovedTemplateComponent(TemplateComponent tempComp);
}
