/*
 * Draws each row of the template tree, showing a policy template by its name with its description
 * as tooltip, and leaves every other node as the default renderer draws it.
 */
package kaos.kpat.applet;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import kaos.kpat.policyTemplates.PolicyTemplate;

/**
 * Renders the template tree: a policy template shows with its name and its description as
 * tooltip.
 */
public class TemplateTreeCellRenderer extends DefaultTreeCellRenderer {

    public Component getTreeCellRendererComponent(JTree tree, Object node, boolean isSelected,
                                                  boolean isExpanded, boolean isLeaf, int row, boolean hasFocus) {
        // The super call sets the default text from the node's toString, the icon and the
        // selection colours; the lines after it only override text and tooltip.
        super.getTreeCellRendererComponent(tree, node, isSelected, isExpanded, isLeaf, row, hasFocus);
        // A node that is not a DefaultMutableTreeNode yields null, which fails the instanceof test
        // and keeps the default look.
        Object obj = node instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) node).getUserObject() : null;
        if (obj instanceof PolicyTemplate) {
            setText(((PolicyTemplate) obj).getName());
            setToolTipText(((PolicyTemplate) obj).getDescription());
        }
        // One component is returned and reconfigured for each row.
        return this;
    }
}
