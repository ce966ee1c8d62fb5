package com.jidesoft.docking;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.JDialog;

/**
 * The undecorated window of floating frames. Its content pane holds one tab container or split pane; the frames' title
 * panes move it and the containers' borders resize it.
 */
public class DockTabGroup extends JDialog implements Dockable {
    private DockingManager _dockingManager;

    private int _dockID;

    public DockTabGroup(DockingManager dockingManager, Window owner) {
        super(owner);
        _dockingManager = dockingManager;
        // Unlike the other dockables, this needs a manager; a null one fails here.
        _dockID = dockingManager.nextDockID();
        setUndecorated(true);
        // The window system's close does nothing; frames leave only through the manager.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        getContentPane().setLayout(new BorderLayout());
    }

    public int getDockID() {
        return _dockID;
    }

    public DockingManager getDockingManager() {
        return _dockingManager;
    }
}
