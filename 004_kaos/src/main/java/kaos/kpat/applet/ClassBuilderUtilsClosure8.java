/*
 * Binds the item's values to the panel's template. It creates a TemplateComponentBinding, adds it
 * to the item's _tcr, and then records it in the target table under the target role name.
 */
package kaos.kpat.applet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import kaos.kpat.policyTemplates.TemplateComponentBinding;

class ClassBuilderUtilsClosure8 implements ActionListener {
   private final ClassBuilderUtils.PropertiesPanel.BindingMenuItem item;

   ClassBuilderUtilsClosure8(ClassBuilderUtils.PropertiesPanel.BindingMenuItem item) {
      this.item = item;
   }

   public void actionPerformed(ActionEvent event) {
      TemplateComponentBinding binding = new TemplateComponentBinding(this.item.panel.getAssociatedTemplate(), this.item._values);

      // If addBinding throws, the table is not updated; the error is logged with the _tcr label
      // rather than shown to the user.
      try {
         this.item._tcr.addBinding(binding);
         this.item.panel._targetTableModel.addBinding(this.item._tcd.getTargetRoleName(), this.item._tcr, binding);
      } catch (Exception error) {
         ClassBuilderUtils._logger.logMessage("error binding to " + this.item._tcr.getLabel(), error, 2);
      }

   }
}
