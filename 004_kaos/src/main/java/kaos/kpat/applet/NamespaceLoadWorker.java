/*
 * Loads each namespace in the given vector through the tab builder's tunnel client, sharing the
 * builder's progress monitor, then calls updateNamespaces. finished closes that monitor, stops the
 * builder's timer and has the applet refresh.
 */
package kaos.kpat.applet;

import java.util.Iterator;
import java.util.Vector;

class NamespaceLoadWorker extends SwingWorker {

    private final Vector namespaces;
    private final NamespaceTabBuilderClosure3 loadAction;

    NamespaceLoadWorker(NamespaceTabBuilderClosure3 loadAction, Vector namespaces) {
        this.loadAction = loadAction;
        this.namespaces = namespaces;
    }

    public Object construct() {
        Iterator namespaceIt = namespaces.iterator();
        while(namespaceIt.hasNext()) {
            try {
                String s = (String)namespaceIt.next();
                loadAction.
                    tabBuilder._tunnelClient.loadOntology(
                    s,
                    true,
                    loadAction.tabBuilder._progressMonitor);
            }
            catch(Exception xcp) {
                // A failed load closes the monitor and stops the timer, yet the loop goes on with
                // the next namespace and the namespace update still runs.
                loadAction.tabBuilder._progressMonitor.close();
                loadAction.tabBuilder._timer.stop();
                xcp.printStackTrace();
            }
        }
        // a load has occured, must reload the tree.
        loadAction.tabBuilder.updateNamespaces();
        return new Object();
    }

    public void finished() {
        loadAction.tabBuilder._progressMonitor.close();
        loadAction.tabBuilder._timer.stop();
        loadAction.tabBuilder._applet.doRefresh();
    }
}
