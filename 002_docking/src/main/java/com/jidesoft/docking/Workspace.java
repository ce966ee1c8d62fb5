package com.jidesoft.docking;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * The central area of the docking layout, holding the application's main content. Frames dock around it; it takes the
 * space they leave.
 */
public class Workspace extends JPanel {
    public Workspace() {
        // BorderLayout lets one component added to the center fill the whole workspace.
        super(new BorderLayout());
    }
}
