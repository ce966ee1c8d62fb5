/*
 * OK handler for the template selection dialog. It records selection 1 and hides the dialog, whose
 * _template the tree listener has already set.
 */
package kaos.kpat.applet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConditionalPolicyDialogClosure12 implements ActionListener {
   private final ConditionalPolicyDialog.TemplateSelectionDialog dialog;

   ConditionalPolicyDialogClosure12(ConditionalPolicyDialog.TemplateSelectionDialog dialog) {
      this.dialog = dialog;
   }

   public void actionPerformed(ActionEvent event) {
      this.dialog._selection = 1;
      this.dialog.hide();
   }
}
