/*
 * Switches the string restriction dialog to exact-length entry by enabling only the equal field
 * and disabling the min and max fields.
 */
package kaos.kpat.applet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClassBuilderUtilsClosure13 implements ActionListener {


  private final ClassBuilderUtils.PropertiesPanel.StringRestrictionDialog dialog;

  ClassBuilderUtilsClosure13(ClassBuilderUtils.PropertiesPanel.StringRestrictionDialog dialog) {
    super();
    this.dialog = dialog;
  }


  public void actionPerformed(ActionEvent ae) {
    dialog._minFld.setEnabled(false);
    dialog._maxFld.setEnabled(false);
    dialog._equalFld.setEnabled(true);
  }


}
