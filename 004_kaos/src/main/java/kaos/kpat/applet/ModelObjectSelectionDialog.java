/*
 * Modal dialog for choosing a policy subject. It gets one tab per tree model in the given table,
 * keyed by tab label, and keeps the JTrees in a Vector in tab order. OK accepts only a selected
 * node whose user object is a governable ModelObject. That node is stored for
 * getSelectedModelObject and OK_SELECTED becomes showDlg's result; Cancel sets CANCEL_SELECTED.
 * Because the dialog is modal, showDlg blocks in show() until a button handler hides it.
 */
package kaos.kpat.applet;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;

import kaos.kpat.models.ModelObject;

/** Dialog for selecting which subject a policy applies to.
 */
public class ModelObjectSelectionDialog extends javax.swing.JDialog {
    
    /** Creates new ModelObjectSelectionDialog */
    public ModelObjectSelectionDialog(Hashtable treeModels) {
        super();
        setModal(true);
        // Inside the anonymous listeners 'this' refers to the listener, so this field supplies the
        // dialog as the parent of the error message boxes.
        _thisDlg = this;
        
        Iterator treeModelsIt = treeModels.keySet().iterator();
        _tabbedPane = new JTabbedPane();
        // Trees are added in the same order as tabs, so a tab index also indexes this Vector; the
        // OK handler relies on that.
        _trees = new Vector();
        while (treeModelsIt.hasNext()) {
            String tabLabel = (String) treeModelsIt.next();
            TreeModel treeModel = (TreeModel) treeModels.get(tabLabel);
            // Create the tree
            JTree tree = new JTree(treeModel);
            // Only the tab whose key is exactly "Actor Classes" gets the actor-class renderer;
            // every other tab uses TreeCellRenderer.
            if (tabLabel.equals("Actor Classes")) {
            	tree.setCellRenderer(new ActorClassTreeCellRenderer());
            }
            else {
            	tree.setCellRenderer(new TreeCellRenderer());
            }
            tree.setRootVisible(false);
            tree.setShowsRootHandles(true);
            // Add tree to a vector
            _trees.addElement(tree);

            // Then the scroll pane
            JScrollPane scrollpane = new JScrollPane(tree);
            // And finally put that scroll pane into the tabbed pane
            _tabbedPane.add(tabLabel, scrollpane);
        }
        
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        getContentPane().setLayout(gbl);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        
        // Construct the label
        JLabel label = new JLabel("Please select the subject of the policy");
        // Construct the buttons and panel containing them
        JButton okBtn = new JButton("OK");
        JButton cancelBtn = new JButton("Cancel");
        // The button panel uses the same GridBagLayout as the content pane. setConstraints stores
        // a copy of gbc, so later changes to gbc do not affect components already registered.
        JPanel okCancel = new JPanel(gbl);
        // Arrange the buttons on the button panel
        gbc.insets = new Insets(5,0,5,5);
        gbl.setConstraints(okBtn, gbc);
        okCancel.add(okBtn);
        // The Cancel button goes in column 1, to the right of OK in column 0.
        gbc.gridx = 1;
        gbc.insets = new Insets(5,5,5,0);
        gbl.setConstraints(cancelBtn, gbc);
        okCancel.add(cancelBtn);
        
        // Add action listeners
        okBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The selected tab's index picks the matching tree from _trees.
                JTree tree = (JTree) _trees.elementAt(_tabbedPane.getSelectedIndex());
                // Check whether there is a selection on that tree
                if (tree.isSelectionEmpty()) {
                    // Display error message, and return without hiding the dialog
                    JOptionPane.showMessageDialog(_thisDlg, "You must select a node", "Selection empty", JOptionPane.ERROR_MESSAGE);
                }
                else {
                    // The cast assumes the tree models are built from DefaultMutableTreeNode.
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode)tree.getSelectionPath().getLastPathComponent();
                    Object obj = node.getUserObject();
                    boolean governable = false;
                    // Nodes that are not ModelObjects, or that are not governable, fall through to
                    // the error message, and the dialog stays open.
                    if (obj instanceof ModelObject) {
                        ModelObject mo = (ModelObject)node.getUserObject();
                        if (mo.isGovernable()) {
                            governable = true;
                            _modelObject = mo;
                            _selection = OK_SELECTED;
                            // Hiding the modal dialog lets show() in showDlg return.
                            hide();
                        }
                    }
                    if (!governable) {
                        // Display error message, and return without hiding the dialog
                        JOptionPane.showMessageDialog(_thisDlg, "You must select a governable entity", "Selection empty", JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
        });
        
        cancelBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                _selection = CANCEL_SELECTED;
                hide();
            }
        });
        
        // Arrange all the elements on the dialog
        gbc.gridx = 0;
        gbc.insets = new Insets(13,13,5,13);
        gbc.gridwidth = 2;
        gbl.setConstraints(label, gbc);
        getContentPane().add(label);
        // Nonzero weights and BOTH fill make the tabbed pane in row 1 take all extra space when
        // the dialog is resized.
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.gridy = 1;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(5,13,5,13);
        gbl.setConstraints(_tabbedPane, gbc);
        getContentPane().add(_tabbedPane);
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 1;
        // The button panel sits alone in row 2, column 1, pinned to the bottom-right corner
        // without stretching.
        gbc.gridx = 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.SOUTHEAST;
        gbc.gridy = 2;
        gbc.insets = new Insets(5,5,13,13);
        gbl.setConstraints(okCancel, gbc);
        getContentPane().add(okCancel);
        setSize(getContentPane().getPreferredSize());
    }
    
    // Position the dialog centrally and display it
    public int showDlg() {
        // Centres the dialog, then blocks in show() until OK or Cancel hides it; on a first
        // showing, closing the window leaves the initial CANCEL_SELECTED.
        setDialogLocation(_thisDlg);
        show();
        return _selection;
    }

    public void setDialogLocation(JDialog dialog) {
        Toolkit tk = Toolkit.getDefaultToolkit();
        Dimension d = tk.getScreenSize();
        Dimension dd = dialog.getPreferredSize();
        // Screen minus dialog, halved: a 1920x1080 screen and a 400x300 dialog give (960-200,
        // 540-150) = (760, 390).
        int width = (d.width / 2) - (dd.width / 2);
        int height = (d.height / 2) - (dd.height / 2);
        dialog.setLocation(width, height);
    }
    
    /**
     * Null until OK accepts a governable node.
     */
    public ModelObject getSelectedModelObject() {
        return _modelObject;
    }
    
    // Values returned by showDlg()
    public static final int OK_SELECTED = 1;
    public static final int CANCEL_SELECTED = 0;
    
    private JDialog _thisDlg;
    private int _selection = CANCEL_SELECTED;
    private ModelObject _modelObject;
    private Vector _trees;
    private JTabbedPane _tabbedPane;
}
