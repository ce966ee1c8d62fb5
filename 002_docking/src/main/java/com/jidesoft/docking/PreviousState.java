package com.jidesoft.docking;

import com.jidesoft.utils.SystemInfo;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * A PreviousState remembers where a dockable frame was placed, so that the frame can be put back there later.
 */
class PreviousState {
    static class GroupEntry {
        int dockID;

        int side;

        int orientation;

        ArrayList children;
    }

    int dockingMode;

    int dockID;

    int parentDockID;

    Rectangle bounds;

    int dockSide;

    int groupIndex;

    int workspaceDockID;

    ArrayList workspaceGroups;

    ArrayList entries;

    /**
     * Creates the previous state based on current state of the passed in DockableFrame. It assumes the current state is
     * the one you want to save to restore it later.
     *
     * @param frame the DockableFrame you want to store the new state
     */
    public static PreviousState createPreviousState(DockableFrame frame) {
        PreviousState state = new PreviousState();
        DockContext context = frame.getContext();
        state.dockingMode = context.getCurrentMode();
        state.dockID = frame.getDockID();

        // in modes 2 and 3 only the side and the index in the auto hide container are kept
        if (state.dockingMode == 2 || state.dockingMode == 3) {
            state.dockSide = frame.getContext().getCurrentDockSide();
            // Group index 0 is used for any side other than 4, 8, 1 or 2, and whenever the manager
            // or its auto hide container for that side is missing.
            if (state.dockSide == 4 || state.dockSide == 8 || state.dockSide == 1 || state.dockSide == 2) {
                DockingManager dockingManager = frame.getDockingManager();
                if (dockingManager != null && dockingManager.getAutoHideContaner(state.dockSide) != null) {
                    state.groupIndex = frame.getDockingManager().getAutoHideContaner(state.dockSide).getGroupIndex(frame);
                }
                else {
                    state.groupIndex = 0;
                }
            }
            else {
                state.groupIndex = 0;
            }
            return state;
        }

        if (state.dockingMode == 4) {
            // In mode 4 the current size is pushed into the context as the docked width and height
            // before the layout is walked.
            Dimension d = frame.getSize();
            frame.getContext().setDockedWidth(d.width);
            frame.getContext().setDockedHeight(d.height);
        }

        Container ancestor = frame.getParent();
        if (ancestor instanceof DockContainer) {
            state.workspaceDockID = ((DockContainer)ancestor).getDockID();
            state.workspaceGroups = DockingUtilities.collectTabDockIds((DockContainer)ancestor);
            ancestor = ancestor.getParent();
        }
        state.entries = new ArrayList();
        int lastDockID = state.workspaceDockID;
        while (ancestor instanceof DockSplitPane) {
            DockSplitPane pane = (DockSplitPane)ancestor;
            PreviousState.GroupEntry entry = new PreviousState.GroupEntry();
            entry.dockID = pane.getDockID();
            // Each entry records the dock ID of the level below it, starting from the workspace
            // container's ID, so the chain can be rebuilt from the inside out.
            entry.side = lastDockID;
            entry.orientation = pane.getOrientation();
            entry.children = DockingUtilities.collectDockIds(pane);
            state.entries.add(entry);
            // a pane holding -1 among its child IDs ends the walk
            if (entry.children.contains(new Integer(-1))) {
                break;
            }
            lastDockID = entry.dockID;
            ancestor = ancestor.getParent();
            // A tab group or floating group above the split panes also ends the walk; such
            // ancestors are never recorded as entries.
            if (ancestor instanceof DockTabGroup || ancestor instanceof DockFloatingGroup) {
                break;
            }
        }

        // dock ID 3 stands for the workspace
        if (ancestor instanceof Workspace) {
            PreviousState.GroupEntry entry = new PreviousState.GroupEntry();
            entry.dockID = 3;
            entry.side = lastDockID;
            state.entries.add(entry);
        }
        ancestor = DockingUtilities.getFloatingAncestor((Component)frame);
        if (ancestor != null) {
            state.bounds = ancestor.getBounds();
            if (ancestor instanceof DockTabGroup) {
                state.parentDockID = ((DockTabGroup)ancestor).getDockID();
                // Inside a tab group the stored bounds are shrunk by the resize border insets, so
                // they describe the area inside the border.
                Insets resizeInset = UIManager.getBorder("DockableFrame.resizeBorder").getBorderInsets(new JPanel());
                state.bounds.x += resizeInset.left;
                state.bounds.y += resizeInset.top;
                state.bounds.height -= resizeInset.top + resizeInset.bottom;
                state.bounds.width -= resizeInset.left + resizeInset.right;
                // Before JDK 1.4 a further 22 pixels are taken off the top, so y grows by 22 and
                // height drops by 22.
                if (!SystemInfo.isJdk14Above()) {
                    state.bounds.y += 22;
                    state.bounds.height -= 22;
                }
            }
            else {
                state.dockSide = frame.getContext().getCurrentDockSide();
                // Any top-level container other than a tab group is recorded with parent dock ID 2
                // and the current dock side.
                state.parentDockID = 2;
            }
        }

        return state;
    }

