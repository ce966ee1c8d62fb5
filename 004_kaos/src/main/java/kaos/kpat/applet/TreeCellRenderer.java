package kaos.kpat.applet;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import kaos.kpat.models.ModelObject;

/**
 * Renders the domain trees: a model object shows with its name and scope as tooltip; entities
 * that cannot be governed are greyed.
 */
public class TreeCellRenderer extends DefaultTreeCellRenderer {

    public Component getTreeCellRendererComponent(JTree tree, Object node, boolean isSelected,
                                                  boolean isExpanded, boolean isLeaf, int row, boolean hasFocus) {
        // Must run first: it sets the text from the user object's toString, which for a
        // ModelObject is its name.
        super.getTreeCellRendererComponent(tree, node, isSelected, isExpanded, isLeaf, row, hasFocus);
        // One component draws every row, so the tooltip is cleared below for nodes that are not
        // model objects.
        Object obj = node instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) node).getUserObject() : null;
        if (obj instanceof ModelObject) {
            ModelObject mo = (ModelObject) obj;
            // The tooltip reads, e.g., "Host: alpha".
            setToolTipText(mo.getScope() + ": " + mo.getName());
            // A disabled label is drawn greyed, marking entities a policy cannot name as subject.
            setEnabled(mo.isGovernable());
        }
        else
            setToolTipText(null);
        return this;
    }
}
