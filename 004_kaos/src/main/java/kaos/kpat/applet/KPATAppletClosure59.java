/*
 * Records selection 4 in the precedence resolution dialog and hides it, with no priority prompt
 * and no change to the changed policy.
 */
package kaos.kpat.applet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KPATAppletClosure59
    implements ActionListener
{

    public void actionPerformed(ActionEvent ae)
    {
        _dialog._selection = 4;
        _dialog.hide();
    }

    KPATAppletClosure59(KPATApplet.PrecedenceResolutionDialog dialog)
    {
        _dialog = dialog;
    }

    private final KPATApplet.PrecedenceResolutionDialog _dialog;
}
