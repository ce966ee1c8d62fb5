/*
 * Records the second property path chosen from a RoleValueMenuItem, shows it on the second button,
 * and resizes the dialog to fit. The first path is left unchanged, and no compatibility check is
 * made here.
 */
package kaos.kpat.applet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClassBuilderUtilsClosure21 implements ActionListener {


  private final ClassBuilderUtils.PropertiesPanel.RoleValueMapDialog dialog;

  ClassBuilderUtilsClosure21(ClassBuilderUtils.PropertiesPanel.RoleValueMapDialog dialog) {
    super();
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent ae) {
    ClassBuilderUtils.PropertiesPanel.RoleValueMenuItem item = (ClassBuilderUtils.PropertiesPanel.RoleValueMenuItem) ae.getSource();
    dialog._secondPathV = item.getPath();
    dialog._secondPathRange = item.getRange();
    dialog._secondPathBtn.setText(dialog.getPathStr(dialog._secondPathV));
    dialog.setSize(dialog.getPreferredSize());
  }


}
