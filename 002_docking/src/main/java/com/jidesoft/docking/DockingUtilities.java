/*
 * Static helpers for the docking layout, which is a tree of split panes, tab containers, frames
 * and one workspace. Drop-side lookups map a point near a component's edges to a side value;
 * findDropTargetComponent and the ancestor lookups climb parents to the nearest component of
 * interest. Recursive walks over nested split panes and tab containers float, dock, count,
 * collect, re-side or print frames. The previous-state updaters replace a state slot on a frame
 * and pass the old object to disposePreviousState. dockFrameInto and insertFrameIntoTabs put a
 * frame back beside its recorded neighbours, trying nearer ones first in the order that
 * getInsertionIndices and getNearestIndexOrder produce.
 */
package com.jidesoft.docking;

import com.jidesoft.plaf.DockableFrameUI;
import com.jidesoft.plaf.basic.BasicDockableFrameTitlePane;
import com.jidesoft.swing.JideBoxLayout;
import com.jidesoft.swing.JideSplitPaneDivider;
import com.jidesoft.utils.PortingUtils;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

class DockingUtilities {
    // Returns 8, 4, 1 or 2 for a point near the left, right, top or bottom edge,
    // 16 for a point in the middle and 32 otherwise.
    static int getDropSide(Component component, int x, int y, int edgeDepth) {
        // Edge zones are edgeDepth pixels deep but at most a third of the size, so the middle zone
        // never vanishes. Example: width 300 with edgeDepth 50 gives 50, while width 90 gives 30.
        int zoneWidth = Math.min(edgeDepth, component.getWidth() / 3);
        int zoneHeight = Math.min(edgeDepth, component.getHeight() / 3);

        // West is tested first and east second, so a corner point inside both a side zone and a
        // top or bottom zone resolves to west or east. Example: 300 by 300 with edgeDepth 50,
        // point (10, 10) gives 8, not 1.
        if (x >= 0 && x < zoneWidth && y >= 0 && y < component.getHeight()) {
            return DockContext.DOCK_SIDE_WEST;
        }

        if (x >= component.getWidth() - zoneWidth && x < component.getWidth() && y >= 0 && y <= component.getHeight()) {
            return DockContext.DOCK_SIDE_EAST;
        }

        // For a DockContainer the top zone also covers the selected frame's title pane, so a point
        // on the title bar counts as top. Example: zoneHeight 50 plus a 20 pixel title pane
        // accepts y from 0 to 69.
        if (y >= 0 && y < zoneHeight + (component instanceof DockContainer ? getTitlePaneHeight((DockContainer) component) : 0)
                && x >= 0 && x < component.getWidth()) {
            return DockContext.DOCK_SIDE_NORTH;
        }

        // a shown tab area adds 22 pixels to the bottom zone
        int tabHeight = component instanceof DockContainer && ((DockContainer) component).isTabShown() ? 22 : 0;
        // Example: height 300, zoneHeight 50 and tabs shown make y from 228 to 299 the bottom
        // zone.
        if (y >= component.getHeight() - zoneHeight - tabHeight && y < component.getHeight()
                && x >= 0 && x <= component.getWidth()) {
            return DockContext.DOCK_SIDE_SOUTH;
        }

        // Only points strictly between all four zones reach 16; points beyond the component's
        // bounds fall through to 32.
        if (x > zoneWidth && x < component.getWidth() - zoneWidth && y > zoneHeight && y < component.getHeight() - zoneHeight) {
            return 16;
        }
        return 32;
    }

    /**
     * Height of the selected frame's title pane, used by getDropSide to deepen the top zone. Gives
     * 0 when no frame is selected, the frame has no UI, or the UI has no title pane.
     */
    static int getTitlePaneHeight(DockContainer container) {
        DockableFrame frame = container.getSelectedFrame();
        if (frame == null) {
            return 0;
        }
        DockableFrameUI ui = frame.getUI();
        if (ui == null) {
            return 0;
        }
        Component titlePane = frame.getUI().getTitlePane();
        if (titlePane == null) {
            return 0;
        }
        return frame.getUI().getTitlePane().getHeight();
    }

    // Same side values as getDropSide, for points just outside the component.
    static int getReverseDropSide(Component component, int x, int y, int edgeDepth) {
        // Zones of the same depth lie just outside each edge. Example: width 300 and edgeDepth 50
        // make x from -50 to -1 the left zone.
        int zoneWidth = Math.min(edgeDepth, component.getWidth() / 3);
        int zoneHeight = Math.min(edgeDepth, component.getHeight() / 3);

        // The same west, east, north, south order as getDropSide. Each test needs the other
        // coordinate inside the component, so a point outside two edges at once, such as (-5, -5),
        // gives 32.
        if (x < 0 && x >= -zoneWidth && y >= 0 && y < component.getHeight()) {
            return DockContext.DOCK_SIDE_WEST;
        }

        if (x < component.getWidth() + zoneWidth && x >= component.getWidth() && y >= 0 && y <= component.getHeight()) {
            return DockContext.DOCK_SIDE_EAST;
        }

        if (y < 0 && y >= -zoneHeight && x >= 0 && x < component.getWidth()) {
            return DockContext.DOCK_SIDE_NORTH;
        }

        if (y < component.getHeight() + zoneHeight && y >= component.getHeight() && x >= 0 && x <= component.getWidth()) {
            return DockContext.DOCK_SIDE_SOUTH;
        }
        return 32;
    }

