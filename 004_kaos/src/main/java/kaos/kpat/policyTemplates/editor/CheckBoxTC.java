/*
 * Shows a referenceable template component as a vertical column of check boxes, one per possible
 * value in list order. A box's position in the panel is what ties it to a value. Ticking a box
 * rebuilds the whole selection, and a selection set from outside is copied onto the boxes.
 */
package kaos.kpat.policyTemplates.editor;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import kaos.kpat.policyTemplates.PolicyTemplate;
import kaos.kpat.policyTemplates.TemplateComponentValue;

/**
 * Template component with one check box per possible value; the ticked values are selected.
 */
public class CheckBoxTC extends ReferenceableTemplateComponent implements ActionListener {

    public String getTypeLabelString() {
        return "Check";
    }

    public Component getDisplayComponent(PolicyTemplate temp) {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        List values = getPossibleValues();
        for (int i = 0; i < values.size(); i++) {
            JCheckBox box = new JCheckBox(((TemplateComponentValue) values.get(i)).getUserFriendlyString());
            box.addActionListener(this);
            panel.add(box);
        }
        // Ticks the boxes of values that were already selected before the panel is shown.
        handleDisplayComponentSelectionChange(panel);
        addBindingPopupToDisplayComponent(panel, temp);
        addDisplayComponent(panel);
        return panel;
    }

    /** The selection becomes the possible values whose boxes are ticked, in their order. */
    public void actionPerformed(ActionEvent e) {
        // The clicked box's parent is the panel, so every box is read, not only the one clicked.
        Component[] boxes = ((Component) e.getSource()).getParent().getComponents();
        List values = getPossibleValues();
        List sel = new ArrayList();
        // Stops at the shorter of boxes and values: with five boxes but three possible values,
        // only the first three boxes are read.
        for (int i = 0; i < boxes.length && i < values.size(); i++)
            if (((JCheckBox) boxes[i]).isSelected())
                sel.add(values.get(i));
        setSelectedValues(sel);
    }

    protected void handleDisplayComponentSelectionChange(Component comp) {
        Component[] boxes = ((JPanel) comp).getComponents();
        List values = getPossibleValues();
        for (int i = 0; i < boxes.length && i < values.size(); i++)
            ((JCheckBox) boxes[i]).setSelected(getSelectedValues().contains(values.get(i)));
    }
}
