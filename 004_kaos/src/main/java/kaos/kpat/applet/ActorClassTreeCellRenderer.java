package kaos.kpat.applet;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import kaos.kpat.models.ModelObject;

/**
 * Tree cell renderer that sets the tooltip of a rendered node to the name
 * of the node's model object.
 */

@SuppressWarnings("serial")
class ActorClassTreeCellRenderer extends DefaultTreeCellRenderer {

    public Component getTreeCellRendererComponent(JTree tree, Object nodeObject, boolean isSelected, boolean isExpanded, boolean isLeaf, int row, boolean hasFocus ) {

		// The superclass call sets up the label's text, icon and colours; this renderer only adds
		// a tooltip on top.
		super.getTreeCellRendererComponent(tree,nodeObject,isSelected,isExpanded,isLeaf,row,hasFocus);

		Object userObject = getUserObject( nodeObject );

		if( userObject instanceof ModelObject ) {
			String tip = ((ModelObject)userObject).getName();
			setToolTipText( tip );
		}

		// The renderer instance is reused for every row, so a tooltip set earlier persists on
		// nodes without a ModelObject.
		return this;

    }

	protected Object getUserObject( Object nodeObject ) {
		// The cast throws ClassCastException for any node that is not a DefaultMutableTreeNode.
		return ( (DefaultMutableTreeNode) nodeObject ).getUserObject();
	}
	
}