    /**
     * Walks up to the nearest docking component the dragged frame may drop on, or returns null. A
     * container whose only tab is the dragged frame is rejected, as are that frame and its title
     * pane. With singleFrame false, the frame's own parent container is rejected too.
     */
    static Component findDropTargetComponent(Component component, DockableFrame draggedFrame, boolean singleFrame) {
        // A null start, as when no component lies under the pointer, gives no target.
        if (component == null) {
            return null;
        }

        // A container whose only tab is the dragged frame would take the frame back into the place
        // it already fills, so it is no target.
        if (component instanceof DockContainer && ((DockContainer) component).getTabCount() == 1
                && ((DockContainer) component).isAncestorOf(draggedFrame)) {
            return null;
        }

        if (component instanceof DockContainer && !singleFrame && component.equals(draggedFrame.getParent())) {
            return null;
        }

        // A docking component is returned as it is; otherwise parents are climbed until one is
        // found or a rule below rejects the path.
        if (isDockingComponent(component)) {
            return component;
        }

        while (true) {
            // Reaching the dragged frame itself means its parent is cast to DockContainer, so the
            // dragged frame must sit in one while this runs.
            if (draggedFrame.equals(component) && ((DockContainer) component.getParent()).getTabCount() == 1) {
                return null;
            }

            // A click on the dragged frame's own title pane is rejected when that frame is the
            // only tab of its container two levels up.
            if (component instanceof BasicDockableFrameTitlePane && component.getParent().equals(draggedFrame)
                    && ((DockContainer) component.getParent().getParent()).getTabCount() == 1) {
                return null;
            }

            // The root is reached without a docking component, so there is no target.
            if (component.getParent() == null) {
                return null;
            }

            // With singleFrame false, reaching any direct child of the dragged frame's container
            // stops the search, so drops inside that container are refused.
            if (!singleFrame && component.getParent().equals(draggedFrame.getParent())) {
                return null;
            }

            component = component.getParent();
            if (component == null) {
                return null;
            }

            // The climbed parent gets the same lone-tab test as the start component before it can
            // be returned.
            if (component instanceof DockContainer && ((DockContainer) component).getTabCount() == 1
                    && ((DockContainer) component).isAncestorOf(draggedFrame)) {
                return null;
            }

            if (isDockingComponent(component)) {
                return component;
            }
        }
    }

    /**
     * Nearest DockableFrame or Workspace, the component itself included; null when the chain of
     * parents has none.
     */
    static Component getDockingAncestor(Component component) {
        if (component == null) {
            return null;
        }

        if (isDockableOrWorkspace(component)) {
            return component;
        }

        while (true) {
            component = component.getParent();
            if (component == null) {
                return null;
            }
            if (isDockableOrWorkspace(component)) {
                return component;
            }
        }
    }

    private static boolean isDockableOrWorkspace(Component component) {
        return component instanceof DockableFrame || component instanceof Workspace;
    }

    /**
     * A DockableFrame counts as a drop target only while isAutohideShowing is true; every other
     * listed type counts always.
     */
    private static boolean isDockingComponent(Component component) {
        if (component instanceof BasicDockableFrameTitlePane) {
            return true;
        }
        if (component instanceof ContainerContainerDivider) {
            return true;
        }
        if (component instanceof Workspace) {
            return true;
        }
        if (component instanceof DockSplitPane) {
            return true;
        }
        if (component instanceof DockContainer) {
            return true;
        }
        if (component instanceof DockTabGroup) {
            return true;
        }
        if (component instanceof DockableFrame) {
            return ((DockableFrame) component).isAutohideShowing();
        }
        return false;
    }

    /**
     * Depth first: each child is recursed into before it is tested as a frame, so frames nested
     * inside a frame are floated before it. Only descendants change, not the container passed in.
     * A PropertyVetoException stops the walk and leaves frames already floated as they are.
     */
    static void floatChildren(Container container) throws PropertyVetoException {
        for (int i = 0; i < container.getComponentCount(); i++) {
            if (container.getComponent(i) instanceof Container) {
                floatChildren((Container) container.getComponent(i));
            }

            if (container.getComponent(i) instanceof DockableFrame) {
                DockableFrame frame = (DockableFrame) container.getComponent(i);
                frame.setFloated(true);
            }
        }
    }

    /**
     * Same walk as floatChildren, calling setDocked(true) on each descendant frame; a veto stops
     * the walk part way.
     */
    protected static void dockizeChildrenOf(Container container) throws PropertyVetoException {
        for (int i = 0; i < container.getComponentCount(); i++) {
            if (container.getComponent(i) instanceof Container) {
                dockizeChildrenOf((Container) container.getComponent(i));
            }

            if (container.getComponent(i) instanceof DockableFrame) {
                DockableFrame frame = (DockableFrame) container.getComponent(i);
                frame.setDocked(true);
            }
        }
    }

    /**
     * The frame itself is tested first, then each ancestor; gives the nearest DockSplitPane or
     * DockContainer, or null at the root.
     */
    protected static Container getValidFloatableParent(DockableFrame frame) {
        Container container = frame;
        while (!isFloatableContainer(container)) {
            container = container.getParent();
            if (container == null) {
                return null;
            }
        }
        return container;
    }

