/*
 * Exercises the static docking helpers on containers and frames built in memory under a manager
 * with a JInternalFrame root, so no window is shown. The tests cover several rules: which drop
 * side a point falls into, and which components may take a drop of a given frame. They also cover
 * the order in which neighbouring indices are tried, and putting a frame back among its former tab
 * mates from a PreviousState. The rest are floating and docking every frame under a split, with a
 * veto that stops the walk, and finding a container on a side by screen bounds.
 */
package com.jidesoft.docking;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import org.junit.Test;

/**
 * Rules of the docking helpers, run on real containers and frames (no window needed).
 */
public class DockingUtilitiesTest {
    private static DockingManager newManager() {
        JInternalFrame root = new JInternalFrame();
        return new DockingManager(root, root.getContentPane());
    }

    /**
     * The container and its selected frame are laid out here so the title pane and tab strip have
     * real heights, which the drop-side checks depend on.
     */
    private static DockContainer container(DockingManager manager, int width, int height, String[] titles) {
        DockContainer container = new DockContainer(manager);
        for (int i = 0; i < titles.length; i++) {
            container.addTab(new DockableFrame(titles[i]));
        }
        container.setSize(width, height);
        container.doLayout();
        container.getSelectedFrame().doLayout();
        return container;
    }

    @Test
    public void dropSideFollowsEdgesTitleAndTabs() {
        DockingManager manager = newManager();
        DockContainer single = container(manager, 300, 300, new String[]{"A"});
        // On a 300x300 container with a 50 pixel margin: x=10 falls in the left zone (8), x=295 in
        // the right (4), y=290 in the bottom (2) and the centre in the middle (16). y=300, one
        // past the last row, gets 32.
        assertEquals(8, DockingUtilities.getDropSide(single, 10, 150, 50));
        assertEquals(4, DockingUtilities.getDropSide(single, 295, 150, 50));
        assertEquals(2, DockingUtilities.getDropSide(single, 150, 290, 50));
        assertEquals(16, DockingUtilities.getDropSide(single, 150, 150, 50));
        assertEquals(32, DockingUtilities.getDropSide(single, 150, 300, 50));

        // the top zone grows by the title pane's height, on a tab container only
        int title = single.getSelectedFrame().getUI().getTitlePane().getHeight();
        assertTrue(title > 0);
        // y=50+title-1 is the last row of the grown top zone, so the tab container answers 1 while
        // a plain panel answers 16 at the same point.
        assertEquals(1, DockingUtilities.getDropSide(single, 150, 50 + title - 1, 50));
        JPanel plain = new JPanel();
        plain.setSize(300, 300);
        assertEquals(16, DockingUtilities.getDropSide(plain, 150, 50 + title - 1, 50));

        // shown tabs (two frames) add 22 pixels to the bottom zone
        DockContainer tabbed = container(manager, 300, 300, new String[]{"A", "B"});
        assertTrue(tabbed.isTabShown());
        // With the 22 pixels the bottom zone is 72 deep and starts at y=228, so 235 is bottom (2);
        // without shown tabs it starts at 250 and 235 is middle (16).
        assertEquals(2, DockingUtilities.getDropSide(tabbed, 150, 235, 50));
        assertEquals(16, DockingUtilities.getDropSide(single, 150, 235, 50));

        // small components keep a middle third
        JPanel small = new JPanel();
        small.setSize(90, 90);
        // At 90x90 a 50 pixel margin on both sides would leave no middle, so the edge zones
        // shrink: x=29 is still left (8) and the centre 45 is middle (16).
        assertEquals(16, DockingUtilities.getDropSide(small, 45, 45, 50));
        assertEquals(8, DockingUtilities.getDropSide(small, 29, 45, 50));

        // just outside: the reverse zones, no middle
        assertEquals(8, DockingUtilities.getReverseDropSide(plain, -1, 150, 50));
        assertEquals(4, DockingUtilities.getReverseDropSide(plain, 349, 150, 50));
        assertEquals(32, DockingUtilities.getReverseDropSide(plain, -51, 150, 50));
    }

    @Test
    public void dropTargetRejectsTheDraggedFramesOwnPlace() {
        DockingManager manager = newManager();
        DockContainer single = container(manager, 300, 300, new String[]{"A"});
        DockableFrame a = single.getSelectedFrame();
        // a container holding only the dragged frame is no target, nor is the frame's title pane
        assertNull(DockingUtilities.findDropTargetComponent(a.getContentPane(), a, true));
        assertNull(DockingUtilities.findDropTargetComponent(single, a, true));

        DockContainer tabbed = container(manager, 300, 300, new String[]{"B", "C"});
        DockableFrame b = tabbed.getSelectedFrame();
        // dragging one tab (true) may drop on its own container, dragging the container (false) may not
        assertSame(tabbed, DockingUtilities.findDropTargetComponent(b.getContentPane(), b, true));
        assertNull(DockingUtilities.findDropTargetComponent(tabbed, b, false));
        // another frame's title pane is a target
        assertSame(b.getUI().getTitlePane(), DockingUtilities.findDropTargetComponent(b.getUI().getTitlePane(), a, false));
    }

