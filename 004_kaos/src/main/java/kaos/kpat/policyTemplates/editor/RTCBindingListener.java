package kaos.kpat.policyTemplates.editor;

import kaos.kpat.policyTemplates.TemplateComponentBinding;

/**
 * Hears of the bindings of a referenceable template component.
 */
public interface RTCBindingListener {

    /**
     * Each call passes only the binding concerned, not the component holding it.
     */
    void bindingAdded(TemplateComponentBinding binding);

    void bindingChanged(TemplateComponentBinding binding);

    void bindingRemoved(TemplateComponentBinding binding);
}
