/*
 * Shows named components as tabs in a dialog whose owner is a JFrame created just for it, and show
 * makes that owner visible before the dialog.
 */
package kaos.policy.enforcement.test;

import java.awt.Component;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;

public class TestDialog
    extends JDialog
{
    /**
     * Create a TestDialog.
     */
    public TestDialog() {
        super(new JFrame("Test Enforcement"));
        setTitle("Test Enforcement");
    } //-- TestDialog() --//
    
    public void setComponents(Hashtable components) {
        getContentPane().removeAll();
        JTabbedPane tabbedPane = new JTabbedPane();
        // Tabs follow the Hashtable's key iteration order, not the order in which the entries were
        // added.
        Iterator it = components.keySet().iterator();
        while(it.hasNext()) {
            String name = (String)it.next();
            tabbedPane.add(name, (Component)components.get(name));
        }
        getContentPane().add(tabbedPane);
        pack();
        // The dialog is sized to the tabbed pane's preferred size.
        setSize(getPreferredSize());
    } //-- setComponents --//

    public void show() {
        getParent().setVisible(true);
        super.show();
    } //-- show --//

} //-- TestDialog --//
