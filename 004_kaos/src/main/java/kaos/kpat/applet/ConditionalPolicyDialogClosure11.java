/*
 * Keeps the template selection dialog's chosen template and its OK button in step with the tree's
 * lead selection.
 */
package kaos.kpat.applet;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import kaos.kpat.policyTemplates.PolicyTemplate;

class ConditionalPolicyDialogClosure11 implements TreeSelectionListener {
   private final ConditionalPolicyDialog.TemplateSelectionDialog dialog;

   ConditionalPolicyDialogClosure11(ConditionalPolicyDialog.TemplateSelectionDialog dialog) {
      this.dialog = dialog;
   }

   public void valueChanged(TreeSelectionEvent event) {
      // Clearing first means that when the selection goes away, no old template is left behind and
      // OK is disabled.
      this.dialog._template = null;
      TreePath newPath = event.getNewLeadSelectionPath();
      if (newPath != null) {
         DefaultMutableTreeNode node = (DefaultMutableTreeNode)newPath.getLastPathComponent();
         // The node's user object must be a PolicyTemplate, or the cast throws.
         this.dialog._template = (PolicyTemplate)node.getUserObject();
         this.dialog._okBtn.setEnabled(true);
      } else {
         this.dialog._okBtn.setEnabled(false);
      }

   }
}
