/*
 * Closes the logger dialog when its action fires. Unlike hide, dispose also releases the window's
 * native resources.
 */
package kaos.kpat.applet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GuardManagerBuilderClosure20 implements ActionListener {
    private final GuardManagerBuilder.LoggerDialog loggerDialog;

    GuardManagerBuilderClosure20(GuardManagerBuilder.LoggerDialog loggerDialog) {
        this.loggerDialog = loggerDialog;
    }

    public void actionPerformed(ActionEvent e) {
        loggerDialog.dispose();
    }
}
