/*
 * Clears the policy set dialog's name text field, leaving the description field and the stored set
 * name untouched.
 */
package kaos.kpat.applet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KPATAppletClosure63
    implements ActionListener
{

    public void actionPerformed(ActionEvent ae)
    {
        _dialog._setNameTxtField.setText("");
    }

    KPATAppletClosure63(KPATApplet.EditPolicySetsDialog dialog)
    {
        _dialog = dialog;
    }

    private final KPATApplet.EditPolicySetsDialog _dialog;
    
}
