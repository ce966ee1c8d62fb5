/*
 * Hides the virtual-agent dialog without touching its selection field, unlike the accepting
 * listener, which sets it to 1 first.
 */
package kaos.kpat.applet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KPATAppletClosure25
    implements ActionListener
{

    public void actionPerformed(ActionEvent ae)
    {
        _virtualAgentDlg.hide();
    }

    KPATAppletClosure25(KPATApplet.VirtualAgentDlg dlg)
    {
        super();
        _virtualAgentDlg = dlg;
    }

    private final KPATApplet.VirtualAgentDlg _virtualAgentDlg;
}
