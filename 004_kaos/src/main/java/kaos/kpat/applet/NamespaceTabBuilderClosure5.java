/*
 * Accepts the namespace in the load dialog's text field: a blank or whitespace-only entry gets an
 * error box and the dialog stays open; otherwise the trimmed text is added, the selection becomes
 * 1 and the dialog hides.
 */
package kaos.kpat.applet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class NamespaceTabBuilderClosure5 implements ActionListener {

    private final NamespaceTabBuilder.LoadNamespaceDialog dialog;

    NamespaceTabBuilderClosure5(NamespaceTabBuilder.LoadNamespaceDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent ae) {
        String namespace = dialog._namespaceFld.getText().trim();
        if(namespace.length() == 0) {
            JOptionPane.showMessageDialog(dialog.owner._namespaceTab,
                "Please enter a namespace",
                "Invalid input",
                JOptionPane.ERROR_MESSAGE);

            return;
        }
        dialog._namespaces.add(namespace);
        dialog._selection = 1;
        dialog.hide();
    }
}
