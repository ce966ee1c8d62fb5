/*
 * Switches the string restriction dialog to length-range entry by enabling the min and max fields
 * and disabling the exact-length field.
 */
package kaos.kpat.applet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClassBuilderUtilsClosure14 implements ActionListener {


  private final ClassBuilderUtils.PropertiesPanel.StringRestrictionDialog dialog;

  ClassBuilderUtilsClosure14(ClassBuilderUtils.PropertiesPanel.StringRestrictionDialog dialog) {
    super();
    this.dialog = dialog;
  }


  public void actionPerformed(ActionEvent ae) {
    dialog._minFld.setEnabled(true);
    dialog._maxFld.setEnabled(true);
    dialog._equalFld.setEnabled(false);
  }


}
