/*
 * Cancels the numeric restriction dialog by setting _selection to 0 and hiding it, leaving
 * _restrictions as it was.
 */
package kaos.kpat.applet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClassBuilderUtilsClosure12 implements ActionListener {


    private final ClassBuilderUtils.PropertiesPanel.NumericRestrictionDialog dialog;

    ClassBuilderUtilsClosure12(ClassBuilderUtils.PropertiesPanel.NumericRestrictionDialog dialog) {
        super();
        this.dialog = dialog;
    }


    public void actionPerformed(ActionEvent ae) {
        dialog._selection = 0;
        dialog.hide();
    }


}
