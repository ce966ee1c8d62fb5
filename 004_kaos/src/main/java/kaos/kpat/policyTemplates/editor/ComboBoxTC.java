/*
 * Shows a referenceable template component as a combo box over its possible values, so at most one
 * value is selected. Choosing an item replaces the selection, and a selection set from outside
 * moves the box to its first value.
 */
package kaos.kpat.policyTemplates.editor;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;

import kaos.kpat.policyTemplates.PolicyTemplate;
import kaos.kpat.policyTemplates.TemplateComponentValue;

/**
 * Template component choosing one of its possible values in a combo box.
 */
public class ComboBoxTC extends ReferenceableTemplateComponent implements ActionListener {

    public String getTypeLabelString() {
        return "Combo";
    }

    public Component getDisplayComponent(PolicyTemplate temp) {
        JComboBox box = new JComboBox(getPossibleValues().toArray());
        box.setRenderer(new javax.swing.DefaultListCellRenderer() {
            public Component getListCellRendererComponent(javax.swing.JList l, Object v, int i, boolean s, boolean f) {
                // The items are the values themselves; the renderer shows each value's user text,
                // or an empty string when there is no item.
                return super.getListCellRendererComponent(l, v == null ? "" : ((TemplateComponentValue) v).getUserFriendlyString(), i, s, f);
            }
        });
        // Syncs the box before the listener is added, so the initial choice sends no selection
        // change.
        handleDisplayComponentSelectionChange(box);
        box.addActionListener(this);
        addBindingPopupToDisplayComponent(box, temp);
        addDisplayComponent(box);
        return box;
    }

    /** The value chosen in the box becomes the only selected value. */
    public void actionPerformed(ActionEvent e) {
        Object value = ((JComboBox) e.getSource()).getSelectedItem();
        List sel = new ArrayList();
        if (value != null)
            sel.add(value);
        // Setting the same selection again is skipped, for example when the box was just moved to
        // match it.
        if (!sel.equals(getSelectedValues()))
            setSelectedValues(sel);
    }

    protected void handleDisplayComponentSelectionChange(Component comp) {
        List sel = getSelectedValues();
        JComboBox box = (JComboBox) comp;
        Object value = sel.isEmpty() ? null : sel.get(0);
        // Compares by identity and moves the box only when it shows a different item.
        if (box.getSelectedItem() != value)
            box.setSelectedItem(value);
    }
}
