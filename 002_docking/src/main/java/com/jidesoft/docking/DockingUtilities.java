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

/**
 * Static helpers for docking layout: drop-side hit testing, walks over split panes and tab
 * containers, previous-state bookkeeping and reinsertion beside former neighbours. Side values
 * throughout are 1 top, 2 bottom, 4 right, 8 left, 16 middle and 32 for no side.
 */
class DockingUtilities {
    // Returns 8, 4, 1 or 2 for a point near the left, right, top or bottom edge,
    // 16 for a point in the middle and 32 otherwise.
    static int getDropSide(Component component, int i, int j, int k) {
        // Edge zones are k pixels deep but at most a third of the size, so the middle zone never
        // vanishes. Example: width 300 with k 50 gives 50, while width 90 gives 30.
        int i1 = Math.min(k, component.getWidth() / 3);
        int j1 = Math.min(k, component.getHeight() / 3);

        // Checks run left, right, top, bottom, so corners fall to the left or right side.
        if (i >= 0 && i < i1 && j >= 0 && j < component.getHeight()) {
            return 8;
        }

        if (i >= component.getWidth() - i1 && i < component.getWidth() && j >= 0 && j <= component.getHeight()) {
            return 4;
        }

        // For a tab container the top zone grows by the selected frame's title pane height, so a
        // point on the title counts as top.
        if (j >= 0 && j < j1 + (component instanceof DockContainer ? getTitlePaneHeight((DockContainer) component) : 0)
                && i >= 0 && i < component.getWidth()) {
            return 1;
        }

        // a shown tab area adds 22 pixels to the bottom zone
        int tabHeight = component instanceof DockContainer && ((DockContainer) component).isTabShown() ? 22 : 0;
        if (j >= component.getHeight() - j1 - tabHeight && j < component.getHeight()
                && i >= 0 && i <= component.getWidth()) {
            return 2;
        }

        // The middle zone must be strictly inside all four margins.
        if (i > i1 && i < component.getWidth() - i1 && j > j1 && j < component.getHeight() - j1) {
            return 16;
        }
        return 32;
    }

    /**
     * Height of the selected frame's title pane, or 0 when there is no selected frame, UI or title
     * pane.
     */
    static int getTitlePaneHeight(DockContainer dockcontainer) {
        DockableFrame dockableframe = dockcontainer.getSelectedFrame();
        if (dockableframe == null) {
            return 0;
        }
        DockableFrameUI ui = dockableframe.getUI();
        if (ui == null) {
            return 0;
        }
        Component titlePane = dockableframe.getUI().getTitlePane();
        if (titlePane == null) {
            return 0;
        }
        return dockableframe.getUI().getTitlePane().getHeight();
    }

    // Same side values as getDropSide, for points just outside the component.
    static int getReverseDropSide(Component component, int i, int j, int k) {
        // Zones of the same depth lie just outside each edge. Example: width 300 and k 50 make i
        // from -50 to -1 the left zone.
        int i1 = Math.min(k, component.getWidth() / 3);
        int j1 = Math.min(k, component.getHeight() / 3);

        if (i < 0 && i >= -i1 && j >= 0 && j < component.getHeight()) {
            return 8;
        }

        if (i < component.getWidth() + i1 && i >= component.getWidth() && j >= 0 && j <= component.getHeight()) {
            return 4;
        }

        if (j < 0 && j >= -j1 && i >= 0 && i < component.getWidth()) {
            return 1;
        }

        if (j < component.getHeight() + j1 && j >= component.getHeight() && i >= 0 && i <= component.getWidth()) {
            return 2;
        }
        // There is no middle zone here; anything else is 32.
        return 32;
    }

