/*
 * Validates the min/max bounds typed into the numeric restriction dialog and, if they are valid,
 * stores them as facet pairs and closes the dialog. The dialog's _mode selects the rules: mode 1
 * parses plain integers, mode 2 parses integers that must be at least 1, and mode 3 parses
 * decimals. Any error is shown in a message box and leaves the dialog open. On success
 * _restrictions holds zero to two {facet, value} arrays, _selection is 1 and the dialog is hidden.
 */
package kaos.kpat.applet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JOptionPane;

class ClassBuilderUtilsClosure11 implements ActionListener {


    private final ClassBuilderUtils.PropertiesPanel.NumericRestrictionDialog dialog;

    ClassBuilderUtilsClosure11(ClassBuilderUtils.PropertiesPanel.NumericRestrictionDialog dialog) {
        super();
        this.dialog = dialog;
    }


    public void actionPerformed(ActionEvent ae) {
        String errMsg = null;
        // For a _mode other than 1, 2 or 3, no check runs and errMsg stays null, so the
        // restrictions are built unvalidated.
        switch (dialog._mode) {
            case 1: {
                int i, i2;
                try {
                    if (dialog._minFld.getText().trim().length() == 0) {
                        // A blank min becomes the smallest int so the order checks below always
                        // pass for that side; a blank field is also left out of the restrictions.
                        i = Integer.MIN_VALUE;
                    } else {
                        i = Integer.parseInt(dialog._minFld.getText());
                    }
                    if (dialog._maxFld.getText().trim().length() == 0) {
                        i2 = Integer.MAX_VALUE;
                    } else {
                        i2 = Integer.parseInt(dialog._maxFld.getText());
                    }
                    // Equal bounds are allowed only when both operators are inclusive; index 0 of
                    // each combo box is the exclusive operator. For example, min 5 and max 5 with
                    // either side exclusive describe an empty range and are rejected, while both
                    // inclusive is accepted.
                    if (i == i2) {
                        if (dialog._minBox.getSelectedIndex() == 0 || dialog._maxBox.getSelectedIndex() == 0) {
                            errMsg = "The max value must be greater than the min value when used with exclusive operators";
                        }
                    } else if (i2 < i) {
                        errMsg = "The max value must be greater than or equal to the min value";
                    }
                } catch (NumberFormatException nfe) {
                    errMsg = "The min and/or max values must be integers";
                }
                break;
            }
            //---------------------
            case 2: {
                int i, i2;
                try {
                    if (dialog._minFld.getText().trim().length() == 0) {
                        // A blank min defaults to 1 so that it passes the positivity check.
                        i = 1;
                    } else {
                        i = Integer.parseInt(dialog._minFld.getText());
                    }
                    if (dialog._maxFld.getText().trim().length() == 0) {
                        i2 = Integer.MAX_VALUE;
                    } else {
                        i2 = Integer.parseInt(dialog._maxFld.getText());
                    }
                    // Both bounds must be at least 1; for example, a min of 0 is rejected here
                    // before any ordering check.
                    if (i < 1 || i2 < 1) {
                        errMsg = "The min and/or max values must be positive integers";
                    } else if (i == i2) {
                        if (dialog._minBox.getSelectedIndex() == 0 || dialog._maxBox.getSelectedIndex() == 0) {
                            errMsg = "The max value must be greater than the min value when used with exclusive operators";
                        }
                    } else if (i2 < i) {
                        errMsg = "The max value must be greater than or equal to the min value";
                    }
                } catch (NumberFormatException nfe) {
                    errMsg = "The min and/or max values must be integers";
                }
                break;
            }
            //---------------------
            case 3: {
                double d, d2;
                try {
                    if (dialog._minFld.getText().trim().length() == 0) {
                        // Double.MIN_VALUE is the smallest positive double, so the most negative
                        // finite value is written as -Double.MAX_VALUE.
                        d = -Double.MAX_VALUE;
                    } else {
                        d = Double.parseDouble(dialog._minFld.getText());
                    }
                    if (dialog._maxFld.getText().trim().length() == 0) {
                        d2 = Double.MAX_VALUE;
                    } else {
                        d2 = Double.parseDouble(dialog._maxFld.getText());
                    }
                    if (d == d2) {
                        if (dialog._minBox.getSelectedIndex() == 0 || dialog._maxBox.getSelectedIndex() == 0) {
                            errMsg = "The max value must be greater than the min value when used with exclusive operators";
                        }
                    } else if (d2 < d) {
                        errMsg = "The max value must be greater than or equal to the min value";
                    }
                } catch (NumberFormatException nfe) {
                    errMsg = "The min and/or max values must be decimals";
                }
                break;
            }
        }
        if (errMsg != null) {
            JOptionPane.showMessageDialog
                    (dialog, errMsg, "Invalid restriction",
                            JOptionPane.INFORMATION_MESSAGE);
        } else {
            // A new Vector replaces any restrictions from an earlier acceptance. Each entry is a
            // two-element array of facet name and the trimmed text.
            dialog._restrictions = new Vector();
            String minVal = dialog._minFld.getText().trim();
            if (minVal.length() > 0) {
                String restrict;
                // Index 0 maps to the exclusive facet, and any other index maps to the inclusive
                // one; the max box below follows the same rule.
                if (dialog._minBox.getSelectedIndex() == 0) {
                    restrict = "minExclusive";
                } else {
                    restrict = "minInclusive";
                }
                dialog._restrictions.addElement
                        (new String[] { restrict, minVal });
            }
            String maxVal = dialog._maxFld.getText().trim();
            if (maxVal.length() > 0) {
                String restrict;
                if (dialog._maxBox.getSelectedIndex() == 0) {
                    restrict = "maxExclusive";
                } else {
                    restrict = "maxInclusive";
                }
                dialog._restrictions.addElement
                        (new String[] { restrict, maxVal });
            }
            // 1 records acceptance, while the Cancel handler sets 0.
            dialog._selection = 1;
            dialog.hide();
        }
    }


}
