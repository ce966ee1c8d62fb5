/*
 * Opens the role value map dialog for a menu and routes the map the user accepts. It finds the
 * panel's frame once and takes the action type table from the coordinator, or builds a one-entry
 * table when there is none. It then shows the dialog at the panel's screen position and, on
 * acceptance, hands the map to the panel's table or to the coordinator.
 */
package kaos.kpat.applet;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.JFrame;

import kaos.ontology.roleValueMap.KAoSRoleValueMap;

class ClassBuilderUtilsClosure5 implements ActionListener {
   private final ClassBuilderUtils.PropertiesPanel.TCDMenu menu;

   ClassBuilderUtilsClosure5(ClassBuilderUtils.PropertiesPanel.TCDMenu menu) {
      this.menu = menu;
   }

   public void actionPerformed(ActionEvent event) {
      // The frame is cached on the panel. If no JFrame ancestor exists it stays null, and the
      // search runs again next time.
      if (this.menu.panel._frame == null) {
         // walk up the component tree to the enclosing frame
         Component parent;
         for(parent = this.menu.panel.getParent(); parent != null && !(parent instanceof JFrame); parent = parent.getParent()) {
         }

         this.menu.panel._frame = (JFrame)parent;
      }

      Hashtable actionTypeTable;
      if (this.menu.panel._coordinator != null) {
         actionTypeTable = this.menu.panel._coordinator.getActionTypeTable();
      } else {
         String type;
         // With no ontological type, the panel's targets are keyed under the empty string.
         if (this.menu.panel._ontologicalType != null) {
            type = this.menu.panel._ontologicalType;
         } else {
            type = "";
         }

         actionTypeTable = new Hashtable();
         actionTypeTable.put(type, this.menu.panel._targets);
      }

      ClassBuilderUtils.PropertiesPanel.RoleValueMapDialog dialog = new ClassBuilderUtils.PropertiesPanel.RoleValueMapDialog(this.menu.panel, this.menu.panel._frame, actionTypeTable, this.menu._tcd, this.menu.panel._ontologicalType);
      dialog.setLocation(this.menu.panel.getLocationOnScreen());
      int selection = dialog.showDlg();
      // 1 is the accept code that the dialog's confirm handler sets after it stores a map.
      if (selection == 1) {
         KAoSRoleValueMap map = dialog.getRoleValueMap();
         // both paths start at the same element: the map is local to this panel
         if (map.getFirstPath().elementAt(0).equals(map.getSecondPath().elementAt(0))) {
            // Dropping the shared first element from both paths makes them relative to this panel,
            // e.g. paths [a,b] and [a,c] become [b] and [c].
            map.getFirstPath().removeElementAt(0);
            map.getSecondPath().removeElementAt(0);
            this.menu.panel._targetTableModel.addRoleValueMap(map);
         } else {
            // Maps whose paths start at different elements go to the coordinator unchanged as peer
            // maps; this branch uses _coordinator without a null check.
            this.menu.panel._coordinator.addPeerRVM(map);
         }
      }

   }
}
