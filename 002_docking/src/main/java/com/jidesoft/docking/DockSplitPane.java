package com.jidesoft.docking;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JComponent;
import javax.swing.JPanel;

import com.jidesoft.swing.JideBoxLayout;

/**
 * A row (horizontal) or column (vertical) of panes, with a {@link ContainerContainerDivider} between each two. Panes
 * are tab containers, nested split panes or the workspace. Indices given to {@link #insertPane} and to {@code add(comp,
 * index)} count panes only; the dividers are added and removed with them. The pane holding the workspace takes the
 * space the others leave.
 */
public class DockSplitPane extends JPanel implements Dockable {
    public static final int HORIZONTAL_SPLIT = 1;

    public static final int VERTICAL_SPLIT = 0;

    private DockingManager _dockingManager;

    private int _dockID;

    private int _orientation;

    public DockSplitPane(DockingManager dockingManager, int orientation) {
        _dockingManager = dockingManager;
        _dockID = dockingManager == null ? 0 : dockingManager.nextDockID();
        _orientation = orientation;
        // Horizontal panes lay out along X, vertical ones along Y.
        setLayout(new JideBoxLayout(this, orientation == HORIZONTAL_SPLIT ? JideBoxLayout.X_AXIS : JideBoxLayout.Y_AXIS));
    }

    public int getDockID() {
        return _dockID;
    }

    public DockingManager getDockingManager() {
        return _dockingManager;
    }

    /**
     * @return {@link #HORIZONTAL_SPLIT} (panes side by side) or {@link #VERTICAL_SPLIT}
     */
    public int getOrientation() {
        return _orientation;
    }

    public int getPaneCount() {
        int count = 0;
        for (int i = 0; i < getComponentCount(); i++) {
            if (!(getComponent(i) instanceof ContainerContainerDivider)) {
                count++;
            }
        }
        return count;
    }

    public Component getPaneAt(int index) {
        for (int i = 0; i < getComponentCount(); i++) {
            // Counts down over panes only; dividers are skipped.
            if (!(getComponent(i) instanceof ContainerContainerDivider) && index-- == 0) {
                return getComponent(i);
            }
        }
        return null;
    }

    /**
     * @return the pane index of the component, or -1 when it is not a pane here
     */
    public int indexOfPane(Component pane) {
        int index = 0;
        for (int i = 0; i < getComponentCount(); i++) {
            if (getComponent(i) == pane) {
                return index;
            }
            if (!(getComponent(i) instanceof ContainerContainerDivider)) {
                index++;
            }
        }
        return -1;
    }

    /**
     * Inserts a pane; an index out of range appends it.
     */
    public void insertPane(JComponent pane, int index) {
        add(pane, index);
    }

    protected void addImpl(Component comp, Object constraints, int index) {
        if (comp instanceof ContainerContainerDivider) {
            // Dividers this class creates go in where asked, at a fixed size.
            super.addImpl(comp, JideBoxLayout.FIX, index);
            return;
        }
        if (comp.getParent() != null) {
            // Taken from its old parent first, so the count below leaves it out.
            comp.getParent().remove(comp);
        }
        // Components alternate pane, divider, pane, and so on, so pane i sits at component index 2
        // * i.
        int count = getPaneCount();
        if (count == 0) {
            // The first pane needs no divider.
            super.addImpl(comp, JideBoxLayout.FLEXIBLE, -1);
        }
        else if (index < 0 || index >= count) {
            // Appending puts the divider before the new pane.
            super.addImpl(new ContainerContainerDivider(this), JideBoxLayout.FIX, -1);
            super.addImpl(comp, JideBoxLayout.FLEXIBLE, -1);
        }
        else {
            // Inserting at pane index 1 into [P0, D, P1] gives [P0, D, X, D, P1].
            super.addImpl(comp, JideBoxLayout.FLEXIBLE, 2 * index);
            super.addImpl(new ContainerContainerDivider(this), JideBoxLayout.FIX, 2 * index + 1);
        }
    }

    /**
     * Removing a pane also removes the divider next to it.
     */
    public void remove(int index) {
        // With a pane, the divider after it goes, or the one before if it was last. Removing P1
        // from [P0, D, P1] removes the divider at index 1.
        boolean pane = !(getComponent(index) instanceof ContainerContainerDivider);
        super.remove(index);
        if (pane && index < getComponentCount() && getComponent(index) instanceof ContainerContainerDivider) {
            super.remove(index);
        }
        else if (pane && index > 0 && getComponent(index - 1) instanceof ContainerContainerDivider) {
            super.remove(index - 1);
        }
    }

    /**
     * Before each layout the pane holding the workspace is made the one that varies.
     */
    public void doLayout() {
        Workspace workspace = _dockingManager == null ? null : _dockingManager.getWorkspace();
        for (int i = 0; i < getComponentCount(); i++) {
            Component c = getComponent(i);
            if (!(c instanceof ContainerContainerDivider)) {
                // Every pane here is a Container. A pane that holds the workspace at any depth
                // takes VARY, so the workspace absorbs size changes.
                boolean holdsWorkspace = workspace != null && (c == workspace || ((Container) c).isAncestorOf(workspace));
                ((JideBoxLayout) getLayout()).getConstraintMap().put(c, holdsWorkspace ? JideBoxLayout.VARY : JideBoxLayout.FLEXIBLE);
            }
        }
        super.doLayout();
    }
}
