/*
 * Accept handler for the attribute editor: it refuses a blank name and otherwise records the
 * choice and hides the dialog.
 */
package kaos.kpat.applet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class EditPolicyDialogClosure14 implements ActionListener {
   private final EditPolicyDialog.EditAttributeDialog attributeDialog;

   EditPolicyDialogClosure14(EditPolicyDialog.EditAttributeDialog attributeDialog) {
      this.attributeDialog = attributeDialog;
   }

   public void actionPerformed(ActionEvent e) {
      // Because of trim(), a name of only spaces counts as missing, and the dialog stays open with
      // _selection unchanged.
      if (attributeDialog._nameFld.getText().trim().length() == 0) {
         // The literal 0 is JOptionPane.ERROR_MESSAGE.
         JOptionPane.showMessageDialog(attributeDialog._thisDlg, "You must enter a name for the attribute", "Missing Attribute Name", 0);
      } else {
         // Value 1 marks acceptance, while the cancel handler stores 2.
         attributeDialog._selection = 1;
         attributeDialog._thisDlg.hide();
      }

   }
}
