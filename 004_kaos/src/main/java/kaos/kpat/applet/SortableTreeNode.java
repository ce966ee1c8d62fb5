package kaos.kpat.applet;

import java.util.Collections;
import java.util.Comparator;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A tree node whose children can be sorted by the text of their user objects.
 */
public class SortableTreeNode extends DefaultMutableTreeNode {

    public SortableTreeNode(Object userObject) {
        super(userObject);
    }

    /** Sorts the children of this node by their toString, ignoring case. */
    public void sortChildren() {
        // children stays null until a child is added, so a leaf has nothing to sort. Only direct
        // children are sorted, not deeper levels.
        if (children != null)
            Collections.sort(children, new Comparator() {
                public int compare(Object a, Object b) {
                    return a.toString().compareToIgnoreCase(b.toString());
                }
            });
    }
}
