/*
 * Hides the domain dialog without writing the description or the selection field, unlike the
 * accepting listener.
 */
package kaos.kpat.applet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KPATAppletClosure65
    implements ActionListener
{

    public void actionPerformed(ActionEvent ae)
    {
        _dialog.hide();
    }

    KPATAppletClosure65(KPATApplet.EditDomainDialog dialog)
    {
        _dialog = dialog;
    }

    private final KPATApplet.EditDomainDialog _dialog;
    
}
