/*
 * Cancel handler for the policy template dialog: it sets selection 0 and hides the dialog without
 * asking the template for a result.
 */
package kaos.kpat.applet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConditionalPolicyDialogClosure15 implements ActionListener {
   private final ConditionalPolicyDialog.PolicyTemplateDialog dialog;

   ConditionalPolicyDialogClosure15(ConditionalPolicyDialog.PolicyTemplateDialog dialog) {
      this.dialog = dialog;
   }

   public void actionPerformed(ActionEvent event) {
      this.dialog._selection = 0;
      this.dialog.hide();
   }
}
