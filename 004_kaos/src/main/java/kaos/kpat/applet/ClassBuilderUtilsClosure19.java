/*
 * Handles the choice of the first property path in the role-value map dialog. It records the
 * chosen path and its range, shows the path on the button, and resizes the dialog to fit. If a
 * second path was already chosen, the repository decides whether the two ranges are disjoint.
 * Disjoint ranges clear the second path and rebuild its menu from the first range, while
 * overlapping ranges keep both.
 */
package kaos.kpat.applet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JMenu;

import kaos.ontology.repository.TargetClassDescription;

class ClassBuilderUtilsClosure19 implements ActionListener {


  private final ClassBuilderUtils.PropertiesPanel.RoleValueMapDialog dialog;

  ClassBuilderUtilsClosure19(ClassBuilderUtils.PropertiesPanel.RoleValueMapDialog dialog) {
    super();
    this.dialog = dialog;
  }


  public void actionPerformed(ActionEvent ae) {
    // The listener must be attached only to RoleValueMenuItem sources, since any other source
    // fails this cast.
    ClassBuilderUtils.PropertiesPanel.RoleValueMenuItem item
      = (ClassBuilderUtils.PropertiesPanel.RoleValueMenuItem)ae.getSource();
    dialog._firstPathV = item.getPath();
    dialog._firstPathRange = item.getRange();
    dialog._firstPathBtn.setText(dialog.getPathStr(dialog._firstPathV));
    dialog.setSize(dialog.getPreferredSize());

    // Check to see if the selected property's range and the current property for the second part's range ae disjoint
    boolean reinitSecondPropMenu = true;
    if (dialog._secondPathRange != null) {
      // Defaults to true, so if the repository call throws, the error is logged and the second
      // selection is cleared as if the ranges were disjoint.
      boolean classesDisjoint = true;
      try {
        classesDisjoint
          = dialog.propertiesPanel._ontReposServ.areClassesDisjoint
          (dialog._firstPathRange, dialog._secondPathRange);
      } catch (Exception xcp) {
        ClassBuilderUtils._logger.logMessage
          ("areClassesDisjoint", xcp, 2);
      }
      if (classesDisjoint) {
        dialog._secondPathV = new Vector();
        dialog._secondPathRange = null;
        dialog._secondPathBtn.setText("Select...");
      } else {
        reinitSecondPropMenu = false;
      }
    }

    // Reinitalize the second path menu items if appropriate
    if (reinitSecondPropMenu) {
      // Rebuilds the second menu from scratch, with one submenu for each action type in
      // _actionTypeTable and one RoleValueMenu entry for each of that type's target class
      // descriptions. The current first-path range is passed to each entry.
      dialog._secondPathMenu.removeAll();
      Iterator keys = dialog._actionTypeTable.keySet().iterator();
      while (keys.hasNext()) {
        String actionType = (String)keys.next();
        JMenu menu = new JMenu(actionType);
        dialog._secondPathMenu.add(menu);
        Vector tcds = (Vector)dialog._actionTypeTable.get(actionType);
        Iterator it = tcds.iterator();
        while (it.hasNext()) {
          TargetClassDescription tcd = (TargetClassDescription)it.next();
          menu.add(new ClassBuilderUtils.PropertiesPanel.RoleValueMenu(dialog.propertiesPanel, tcd,
                        dialog._secondPathSelectedListener,
                        actionType, dialog._firstPathRange));
        }
      }
    }
  }


}
