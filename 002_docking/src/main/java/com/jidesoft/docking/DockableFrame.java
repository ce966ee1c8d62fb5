/*
 * Holds one frame's title, icon, content pane, DockContext and dock ID. It also holds the title
 * bar actions and the saved previous states that package code reads and writes. The mode lives in
 * the context, and setMode is the one place it changes: it fires a vetoable change, then updates
 * the title bar actions, then fires a bound change. The title bar actions hand their operation
 * back to the manager, which does the moving; a frame with no manager ignores them. The border
 * listener is attached both to the frame and to the current UI's title pane, and updateUI attaches
 * it again each time the UI is replaced.
 */
package com.jidesoft.docking;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.beans.PropertyVetoException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.plaf.BorderUIResource;

import com.jidesoft.plaf.DockableFrameUI;
import com.jidesoft.plaf.basic.BasicDockableFrameTitlePane;

/**
 * A titled panel that a {@link DockingManager} docks beside the workspace, tabs with other frames, floats in a window
 * of its own, auto hides to a side bar or hides. Put the frame's content into {@link #getContentPane()}. The mode
 * setters change only the recorded mode (vetoable property "mode"); the manager moves the frame.
 */
public class DockableFrame extends JComponent implements Dockable {
    static {
        // Installs a default resize border once per class load, and only when the UI defaults have
        // none, so a border put there earlier is kept.
        if (UIManager.get("DockableFrame.resizeBorder") == null) {
            UIManager.put("DockableFrame.resizeBorder", new BorderUIResource(BorderFactory.createCompoundBorder(
                    BorderFactory.createLineBorder(Color.GRAY), BorderFactory.createEmptyBorder(3, 3, 3, 3))));
        }
    }

    private String _title;

    private String _tabTitle;

    private Icon _icon;

    private Container _contentPane;

    /**
     * Each frame owns its context, and the mode queries below all read it; a new frame starts
     * hidden, with the context's default sizes.
     */
    private DockContext _context = new DockContext();

    private DockingManager _dockingManager;

    /**
     * Stays 0 until package code sets it.
     */
    private int _dockID;

    private boolean _dockable = true;

    /**
     * Kept apart from the mode, so a frame's maximized flag is independent of whether it is
     * docked, floating, auto hidden or hidden.
     */
    private boolean _maximized;

    private DockingBorderListener _borderListener;

    private Action[] _titleBarActions;

    /**
     * One saved PreviousState per kind of change; the frame only stores them, and each is null
     * until package code sets it.
     */
    private PreviousState _closePreviousState;

    private PreviousState _hiddenPreviousState;

    private PreviousState _availablePreviousState;

    private PreviousState _maximizedPreviousState;

    private PreviousState _dockPreviousState;

    private PreviousState _floatPreviousState;

    private PreviousState _autohidePreviousState;

    public DockableFrame(String title) {
        this(title, null);
    }

    public DockableFrame(String title, Icon icon) {
        _title = title;
        _icon = icon;
        _contentPane = new JPanel(new BorderLayout());
        // TitleBarAction's constructor already reads the mode, which works because the context
        // field is initialized before this constructor body runs.
        _titleBarActions = new Action[]{new TitleBarAction(DockingManager.TOGGLE_FLOAT), new TitleBarAction(DockingManager.TOGGLE_AUTOHIDE),
                new TitleBarAction(DockingManager.HIDE)};
        // Must exist before updateUI runs, so that updateUI attaches it to the title pane.
        _borderListener = new DockingBorderListener(this);
        updateUI();
        addMouseListener(_borderListener);
        addMouseMotionListener(_borderListener);
    }

    public void updateUI() {
        // Always installs a new DockableFrameUI, whatever the look and feel, so each call brings a
        // new title pane that needs the listener again.
        setUI(new DockableFrameUI());
        // Skips attaching when the listener has not been created yet.
        if (_borderListener != null) {
            getUI().getTitlePane().addMouseListener(_borderListener);
            getUI().getTitlePane().addMouseMotionListener(_borderListener);
        }
    }

    public DockableFrameUI getUI() {
        return (DockableFrameUI) ui;
    }