    @Test
    public void neighbourOrderIsNearestFirstHigherFirst() {
        // From 4 in 0..7 the indices alternate outward with the higher one first, and once one end
        // runs out the rest of the other end follows. The start itself is left out, and an empty
        // range such as 2..1 yields nothing.
        assertArrayEquals(new int[]{5, 3, 6, 2, 7, 1, 0}, DockingUtilities.getNearestIndexOrder(0, 7, 4));
        assertArrayEquals(new int[]{7, 5, 8, 4, 3}, DockingUtilities.getNearestIndexOrder(3, 8, 6));
        assertArrayEquals(new int[]{1, 2, 3}, DockingUtilities.getNearestIndexOrder(0, 3, 0));
        assertArrayEquals(new int[0], DockingUtilities.getNearestIndexOrder(2, 1, 2));
        // the workspace at 1 cuts the range: only neighbours on the frame's side of it are tried
        assertArrayEquals(new int[]{1}, DockingUtilities.getInsertionIndices(0, 2, 0, 1));
        // With the frame at 2 and the workspace at 1 the tries are 3, 1, 4, and 0 is left out; a
        // workspace at the frame's own index 2 leaves no candidates.
        assertArrayEquals(new int[]{3, 1, 4}, DockingUtilities.getInsertionIndices(0, 4, 2, 1));
        assertArrayEquals(new int[0], DockingUtilities.getInsertionIndices(0, 4, 2, 2));
    }

    @Test
    public void frameGoesBackBetweenItsFormerTabMates() {
        DockingManager manager = newManager();
        DockContainer tabs = container(manager, 300, 300, new String[]{"X", "Y", "Z"});
        DockableFrame x = (DockableFrame) tabs.getComponentAt(0);
        DockableFrame y = (DockableFrame) tabs.getComponentAt(1);
        DockableFrame z = (DockableFrame) tabs.getComponentAt(2);
        x.setDockID(10);
        y.setDockID(11);
        z.setDockID(12);
        JPanel root = new JPanel();
        // insertFrameIntoTabs takes a root to search from, so the container is placed under one.
        root.add(tabs);
        PreviousState state = PreviousState.createPreviousState(y);
        // The state names the container through its dock ID.
        assertEquals(tabs.getDockID(), state.workspaceDockID);

        // Y went away: it comes back before its later neighbour Z, i.e. at index 1
        tabs.remove(y);
        // Selecting X first lets the later check show that the insertion selects Y.
        tabs.setSelectedIndex(0);
        DockingUtilities.insertFrameIntoTabs(root, state, y);
        assertEquals(1, tabs.indexOfComponent(y));
        assertSame(y, tabs.getSelectedComponent());

        // with Z gone too, Y goes after X
        tabs.remove(y);
        tabs.remove(z);
        DockingUtilities.insertFrameIntoTabs(root, state, y);
        assertEquals(1, tabs.indexOfComponent(y));
        assertEquals(2, tabs.getTabCount());
    }

    @Test
    public void subtreeFloatsAndDocksAndAVetoStopsTheWalk() throws PropertyVetoException {
        DockingManager manager = newManager();
        DockSplitPane split = new DockSplitPane(manager, DockSplitPane.VERTICAL_SPLIT);
        DockContainer top = container(manager, 100, 100, new String[]{"A", "B"});
        DockContainer bottom = container(manager, 100, 100, new String[]{"C"});
        split.insertPane(top, 0);
        split.insertPane(bottom, 1);
        // Floats every frame of both containers under the split, the unselected B included.
        DockingUtilities.floatChildren(split);
        DockableFrame a = (DockableFrame) top.getComponentAt(0);
        DockableFrame c = (DockableFrame) bottom.getComponentAt(0);
        assertTrue(a.isFloated() && ((DockableFrame) top.getComponentAt(1)).isFloated() && c.isFloated());

        // A now vetoes every vetoable change, so it cannot leave the floating state.
        a.addVetoableChangeListener(new VetoableChangeListener() {
            public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
                throw new PropertyVetoException("stays floating", evt);
            }
        });
        try {
            DockingUtilities.dockizeChildrenOf(split);
        }
        catch (PropertyVetoException expected) {
            // the first frame refused; the walk stopped before the others
        }
        assertTrue(a.isFloated());
        assertFalse(c.isDocked());
    }

    /** Sides are compared in screen bounds: a workspace at the right edge has nothing east of it. */
    @Test
    public void noContainerEastOfAWorkspaceAtTheRightEdge() {
        DockingManager manager = newManager();
        // A null layout keeps the bounds set below as they are.
        JPanel root = new JPanel(null);
        DockSplitPane outer = new DockSplitPane(manager, JSplitPane.HORIZONTAL_SPLIT);
        DockContainer left = new DockContainer(manager);
        left.addTab(new DockableFrame("Left"));
        DockSplitPane inner = new DockSplitPane(manager, JSplitPane.VERTICAL_SPLIT);
        Workspace workspace = new Workspace();
        inner.add(workspace);
        outer.add(left);
        outer.add(inner);
        root.add(outer);
        // Set by hand: the workspace's 100 pixels fill 200..300 of the root, flush with the right
        // edge of outer.
        outer.setBounds(0, 0, 300, 300);
        left.setBounds(0, 0, 200, 300);
        inner.setBounds(200, 0, 100, 300);
        workspace.setBounds(0, 0, 100, 300);
        // Nothing lies east of the workspace, while the left container lies west of it.
        assertNull(DockingUtilities.findTargetContainer(DockContext.DOCK_SIDE_EAST, root, workspace));
        assertSame(left, DockingUtilities.findTargetContainer(DockContext.DOCK_SIDE_WEST, root, workspace));
    }
}
