/*
 * Opens the second-path popup menu directly below the clicked button, whose source must be a
 * JButton.
 */
package kaos.kpat.applet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

class ClassBuilderUtilsClosure22 implements ActionListener {


  private final ClassBuilderUtils.PropertiesPanel.RoleValueMapDialog dialog;

  ClassBuilderUtilsClosure22(ClassBuilderUtils.PropertiesPanel.RoleValueMapDialog dialog) {
    super();
    this.dialog = dialog;
  }


  public void actionPerformed(ActionEvent ae) {
    JButton btn = (JButton) ae.getSource();
    dialog._secondPathMenu.show
      (btn, 0, btn.getSize().height);
  }


}
