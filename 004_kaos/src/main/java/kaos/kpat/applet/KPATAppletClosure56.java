/*
 * Re-prioritises the committed policy in the precedence resolution dialog. A priority dialog opens
 * at that policy's current priority, and on confirmation the policy gets the new value and becomes
 * the changed policy. Selection 1 is then recorded and the resolution dialog hides.
 */
package kaos.kpat.applet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KPATAppletClosure56
    implements ActionListener
{

    public void actionPerformed(ActionEvent ae)
    {
        try
        {
            // A priority string that is not an integer is reported, and the resolution dialog
            // stays open.
            KPATApplet.PrioritySelectionDialog dlg = new KPATApplet.PrioritySelectionDialog(_dialog.applet, Integer.parseInt(_dialog._committedPolicy.getPriority()));
            // Cancelling the priority dialog, or any result other than 1, leaves the resolution
            // dialog open with no change.
            if(dlg.showDlg() == 1)
            {
                _dialog.updatePolicy(_dialog._committedPolicy, dlg.getPriority());
                _dialog._changedPolicy = _dialog._committedPolicy;
                _dialog._selection = 1;
                _dialog.hide();
            }
        }
        catch(NumberFormatException nfe)
        {
            _dialog.applet.showException("Error: Number Format Exception in Priority", nfe);
        }
    }

    KPATAppletClosure56(KPATApplet.PrecedenceResolutionDialog dialog)
    {
        _dialog = dialog;
    }

    private final KPATApplet.PrecedenceResolutionDialog _dialog;
    
}
