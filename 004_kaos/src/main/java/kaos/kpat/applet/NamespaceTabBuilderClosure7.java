/*
 * Hides the load-namespace dialog without adding a namespace or changing its selection value.
 */
package kaos.kpat.applet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NamespaceTabBuilderClosure7 implements ActionListener {

    private final NamespaceTabBuilder.LoadNamespaceDialog dialog;

    NamespaceTabBuilderClosure7(NamespaceTabBuilder.LoadNamespaceDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent ae) {
        dialog.hide();
    }
}
