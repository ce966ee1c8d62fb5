/*
 * Opens the load-namespace dialog and, only when showDialog returns 1, gives the tab builder a new
 * progress monitor (range 0 to 100) and a one-second timer, then starts a NamespaceLoadWorker over
 * the dialog's namespaces.
 */
package kaos.kpat.applet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ProgressMonitor;
import javax.swing.Timer;

class NamespaceTabBuilderClosure3 implements ActionListener {

    final NamespaceTabBuilder tabBuilder;


    NamespaceTabBuilderClosure3(NamespaceTabBuilder tabBuilder) {
        this.tabBuilder = tabBuilder;
    }

    public void actionPerformed(ActionEvent ae) {
        NamespaceTabBuilder.LoadNamespaceDialog dlg = new NamespaceTabBuilder.LoadNamespaceDialog(tabBuilder);
        dlg.setTitle("Load Namespace");
        if (dlg.showDialog() == 1) {
            tabBuilder._progressMonitor = new ProgressMonitor(tabBuilder._namespaceTab,
                "Loading Ontologies", "standby...", 0, 100);
            tabBuilder._progressMonitor.setProgress(0);
            tabBuilder._timer = new Timer(1000, tabBuilder.new TimerListener());
            Vector namespaces = dlg.getNamespaces();
            // The worker reads the monitor and timer from the tab builder, so both are stored
            // there before it starts.
            SwingWorker worker = new NamespaceLoadWorker(this, namespaces);
            worker.start();
            tabBuilder._timer.start();
        }

    }

}
