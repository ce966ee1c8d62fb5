/*
 * Dismiss handler for the attribute editor: it stores 2 in _selection, distinct from the accept
 * value 1, then hides the dialog so its owner can read the result.
 */
package kaos.kpat.applet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditPolicyDialogClosure15 implements ActionListener {
   private final EditPolicyDialog.EditAttributeDialog attributeDialog;

   EditPolicyDialogClosure15(EditPolicyDialog.EditAttributeDialog attributeDialog) {
      this.attributeDialog = attributeDialog;
   }

   public void actionPerformed(ActionEvent e) {
      attributeDialog._selection = 2;
      attributeDialog._thisDlg.hide();
   }
}
