package kaos.kpat.policyTemplates.editor;

import java.awt.Component;
import java.io.Serializable;

import kaos.kpat.policyTemplates.PolicyTemplate;

/**
 * A part of an editable policy template: edited in the template editor, shown in the template's
 * form.
 */
public interface TemplateComponent extends Cloneable, Serializable {

    /** @return the component shown in the template editor */
    Component getEditor();

    /** @return the component shown in the form of the given template */
    Component getDisplayComponent(PolicyTemplate template);

    /**
     * Redeclared public so a component can be copied through this interface; Object.clone is
     * protected.
     */
    Object clone() throws CloneNotSupportedException;
}