    private static boolean isFloatableContainer(Component component) {
        return component instanceof DockSplitPane || component instanceof DockContainer;
    }

    /**
     * One tab character per level, on standard output with no line end.
     */
    private static void printIndent(int indent) {
        for (int i = 0; i < indent; i++) {
            System.out.print("\t");
        }
    }

    /**
     * The group's first child must be a DockSplitPane, since it is cast without a check.
     */
    static void printFloatingContainer(DockFloatingGroup group, int indent) {
        printPaneContainer((DockSplitPane) group.getComponent(0), indent);
    }

    /**
     * Prints the split pane and its subtree to standard output, one level deeper than indent.
     * indent is a copy, so the decrement at the end leaves the caller's value alone, and each
     * callee again adds one to the value passed.
     */
    static void printPaneContainer(DockSplitPane splitPane, int indent) {
        indent++;
        printIndent(indent);
        // The cast needs the split pane to use a JideBoxLayout; its constraint map gives the
        // layout constraint printed for each child.
        HashMap constraints = ((JideBoxLayout) splitPane.getLayout()).getConstraintMap();
        System.out.println("ContainerContainer "
                + (splitPane.getOrientation() == DockSplitPane.HORIZONTAL_SPLIT ? "(Horizontal) " : "(Vertical) ")
                + " Count = " + splitPane.getPaneCount());

        for (int i = 0; i < splitPane.getComponentCount(); i++) {
            Component component = splitPane.getComponent(i);

            printIndent(indent);
            // Every child, dividers included, prints its constraint before its own details.
            System.out.println("Constraint: " + constraints.get(component));

            if (component instanceof ContainerContainerDivider) {
                printIndent(indent);
                int dividerSize;
                // A divider's size is measured along the split axis: its width in a horizontal
                // split, its height in a vertical one.
                if (splitPane.getOrientation() == DockSplitPane.HORIZONTAL_SPLIT) {
                    dividerSize = component.getWidth();
                } else {
                    dividerSize = component.getHeight();
                }
                System.out.println("Divider Size = " + dividerSize);
            } else if (component instanceof DockSplitPane) {
                printPaneContainer((DockSplitPane) component, indent);
            } else if (component instanceof DockContainer) {
                printFrameContainer((DockContainer) component, indent);
            } else if (component instanceof DockableFrame) {
                printFrame((DockableFrame) component, indent);
            } else if (component instanceof Workspace) {
                printWorkspace((Workspace) component, indent);
            } else {
                printComponent(component, indent);
            }
        }

        indent--;
    }

    private static void printFrameContainer(DockContainer container, int indent) {
        indent++;
        printIndent(indent);
        // One line with the container's sizes, then one line per tab at the next depth.
        System.out.println("FrameContainer  Count = " + container.getTabCount() + " DockedWidth = " + container.getDockedWidth()
                + " DockedHeight = " + container.getDockedHeight() + " AutohideWidth = " + container.getAutohideWidth()
                + " AutohideHeight = " + container.getAutohideWidth() + " UndockedBounds = " + container.getUndockedBounds());

        // Walks tabs by tab index with getComponentAt rather than by raw child index.
        for (int i = 0; i < container.getTabCount(); i++) {
            Component component = container.getComponentAt(i);
            if (component instanceof DockableFrame) {
                printFrame((DockableFrame) component, indent);
            } else {
                printComponent(component, indent);
            }
        }

        indent--;
    }

    private static void printWorkspace(Workspace workspace, int indent) {
        indent++;
        printIndent(indent);
        System.out.println("Workspace");
        indent--;
    }

    private static void printFrame(DockableFrame frame, int indent) {
        indent++;
        printIndent(indent);
        System.out.println("TitledFrame \"" + frame.getTitle() + "\"" + " Mode = " + frame.getContext().getCurrentMode()
                + " Side = " + frame.getContext().getCurrentDockSide() + " DockedWidth = " + frame.getDockedWidth()
                + " DockedHeight = " + frame.getDockedHeight() + " AutohideWidth = " + frame.getAutohideWidth()
                + " AutohideHeight = " + frame.getAutohideWidth() + " UndockedBounds = " + frame.getUndockedBounds());
        indent--;
    }

    private static void printComponent(Component component, int indent) {
        indent++;
        printIndent(indent);
        indent--;
    }

    /**
     * The component itself or its nearest ancestor that is a DockFloatingGroup or a DockTabGroup,
     * whichever comes first; null if none is found.
     */
    static Container getFloatingAncestor(Component component) {
        if (component instanceof DockFloatingGroup) {
            return (DockFloatingGroup) component;
        }
        if (component instanceof DockTabGroup) {
            return (DockTabGroup) component;
        }

        for (Container container = component.getParent(); container != null; container = container.getParent()) {
            if (container instanceof DockFloatingGroup) {
                return container;
            }
            if (container instanceof DockTabGroup) {
                return container;
            }
        }
        return null;
    }

    /**
     * Starts at the parent, so a split pane passed in never returns itself.
     */
    static DockSplitPane getPaneContainerAncestor(Component component) {
        for (Container container = component.getParent(); container != null; container = container.getParent()) {
            if (container instanceof DockSplitPane) {
                return (DockSplitPane) container;
            }
        }
        return null;
    }

