/*
 * Cancel action for the start-connection dialog: it clears the dialog's OK flag, then disposes it.
 */
package kaos.kpat.applet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StartConnectionCancelListener implements ActionListener {
    
    private final KPATApplet.StartConnectionDialog dialog;

    StartConnectionCancelListener(final KPATApplet.StartConnectionDialog dialog) {
        this.dialog = dialog;
    }
    
    public void actionPerformed (ActionEvent ae) {
        // The flag is cleared before dispose so that code checking it afterwards sees a cancel.
        dialog._okConnDialogPressed = false;
        dialog.dispose();
    }
}
