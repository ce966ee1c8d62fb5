/*
 * Hides the dialog given to its constructor whenever it receives an action event, using hide()
 * rather than dispose() so the same dialog object can be shown again.
 */
package kaos.kpat.applet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActorInstancesCloseListener implements ActionListener {
    
    private final KPATApplet.ActorInstancesDialog dialog;
    
    ActorInstancesCloseListener(final KPATApplet.ActorInstancesDialog dialog) {
        this.dialog = dialog;
    }

    
    public void actionPerformed (ActionEvent ae) {
        dialog.hide();
    } 
}
