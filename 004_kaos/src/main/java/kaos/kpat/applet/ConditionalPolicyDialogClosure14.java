/*
 * OK handler for the policy template dialog. It asks the template for its finished result first,
 * and only then records selection 1 and hides the dialog.
 */
package kaos.kpat.applet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import kaos.policy.util.PolicyBuildingNotCompleted;

class ConditionalPolicyDialogClosure14 implements ActionListener {
   private final ConditionalPolicyDialog.PolicyTemplateDialog dialog;

   ConditionalPolicyDialogClosure14(ConditionalPolicyDialog.PolicyTemplateDialog dialog) {
      this.dialog = dialog;
   }

   public void actionPerformed(ActionEvent event) {
      try {
         this.dialog._result = this.dialog._template.getResult();
      } catch (PolicyBuildingNotCompleted error) {
         JOptionPane.showMessageDialog(this.dialog, error.getMessage(), "Policy Building Not Completed", 0);
         return;
      }

      this.dialog._selection = 1;
      this.dialog.hide();
   }
}