    public Container getContentPane() {
        return _contentPane;
    }

    public DockContext getContext() {
        return _context;
    }

    public int getDockID() {
        return _dockID;
    }

    void setDockID(int dockID) {
        _dockID = dockID;
    }

    public DockingManager getDockingManager() {
        return _dockingManager;
    }

    void setDockingManager(DockingManager dockingManager) {
        _dockingManager = dockingManager;
    }

    public String getTitle() {
        return _title;
    }

    /**
     * Changes the title shown in the title pane, tab and side bar (bound property "title").
     */
    public void setTitle(String title) {
        String old = _title;
        _title = title;
        // A tab follows the title only when the frame has no tab title of its own, because only
        // then does getTabTitle fall back to the title.
        if (getParent() instanceof DockContainer && _tabTitle == null) {
            DockContainer container = (DockContainer) getParent();
            container.setTitleAt(container.indexOfComponent(this), title);
        }
        // Fired after the tab is updated, with the old and new titles.
        firePropertyChange("title", old, title);
    }

    /**
     * @return the tab title, by default the title
     */
    public String getTabTitle() {
        return _tabTitle == null ? _title : _tabTitle;
    }

    public void setTabTitle(String tabTitle) {
        // Only records the value; it shows wherever getTabTitle is next read, as when
        // DockContainer.addTab builds a tab.
        _tabTitle = tabTitle;
    }

    public Icon getIcon() {
        return _icon;
    }

    /**
     * @return the actions of the title pane's buttons: float/dock, auto hide/dock and hide
     */
    public Action[] getTitleBarActions() {
        return _titleBarActions;
    }

    /**
     * @return false for a frame that may only float
     */
    public boolean isDockable() {
        return _dockable;
    }

    public void setDockable(boolean dockable) {
        _dockable = dockable;
    }

    public boolean isDocked() {
        // The mode queries each compare one context value with a different constant, so at most
        // one of them is true at a time.
        return _context.getCurrentMode() == DockContext.STATE_FRAMEDOCKED;
    }

    public boolean isFloated() {
        return _context.getCurrentMode() == DockContext.STATE_FLOATING;
    }

    public boolean isAutohide() {
        return _context.getCurrentMode() == DockContext.STATE_AUTOHIDE;
    }

    public boolean isAutohideShowing() {
        return _context.getCurrentMode() == DockContext.STATE_AUTOHIDE_SHOWING;
    }

    public boolean isHidden() {
        return _context.getCurrentMode() == DockContext.STATE_HIDDEN;
    }

    public boolean isMaximized() {
        return _maximized;
    }

    void setMaximized(boolean maximized) {
        _maximized = maximized;
    }

    public void setDocked(boolean docked) throws PropertyVetoException {
        setMode(DockContext.STATE_FRAMEDOCKED, docked);
    }

    public void setFloated(boolean floated) throws PropertyVetoException {
        setMode(DockContext.STATE_FLOATING, floated);
    }

    public void setAutohide(boolean autohide) throws PropertyVetoException {
        setMode(DockContext.STATE_AUTOHIDE, autohide);
    }

    public void setAutohideShowing(boolean autohideShowing) throws PropertyVetoException {
        setMode(DockContext.STATE_AUTOHIDE_SHOWING, autohideShowing);
    }

    public void setHidden(boolean hidden) throws PropertyVetoException {
        setMode(DockContext.STATE_HIDDEN, hidden);
    }

    /**
     * Switches to the mode (on true), or out of it to hidden (on false while in it). Listeners may veto the change of
     * the "mode" property.
     */
    private void setMode(int mode, boolean on) throws PropertyVetoException {
        int old = _context.getCurrentMode();
        // Worked cases: docked, then setFloated(true), gives floating; floating, then
        // setFloated(false), gives hidden; docked, then setAutohide(false), keeps docked.
        int next = on ? mode : (old == mode ? DockContext.STATE_HIDDEN : old);
        // No change means no veto check, no action update and no events.
        if (next == old) {
            return;
        }
        // A veto throws here, before the context changes, so the old mode stays.
        fireVetoableChange("mode", new Integer(old), new Integer(next));
        _context.setCurrentMode(next);
        // Icons and texts follow the new mode before listeners of "mode" hear of it.
        for (int i = 0; i < _titleBarActions.length; i++) {
            ((TitleBarAction) _titleBarActions[i]).update();
        }
        firePropertyChange("mode", old, next);
    }

