package kaos.kpat.policyTemplates;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import kaos.ontology.repository.ActionClassDescription;

/**
 * Listens to the trigger action box of the obligation panel: the chosen action (item 0 is the
 * placeholder) becomes the action of the panel's properties panel.
 */
class GenericDAMLPolicyTemplateClosure3 implements ItemListener {

    private final GenericDAMLPolicyTemplate.ObligationPanel _panel;

    GenericDAMLPolicyTemplateClosure3(GenericDAMLPolicyTemplate.ObligationPanel panel) {
        _panel = panel;
    }

    public void itemStateChanged(ItemEvent ie) {
        if (_panel._actionBox.getSelectedIndex() <= 0)
            _panel._propertiesPanel.setAction(null);
        else
            _panel._propertiesPanel.setAction((ActionClassDescription) _panel._actionBox.getSelectedItem());
    }
}