    /**
     * True for the group itself or any component at any depth below it.
     */
    static boolean containsComponent(DockFloatingGroup group, Component component) {
        if (component == group) {
            return true;
        }
        return group.isAncestorOf(component);
    }

    /**
     * Tells on which side of reference the other one lies. Example: reference at x 500 beside
     * other spanning x 0 to 400 gives 8. Touching edges count as apart, horizontal sides are
     * tested first, and 32 means the two overlap on both axes.
     */
    static int getRectangleSide(Rectangle reference, Rectangle other) {
        if (reference.x >= other.x + other.width) {
            return DockContext.DOCK_SIDE_WEST;
        }
        if (reference.x + reference.width <= other.x) {
            return DockContext.DOCK_SIDE_EAST;
        }
        // Vertical sides are only reached when the horizontal extents overlap. Example: reference
        // y from 500 down and other y 0 to 400, overlapping in x, gives 1.
        if (reference.y >= other.y + other.height) {
            return DockContext.DOCK_SIDE_NORTH;
        }
        if (reference.y + reference.height <= other.y) {
            return DockContext.DOCK_SIDE_SOUTH;
        }
        return 32;
    }

    /**
     * The container must have at least one child, and that child must be a DockSplitPane for a
     * search to happen; otherwise null. Sides are measured against the workspace's screen bounds.
     */
    static Container findTargetContainer(int side, Container container, Workspace workspace) {
        if (container == null) {
            return null;
        }
        if (container.getComponent(0) instanceof DockSplitPane) {
            Rectangle workspaceBounds = getScreenBounds(workspace);
            return findContainerAtSide((Container) container.getComponent(0), workspaceBounds, side);
        }
        return null;
    }

    /**
     * Depth-first, parent before children: returns the first split pane or tab container whose
     * screen bounds lie on the given side of workspaceBounds. Every child other than the workspace
     * and dividers must be a Container.
     */
    private static Container findContainerAtSide(Container container, Rectangle workspaceBounds, int side) {
        // Screen coordinates let rectangles from different parents be compared.
        Rectangle containerBounds = getScreenBounds(container);
        if (container instanceof DockSplitPane || container instanceof DockContainer) {
            // Reference is the workspace, so a match means this container lies on that side of the
            // workspace. Example: side 8 accepts a container whose right edge is at or left of the
            // workspace's left edge.
            if (getRectangleSide(workspaceBounds, containerBounds) == side) {
                return container;
            }
        }

        for (int i = 0; i < container.getComponentCount(); i++) {
            Component component = container.getComponent(i);

            if (component instanceof Workspace) {
                continue;
            }
            if (component instanceof JideSplitPaneDivider) {
                continue;
            }

            // The first match wins, so an outer split pane lying on the side is returned before
            // any container inside it.
            Container found = findContainerAtSide((Container) component, workspaceBounds, side);
            if (found != null) {
                return found;
            }
        }

        return null;
    }

    /**
     * Size comes from getBounds, and the location is replaced by the screen position of the
     * component's top left corner.
     */
    private static Rectangle getScreenBounds(Component component) {
        Rectangle bounds = component.getBounds();
        Point location = new Point(0, 0);

        SwingUtilities.convertPointToScreen(location, component);
        bounds.setLocation(location);
        return bounds;
    }

    /**
     * Each DockContainer counts once whatever its tab count, loose frames count once, and split
     * panes are recursed into. Example: a split pane holding a three-tab container and a frame
     * gives 2.
     */
    static int countTabbedFrames(Container container) {
        int count = 0;

        for (int i = 0; i < container.getComponentCount(); i++) {
            Component component = container.getComponent(i);
            if (component instanceof ContainerContainerDivider) {
                continue;
            }
            if (component instanceof DockSplitPane) {
                count += countTabbedFrames((Container) component);
            } else if (component instanceof DockContainer) {
                count++;
            } else if (component instanceof DockableFrame) {
                count++;
            }
        }

        return count;
    }

    /**
     * Unlike countTabbedFrames, DockContainers are recursed into too, so each DockableFrame among
     * their children adds one.
     */
    static int countAllFrames(Container container) {
        int count = 0;

        for (int i = 0; i < container.getComponentCount(); i++) {
            Component component = container.getComponent(i);
            if (component instanceof ContainerContainerDivider) {
                continue;
            }
            if (component instanceof DockSplitPane) {
                count += countAllFrames((Container) component);
            } else if (component instanceof DockContainer) {
                count += countAllFrames((Container) component);
            } else if (component instanceof DockableFrame) {
                count++;
            }
        }

        return count;
    }

    /**
     * Only DockContainers get the border; split panes are recursed into but keep their own border,
     * and nothing inside a DockContainer is changed.
     */
    static void setBorderRecursive(Container container, Border border) {
        for (int i = 0; i < container.getComponentCount(); i++) {
            Component component = container.getComponent(i);
            if (component instanceof DockSplitPane) {
                setBorderRecursive((DockSplitPane) component, border);
            } else if (component instanceof DockContainer) {
                ((DockContainer) component).setBorder(border);
            }
        }
    }

