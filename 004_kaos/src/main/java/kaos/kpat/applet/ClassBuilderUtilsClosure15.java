/*
 * Validates the length restriction in the string restriction dialog and, when it is valid, stores
 * it as XML Schema length facets and closes the dialog. In Between mode, either bound may be left
 * blank but not both. In Equals mode a single non-negative length is required. Errors are shown in
 * a message box and keep the dialog open.
 */
package kaos.kpat.applet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JOptionPane;

class ClassBuilderUtilsClosure15 implements ActionListener {


  private final ClassBuilderUtils.PropertiesPanel.StringRestrictionDialog dialog;

  ClassBuilderUtilsClosure15(ClassBuilderUtils.PropertiesPanel.StringRestrictionDialog dialog) {
    super();
    this.dialog = dialog;
  }


  public void actionPerformed(ActionEvent ae) {
    String errMsg = null;
    int i, i2;
    // These record which bounds were actually typed, so that blank bounds are not turned into
    // facets.
    boolean minSet = false;
    boolean maxSet = false;
    if (dialog._betweenBtn.isSelected()) { // Between
      try {
        if (dialog._minFld.getText().trim().length() == 0) {
          // A blank min counts as 0 and a blank max as Integer.MAX_VALUE for the checks; for
          // example, only max 10 gives the range 0..10 and passes.
          i = 0;
        } else {
          i = Integer.parseInt(dialog._minFld.getText());
          minSet = true;
        }
        if (dialog._maxFld.getText().trim().length() == 0) {
          i2 = Integer.MAX_VALUE;
        } else {
          i2 = Integer.parseInt(dialog._maxFld.getText());
          maxSet = true;
        }
        if (!minSet && !maxSet) {
          errMsg = "Please enter a min and/or max length";
        } else if (i < 0 || i2 < 0) {
          errMsg = "The min and/or max length must be greater than or equal to 0";
        } else if (i2 < i) {
          errMsg = "The max length must be greater than min length";
        } else if (i == i2) {
          errMsg = "The min and max length must not be equal (use the equal option instead)";
        }
      } catch (NumberFormatException nfe) {
        errMsg = "The min and/or max length must be an integer";
      }
    } else { // Equals
      try {
        i = Integer.parseInt(dialog._equalFld.getText());
        if (i < 0) {
          errMsg = "The length must be greater than or equal to 0";
        }
      } catch (NumberFormatException nfe) {
        errMsg = "The length must be an integer";
      }
    }

    if (errMsg != null) {
      JOptionPane.showMessageDialog
        (dialog, errMsg, "Invalid restriction",
         JOptionPane.INFORMATION_MESSAGE);
    } else {
      dialog._restrictions = new Vector();
      // The facets are chosen by the equal button here, while validation above was chosen by the
      // between button.
      if (dialog._equalBtn.isSelected()) { // Equals
        dialog._restrictions.addElement
          (new String[] { "length",
                          dialog._equalFld.getText().trim() });
      } else { // Between
        if (minSet) {
          dialog._restrictions.addElement
            (new String[] { "minLength",
                            dialog._minFld.getText().trim() });
        }
        if (maxSet) {
          dialog._restrictions.addElement
            (new String[] { "maxLength",
                            dialog._maxFld.getText().trim() });
        }
      }
      // 1 records acceptance, while the Cancel handler sets 0.
      dialog._selection = 1;
      dialog.hide();
    }
  }


}
