/*
 * Copies the namespace chosen in the dialog's list into its text field, so
 * NamespaceTabBuilderClosure5 reads a picked entry from the field just like a typed one.
 */
package kaos.kpat.applet;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class NamespaceTabBuilderClosure6 implements ListSelectionListener {

    private final NamespaceTabBuilder.LoadNamespaceDialog dialog;

    NamespaceTabBuilderClosure6(NamespaceTabBuilder.LoadNamespaceDialog dialog) {
        this.dialog = dialog;
    }

    public void valueChanged(ListSelectionEvent evt) {
        String namesp = (String) dialog._namespaceList.getSelectedValue();
        dialog._namespaceFld.setText(namesp);
    }
}