    public int getDockedWidth() {
        return _context.getDockedWidth();
    }

    public int getDockedHeight() {
        return _context.getDockedHeight();
    }

    public int getAutohideWidth() {
        return _context.getAutohideWidth();
    }

    public Rectangle getUndockedBounds() {
        return _context.getUndockedBounds();
    }

    PreviousState getClosePreviousState() {
        return _closePreviousState;
    }

    void setClosePreviousState(PreviousState state) {
        _closePreviousState = state;
    }

    PreviousState getHiddenPreviousState() {
        return _hiddenPreviousState;
    }

    void setHiddenPreviousState(PreviousState state) {
        _hiddenPreviousState = state;
    }

    PreviousState getAvailablePreviousState() {
        return _availablePreviousState;
    }

    void setAvailablePreviousState(PreviousState state) {
        _availablePreviousState = state;
    }

    PreviousState getMaximizedPreviousState() {
        return _maximizedPreviousState;
    }

    void setMaximizedPreviousState(PreviousState state) {
        _maximizedPreviousState = state;
    }

    PreviousState getDockPreviousState() {
        return _dockPreviousState;
    }

    void setDockPreviousState(PreviousState state) {
        _dockPreviousState = state;
    }

    PreviousState getFloatPreviousState() {
        return _floatPreviousState;
    }

    void setFloatPreviousState(PreviousState state) {
        _floatPreviousState = state;
    }

    PreviousState getAutohidePreviousState() {
        return _autohidePreviousState;
    }

    void setAutohidePreviousState(PreviousState state) {
        _autohidePreviousState = state;
    }

    public String toString() {
        // Text with the title, dock ID and numeric mode.
        return "DockableFrame[" + _title + ", id " + _dockID + ", mode " + _context.getCurrentMode() + "]";
    }

    /**
     * A title pane button: its icon and tooltip follow the frame's mode.
     */
    private class TitleBarAction extends AbstractAction {
        private int _operation;

        TitleBarAction(int operation) {
            _operation = operation;
            // Sets the icon and texts from the frame's current mode at once.
            update();
        }

        void update() {
            // Only the float and auto hide buttons switch to the dock look: the float button when
            // the frame floats, the auto hide button when it is auto hidden, whether showing or
            // not. The hide button never does.
            boolean dock = _operation == DockingManager.TOGGLE_FLOAT ? isFloated() : _operation == DockingManager.TOGGLE_AUTOHIDE && (isAutohide() || isAutohideShowing());
            // Example: for a floating frame, the float button gets the dock icon and the
            // "DockableFrame.dock" text, while the auto hide button keeps its own icon.
            int icon = dock ? BasicDockableFrameTitlePane.ICON_DOCK : _operation == DockingManager.TOGGLE_FLOAT ? BasicDockableFrameTitlePane.ICON_FLOAT
                    : _operation == DockingManager.TOGGLE_AUTOHIDE ? BasicDockableFrameTitlePane.ICON_AUTOHIDE : BasicDockableFrameTitlePane.ICON_HIDE;
            String key = dock ? "DockableFrame.dock" : _operation == DockingManager.TOGGLE_FLOAT ? "DockableFrame.float"
                    : _operation == DockingManager.TOGGLE_AUTOHIDE ? "DockableFrame.autohide" : "DockableFrame.hide";
            putValue(SMALL_ICON, BasicDockableFrameTitlePane.createButtonIcon(icon));
            // The name and the tooltip both take the same text from the resource bundle.
            putValue(NAME, BasicResources.bundle.getString(key));
            putValue(SHORT_DESCRIPTION, BasicResources.bundle.getString(key));
        }

        public void actionPerformed(ActionEvent e) {
            if (_dockingManager != null) {
                // The manager carries out the operation on this frame; with no manager, a press
                // does nothing.
                _dockingManager.perform(_operation, DockableFrame.this, false);
            }
        }
    }
}