    /**
     * Walks up to the nearest docking component the dragged frame may drop on, or returns null. A
     * container whose only tab is the dragged frame is rejected, as are that frame and its title
     * pane. With flag false, the frame's own parent container is rejected too.
     */
    static Component findDropTargetComponent(Component component, DockableFrame dockableframe, boolean flag) {
        if (component == null) {
            return null;
        }

        if (component instanceof DockContainer && ((DockContainer) component).getTabCount() == 1
                && ((DockContainer) component).isAncestorOf(dockableframe)) {
            return null;
        }

        if (component instanceof DockContainer && !flag && component.equals(dockableframe.getParent())) {
            return null;
        }

        if (isDockingComponent(component)) {
            return component;
        }

        while (true) {
            // Assumes the dragged frame's parent is a DockContainer and that its title pane sits
            // two levels below one.
            if (dockableframe.equals(component) && ((DockContainer) component.getParent()).getTabCount() == 1) {
                return null;
            }

            if (component instanceof BasicDockableFrameTitlePane && component.getParent().equals(dockableframe)
                    && ((DockContainer) component.getParent().getParent()).getTabCount() == 1) {
                return null;
            }

            if (component.getParent() == null) {
                return null;
            }

            if (!flag && component.getParent().equals(dockableframe.getParent())) {
                return null;
            }

            component = component.getParent();
            if (component == null) {
                return null;
            }

            if (component instanceof DockContainer && ((DockContainer) component).getTabCount() == 1
                    && ((DockContainer) component).isAncestorOf(dockableframe)) {
                return null;
            }

            if (isDockingComponent(component)) {
                return component;
            }
        }
    }

    /**
     * Nearest DockableFrame or Workspace, starting with component itself; null when there is none.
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
        // A frame counts only while its autohide popup is showing.
        if (component instanceof DockableFrame) {
            return ((DockableFrame) component).isAutohideShowing();
        }
        return false;
    }

    /**
     * Children are handled before the frame containing them. A veto from setFloated stops the
     * walk, leaving earlier frames already changed.
     */
    static void floatChildren(Container container) throws PropertyVetoException {
        for (int j = 0; j < container.getComponentCount(); j++) {
            if (container.getComponent(j) instanceof Container) {
                floatChildren((Container) container.getComponent(j));
            }

            if (container.getComponent(j) instanceof DockableFrame) {
                DockableFrame dockableframe = (DockableFrame) container.getComponent(j);
                dockableframe.setFloated(true);
            }
        }
    }

    /**
     * Same walk as floatChildren, marking each frame docked instead.
     */
    protected static void dockizeChildrenOf(Container container) throws PropertyVetoException {
        for (int j = 0; j < container.getComponentCount(); j++) {
            if (container.getComponent(j) instanceof Container) {
                dockizeChildrenOf((Container) container.getComponent(j));
            }

            if (container.getComponent(j) instanceof DockableFrame) {
                DockableFrame dockableframe = (DockableFrame) container.getComponent(j);
                dockableframe.setDocked(true);
            }
        }
    }