    /**
     * Depth first in child order: the workspace and loose frames are added as they are, nested
     * split panes are flattened, and a DockContainer adds all of its tabs, frames or not.
     */
    static ArrayList collectDockableComponents(DockSplitPane splitPane) {
        ArrayList components = new ArrayList();

        for (int i = 0; i < splitPane.getComponentCount(); i++) {
            Component component = splitPane.getComponent(i);
            if (component instanceof ContainerContainerDivider) {
                continue;
            }

            if (component instanceof Workspace) {
                components.add(component);
            }

            if (component instanceof DockSplitPane) {
                components.addAll(collectDockableComponents((DockSplitPane) component));
            } else if (component instanceof DockContainer) {
                components.addAll(collectTabComponents((DockContainer) component));
            } else if (component instanceof DockableFrame) {
                components.add(component);
            }
        }

        return components;
    }

    /**
     * Every tab component in tab order, of whatever type.
     */
    static ArrayList collectTabComponents(DockContainer container) {
        ArrayList components = new ArrayList();

        for (int i = 0; i < container.getTabCount(); i++) {
            components.add(container.getComponentAt(i));
        }

        return components;
    }

    // The workspace is listed as -1.
    static ArrayList collectDockIds(DockSplitPane splitPane) {
        ArrayList dockIds = new ArrayList();

        for (int i = 0; i < splitPane.getComponentCount(); i++) {
            Component component = splitPane.getComponent(i);

            if (component instanceof Workspace) {
                dockIds.add(new Integer(-1));
            } else if (component instanceof Dockable) {
                dockIds.add(new Integer(((Dockable) component).getDockID()));
            }
        }

        return dockIds;
    }

    /**
     * Tabs that are not DockableFrames are skipped, so a list position can differ from the tab
     * index.
     */
    static ArrayList collectTabDockIds(DockContainer container) {
        ArrayList dockIds = new ArrayList();

        for (int i = 0; i < container.getTabCount(); i++) {
            Component component = container.getComponentAt(i);
            if (component instanceof DockableFrame) {
                dockIds.add(new Integer(((DockableFrame) component).getDockID()));
            }
        }

        return dockIds;
    }

    static ArrayList collectTabFrames(DockContainer container) {
        ArrayList frames = new ArrayList();

        for (int i = 0; i < container.getTabCount(); i++) {
            Component component = container.getComponentAt(i);
            if (component instanceof DockableFrame) {
                frames.add(component);
            }
        }

        return frames;
    }

    /**
     * Null for anything that is neither a DockSplitPane nor a DockContainer, so callers must check
     * for null.
     */
    static ArrayList collectContainerFrames(Container container) {
        if (container instanceof DockSplitPane) {
            return collectPaneFrames((DockSplitPane) container);
        }
        if (!(container instanceof DockContainer)) {
            return null;
        }
        return collectTabFrames((DockContainer) container);
    }

    /**
     * Walks panes with getPaneAt rather than raw children; frames are added directly, tab
     * containers add their frame tabs, and nested split panes are flattened depth first.
     */
    static ArrayList collectPaneFrames(DockSplitPane splitPane) {
        ArrayList frames = new ArrayList();

        for (int i = 0; i < splitPane.getPaneCount(); i++) {
            Component component = splitPane.getPaneAt(i);

            if (component instanceof DockableFrame) {
                frames.add(component);
            }

            if (component instanceof DockContainer) {
                frames.addAll(collectTabFrames((DockContainer) component));
            } else if (component instanceof DockSplitPane) {
                frames.addAll(collectPaneFrames((DockSplitPane) component));
            }
        }

        return frames;
    }

    /**
     * 1, 3, 5 and 7 map to north, east, south and west; any other value gives 32.
     */
    static int mapDirectionToSide(int direction) {
        int side = 32;

        switch (direction) {
            case 1:
                side = DockContext.DOCK_SIDE_NORTH;
                break;
            case 3:
                side = DockContext.DOCK_SIDE_EAST;
                break;
            case 5:
                side = DockContext.DOCK_SIDE_SOUTH;
                break;
            case 7:
                side = DockContext.DOCK_SIDE_WEST;
                break;
            default:
                break;
        }

        return side;
    }

    /**
     * Orders the candidate neighbours of position index in [first, last], where workspaceIndex is
     * the workspace position or -1. The range is cut at the workspace so only neighbours on the
     * same side as index are tried, and the workspace index itself stays in range. Example: [0, 2]
     * with index 0 and workspaceIndex 1 narrows to [0, 1] and gives 1.
     */
    static int[] getInsertionIndices(int first, int last, int index, int workspaceIndex) {
        // With no workspace the whole range is searched.
        if (workspaceIndex == -1) {
            return getNearestIndexOrder(first, last, index);
        }
        if (workspaceIndex > index) {
            return getNearestIndexOrder(first, workspaceIndex, index);
        }
        if (workspaceIndex < index) {
            // Example: [0, 4] with index 3 and workspaceIndex 1 narrows to [1, 4] and gives 4, 2,
            // 1.
            return getNearestIndexOrder(workspaceIndex, last, index);
        }
        // workspaceIndex equal to index leaves no neighbours.
        return new int[0];
    }

