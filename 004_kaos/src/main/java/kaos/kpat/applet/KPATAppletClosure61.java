/*
 * Cancels the priority dialog: selection 0 is recorded and the dialog hides, leaving the stored
 * new priority as it was.
 */
package kaos.kpat.applet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KPATAppletClosure61
    implements ActionListener
{

    public void actionPerformed(ActionEvent ae)
    {
        _dialog._selection = 0;
        _dialog.hide();
    }

    KPATAppletClosure61(KPATApplet.PrioritySelectionDialog dialog)
    {
        _dialog = dialog;
    }

    private final KPATApplet.PrioritySelectionDialog _dialog;
    
}
