package com.jidesoft.docking;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JPanel;

/**
 * The container of the docked layout in the main window. Its only child is the outermost {@link DockSplitPane}, which
 * holds the {@link Workspace} and the docked frames.
 */
public class DockFloatingGroup extends JPanel {
    public DockFloatingGroup() {
        super(new BorderLayout());
    }

    /**
     * @return the container whose first child is the outermost split pane
     */
    public Container getNormalContainer() {
        // This panel itself; the split pane is added straight into it.
        return this;
    }
}
