/*
 * Lets policy nodes be copied by drag and drop onto the policy-set nodes of a tree. The nested
 * NodeTransferHandler is installed on the source tree and offers its selected SortableTreeNode
 * under NODE_FLAVOR, as a copy only. The handler set up in the constructor accepts a drop only
 * over a node whose user object is a ModelPolicySet. It then calls addNode with a fresh node
 * around the same user object, so the dragged node stays where it was.
 */
package kaos.kpat.applet;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import javax.swing.DropMode;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * A tree onto whose policy-set nodes policy nodes can be dropped; a drop calls
 * {@link #addNode}. The dropped object is a {@link SortableTreeNode} dragged from a tree of the
 * same program.
 */
public class DropTree extends JTree {

    static final DataFlavor NODE_FLAVOR = new DataFlavor(SortableTreeNode.class, "tree node");

    public DropTree() {
        // DropMode.ON makes the drop location the node under the pointer, which canImport and
        // importData use as the parent.
        setDropMode(DropMode.ON);
        setTransferHandler(new TransferHandler() {
            public boolean canImport(TransferSupport support) {
                TreePath path = ((JTree.DropLocation) support.getDropLocation()).getPath();
                return support.isDataFlavorSupported(NODE_FLAVOR) && path != null
                    && ((javax.swing.tree.DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject()
                       instanceof kaos.kpat.models.ModelPolicySet;
            }

            public boolean importData(TransferSupport support) {
                if (!canImport(support))
                    return false;
                TreePath path = ((JTree.DropLocation) support.getDropLocation()).getPath();
                try {
                    // A new node is built because a tree node has one parent; adding the dragged
                    // node itself would take it out of its source tree.
                    SortableTreeNode child = (SortableTreeNode) support.getTransferable().getTransferData(NODE_FLAVOR);
                    addNode((SortableTreeNode) path.getLastPathComponent(),
                            new SortableTreeNode(child.getUserObject()));
                    return true;
                }
                catch (Exception xcp) {
                    return false;
                }
            }
        });
    }

    /** Adds child under parent and shows it. */
    public void addNode(SortableTreeNode parent, SortableTreeNode child) {
        parent.add(child);
        ((DefaultTreeModel) getModel()).nodeStructureChanged(parent);
    }

    /** A transfer handler for trees of {@link SortableTreeNode}s that drags the selected node. */
    public static class NodeTransferHandler extends TransferHandler {
        public int getSourceActions(JComponent c) { return COPY; }

        protected Transferable createTransferable(JComponent c) {
            final Object node = ((JTree) c).getLastSelectedPathComponent();
            if (!(node instanceof SortableTreeNode))
                return null;
            return new Transferable() {
                public DataFlavor[] getTransferDataFlavors() { return new DataFlavor[] { NODE_FLAVOR }; }
                public boolean isDataFlavorSupported(DataFlavor f) { return NODE_FLAVOR.equals(f); }
                public Object getTransferData(DataFlavor f) { return node; }
            };
        }
    }
}
