/*
 * Cancels the string restriction dialog by setting _selection to 0 and hiding it.
 */
package kaos.kpat.applet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClassBuilderUtilsClosure16 implements ActionListener {


  private final ClassBuilderUtils.PropertiesPanel.StringRestrictionDialog dialog;

  ClassBuilderUtilsClosure16(ClassBuilderUtils.PropertiesPanel.StringRestrictionDialog dialog) {
    super();
    this.dialog = dialog;
  }


  public void actionPerformed(ActionEvent ae) {
    dialog._selection = 0;
    dialog.hide();
  }


}
