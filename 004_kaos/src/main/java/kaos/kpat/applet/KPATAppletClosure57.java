/*
 * Re-prioritises the uncommitted policy in the precedence resolution dialog. A priority dialog
 * opens at that policy's current priority, and on confirmation the policy gets the new value and
 * becomes the changed policy. Selection 2 is then recorded and the resolution dialog hides.
 */
package kaos.kpat.applet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KPATAppletClosure57
    implements ActionListener
{

    public void actionPerformed(ActionEvent ae)
    {
        try
        {
            // A non-integer priority string is reported, and any result other than 1 from the
            // priority dialog leaves this dialog open unchanged.
            KPATApplet.PrioritySelectionDialog dlg = new KPATApplet.PrioritySelectionDialog(_dialog.applet, Integer.parseInt(_dialog._uncommittedPolicy.getPriority()));
            if(dlg.showDlg() == 1)
            {
                _dialog.updatePolicy(_dialog._uncommittedPolicy, dlg.getPriority());
                _dialog._changedPolicy = _dialog._uncommittedPolicy;
                _dialog._selection = 2;
                _dialog.hide();
            }
        }
        catch(NumberFormatException nfe)
        {
            _dialog.applet.showException("Error: Number Format Exception in Priority", nfe);
        }
    }

    KPATAppletClosure57(KPATApplet.PrecedenceResolutionDialog dialog)
    {
        _dialog = dialog;
    }

    private final KPATApplet.PrecedenceResolutionDialog _dialog;
    
}
