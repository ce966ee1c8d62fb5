/*
 * Validates the priority dialog's entry: the trimmed text must parse as an integer of at least 1
 * that differs from the current priority. On failure an error message is shown and the dialog
 * stays open; otherwise the value and selection 1 are stored and the dialog hides.
 */
package kaos.kpat.applet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class KPATAppletClosure60
    implements ActionListener
{

    public void actionPerformed(ActionEvent ae)
    {
        // -1 stays when parsing fails, so after the exception report, the check below also shows
        // the positive-integer message.
        int newPriority = -1;
        try
        {
            newPriority = Integer.parseInt(_dialog._newPriorityFld.getText().trim());
        }
        catch(NumberFormatException nfe)
        {
            _dialog.applet.showException("Error: Number Format Exception in Priority", nfe);
        }
        
        if(newPriority < 1)
        {
            JOptionPane.showMessageDialog(_dialog, "Please enter an integer > 0 for priority", "Invalid priority", 0);
            return;
        }
        // For example, with a current priority of 5, an entry of 5 is refused and an entry of 6 is
        // stored as the new priority.
        if(newPriority == _dialog._currentPriority)
        {
            JOptionPane.showMessageDialog(_dialog, "Please choose a new priority different from the current priority", "Same priority", 0);
            return;
        }
        _dialog._newPriority = newPriority;
        _dialog._selection = 1;
        _dialog.hide();
    }

    KPATAppletClosure60(KPATApplet.PrioritySelectionDialog dialog)
    {
        _dialog = dialog;
    }

    private final KPATApplet.PrioritySelectionDialog _dialog;
    
}
