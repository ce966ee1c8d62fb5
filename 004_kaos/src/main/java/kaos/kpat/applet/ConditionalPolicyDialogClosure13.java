/*
 * Cancel handler for the template selection dialog: it records selection 0 and hides the dialog,
 * leaving the _template field as it was.
 */
package kaos.kpat.applet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConditionalPolicyDialogClosure13 implements ActionListener {
   private final ConditionalPolicyDialog.TemplateSelectionDialog dialog;

   ConditionalPolicyDialogClosure13(ConditionalPolicyDialog.TemplateSelectionDialog dialog) {
      this.dialog = dialog;
   }

   public void actionPerformed(ActionEvent event) {
      this.dialog._selection = 0;
      this.dialog.hide();
   }
}