    /**
     * Dispose previous state.
     */
    public static void disposePreviousState(PreviousState previousState) {
        if (previousState == null) {
            return;
        }
        previousState.bounds = null;
        if (previousState.workspaceGroups != null) {
            previousState.workspaceGroups.clear();
        }
        if (previousState.entries != null) {
            for (int i = 0; i < previousState.entries.size(); i++) {
                clearEntry((PreviousState.GroupEntry)previousState.entries.get(i));
            }
            if (previousState.entries != null) {
                previousState.entries.clear();
            }
        }
        previousState.entries = null;
    }

    private static void clearEntry(PreviousState.GroupEntry entry) {
        if (entry == null) {
            return;
        }
        if (entry.children == null) {
            return;
        }
        entry.children.clear();
    }

    /**
     * Finds a component in the Container by the dock ID. The dock ID 3 matches the workspace.
     *
     * @param ancestor the ancestor we want to search.
     * @param dockID   the dock ID we want to find.
     * @return the component we find. If not found, null is returned.
     */
    public static Component findComponentByDockID(Container ancestor, int dockID) {
        for (int i = 0; i < ancestor.getComponentCount(); i++) {
            Component c = ancestor.getComponent(i);
            if ((c instanceof Dockable && ((Dockable)c).getDockID() == dockID) ||
                    ((c instanceof Workspace) && dockID == 3)) {
                return c;
            }
            else {
                if (c instanceof Container) {
                    Component result = findComponentByDockID((Container)c, dockID);
                    if (result != null) {
                        return result;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Finds a docked dockable frame in the searching Container by the initial side and index options. The initial
     * index is checked first, then the initial side and the current side.
     *
     * @param ancestor  the ancestor we want to search.
     * @param initSide  the side we are looking for.
     * @param initIndex the index we are looking for.
     * @return the dockable frame we find. If not found, null is returned.
     */
    public static Component findDockedComponentByInitState(Container ancestor, int initSide, int initIndex) {
        for (int i = 0; i < ancestor.getComponentCount(); i++) {
            Component c = ancestor.getComponent(i);
            if ((c instanceof DockableFrame) && ((DockableFrame)c).getContext().getInitIndex() == initIndex &&
                    ((DockableFrame)c).getContext().getInitSide() == initSide &&
                    ((DockableFrame)c).getContext().getCurrentDockSide() == initSide) {
                return c;
            }
            else {
                if (c instanceof Container) {
                    Component result = findDockedComponentByInitState((Container)c, initSide, initIndex);
                    if (result != null) {
                        return result;
                    }
                }
            }
        }
        return null;
    }
}
