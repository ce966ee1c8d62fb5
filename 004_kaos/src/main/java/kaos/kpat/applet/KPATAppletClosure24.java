/*
 * Validates the virtual-agent dialog's input when its confirming button fires: the trimmed name
 * must be non-empty, at least one ontological type must be selected, and the name must pass
 * ClassBuilderUtils.checkXMLName. Any failure shows an information message and keeps the dialog
 * open.
 */
package kaos.kpat.applet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class KPATAppletClosure24
    implements ActionListener
{

    public void actionPerformed(ActionEvent ae)
    {
        String name = _virtualAgentDlg._nameFld.getText().trim();
        String errMsg;
        // The checks run in order and stop at the first failure, and a null result from
        // checkXMLName counts as acceptance, so a null errMsg means all three passed.
        if(name.length() == 0)
            errMsg = "Please enter a name for the agent";
        else
        if(!_virtualAgentDlg._typePanel.getSelectedValues().hasMoreElements())
            errMsg = "Please select at least one ontological type";
        else
            errMsg = ClassBuilderUtils.checkXMLName(name);
        if(errMsg != null)
        {
            JOptionPane.showMessageDialog(_virtualAgentDlg, errMsg, "Problem with Agent Description", 1);
        } else
        {
            // Selection 1 is stored before hiding, so the result is already in place once the
            // dialog closes.
            _virtualAgentDlg._selection = 1;
            _virtualAgentDlg.hide();
        }
    }

    KPATAppletClosure24(KPATApplet.VirtualAgentDlg dlg)
    {
        super();
        _virtualAgentDlg = dlg;
    }

    private final KPATApplet.VirtualAgentDlg _virtualAgentDlg;
}