    // Indices in [first, last] other than index, ordered by distance from index, higher one first.
    static int[] getNearestIndexOrder(int first, int last, int index) {
        // An empty or reversed range gives an empty array.
        int rangeSize = last - first + 1;
        if (rangeSize <= 0) {
            return new int[0];
        }
        // index must lie within [first, last]. The filter below then fills exactly these
        // last - first slots, one for each position other than index.
        int order[] = new int[rangeSize - 1];
        // Example: [3, 8] with index 6 gives rangeSize 6, five slots and maxDistance 3.
        int maxDistance = Math.max(index - first, last - index);
        // Candidates come in pairs, the higher neighbour first, at distance 1, 2 and so on.
        // Example: 7, 5, 8, 4, 9, 3 for index 6.
        int candidates[] = new int[maxDistance * 2];

        for (int i = 0; i < maxDistance; i++) {
            candidates[2 * i] = index + (i + 1);
            candidates[2 * i + 1] = index - (i + 1);
        }

        int count = 0;
        for (int i = 0; i < maxDistance * 2; i++) {
            // Candidates outside the range are dropped, so 9 is left out and the result is 7, 5,
            // 8, 4, 3.
            if (candidates[i] >= first && candidates[i] <= last) {
                order[count] = candidates[i];
                count++;
            }
        }
        return order;
    }

    /**
     * Prints sample orders to standard output: 1, then 1, then 1 2 3, then 5 3 6 2 7 1 0, then 7 5
     * 8 4 3.
     */
    public static void main(String args[]) {
        System.out.println("[0,2] --- 0, 2");
        int order[] = getInsertionIndices(0, 2, 0, 1);
        for (int i = 0; i < order.length; i++) {
            System.out.print(order[i] + " ");
        }
        System.out.println();

        System.out.println("[0,1] --- 0");
        order = getNearestIndexOrder(0, 1, 0);
        for (int i = 0; i < order.length; i++) {
            System.out.print(order[i] + " ");
        }
        System.out.println();

        System.out.println("[0, 3] --- 0");
        order = getNearestIndexOrder(0, 3, 0);
        for (int i = 0; i < order.length; i++) {
            System.out.print(order[i] + " ");
        }
        System.out.println();

        System.out.println("[0, 7] --- 4");
        order = getNearestIndexOrder(0, 7, 4);
        for (int i = 0; i < order.length; i++) {
            System.out.print(order[i] + " ");
        }
        System.out.println();

        System.out.println("[3, 8] --- 6");
        order = getNearestIndexOrder(3, 8, 6);
        for (int i = 0; i < order.length; i++) {
            System.out.print(order[i] + " ");
        }
        System.out.println();
    }

    /**
     * An empty group is left alone; otherwise the first child of its normal container must be a
     * DockSplitPane.
     */
    static void applyWorkspace(DockFloatingGroup group, Workspace workspace) {
        if (group.getComponentCount() <= 0) {
            return;
        }
        applyWorkspaceLayout((DockSplitPane) group.getNormalContainer().getComponent(0), workspace);
    }

    /**
     * Any container that is not a split pane is ignored, which ends the recursion started in
     * applyWorkspaceLayout once the branch holding the workspace is not a split pane.
     */
    static void applyWorkspace(Container container, Workspace workspace) {
        if (!(container instanceof DockSplitPane)) {
            return;
        }
        applyWorkspaceLayout((DockSplitPane) container, workspace);
    }

    // Panes before the one holding the workspace get side 8 (horizontal) or 1,
    // panes after it get side 4 (horizontal) or 2.
    static void applyWorkspaceLayout(DockSplitPane splitPane, Workspace workspace) {
        // Flips to true at the child that is or holds the workspace; children before it and after
        // it get opposite sides.
        boolean afterWorkspace = false;

        int orientation = splitPane.getOrientation();

        for (int i = 0; i < splitPane.getComponentCount(); i++) {
            Component component = splitPane.getComponent(i);
            if (!(component instanceof Container)) {
                continue;
            }

            // The child holding the workspace is not re-sided as a whole; it is recursed into
            // through applyWorkspace so its own children are sided around the workspace. Example:
            // horizontal [A, W, B] gives frames in A side 8 and frames in B side 4.
            if (!afterWorkspace && (((Container) component).isAncestorOf(workspace) || component.equals(workspace))) {
                afterWorkspace = true;
                applyWorkspace((Container) component, workspace);
                continue;
            }

            if (afterWorkspace) {
                setDockSideRecursive((Container) component,
                        orientation == DockSplitPane.HORIZONTAL_SPLIT ? DockContext.DOCK_SIDE_EAST : DockContext.DOCK_SIDE_SOUTH);
            } else {
                setDockSideRecursive((Container) component,
                        orientation == DockSplitPane.HORIZONTAL_SPLIT ? DockContext.DOCK_SIDE_WEST : DockContext.DOCK_SIDE_NORTH);
            }
        }
    }

    /**
     * Every frame at any depth gets the given side, and frames already on that side are not
     * written.
     */
    static void setDockSideRecursive(Container container, int side) {
        for (int i = 0; i < container.getComponentCount(); i++) {
            if (container.getComponent(i) instanceof Container) {
                setDockSideRecursive((Container) container.getComponent(i), side);
            }

            if (container.getComponent(i) instanceof DockableFrame) {
                DockableFrame frame = (DockableFrame) container.getComponent(i);
                if (frame.getContext().getCurrentDockSide() != side) {
                    frame.getContext().setCurrentDockSide(side);
                }
            }
        }
    }

