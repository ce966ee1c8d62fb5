package com.jidesoft.docking;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;

import com.jidesoft.plaf.JideTabbedPaneUI;
import com.jidesoft.swing.JideTabbedPane;

/**
 * A tabbed container of dockable frames; the tabs show once it holds more than one frame. Presses on the tab strip
 * drag frames (a tab: that frame; empty strip: the whole container), presses on its border resize a floating window.
 */
public class DockContainer extends JideTabbedPane implements Dockable {
    private DockingManager _dockingManager;

    private int _dockID;

    private DockingBorderListener _borderListener;

    public DockContainer(DockingManager dockingManager) {
        _dockingManager = dockingManager;
        // Without a manager the ID is 0 and is not unique.
        _dockID = dockingManager == null ? 0 : dockingManager.nextDockID();
        _borderListener = new DockingBorderListener(this);
        // Presses on the tab strip go to the tab panel, not to the container, so the listener is
        // added to both.
        installBorderListener();
        addMouseListener(_borderListener);
        addMouseMotionListener(_borderListener);
    }

    public void updateUI() {
        super.updateUI();
        // A new UI brings a new tab panel, which needs the listener again.
        installBorderListener();
    }

    private void installBorderListener() {
        // updateUI already runs in the superclass constructor, before the listener exists.
        if (_borderListener != null) {
            Component tabPanel = ((JideTabbedPaneUI) getUI()).getTabPanel();
            tabPanel.addMouseListener(_borderListener);
            tabPanel.addMouseMotionListener(_borderListener);
        }
    }

    public int getDockID() {
        return _dockID;
    }

    /**
     * A container rebuilt from a previous state takes back its old ID, so that its former tab mates can find it.
     */
    void setDockID(int dockID) {
        _dockID = dockID;
    }

    public DockingManager getDockingManager() {
        return _dockingManager;
    }

    /**
     * @return the selected frame, or null
     */
    public DockableFrame getSelectedFrame() {
        Component c = getSelectedComponent();
        return c instanceof DockableFrame ? (DockableFrame) c : null;
    }

    /**
     * Appends the frame as a tab with its tab title, icon and tooltip.
     */
    public void addTab(DockableFrame frame) {
        addTab(frame.getTabTitle(), frame.getIcon(), frame, frame.getToolTipText());
    }

    private DockContext context() {
        DockableFrame frame = getSelectedFrame();
        // An empty container answers with default context values: autohide width 200 and no
        // undocked bounds.
        return frame == null ? new DockContext() : frame.getContext();
    }

    /**
     * @return the largest docked width of the frames (a frame that was never shown may have none)
     */
    public int getDockedWidth() {
        int width = 0;
        for (int i = 0; i < getTabCount(); i++) {
            // Every tab is assumed to be a DockableFrame; any other component fails this cast.
            width = Math.max(width, ((DockableFrame) getComponentAt(i)).getDockedWidth());
        }
        return width;
    }

    /**
     * @return the largest docked height of the frames
     */
    public int getDockedHeight() {
        int height = 0;
        for (int i = 0; i < getTabCount(); i++) {
            height = Math.max(height, ((DockableFrame) getComponentAt(i)).getDockedHeight());
        }
        return height;
    }

    public int getAutohideWidth() {
        return context().getAutohideWidth();
    }

    public Rectangle getUndockedBounds() {
        return context().getUndockedBounds();
    }

    /**
     * Unless set, the preferred size is the docked size of the selected frame.
     */
    public Dimension getPreferredSize() {
        if (isPreferredSizeSet()) {
            return super.getPreferredSize();
        }
        // The largest size over all frames, so switching tabs does not change it. Frames of
        // 200x150 and 300x100 give 300x150.
        return new Dimension(getDockedWidth(), getDockedHeight());
    }
}
