/*
 * Cancel handler for the role value map dialog: it sets selection 0 and hides the dialog, leaving
 * any stored map untouched.
 */
package kaos.kpat.applet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClassBuilderUtilsClosure24 implements ActionListener {
   private final ClassBuilderUtils.PropertiesPanel.RoleValueMapDialog dialog;

   ClassBuilderUtilsClosure24(ClassBuilderUtils.PropertiesPanel.RoleValueMapDialog dialog) {
      this.dialog = dialog;
   }

   public void actionPerformed(ActionEvent event) {
      this.dialog._selection = 0;
      this.dialog.hide();
   }
}