    static Component getFocusedDockComponent(AWTEvent event) {
        Component component = null;

        // dragged, entered, exited and released mouse events are not used for the lookup
        if (event instanceof MouseEvent && event.getID() != MouseEvent.MOUSE_DRAGGED && event.getID() != MouseEvent.MOUSE_ENTERED
                && event.getID() != MouseEvent.MOUSE_EXITED && event.getID() != MouseEvent.MOUSE_RELEASED) {
            MouseEvent mouseEvent = (MouseEvent) event;
            // Deepest component under the pointer, in the event source's coordinates, then its
            // nearest frame or workspace.
            component = SwingUtilities.getDeepestComponentAt(mouseEvent.getComponent(), mouseEvent.getX(), mouseEvent.getY());
            return getDockingAncestor(component);
        }

        // component is still null here, so any event that is neither a used mouse event nor a key
        // event gives null.
        if (!(event instanceof KeyEvent)) {
            return getDockingAncestor(component);
        }

        // Key events use the current focus owner, and only when the source is a Component;
        // otherwise the result is null.
        if (event.getSource() instanceof Component) {
            component = PortingUtils.getCurrentFocusComponent(event);
        }

        return getDockingAncestor(component);
    }

    /**
     * A maximized frame takes its stored maximized state for the close slot instead of a fresh
     * capture; that one object then sits in both slots.
     */
    static void updateClosePreviousState(DockableFrame frame) {
        if (frame.isMaximized()) {
            PreviousState.disposePreviousState(frame.getClosePreviousState());
            frame.setClosePreviousState(frame.getMaximizedPreviousState());
            return;
        }
        PreviousState.disposePreviousState(frame.getClosePreviousState());
        frame.setClosePreviousState(PreviousState.createPreviousState(frame));
    }

    /**
     * Same rule as updateClosePreviousState, for the hidden slot.
     */
    static void updateHiddenPreviousState(DockableFrame frame) {
        if (frame.isMaximized()) {
            PreviousState.disposePreviousState(frame.getHiddenPreviousState());
            frame.setHiddenPreviousState(frame.getMaximizedPreviousState());
            return;
        }
        PreviousState.disposePreviousState(frame.getHiddenPreviousState());
        frame.setHiddenPreviousState(PreviousState.createPreviousState(frame));
    }

    /**
     * Always a fresh capture, whether maximized or not.
     */
    static void updateAvailablePreviousState(DockableFrame frame) {
        PreviousState.disposePreviousState(frame.getAvailablePreviousState());
        frame.setAvailablePreviousState(PreviousState.createPreviousState(frame));
    }

    static void updateMaximizedPreviousState(DockableFrame frame) {
        PreviousState.disposePreviousState(frame.getMaximizedPreviousState());
        frame.setMaximizedPreviousState(PreviousState.createPreviousState(frame));
    }

    /**
     * With single true, only this frame is recorded. Otherwise every tab of its parent is recorded,
     * last to first, and the parent must be a DockContainer whose tabs are all DockableFrames.
     */
    static void updateDockPreviousState(DockableFrame frame, boolean single) {
        if (single) {
            PreviousState.disposePreviousState(frame.getDockPreviousState());
            frame.setDockPreviousState(PreviousState.createPreviousState(frame));
            return;
        }

        // The frame's parent is cast to DockContainer and each tab to DockableFrame without
        // checks. Each tab's new state is captured before its old one is disposed.
        DockContainer container = (DockContainer) frame.getParent();
        for (int i = container.getTabCount() - 1; i >= 0; i--) {
            DockableFrame tab = (DockableFrame) container.getComponentAt(i);
            PreviousState state = PreviousState.createPreviousState(tab);
            PreviousState.disposePreviousState(tab.getDockPreviousState());
            tab.setDockPreviousState(state);
        }
    }

    /**
     * Same as updateDockPreviousState, for the float slot, with the same casts on the parent and
     * its tabs.
     */
    static void updateFloatPreviousState(DockableFrame frame, boolean single) {
        if (single) {
            PreviousState.disposePreviousState(frame.getFloatPreviousState());
            frame.setFloatPreviousState(PreviousState.createPreviousState(frame));
            return;
        }

        DockContainer container = (DockContainer) frame.getParent();
        for (int i = container.getTabCount() - 1; i >= 0; i--) {
            DockableFrame tab = (DockableFrame) container.getComponentAt(i);
            PreviousState state = PreviousState.createPreviousState(tab);
            PreviousState.disposePreviousState(tab.getFloatPreviousState());
            tab.setFloatPreviousState(state);
        }
    }

    static void updateAutohidePreviousState(DockableFrame frame) {
        PreviousState.disposePreviousState(frame.getAutohidePreviousState());
        frame.setAutohidePreviousState(PreviousState.createPreviousState(frame));
    }

