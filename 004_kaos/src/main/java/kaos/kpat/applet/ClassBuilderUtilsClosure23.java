/*
 * Handles the confirm button of the role value map dialog. It insists on a second property path,
 * builds a KAoSRoleValueMap from both paths and the chosen relation, and on success stores it on
 * the dialog, sets selection 1 and hides the dialog so the caller can read the map.
 */
package kaos.kpat.applet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import kaos.ontology.roleValueMap.KAoSRoleValueMap;

class ClassBuilderUtilsClosure23 implements ActionListener {
   private final ClassBuilderUtils.PropertiesPanel.RoleValueMapDialog dialog;

   ClassBuilderUtilsClosure23(ClassBuilderUtils.PropertiesPanel.RoleValueMapDialog dialog) {
      this.dialog = dialog;
   }

   public void actionPerformed(ActionEvent event) {
      // An empty second path stops here with an information message, so the dialog stays open and
      // nothing is built.
      if (this.dialog._secondPathV.isEmpty()) {
         JOptionPane.showMessageDialog(this.dialog, "Please select a value for the second property", "Missing Second Property", 1);
      } else {
         // If construction fails the trace is printed and the dialog stays open without a
         // selection, keeping whatever map was stored before.
         try {
            this.dialog._rvm = new KAoSRoleValueMap(this.dialog._firstPathV, this.dialog._secondPathV, (String)this.dialog._relationBox.getSelectedItem());
         } catch (Exception error) {
            error.printStackTrace();
            JOptionPane.showMessageDialog(this.dialog, "The role value map could not be built from the chosen values", "Role Value Map", JOptionPane.ERROR_MESSAGE);
            return;
         }

         // Selection 1 is set only after the map is stored, so an accepted dialog always carries a
         // map.
         this.dialog._selection = 1;
         this.dialog.hide();
      }

   }
}
