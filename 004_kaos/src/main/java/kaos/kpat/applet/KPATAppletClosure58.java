/*
 * Records selection 3 in the precedence resolution dialog and hides it, with no priority prompt
 * and no change to the changed policy.
 */
package kaos.kpat.applet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KPATAppletClosure58
    implements ActionListener
{

    public void actionPerformed(ActionEvent ae)
    {
        _dialog._selection = 3;
        _dialog.hide();
    }

    KPATAppletClosure58(KPATApplet.PrecedenceResolutionDialog dialog)
    {
       _dialog = dialog;
    }

    private final KPATApplet.PrecedenceResolutionDialog _dialog;
}
