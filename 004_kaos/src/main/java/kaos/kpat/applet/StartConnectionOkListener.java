/*
 * OK action for the start-connection dialog: it copies the URL text into the dialog and marks OK
 * as pressed.
 */
package kaos.kpat.applet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StartConnectionOkListener implements ActionListener {
    
    private final KPATApplet.StartConnectionDialog dialog;
    
    StartConnectionOkListener(final KPATApplet.StartConnectionDialog dialog) {
        this.dialog = dialog;
    }
    
    public void actionPerformed (ActionEvent ae) {
        dialog._urlStr = dialog._urlTxtField.getText();
        dialog._okConnDialogPressed = true;
        // The dialog is hidden rather than disposed, so its fields stay readable to the code that
        // showed it.
        dialog.setVisible(false);
    }
    
}