    /**
     * Starts with the frame itself, which is neither type, and returns the nearest split pane or
     * tab container above it, or null.
     */
    protected static Container getValidFloatableParent(DockableFrame dockableframe) {
        Container container = dockableframe;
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

    private static void printIndent(int i) {
        for (int k = 0; k < i; k++) {
            System.out.print("\t");
        }
    }

    /**
     * Debugging dump to standard output; the group's first child must be a DockSplitPane.
     */
    static void printFloatingContainer(DockFloatingGroup dockfloatinggroup, int i) {
        printPaneContainer((DockSplitPane) dockfloatinggroup.getComponent(0), i);
    }

    static void printPaneContainer(DockSplitPane docksplitpane, int i) {
        i++;
        printIndent(i);
        // The layout must be a JideBoxLayout; each child's constraint from it is printed.
        HashMap hashmap = ((JideBoxLayout) docksplitpane.getLayout()).getConstraintMap();
        System.out.println("ContainerContainer " + (docksplitpane.getOrientation() == 1 ? "(Horizontal) " : "(Vertical) ")
                + " Count = " + docksplitpane.getPaneCount());

        for (int k = 0; k < docksplitpane.getComponentCount(); k++) {
            Component component = docksplitpane.getComponent(k);

            printIndent(i);
            System.out.println("Constraint: " + hashmap.get(component));

            if (component instanceof ContainerContainerDivider) {
                printIndent(i);
                int i1;
                // The divider's thickness runs along the orientation: width for orientation 1,
                // height otherwise.
                if (docksplitpane.getOrientation() == 1) {
                    i1 = component.getWidth();
                } else {
                    i1 = component.getHeight();
                }
                System.out.println("Divider Size = " + i1);
            } else if (component instanceof DockSplitPane) {
                printPaneContainer((DockSplitPane) component, i);
            } else if (component instanceof DockContainer) {
                printFrameContainer((DockContainer) component, i);
            } else if (component instanceof DockableFrame) {
                printFrame((DockableFrame) component, i);
            } else if (component instanceof Workspace) {
                printWorkspace((Workspace) component, i);
            } else {
                printComponent(component, i);
            }
        }

        i--;
    }

    private static void printFrameContainer(DockContainer dockcontainer, int i) {
        i++;
        printIndent(i);
        System.out.println("FrameContainer  Count = " + dockcontainer.getTabCount() + " DockedWidth = " + dockcontainer.getDockedWidth()
                + " DockedHeight = " + dockcontainer.getDockedHeight() + " AutohideWidth = " + dockcontainer.getAutohideWidth()
                + " AutohideHeight = " + dockcontainer.getAutohideWidth() + " UndockedBounds = " + dockcontainer.getUndockedBounds());

        for (int k = 0; k < dockcontainer.getTabCount(); k++) {
            Component component = dockcontainer.getComponentAt(k);
            if (component instanceof DockableFrame) {
                printFrame((DockableFrame) component, i);
            } else {
                printComponent(component, i);
            }
        }

        i--;
    }

    private static void printWorkspace(Workspace workspace, int i) {
        i++;
        printIndent(i);
        System.out.println("Workspace");
        i--;
    }

    private static void printFrame(DockableFrame dockableframe, int i) {
        i++;
        printIndent(i);
        System.out.println("TitledFrame \"" + dockableframe.getTitle() + "\"" + " Mode = " + dockableframe.getContext().getCurrentMode()
                + " Side = " + dockableframe.getContext().getCurrentDockSide() + " DockedWidth = " + dockableframe.getDockedWidth()
                + " DockedHeight = " + dockableframe.getDockedHeight() + " AutohideWidth = " + dockableframe.getAutohideWidth()
                + " AutohideHeight = " + dockableframe.getAutohideWidth() + " UndockedBounds = " + dockableframe.getUndockedBounds());
        i--;
    }

    private static void printComponent(Component component, int i) {
        i++;
        printIndent(i);
        i--;
    }

    /**
     * Nearest DockFloatingGroup or DockTabGroup, starting with component itself; null when neither
     * exists.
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
     * Starts from the parent, so a split pane passed in is never returned.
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
     * True for the group itself as well as for its descendants.
     */
    static boolean containsComponent(DockFloatingGroup dockfloatinggroup, Component component) {
        if (component == dockfloatinggroup) {
            return true;
        }
        return dockfloatinggroup.isAncestorOf(component);
    }

    /**
     * Tells on which side of rectangle the other one lies. Example: rectangle at x 500 beside
     * rectangle1 spanning x 0 to 400 gives 8. Touching edges count as apart, horizontal sides are
     * tested first, and 32 means the two overlap on both axes.
     */
    static int getRectangleSide(Rectangle rectangle, Rectangle rectangle1) {
        if (rectangle.x >= rectangle1.x + rectangle1.width) {
            return 8;
        }
        if (rectangle.x + rectangle.width <= rectangle1.x) {
            return 4;
        }
        if (rectangle.y >= rectangle1.y + rectangle1.height) {
            return 1;
        }
        if (rectangle.y + rectangle.height <= rectangle1.y) {
            return 2;
        }
        return 32;
    }

    static Container findTargetContainer(int i, Container container, Workspace workspace) {
        if (container == null) {
            return null;
        }
        // The container must have a child, and only a split pane at index 0 is searched.
        if (container.getComponent(0) instanceof DockSplitPane) {
            Rectangle rectangle = getScreenBounds(workspace);
            return findContainerAtSide((Container) container.getComponent(0), rectangle, i);
        }
        return null;
    }

    /**
     * Depth-first, parent before children: returns the first split pane or tab container whose
     * screen bounds lie on side i of the workspace bounds. Every child other than the workspace
     * and dividers must be a Container.
     */
    private static Container findContainerAtSide(Container container, Rectangle rectangle, int i) {
        Rectangle rectangle1 = getScreenBounds(container);
        if (container instanceof DockSplitPane || container instanceof DockContainer) {
            if (getRectangleSide(rectangle, rectangle1) == i) {
                return container;
            }
        }

        for (int i1 = 0; i1 < container.getComponentCount(); i1++) {
            Component component = container.getComponent(i1);

            if (component instanceof Workspace) {
                continue;
            }
            if (component instanceof JideSplitPaneDivider) {
                continue;
            }

            Container container1 = findContainerAtSide((Container) component, rectangle, i);
            if (container1 != null) {
                return container1;
            }
        }

        return null;
    }

    /**
     * The size from getBounds is kept; only its location goes through convertPointToScreen.
     */
    private static Rectangle getScreenBounds(Component component) {
        Rectangle rectangle = component.getBounds();
        Point point = new Point(0, 0);

        SwingUtilities.convertPointToScreen(point, component);
        rectangle.setLocation(point);
        return rectangle;
    }

    /**
     * A tab container counts once whatever its tab count; only split panes are descended. Example:
     * a split pane holding a container with three frames plus a lone frame gives 2 here and 4 from
     * countAllFrames.
     */
    static int countTabbedFrames(Container container) {
        int j = 0;

        for (int k = 0; k < container.getComponentCount(); k++) {
            Component component = container.getComponent(k);
            if (component instanceof ContainerContainerDivider) {
                continue;
            }
            if (component instanceof DockSplitPane) {
                j += countTabbedFrames((Container) component);
            } else if (component instanceof DockContainer) {
                j++;
            } else if (component instanceof DockableFrame) {
                j++;
            }
        }

        return j;
    }

    static int countAllFrames(Container container) {
        int j = 0;

        for (int k = 0; k < container.getComponentCount(); k++) {
            Component component = container.getComponent(k);
            if (component instanceof ContainerContainerDivider) {
                continue;
            }
            if (component instanceof DockSplitPane) {
                j += countAllFrames((Container) component);
            } else if (component instanceof DockContainer) {
                j += countAllFrames((Container) component);
            } else if (component instanceof DockableFrame) {
                j++;
            }
        }

        return j;
    }

    /**
     * Only tab containers get the border; split panes are descended but left unchanged.
     */
    static void setBorderRecursive(Container container, Border border) {
        for (int k = 0; k < container.getComponentCount(); k++) {
            Component component = container.getComponent(k);
            if (component instanceof DockSplitPane) {
                setBorderRecursive((DockSplitPane) component, border);
            } else if (component instanceof DockContainer) {
                ((DockContainer) component).setBorder(border);
            }
        }
    }

    /**
     * Frames are returned in layout order, with the workspace kept in place and every tab of a tab
     * container included, frame or not.
     */
    static ArrayList collectDockableComponents(DockSplitPane docksplitpane) {
        ArrayList arraylist = new ArrayList();

        for (int k = 0; k < docksplitpane.getComponentCount(); k++) {
            Component component = docksplitpane.getComponent(k);
            if (component instanceof ContainerContainerDivider) {
                continue;
            }

            if (component instanceof Workspace) {
                arraylist.add(component);
            }

            if (component instanceof DockSplitPane) {
                arraylist.addAll(collectDockableComponents((DockSplitPane) component));
            } else if (component instanceof DockContainer) {
                arraylist.addAll(collectTabComponents((DockContainer) component));
            } else if (component instanceof DockableFrame) {
                arraylist.add(component);
            }
        }

        return arraylist;
    }

    static ArrayList collectTabComponents(DockContainer dockcontainer) {
        ArrayList arraylist = new ArrayList();

        for (int j = 0; j < dockcontainer.getTabCount(); j++) {
            arraylist.add(dockcontainer.getComponentAt(j));
        }

        return arraylist;
    }

    // The workspace is listed as -1.
    static ArrayList collectDockIds(DockSplitPane docksplitpane) {
        ArrayList arraylist = new ArrayList();

        // Only direct children are listed; nested panes are not descended.
        for (int k = 0; k < docksplitpane.getComponentCount(); k++) {
            Component component = docksplitpane.getComponent(k);

            if (component instanceof Workspace) {
                arraylist.add(new Integer(-1));
            } else if (component instanceof Dockable) {
                arraylist.add(new Integer(((Dockable) component).getDockID()));
            }
        }

        return arraylist;
    }

    static ArrayList collectTabDockIds(DockContainer dockcontainer) {
        ArrayList arraylist = new ArrayList();

        for (int j = 0; j < dockcontainer.getTabCount(); j++) {
            Component component = dockcontainer.getComponentAt(j);
            if (component instanceof DockableFrame) {
                arraylist.add(new Integer(((DockableFrame) component).getDockID()));
            }
        }

        return arraylist;
    }

    static ArrayList collectTabFrames(DockContainer dockcontainer) {
        ArrayList arraylist = new ArrayList();

        for (int j = 0; j < dockcontainer.getTabCount(); j++) {
            Component component = dockcontainer.getComponentAt(j);
            if (component instanceof DockableFrame) {
                arraylist.add(component);
            }
        }

        return arraylist;
    }

    /**
     * Returns null for anything but a split pane or tab container, and callers check for it.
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

    static ArrayList collectPaneFrames(DockSplitPane docksplitpane) {
        ArrayList arraylist = new ArrayList();

        // Walks panes rather than components, so dividers never appear.
        for (int k = 0; k < docksplitpane.getPaneCount(); k++) {
            Component component = docksplitpane.getPaneAt(k);

            if (component instanceof DockableFrame) {
                arraylist.add(component);
            }

            if (component instanceof DockContainer) {
                arraylist.addAll(collectTabFrames((DockContainer) component));
            } else if (component instanceof DockSplitPane) {
                arraylist.addAll(collectPaneFrames((DockSplitPane) component));
            }
        }

        return arraylist;
    }

    /**
     * Maps 1, 3, 5 and 7 to sides 1, 4, 2 and 8; every other value gives 32.
     */
    static int mapDirectionToSide(int i) {
        int l = 32;

        switch (i) {
            case 1:
                l = 1;
                break;
            case 3:
                l = 4;
                break;
            case 5:
                l = 2;
                break;
            case 7:
                l = 8;
                break;
            default:
                break;
        }

        return l;
    }

    /**
     * Orders the candidate neighbours of position k in [i, j], where l is the workspace position
     * or -1. The range is cut at the workspace so only neighbours on k's side are tried, and the
     * workspace index itself stays in range. Example: [0, 2] with k 0 and l 1 narrows to [0, 1]
     * and gives 1.
     */
    static int[] getInsertionIndices(int i, int j, int k, int l) {
        if (l == -1) {
            return getNearestIndexOrder(i, j, k);
        }
        if (l > k) {
            return getNearestIndexOrder(i, l, k);
        }
        if (l < k) {
            return getNearestIndexOrder(l, j, k);
        }
        // l equal to k leaves no neighbours.
        return new int[0];
    }

    // Indices in [i, j] other than k, ordered by distance from k, higher one first.
    static int[] getNearestIndexOrder(int i, int j, int k) {
        // Worked example: [0, 7] around 4 gives candidates 5, 3, 6, 2, 7, 1, 8, 0. Dropping 8,
        // which is out of range, leaves 5 3 6 2 7 1 0.
        int i1 = j - i + 1;
        // An empty or reversed range yields no indices.
        if (i1 <= 0) {
            return new int[0];
        }
        // k must lie within [i, j]. The filter below then fills exactly these j - i slots, one for
        // each index other than k.
        int ai[] = new int[i1 - 1];
        // This is the distance to the farther end, so every index in range is produced. Values
        // past the nearer end are filtered out.
        int k1 = Math.max(k - i, j - k);
        int ai1[] = new int[k1 * 2];

        for (int i2 = 0; i2 < k1; i2++) {
            ai1[2 * i2] = k + (i2 + 1);
            ai1[2 * i2 + 1] = k - (i2 + 1);
        }

        int l1 = 0;
        for (int j2 = 0; j2 < k1 * 2; j2++) {
            if (ai1[j2] >= i && ai1[j2] <= j) {
                ai[l1] = ai1[j2];
                l1++;
            }
        }
        return ai;
    }

    /**
     * Prints sample orders. Example: [0, 3] around 0 prints 1 2 3, and [3, 8] around 6 prints 7 5
     * 8 4 3.
     */
    public static void main(String args[]) {
        System.out.println("[0,2] --- 0, 2");
        int ai[] = getInsertionIndices(0, 2, 0, 1);
        for (int i = 0; i < ai.length; i++) {
            System.out.print(ai[i] + " ");
        }
        System.out.println();

        System.out.println("[0,1] --- 0");
        ai = getNearestIndexOrder(0, 1, 0);
        for (int i = 0; i < ai.length; i++) {
            System.out.print(ai[i] + " ");
        }
        System.out.println();

        System.out.println("[0, 3] --- 0");
        ai = getNearestIndexOrder(0, 3, 0);
        for (int i = 0; i < ai.length; i++) {
            System.out.print(ai[i] + " ");
        }
        System.out.println();

        System.out.println("[0, 7] --- 4");
        ai = getNearestIndexOrder(0, 7, 4);
        for (int i = 0; i < ai.length; i++) {
            System.out.print(ai[i] + " ");
        }
        System.out.println();

        System.out.println("[3, 8] --- 6");
        ai = getNearestIndexOrder(3, 8, 6);
        for (int i = 0; i < ai.length; i++) {
            System.out.print(ai[i] + " ");
        }
        System.out.println();
    }

    static void applyWorkspace(DockFloatingGroup dockfloatinggroup, Workspace workspace) {
        // An empty group is left alone. Otherwise the normal container's first child must be a
        // DockSplitPane.
        if (dockfloatinggroup.getComponentCount() <= 0) {
            return;
        }
        applyWorkspaceLayout((DockSplitPane) dockfloatinggroup.getNormalContainer().getComponent(0), workspace);
    }

    static void applyWorkspace(Container container, Workspace workspace) {
        // Anything but a split pane ends the recursion of applyWorkspaceLayout.
        if (!(container instanceof DockSplitPane)) {
            return;
        }
        applyWorkspaceLayout((DockSplitPane) container, workspace);
    }

    // Panes before the one holding the workspace get side 8 (horizontal) or 1,
    // panes after it get side 4 (horizontal) or 2.
    static void applyWorkspaceLayout(DockSplitPane docksplitpane, Workspace workspace) {
        // Becomes true at the child holding the workspace, so every later child lies after it.
        boolean flag = false;

        int j = docksplitpane.getOrientation();

        for (int k = 0; k < docksplitpane.getComponentCount(); k++) {
            Component component = docksplitpane.getComponent(k);
            if (!(component instanceof Container)) {
                continue;
            }

            // The branch holding the workspace gets no side itself. The recursion splits it again
            // around the workspace and stops at anything but a split pane.
            if (!flag && (((Container) component).isAncestorOf(workspace) || component.equals(workspace))) {
                flag = true;
                applyWorkspace((Container) component, workspace);
                continue;
            }

            if (flag) {
                // Example: in a horizontal pane holding A, the workspace branch, then B, frames
                // under A get 8 and frames under B get 4.
                setDockSideRecursive((Container) component, j == 1 ? 4 : 2);
            } else {
                setDockSideRecursive((Container) component, j == 1 ? 8 : 1);
            }
        }
    }

    /**
     * Every frame at any depth gets side i, and frames already on that side are not written.
     */
    static void setDockSideRecursive(Container container, int i) {
        for (int k = 0; k < container.getComponentCount(); k++) {
            if (container.getComponent(k) instanceof Container) {
                setDockSideRecursive((Container) container.getComponent(k), i);
            }

            if (container.getComponent(k) instanceof DockableFrame) {
                DockableFrame dockableframe = (DockableFrame) container.getComponent(k);
                if (dockableframe.getContext().getCurrentDockSide() != i) {
                    dockableframe.getContext().setCurrentDockSide(i);
                }
            }
        }
    }

    static Component getFocusedDockComponent(AWTEvent awtevent) {
        Component component = null;

        // dragged, entered, exited and released mouse events are not used for the lookup
        if (awtevent instanceof MouseEvent && awtevent.getID() != 506 && awtevent.getID() != 504
                && awtevent.getID() != 505 && awtevent.getID() != 502) {
            MouseEvent mouseevent = (MouseEvent) awtevent;
            // Finds the deepest component under the pointer, in the event source's coordinates.
            component = SwingUtilities.getDeepestComponentAt(mouseevent.getComponent(), mouseevent.getX(), mouseevent.getY());
            return getDockingAncestor(component);
        }

        // Events other than key events, including the filtered mouse events, yield null.
        if (!(awtevent instanceof KeyEvent)) {
            return getDockingAncestor(component);
        }

        if (awtevent.getSource() instanceof Component) {
            // Key events resolve to the current focus component, but only when their source is a
            // Component.
            component = PortingUtils.getCurrentFocusComponent(awtevent);
        }

        return getDockingAncestor(component);
    }

    /**
     * A maximized frame keeps the state saved when it was maximized, not its maximized layout, and
     * the same object then sits in both fields. The old close state is disposed before being
     * replaced.
     */
    static void updateClosePreviousState(DockableFrame dockableframe) {
        if (dockableframe.isMaximized()) {
            PreviousState.disposePreviousState(dockableframe.getClosePreviousState());
            dockableframe.setClosePreviousState(dockableframe.getMaximizedPreviousState());
            return;
        }
        PreviousState.disposePreviousState(dockableframe.getClosePreviousState());
        dockableframe.setClosePreviousState(PreviousState.createPreviousState(dockableframe));
    }

    /**
     * Same rule as updateClosePreviousState, applied to the hidden state.
     */
    static void updateHiddenPreviousState(DockableFrame dockableframe) {
        if (dockableframe.isMaximized()) {
            PreviousState.disposePreviousState(dockableframe.getHiddenPreviousState());
            dockableframe.setHiddenPreviousState(dockableframe.getMaximizedPreviousState());
            return;
        }
        PreviousState.disposePreviousState(dockableframe.getHiddenPreviousState());
        dockableframe.setHiddenPreviousState(PreviousState.createPreviousState(dockableframe));
    }

    static void updateAvailablePreviousState(DockableFrame dockableframe) {
        PreviousState.disposePreviousState(dockableframe.getAvailablePreviousState());
        dockableframe.setAvailablePreviousState(PreviousState.createPreviousState(dockableframe));
    }

    static void updateMaximizedPreviousState(DockableFrame dockableframe) {
        PreviousState.disposePreviousState(dockableframe.getMaximizedPreviousState());
        dockableframe.setMaximizedPreviousState(PreviousState.createPreviousState(dockableframe));
    }

    /**
     * flag true records only this frame. Otherwise every tab of its parent is recorded, last to
     * first, and the parent must be a DockContainer whose tabs are all DockableFrames.
     */
    static void updateDockPreviousState(DockableFrame dockableframe, boolean flag) {
        if (flag) {
            PreviousState.disposePreviousState(dockableframe.getDockPreviousState());
            dockableframe.setDockPreviousState(PreviousState.createPreviousState(dockableframe));
            return;
        }

        DockContainer dockcontainer = (DockContainer) dockableframe.getParent();
        for (int j = dockcontainer.getTabCount() - 1; j >= 0; j--) {
            DockableFrame dockableframe1 = (DockableFrame) dockcontainer.getComponentAt(j);
            PreviousState previousstate = PreviousState.createPreviousState(dockableframe1);
            PreviousState.disposePreviousState(dockableframe1.getDockPreviousState());
            dockableframe1.setDockPreviousState(previousstate);
        }
    }

    /**
     * Same two modes as updateDockPreviousState, applied to the float state.
     */
    static void updateFloatPreviousState(DockableFrame dockableframe, boolean flag) {
        if (flag) {
            PreviousState.disposePreviousState(dockableframe.getFloatPreviousState());
            dockableframe.setFloatPreviousState(PreviousState.createPreviousState(dockableframe));
            return;
        }

        DockContainer dockcontainer = (DockContainer) dockableframe.getParent();
        for (int j = dockcontainer.getTabCount() - 1; j >= 0; j--) {
            DockableFrame dockableframe1 = (DockableFrame) dockcontainer.getComponentAt(j);
            PreviousState previousstate = PreviousState.createPreviousState(dockableframe1);
            PreviousState.disposePreviousState(dockableframe1.getFloatPreviousState());
            dockableframe1.setFloatPreviousState(previousstate);
        }
    }

    static void updateAutohidePreviousState(DockableFrame dockableframe) {
        PreviousState.disposePreviousState(dockableframe.getAutohidePreviousState());
        dockableframe.setAutohidePreviousState(PreviousState.createPreviousState(dockableframe));
    }

    static boolean dockFrameInto(Container container, PreviousState.GroupEntry groupentry, JComponent jcomponent, boolean flag) {
        // children holds the dock IDs of the group's members, with -1 for the workspace as
        // collectDockIds builds them. j is where groupentry.side appears in it and k is where the
        // workspace is; either is -1 when absent.
        int j = groupentry.children.indexOf(new Integer(groupentry.side));
        int k = groupentry.children.indexOf(new Integer(-1));

        // The group is looked up by dock ID. When it is gone, the caller's flag comes back
        // unchanged and nothing is inserted.
        Component component = PreviousState.findComponentByDockID(container, groupentry.dockID);
        if (component == null) {
            return flag;
        }

        if (component instanceof DockSplitPane) {
            DockSplitPane docksplitpane = (DockSplitPane) component;

            // A true flag on entry skips all insertion and is returned as is.
            if (!flag) {
                // Former neighbours are tried nearest first, and the frame goes beside the first
                // one still present in the split pane.
                int ai[] = getInsertionIndices(0, groupentry.children.size() - 1, j, k);

                for (int l = 0; l < ai.length; l++) {
                    Component component1 = PreviousState.findComponentByDockID(docksplitpane, (Integer) groupentry.children.get(ai[l]));
                    if (component1 == null) {
                        continue;
                    }

                    Component component2 = PreviousState.findComponentByDockID(container, groupentry.dockID);
                    if (component2 == null || !(component2 instanceof DockSplitPane)) {
                        continue;
                    }
                    DockSplitPane docksplitpane1 = (DockSplitPane) component2;

                    int i1 = docksplitpane.indexOfPane(component1);
                    if (i1 != -1) {
                        // insert before a later neighbour, after an earlier one
                        int j1 = ai[l] > j ? 0 : 1;
                        docksplitpane1.insertPane(jcomponent, i1 + j1);
                        flag = true;
                        break;
                    }
                }
            }

            if (flag) {
                return flag;
            }

            // With no neighbour left, the frame goes to the front when its entry sat before the
            // workspace, which includes a side not found. Otherwise it is appended.
            if (j < k) {
                docksplitpane.insertPane(jcomponent, 0);
            } else {
                docksplitpane.add(jcomponent);
            }
            flag = true;
        }
        return flag;
    }

    static void insertFrameIntoTabs(Container container, PreviousState previousstate, DockableFrame dockableframe) {
        // workspaceGroups lists dock IDs of the tabs the frame shared a container with. j is the
        // frame's own position in that list; when it is -1 the frame is simply appended.
        Component component = PreviousState.findComponentByDockID(container, previousstate.workspaceDockID);
        int j = previousstate.workspaceGroups.indexOf(new Integer(previousstate.dockID));
        boolean flag = false;

        if (component == null) {
            return;
        }
        if (!(component instanceof DockContainer)) {
            return;
        }

        DockContainer dockcontainer = (DockContainer) component;

        if (j != -1) {
            int ai[] = getNearestIndexOrder(0, previousstate.workspaceGroups.size() - 1, j);

            // Worked example: groups 10, 11, 12 with the frame as 11 are tried as 12 then 10. If
            // 12 is tab 2, the frame is inserted at 2, before it. If only 10 is found, at tab 0,
            // the frame goes to 1.
            for (int k = 0; k < ai.length; k++) {
                Component component1 = PreviousState.findComponentByDockID(dockcontainer, (Integer) previousstate.workspaceGroups.get(ai[k]));
                if (component1 != null) {
                    int i1 = dockcontainer.indexOfComponent(component1);
                    String s = dockableframe.getTabTitle();
                    Icon icon = dockableframe.getIcon();
                    String s1 = dockableframe.getToolTipText();
                    // insert before a later neighbour, after an earlier one
                    int j1 = ai[k] > j ? 0 : 1;

                    dockcontainer.insertTab(s, icon, dockableframe, s1, i1 + j1);
                    flag = true;
                    break;
                }
            }
        }

        if (!flag) {
            dockcontainer.addTab(dockableframe);
        }

        // The frame is selected whether it was inserted or appended.
        dockcontainer.setSelectedComponent(dockableframe);
    }

    // True when the group holds exactly one frame and that frame is not dockable.
    static boolean hasSingleDockableFrame(DockTabGroup docktabgroup) {
        if (docktabgroup == null) {
            return false;
        }

        // Only a content pane with exactly one child is inspected. A child that is neither a split
        // pane nor a tab container gives false.
        if (docktabgroup.getContentPane().getComponentCount() == 1) {
            ArrayList arraylist = collectContainerFrames((Container) docktabgroup.getContentPane().getComponent(0));
            if (arraylist == null) {
                return false;
            }

            if (arraylist.size() == 1 && !((DockableFrame) arraylist.get(0)).isDockable()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Counts frames in the content pane's only child. Gives 0 for a null group, any other child
     * count, or a child that is neither a split pane nor a tab container.
     */
    static int getFloatingFrameDockCount(DockTabGroup docktabgroup) {
        if (docktabgroup == null) {
            return 0;
        }

        if (docktabgroup.getContentPane().getComponentCount() == 1) {
            ArrayList arraylist = collectContainerFrames((Container) docktabgroup.getContentPane().getComponent(0));
            if (arraylist != null) {
                return arraylist.size();
            }
        }
        return 0;
    }
}
