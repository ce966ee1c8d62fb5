package com.jidesoft.docking;

import com.jidesoft.swing.JideSplitPaneDivider;

/**
 * The divider a {@link DockSplitPane} puts between two of its panes.
 */
public class ContainerContainerDivider extends JideSplitPaneDivider {
    public ContainerContainerDivider(DockSplitPane pane) {
        // The orientation is read once, at creation.
        super(pane.getOrientation());
    }
}
