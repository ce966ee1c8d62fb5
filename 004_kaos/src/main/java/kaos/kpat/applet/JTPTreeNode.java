package kaos.kpat.applet;

/**
 * A tree node holding a {@link JTPTable} (an actor class that can be a policy subject).
 */
public class JTPTreeNode extends SortableTreeNode {

    public JTPTreeNode(JTPTable table) {
        // The JTPTable is a ModelActorClass, which the actor tree's handlers test for on the
        // node's user object.
        super(table);
    }
}
