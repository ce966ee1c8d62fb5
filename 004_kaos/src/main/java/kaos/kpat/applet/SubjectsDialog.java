/*
 * Shows the subject trees in a modal dialog, one tab per entry of treeModels keyed by its label,
 * and records which node was selected when OK is pressed. The constructor builds the tabs and the
 * OK and Cancel buttons, doModal blocks until a button hides the dialog, and getSelectedNode then
 * gives the node that OK captured.
 */
package kaos.kpat.applet;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;

/**
 * Modal dialog showing the subject trees (one tab per tree model) and returning the selected
 * node.
 */
public class SubjectsDialog extends JDialog {

    public static final int OK_SELECTED = 1;
    public static final int CANCEL_SELECTED = 0;

    /**
     * Starts as CANCEL_SELECTED, so Cancel or closing the window leaves it unchanged; only the OK
     * listener sets OK_SELECTED.
     */
    private int _selection = CANCEL_SELECTED;
    private Object _selectedNode;

    public SubjectsDialog(Frame owner, Hashtable treeModels) {
        super(owner, "Subject Selection", true);
        final JTabbedPane tabs = new JTabbedPane();
        // Hashtable keys come in no defined order, so the tab order need not match the order in
        // which the models were put in.
        Enumeration labels = treeModels.keys();
        while (labels.hasMoreElements()) {
            String label = (String) labels.nextElement();
            JTree tree = new JTree((TreeModel) treeModels.get(label));
            // The root is hidden and handles are shown, so the top-level nodes appear as
            // expandable entries.
            tree.setRootVisible(false);
            tree.setShowsRootHandles(true);
            tree.setCellRenderer(new TreeCellRenderer());
            tabs.add(label, new JScrollPane(tree));
        }
        JButton ok = new JButton("OK");
        JButton cancel = new JButton("Cancel");
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JScrollPane sp = (JScrollPane) tabs.getSelectedComponent();
                // sp is null when there are no tabs; getLastSelectedPathComponent gives null when
                // nothing is selected in the tree, so _selectedNode can be null after OK.
                if (sp != null)
                    _selectedNode = ((JTree) sp.getViewport().getView()).getLastSelectedPathComponent();
                _selection = OK_SELECTED;
                setVisible(false);
            }
        });
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });
        JPanel buttons = new JPanel();
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(tabs, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(350, 400);
        setLocationRelativeTo(owner);
    }

    /** Shows the dialog and waits. @return OK_SELECTED or CANCEL_SELECTED */
    public int doModal() {
        // Because the dialog is modal, setVisible(true) returns only after a button hides it, so
        // _selection holds the choice by then.
        setVisible(true);
        return _selection;
    }

    /** @return the node selected on OK, or null */
    public Object getSelectedNode() { return _selectedNode; }
}
