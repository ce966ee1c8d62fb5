/*
 * Draws namespace tree cells with the default renderer and sets the tooltip to the namespace name
 * when a node holds a ModelNamespace.
 */
package kaos.kpat.applet;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import kaos.kpat.models.ModelNamespace;

class NamespaceTreeCellRenderer extends DefaultTreeCellRenderer {
   

    public Component getTreeCellRendererComponent(
        JTree tree, 
        Object nodeObject, 
        boolean isSelected, 
        boolean isExpanded, 
        boolean isLeaf, 
        int row, 
        boolean hasFocus) {
        
        super.getTreeCellRendererComponent(
            tree,
            nodeObject,
            isSelected,
            isExpanded,
            isLeaf,
            row,
            hasFocus);
        Object userObject = getUserObject(nodeObject);
        if(userObject instanceof ModelNamespace) {
            String tip = ((ModelNamespace)userObject).getName();
            setToolTipText(tip);
        }
        return this;
    }

    /**
     * Casts without a check, so each cell value must be a DefaultMutableTreeNode; being protected,
     * it can be overridden to unwrap other node types.
     */
    protected Object getUserObject(Object nodeObject) {
        return ((DefaultMutableTreeNode)nodeObject).getUserObject();
    }
        
}