    /**
     * Returns whether the pane is now in the layout. Only a group that is a DockSplitPane takes
     * the pane; any other group returns inserted unchanged.
     */
    static boolean dockFrameInto(Container container, PreviousState.GroupEntry groupEntry, JComponent pane, boolean inserted) {
        // children holds the dock IDs of the group's members, with -1 for the workspace as
        // collectDockIds builds them. sideIndex is where groupEntry.side appears in it and
        // workspaceIndex is where the workspace is; either is -1 when absent.
        int sideIndex = groupEntry.children.indexOf(new Integer(groupEntry.side));
        int workspaceIndex = groupEntry.children.indexOf(new Integer(-1));

        // The group is looked up by dock ID. When it is gone, the caller's inserted value comes
        // back unchanged and nothing is inserted.
        Component group = PreviousState.findComponentByDockID(container, groupEntry.dockID);
        if (group == null) {
            return inserted;
        }

        if (group instanceof DockSplitPane) {
            DockSplitPane splitPane = (DockSplitPane) group;

            // An inserted value of true on entry skips all insertion and is returned as is.
            if (!inserted) {
                // Neighbours are tried nearest first by list position, on the same side of the
                // workspace. Example: five children, sideIndex 3 and workspaceIndex 1 try
                // positions 4, 2, 1.
                int indices[] = getInsertionIndices(0, groupEntry.children.size() - 1, sideIndex, workspaceIndex);

                for (int i = 0; i < indices.length; i++) {
                    // A neighbour no longer in the split pane is passed over and the next nearest
                    // is tried.
                    Component neighbour = PreviousState.findComponentByDockID(splitPane, (Integer) groupEntry.children.get(indices[i]));
                    if (neighbour == null) {
                        continue;
                    }

                    Component target = PreviousState.findComponentByDockID(container, groupEntry.dockID);
                    if (target == null || !(target instanceof DockSplitPane)) {
                        continue;
                    }
                    DockSplitPane targetPane = (DockSplitPane) target;

                    // The position is read from splitPane but the pane goes into targetPane, which
                    // is looked up again by the same dock ID.
                    int neighbourIndex = splitPane.indexOfPane(neighbour);
                    if (neighbourIndex != -1) {
                        // insert before a later neighbour, after an earlier one
                        int offset = indices[i] > sideIndex ? 0 : 1;
                        targetPane.insertPane(pane, neighbourIndex + offset);
                        inserted = true;
                        break;
                    }
                }
            }

            if (inserted) {
                return inserted;
            }

            // With no neighbour found, the pane goes first when sideIndex lies before the
            // workspace and last otherwise. Example: sideIndex -1 with the workspace present gives
            // position 0; both -1 append.
            if (sideIndex < workspaceIndex) {
                splitPane.insertPane(pane, 0);
            } else {
                splitPane.add(pane);
            }
            inserted = true;
        }
        return inserted;
    }

    /**
     * Puts the frame back into the tab container found by state.workspaceDockID, beside the
     * nearest recorded tab still present; does nothing when that container is gone or is not a
     * DockContainer.
     */
    static void insertFrameIntoTabs(Container container, PreviousState state, DockableFrame frame) {
        // workspaceGroups lists dock IDs of the tabs the frame shared a container with. frameIndex
        // is the frame's own position in that list; when it is -1 the frame is simply appended.
        Component target = PreviousState.findComponentByDockID(container, state.workspaceDockID);
        int frameIndex = state.workspaceGroups.indexOf(new Integer(state.dockID));
        boolean inserted = false;

        if (target == null) {
            return;
        }
        if (!(target instanceof DockContainer)) {
            return;
        }

        DockContainer tabContainer = (DockContainer) target;

        if (frameIndex != -1) {
            // Recorded tab positions other than the frame's own, nearest first. Example: four
            // entries with frameIndex 1 try 2, 0, 3.
            int order[] = getNearestIndexOrder(0, state.workspaceGroups.size() - 1, frameIndex);

            for (int i = 0; i < order.length; i++) {
                Component neighbour = PreviousState.findComponentByDockID(tabContainer, (Integer) state.workspaceGroups.get(order[i]));
                if (neighbour != null) {
                    int neighbourIndex = tabContainer.indexOfComponent(neighbour);
                    // The inserted tab takes its title, icon and tooltip from the frame.
                    String title = frame.getTabTitle();
                    Icon icon = frame.getIcon();
                    String toolTip = frame.getToolTipText();
                    // insert before a later neighbour, after an earlier one
                    int offset = order[i] > frameIndex ? 0 : 1;

                    tabContainer.insertTab(title, icon, frame, toolTip, neighbourIndex + offset);
                    inserted = true;
                    break;
                }
            }
        }

        // With no recorded neighbour present, or the frame not recorded, the frame becomes the
        // last tab.
        if (!inserted) {
            tabContainer.addTab(frame);
        }

        // The frame is selected whether it was inserted or appended.
        tabContainer.setSelectedComponent(frame);
    }

    // True when the group holds exactly one frame and that frame is not dockable.
    static boolean hasSingleDockableFrame(DockTabGroup group) {
        if (group == null) {
            return false;
        }

        // Only a content pane with exactly one child is examined, and that child is cast to
        // Container.
        if (group.getContentPane().getComponentCount() == 1) {
            ArrayList frames = collectContainerFrames((Container) group.getContentPane().getComponent(0));
            if (frames == null) {
                return false;
            }

            if (frames.size() == 1 && !((DockableFrame) frames.get(0)).isDockable()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Number of frames in the group's single content child: 0 for a null group, a content pane
     * without exactly one child, or a child that is neither split pane nor DockContainer. Example:
     * a split pane with a frame and a two-tab container gives 3.
     */
    static int getFloatingFrameDockCount(DockTabGroup group) {
        if (group == null) {
            return 0;
        }

        if (group.getContentPane().getComponentCount() == 1) {
            ArrayList frames = collectContainerFrames((Container) group.getContentPane().getComponent(0));
            if (frames != null) {
                return frames.size();
            }
        }
        return 0;
    }
}
