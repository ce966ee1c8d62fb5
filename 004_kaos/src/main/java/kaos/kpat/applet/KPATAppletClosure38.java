/*
 * Closes the resizable OK dialog it was built with by hiding it whenever its action fires.
 */
package kaos.kpat.applet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KPATAppletClosure38 implements ActionListener
{

    public void actionPerformed(ActionEvent ae)
    {
        _ok.hide();
    }

    KPATAppletClosure38(KPATApplet.ResizableOKDialog resizableokdialog)
    {
        super();
        _ok = resizableokdialog;
    }

    private final KPATApplet.ResizableOKDialog _ok;
}
