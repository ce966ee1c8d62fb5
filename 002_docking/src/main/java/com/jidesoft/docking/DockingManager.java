package com.jidesoft.docking;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JWindow;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;

import com.jidesoft.plaf.basic.BasicDockableFrameTitlePane;

/**
 * Lays out dockable frames in a window around a {@link Workspace}. Frames are docked in tabbed {@link DockContainer}s
 * inside nested {@link DockSplitPane}s, float in {@link DockTabGroup} windows, auto hide to the side bars of the window
 * (sliding out on demand) or hide. Before a frame leaves a mode its placement is kept as a {@link PreviousState}, from
 * which it is put back beside its former neighbours. The title panes and tab strips call the drag, resize and toggle
 * methods here. Dock IDs 2 and 3 stand for the docked area and the workspace, so generated IDs start at 10.
 */
public class DockingManager {
    /**
     * Operations of {@link #perform}.
     */
    public static final int TOGGLE_FLOAT = 0;

    public static final int TOGGLE_AUTOHIDE = 1;

    public static final int HIDE = 2;

    public static final int FLOAT = 3;

    public static final int DOCK = 4;

    public static final int AUTOHIDE = 5;

    public static final int MAXIMIZE = 6;

    /**
     * Double click actions on a title pane.
     */
    public static final int DOUBLE_CLICK_TO_FLOAT = 0;

    public static final int DOUBLE_CLICK_TO_MAXIMIZE = 1;

    public static final int DOUBLE_CLICK_NONE = 2;

    /**
     * Side codes in side bar order: 1 top, 2 bottom, 4 right, 8 left, matching the places in the
     * constructor. Elsewhere, 16 means into a container as tabs and 32 means no drop.
     */
    private static final int SIDES[] = {1, 2, 4, 8};

    /**
     * Generated IDs start at 10; 2 and 3 are reserved for the docked area and the workspace.
     */
    private int _nextDockID = 10;

    private RootPaneContainer _rootPaneContainer;

    private Workspace _workspace;

    private DockFloatingGroup _dockedFrameContainer;

    /**
     * Indexed like SIDES. The constructor fills all four entries, so none is ever null afterwards.
     */
    private AutoHideContainer[] _autoHideContainers = new AutoHideContainer[4];

    private UniqueList _frames = new UniqueList();

    /**
     * DockTabGroup windows in creation order. findDropTarget checks them from last to first.
     */
    private Vector _floatingGroups = new Vector();

    private int _doubleClickAction = DOUBLE_CLICK_TO_FLOAT;

    private boolean _resizable = true;

    private boolean _autohideShowingContentHidden;

    private DockableFrame _autohideShowingFrame;

    private AutohideAnimator _animator;

    private DockableFrame _maximizedFrame;

    /**
     * The siblings that toggleMaximizeState hid. It is null whenever no frame is maximized.
     */
    private ArrayList _maximizeHidden;

    private DockableFrame _dragFrame;

    private boolean _dragSingle;

    private double _ratioX;

    private double _ratioY;

    private Component _dropTarget;

    private int _dropSide;

    private Rectangle _dropRect;

    /**
     * Four thin windows form the drop outline. They are created on first use and reused
     * afterwards.
     */
    private JWindow[] _outline;

    /**
     * Null when no resize is under way; resizingFrame then ignores calls.
     */
    private Rectangle _resizeStartBounds;

    /**
     * Set only when the resized component sits in a floating window, whose bounds then change
     * instead of the component's.
     */
    private Rectangle _resizeStartWindowBounds;

    /**
     * Hides the sliding frame when the mouse is pressed outside it and outside the side bars.
     */
    private AWTEventListener _autohideCloser = new AWTEventListener() {
        public void eventDispatched(AWTEvent event) {
            // Only presses matter, and only while a frame is slid out. setAutohideShowingFrame
            // registers this listener only for that time.
            if (event.getID() != MouseEvent.MOUSE_PRESSED || _autohideShowingFrame == null) {
                return;
            }
            Component c = ((MouseEvent) event).getComponent();
            // Presses inside the sliding frame, on a side bar or in a popup menu leave the frame
            // out.
            if (c == null || SwingUtilities.isDescendingFrom(c, _autohideShowingFrame)
                    || SwingUtilities.getAncestorOfClass(AutoHideContainer.class, c) != null
                    || SwingUtilities.getAncestorOfClass(JPopupMenu.class, c) != null) {
                return;
            }
            hideAutohideFrame();
        }
    };

    /**
     * Fills contentContainer with the docked area (holding the workspace) and the four side bars.
     *
     * @param rootPaneContainer the main window; auto hidden frames slide out on its layered pane
     * @param contentContainer  the container to lay out, usually the window's content pane
     */
    public DockingManager(RootPaneContainer rootPaneContainer, Container contentContainer) {
        _rootPaneContainer = rootPaneContainer;
        _workspace = new Workspace();
        _dockedFrameContainer = new DockFloatingGroup();
        // The root split holds the workspace. rootSplit() relies on it staying component 0 of the
        // docked container.
        DockSplitPane root = new DockSplitPane(this, DockSplitPane.HORIZONTAL_SPLIT);
        root.insertPane(_workspace, 0);
        _dockedFrameContainer.add(root, BorderLayout.CENTER);
        contentContainer.setLayout(new BorderLayout());
        contentContainer.add(_dockedFrameContainer, BorderLayout.CENTER);
        String[] places = {BorderLayout.NORTH, BorderLayout.SOUTH, BorderLayout.EAST, BorderLayout.WEST};
        for (int i = 0; i < SIDES.length; i++) {
            _autoHideContainers[i] = new AutoHideContainer(this, SIDES[i]);
            contentContainer.add(_autoHideContainers[i], places[i]);
        }
    }

    int nextDockID() {
        // Post-increment, so the first ID handed out is 10.
        return _nextDockID++;
    }

    public RootPaneContainer getRootPaneContainer() {
        return _rootPaneContainer;
    }

    public Workspace getWorkspace() {
        return _workspace;
    }

    /**
     * @return the container of the docked layout in the main window
     */
    public Container getDockedFrameContainer() {
        return _dockedFrameContainer;
    }

    /**
     * @return the side bar of side 1, 2, 4 or 8; null for any other value
     */
    AutoHideContainer getAutoHideContaner(int side) {
        for (int i = 0; i < SIDES.length; i++) {
            if (SIDES[i] == side) {
                return _autoHideContainers[i];
            }
        }
        return null;
    }

    /**
     * @return the frames added, in order
     */
    public List getFrames() {
        // Read-only view; frames are added only through addFrame.
        return Collections.unmodifiableList(_frames);
    }

    public int getDoubleClickAction() {
        return _doubleClickAction;
    }

    public void setDoubleClickAction(int doubleClickAction) {
        _doubleClickAction = doubleClickAction;
    }

    public boolean isResizable() {
        return _resizable;
    }

    public void setResizable(boolean resizable) {
        _resizable = resizable;
    }

    /**
     * @return true when a sliding frame hides its content while it moves
     */
    public boolean isAuthideShowingContentHidden() {
        return _autohideShowingContentHidden;
    }

    public void setAuthideShowingContentHidden(boolean hidden) {
        _autohideShowingContentHidden = hidden;
    }

    /**
     * Adds a frame and docks it at its context's initial side; frames with the same initial side and index share a
     * tabbed container. A frame can be added once only.
     */
    public void addFrame(DockableFrame frame) {
        _frames.add(frame);
        frame.setDockingManager(this);
        frame.setDockID(nextDockID());
        DockContext context = frame.getContext();
        // A frame already docked with the same initial side and index. Its tabbed container takes
        // the new frame as a tab.
        Component mate = PreviousState.findDockedComponentByInitState(_dockedFrameContainer, context.getInitSide(), context.getInitIndex());
        try {
            frame.setDocked(true);
        }
        catch (PropertyVetoException e) {
            return;
        }
        if (mate != null && mate.getParent() instanceof DockContainer) {
            ((DockContainer) mate.getParent()).addTab(frame);
        }
        else {
            // Otherwise the frame gets a container of its own beside the frames already at its
            // initial side.
            dockAtSide(wrap(frame), context.getInitSide());
        }
        cleanup();
    }

    /**
     * Runs one of the operation constants on the frame; single false lets float and auto hide take the frame's whole
     * tabbed container.
     */
    public void perform(int operation, DockableFrame frame, boolean single) {
        switch (operation) {
            case TOGGLE_FLOAT:
                toggleState(frame, single);
                break;
            case TOGGLE_AUTOHIDE:
                // A frame that is slid out counts as auto hidden, so this toggle docks it.
                if (frame.isAutohide() || frame.isAutohideShowing()) {
                    dockFrame(frame, single);
                }
                else {
                    autohideFrame(frame, single);
                }
                break;
            case HIDE:
                hideFrame(frame);
                break;
            case FLOAT:
                floatFrame(frame, null, single);
                break;
            case DOCK:
                dockFrame(frame, single);
                break;
            case AUTOHIDE:
                autohideFrame(frame, single);
                break;
            case MAXIMIZE:
                toggleMaximizeState(frame);
                break;
            default:
                break;
        }
    }

    /**
     * Docked frames float, floating frames dock, auto hidden frames dock with their group, hidden frames show again.
     */
    public void toggleState(DockableFrame frame, boolean single) {
        if (frame.isDocked()) {
            floatFrame(frame, null, single);
        }
        else if (frame.isFloated()) {
            dockFrame(frame, single);
        }
        else if (frame.isAutohide() || frame.isAutohideShowing()) {
            // An auto hidden frame always docks with its whole side bar group here, whatever
            // single says.
            dockFrame(frame, false);
        }
        else {
            showFrame(frame);
        }
    }

    /**
     * Floats the frame (single, or with its tabbed container) in a window of its own.
     *
     * @param bounds screen bounds of the window's inside; null for the last floating bounds or near the current place
     */
    public void floatFrame(DockableFrame frame, Rectangle bounds, boolean single) {
        Component unit = unitOf(frame, single);
        if (bounds == null) {
            bounds = defaultFloatBounds(frame, unit);
        }
        // the title must stay on the screen
        bounds.y = Math.max(bounds.y, mainWindow().getGraphicsConfiguration().getBounds().y);
        Window window = SwingUtilities.getWindowAncestor(unit);
        // A floating frame that is alone in its window, or is the only tab of that window's single
        // container, is only moved. No state is saved and no new window is made.
        if (frame.isFloated() && window instanceof DockTabGroup && holdsOnly((DockTabGroup) window, unit)) {
            // already alone in its window: just move it
            window.setBounds(outerBounds(bounds));
            frame.getContext().setUndockedBounds(bounds);
            return;
        }
        // The state is saved before the mode flag changes, because saveState chooses what to
        // record from the current mode.
        saveState(frame, unit);
        try {
            setUnitFloated(unit, true);
        }
        catch (PropertyVetoException e) {
            return;
        }
        // The unit is detached before wrapping; wrap reuses a DockContainer unit as it is.
        detach(unit);
        createFloatingWindow(wrap(unit), bounds);
        cleanup();
    }

    /**
     * Docks the frame back where it was docked before (beside its old neighbours), or at its initial side. An auto
     * hidden frame comes back with its group unless single; a floating one with its tabbed container unless single.
     */
    public void dockFrame(DockableFrame frame, boolean single) {
        // Frames that are not dockable are never docked by this method.
        if (frame.isDocked() || !frame.isDockable()) {
            return;
        }
        ArrayList frames = new ArrayList();
        AutoHideContainer bar = getAutoHideContaner(frame.getContext().getCurrentDockSide());
        if (!single && (frame.isAutohide() || frame.isAutohideShowing()) && bar != null) {
            frames.addAll(bar.getGroup(frame));
        }
        else if (!single && frame.isFloated() && frame.getParent() instanceof DockContainer) {
            frames.addAll(DockingUtilities.collectTabFrames((DockContainer) frame.getParent()));
        }
        if (frames.isEmpty()) {
            frames.add(frame);
        }
        // All states are saved before any frame moves, so each state still sees its mates in their
        // old places.
        for (int i = 0; i < frames.size(); i++) {
            saveState((DockableFrame) frames.get(i), (DockableFrame) frames.get(i));
        }
        for (int i = 0; i < frames.size(); i++) {
            DockableFrame f = (DockableFrame) frames.get(i);
            // restoreFrame ignores a state whose mode is not docked; the frame then goes to its
            // initial side.
            restoreFrame(f, f.getDockPreviousState(), DockContext.STATE_FRAMEDOCKED);
        }
        cleanup();
    }

    /**
     * Moves the frame (single, or its tabbed container as one group) to the side bar of the side it is docked at.
     */
    public void autohideFrame(DockableFrame frame, boolean single) {
        if (frame.isAutohide() || frame.isAutohideShowing() || frame.isHidden()) {
            return;
        }
        // Sides other than 1, 2 and 4 fall back to the left bar (8).
        int side = validSide(frame.getContext().getCurrentDockSide());
        ArrayList frames = new ArrayList();
        if (!single && frame.getParent() instanceof DockContainer) {
            frames.addAll(DockingUtilities.collectTabFrames((DockContainer) frame.getParent()));
        }
        else {
            frames.add(frame);
        }
        for (int i = 0; i < frames.size(); i++) {
            saveState((DockableFrame) frames.get(i), (DockableFrame) frames.get(i));
        }
        AutoHideContainer bar = getAutoHideContaner(side);
        // -1 for the first frame. Each later frame joins the group the previous one landed in, so
        // a tabbed container stays together as one group.
        int group = -1;
        for (int i = 0; i < frames.size(); i++) {
            DockableFrame f = (DockableFrame) frames.get(i);
            try {
                f.setAutohide(true);
            }
            catch (PropertyVetoException e) {
                // A vetoed frame stays where it is; the remaining frames still move.
                continue;
            }
            detach(f);
            f.getContext().setCurrentDockSide(side);
            bar.addFrame(f, group);
            group = bar.getGroupIndex(f);
        }
        cleanup();
    }

    /**
     * Hides the frame, keeping its placement for {@link #showFrame}.
     */
    public void hideFrame(DockableFrame frame) {
        if (frame.isHidden()) {
            return;
        }
        // The hidden state is recorded before the flag is set, while the frame's current mode can
        // still be read.
        DockingUtilities.updateHiddenPreviousState(frame);
        try {
            frame.setHidden(true);
        }
        catch (PropertyVetoException e) {
            return;
        }
        detach(frame);
        cleanup();
    }

    /**
     * Shows a hidden frame again in the mode and place it had when hidden.
     */
    public void showFrame(DockableFrame frame) {
        if (!frame.isHidden()) {
            return;
        }
        PreviousState state = frame.getHiddenPreviousState();
        // Without a hidden state the frame docks at its initial side.
        restoreFrame(frame, state, state == null ? DockContext.STATE_FRAMEDOCKED : state.dockingMode);
        cleanup();
    }

    /**
     * Maximizes a docked frame over the other panes of its layout, or restores the layout.
     */
    public void toggleMaximizeState(DockableFrame frame) {
        // Any maximized frame is restored first. Toggling the frame that was maximized stops
        // there.
        DockableFrame maximized = _maximizedFrame;
        restoreMaximized();
        if (maximized == frame || !frame.isDocked() || !(frame.getParent() instanceof DockContainer)) {
            return;
        }
        DockingUtilities.updateMaximizedPreviousState(frame);
        _maximizeHidden = new ArrayList();
        Component c = frame.getParent();
        // Walks up from the frame's container through the nested split panes, hiding every visible
        // sibling at each level.
        for (; c.getParent() instanceof DockSplitPane; c = c.getParent()) {
            Container split = c.getParent();
            for (int i = 0; i < split.getComponentCount(); i++) {
                Component sibling = split.getComponent(i);
                if (sibling != c && sibling.isVisible()) {
                    sibling.setVisible(false);
                    _maximizeHidden.add(sibling);
                }
            }
        }
        frame.setMaximized(true);
        _maximizedFrame = frame;
        ((JComponent) c).revalidate();
        c.repaint();
    }

    private void restoreMaximized() {
        if (_maximizedFrame == null) {
            return;
        }
        // Only the siblings the maximize hid are shown again. Panes that were hidden before stay
        // hidden.
        for (int i = 0; i < _maximizeHidden.size(); i++) {
            ((Component) _maximizeHidden.get(i)).setVisible(true);
        }
        _maximizedFrame.setMaximized(false);
        _maximizedFrame = null;
        _maximizeHidden = null;
        _dockedFrameContainer.revalidate();
        _dockedFrameContainer.repaint();
    }

    /**
     * Shows a popup menu of the frame's operations.
     */
    public void showContextMenu(Component source, Point point, DockableFrame frame, boolean single) {
        JPopupMenu menu = new JPopupMenu();
        menu.add(menuItem("DockableFrame.float", FLOAT, frame, single, !frame.isFloated()));
        menu.add(menuItem("DockableFrame.dock", DOCK, frame, single, !frame.isDocked() && frame.isDockable()));
        menu.add(menuItem("DockableFrame.autohide", AUTOHIDE, frame, single, frame.isDocked() || frame.isFloated()));
        // Maximize is enabled only for docked frames; the label flips to restore while the frame
        // is maximized.
        menu.add(menuItem(frame.isMaximized() ? "DockableFrame.restore" : "DockableFrame.maximize", MAXIMIZE, frame, single, frame.isDocked()));
        menu.addSeparator();
        menu.add(menuItem("DockableFrame.hide", HIDE, frame, single, true));
        menu.show(source, point.x, point.y);
    }

    private JMenuItem menuItem(String key, final int operation, final DockableFrame frame, final boolean single, boolean enabled) {
        JMenuItem item = new JMenuItem(BasicResources.bundle.getString(key));
        item.setEnabled(enabled);
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                perform(operation, frame, single);
            }
        });
        return item;
    }

    // ---------------------------------------------------------------- auto hide

    public DockableFrame getAutohideShowingFrame() {
        return _autohideShowingFrame;
    }

    /**
     * Records the frame that has slid out (null once it is back); while one is out, a press elsewhere slides it back.
     */
    public void setAutohideShowingFrame(DockableFrame frame) {
        _autohideShowingFrame = frame;
        // Removed first so the listener is never registered twice.
        Toolkit.getDefaultToolkit().removeAWTEventListener(_autohideCloser);
        if (frame != null) {
            frame.validate();
            Toolkit.getDefaultToolkit().addAWTEventListener(_autohideCloser, AWTEvent.MOUSE_EVENT_MASK);
        }
        for (int i = 0; i < _autoHideContainers.length; i++) {
            _autoHideContainers[i].repaint();
        }
    }

    /**
     * Slides an auto hidden frame out of its side bar over the docked area; on the frame already out it slides it
     * back.
     */
    public void showAutohideFrame(DockableFrame frame) {
        // Ignored while an animation runs, so slides never overlap.
        if ((!frame.isAutohide() && !frame.isAutohideShowing()) || (_animator != null && _animator.isRunning())) {
            return;
        }
        if (frame == _autohideShowingFrame) {
            hideAutohideFrame();
            return;
        }
        int side = validSide(frame.getContext().getCurrentDockSide());
        JLayeredPane layeredPane = _rootPaneContainer.getLayeredPane();
        // The docked area in layered pane coordinates, which the sliding frame covers.
        Rectangle area = SwingUtilities.convertRectangle(_dockedFrameContainer.getParent(), _dockedFrameContainer.getBounds(), layeredPane);
        // Depth across the area, capped at its size. For example, an auto hide width of 300 on the
        // right side of a 250 wide area gives 250.
        int depth = Math.min(frame.getAutohideWidth(), side == 4 || side == 8 ? area.width : area.height);
        // The frame hugs the edge of its side: left for 8, right for 4, top for 1, bottom
        // otherwise.
        Rectangle bounds = side == 8 ? new Rectangle(area.x, area.y, depth, area.height)
                : side == 4 ? new Rectangle(area.x + area.width - depth, area.y, depth, area.height)
                : side == 1 ? new Rectangle(area.x, area.y, area.width, depth)
                : new Rectangle(area.x, area.y + area.height - depth, area.width, depth);
        frame.setBorder(resizeBorder());
        // laid out once at full size; the slide then uncovers it
        frame.setBounds(bounds);
        frame.validate();
        _animator = new AutohideAnimator(this, layeredPane, frame, bounds, side, true, 15, 10, 0, _autohideShowingFrame, null, 0);
        _animator.start();
    }

    /**
     * Slides the frame that is out back into its side bar.
     */
    public void hideAutohideFrame() {
        DockableFrame frame = _autohideShowingFrame;
        if (frame == null || (_animator != null && _animator.isRunning())) {
            return;
        }
        _animator = new AutohideAnimator(this, _rootPaneContainer.getLayeredPane(), frame, frame.getBounds(),
                validSide(frame.getContext().getCurrentDockSide()), false, 15, 10, 0);
        _animator.start();
    }

    // ---------------------------------------------------------------- dragging

    /**
     * Starts a drag of the frame (single) or of its tabbed container. Coordinates are in the root pane container's.
     *
     * @param ratioX where the press lies across the dragged component, 0 to 1
     * @param ratioY where the press lies down the dragged component, 0 to 1
     */
    public void beginDraggingFrame(JComponent component, int startX, int startY, double ratioX, double ratioY, boolean single) {
        // A drag of a component that is not a DockableFrame records no frame, so dragFrame and
        // endDraggingFrame ignore it.
        _dragFrame = component instanceof DockableFrame ? (DockableFrame) component : null;
        _dragSingle = single;
        _ratioX = ratioX;
        _ratioY = ratioY;
        _dropTarget = null;
        _dropRect = null;
    }

    /**
     * Follows the drag: finds the drop target and side under the pointer (none while ctrl is held) and outlines where
     * the frame would go.
     */
    public void dragFrame(DockableFrame frame, int x, int y, int modifiers) {
        if (frame == null || frame != _dragFrame) {
            return;
        }
        Point screen = new Point(x, y);
        SwingUtilities.convertPointToScreen(screen, (Component) _rootPaneContainer);
        Component unit = unitOf(frame, _dragSingle);
        _dropTarget = null;
        // 32 means no drop side. It stays so when no target is found, leading to the floating
        // outline.
        _dropSide = 32;
        // Holding ctrl skips the target search, so the drop can only float.
        if (frame.isDockable() && (modifiers & InputEvent.CTRL_DOWN_MASK) == 0) {
            findDropTarget(frame, unit, screen);
        }
        if (_dropTarget != null) {
            Rectangle r = new Rectangle(_dropTarget.getLocationOnScreen(), _dropTarget.getSize());
            // At the whole docked area the outline covers a quarter on the drop side, elsewhere
            // half. For example, a root split 800 wide with side 4 gives x + 600 and width 200.
            // Side 16 outlines the whole target.
            int part = _dropTarget == rootSplit() ? 4 : 2;
            if (_dropSide == 1 || _dropSide == 2) {
                r.y += _dropSide == 2 ? r.height - r.height / part : 0;
                r.height /= part;
            }
            else if (_dropSide == 4 || _dropSide == 8) {
                r.x += _dropSide == 4 ? r.width - r.width / part : 0;
                r.width /= part;
            }
            _dropRect = r;
        }
        else {
            // a tab dragged off its container floats with the pointer on its title
            int offsetY = _dragSingle ? 10 : (int) (_ratioY * unit.getHeight());
            // The floating outline is at least 100 by 60.
            _dropRect = new Rectangle(screen.x - (int) (_ratioX * unit.getWidth()), screen.y - offsetY,
                    Math.max(unit.getWidth(), 100), Math.max(unit.getHeight(), 60));
        }
        showOutline(_dropRect);
    }

    /**
     * While the pointer stays near the press, no drop is pending.
     */
    public void pauseDragFrame() {
        hideOutline();
        _dropTarget = null;
        _dropRect = null;
    }

    /**
     * Ends a drag: docks at the pending target and side, or floats at the outline when there is no target.
     */
    public void endDraggingFrame(DockableFrame frame) {
        hideOutline();
        DockableFrame dragged = _dragFrame;
        Component target = _dropTarget;
        Rectangle rect = _dropRect;
        _dragFrame = null;
        _dropTarget = null;
        _dropRect = null;
        // A drag that left no outline, because it was paused or ended without moving, changes
        // nothing.
        if (frame == null || frame != dragged || rect == null) {
            return;
        }
        if (target == null) {
            floatFrame(frame, rect, _dragSingle);
        }
        else if (!(_dropSide == 16 && target == frame.getParent())) {
            moveTo(frame, _dragSingle, target, _dropSide);
        }
    }

    /**
     * The topmost of the manager's windows under the point decides: its outer edges dock to the whole docked area, its
     * tab containers take the frame as a tab (middle) or beside them, the workspace beside it.
     */
    private void findDropTarget(DockableFrame frame, Component unit, Point screen) {
        ArrayList windows = new ArrayList();
        // Floating windows from last to first, then the main window. The first window containing
        // the point decides, even when it has no valid target.
        for (int i = _floatingGroups.size() - 1; i >= 0; i--) {
            windows.add(_floatingGroups.get(i));
        }
        windows.add(_rootPaneContainer);
        for (int i = 0; i < windows.size(); i++) {
            RootPaneContainer window = (RootPaneContainer) windows.get(i);
            Component windowComponent = (Component) window;
            if (!windowComponent.isShowing() || !new Rectangle(windowComponent.getLocationOnScreen(), windowComponent.getSize()).contains(screen)) {
                continue;
            }
            // Within 12 pixels of an outer edge of the docked area, the drop goes against the
            // whole docked area.
            if (window == _rootPaneContainer && _dockedFrameContainer.isShowing()) {
                Point p = new Point(screen);
                SwingUtilities.convertPointFromScreen(p, _dockedFrameContainer);
                int edge = DockingUtilities.getDropSide(_dockedFrameContainer, p.x, p.y, 12);
                if (edge == 1 || edge == 2 || edge == 4 || edge == 8) {
                    _dropTarget = rootSplit();
                    _dropSide = edge;
                    return;
                }
            }
            Point p = new Point(screen);
            SwingUtilities.convertPointFromScreen(p, window.getLayeredPane());
            Component deepest = SwingUtilities.getDeepestComponentAt(window.getLayeredPane(), p.x, p.y);
            Component target = DockingUtilities.findDropTargetComponent(deepest, frame, _dragSingle);
            // A title pane or a frame stands for the container holding it.
            if (target instanceof BasicDockableFrameTitlePane) {
                target = target.getParent();
            }
            if (target instanceof DockableFrame) {
                target = target.getParent();
            }
            if (target instanceof DockTabGroup) {
                Container content = ((DockTabGroup) target).getContentPane();
                // A floating window stands for its top component; an empty one gives no target.
                target = content.getComponentCount() == 0 ? null : content.getComponent(0);
            }
            // Only containers, split panes and the workspace can be targets, and never the dragged
            // unit or anything inside it.
            if (!(target instanceof DockContainer || target instanceof DockSplitPane || target instanceof Workspace)
                    || target == unit || (unit instanceof Container && ((Container) unit).isAncestorOf(target))) {
                return;
            }
            p = new Point(screen);
            SwingUtilities.convertPointFromScreen(p, target);
            int side = DockingUtilities.getDropSide(target, p.x, p.y, 50);
            // Side 16 (as tab) is accepted only on a DockContainer.
            if (side != 32 && (side != 16 || target instanceof DockContainer)) {
                _dropTarget = target;
                _dropSide = side;
            }
            return;
        }
    }

    private void showOutline(Rectangle r) {
        if (_outline == null) {
            _outline = new JWindow[4];
            for (int i = 0; i < _outline.length; i++) {
                _outline[i] = new JWindow(mainWindow());
                _outline[i].getContentPane().setBackground(Color.DARK_GRAY);
                _outline[i].setFocusableWindowState(false);
            }
        }
        // Outline lines are 3 pixels thick.
        int t = 3;
        _outline[0].setBounds(r.x, r.y, r.width, t);
        _outline[1].setBounds(r.x, r.y + r.height - t, r.width, t);
        _outline[2].setBounds(r.x, r.y, t, r.height);
        _outline[3].setBounds(r.x + r.width - t, r.y, t, r.height);
        for (int i = 0; i < _outline.length; i++) {
            if (!_outline[i].isVisible()) {
                _outline[i].setVisible(true);
            }
        }
    }

    private void hideOutline() {
        for (int i = 0; _outline != null && i < _outline.length; i++) {
            _outline[i].setVisible(false);
        }
    }

    // ---------------------------------------------------------------- resizing

    public void beginResizingFrame(JComponent component, int direction) {
        _resizeStartBounds = component.getBounds();
        Window window = SwingUtilities.getWindowAncestor(component);
        _resizeStartWindowBounds = window instanceof DockTabGroup ? window.getBounds() : null;
    }

    /**
     * In a floating window the window follows the component's new bounds; a sliding frame takes them itself.
     */
    public void resizingFrame(JComponent component, int x, int y, int width, int height) {
        if (_resizeStartBounds == null) {
            return;
        }
        if (_resizeStartWindowBounds != null) {
            Window window = SwingUtilities.getWindowAncestor(component);
            // The window's bounds change by the component's change. For example, a drag of the
            // left edge by 20 pixels gives window x - 20 and width + 20.
            window.setBounds(_resizeStartWindowBounds.x + x - _resizeStartBounds.x, _resizeStartWindowBounds.y + y - _resizeStartBounds.y,
                    _resizeStartWindowBounds.width + width - _resizeStartBounds.width, _resizeStartWindowBounds.height + height - _resizeStartBounds.height);
            window.validate();
        }
        else {
            component.setBounds(x, y, width, height);
            component.validate();
        }
    }

    /**
     * A sliding frame keeps its new depth for the next time.
     */
    public void endResizingFrame(JComponent component) {
        if (component instanceof DockableFrame && ((DockableFrame) component).isAutohideShowing()) {
            DockableFrame frame = (DockableFrame) component;
            int side = frame.getContext().getCurrentDockSide();
            // Left and right sides keep the width, top and bottom keep the height.
            frame.getContext().setAutohideWidth(side == 4 || side == 8 ? frame.getWidth() : frame.getHeight());
        }
        _resizeStartBounds = null;
        _resizeStartWindowBounds = null;
    }

    // ---------------------------------------------------------------- layout changes

    /**
     * Moves the frame (single) or its tabbed container to the side of the target, or into it as tabs (side 16).
     */
    void moveTo(DockableFrame frame, boolean single, Component target, int side) {
        Component unit = unitOf(frame, single);
        saveState(frame, unit);
        try {
            // Units float when the target lies in a floating window and are docked otherwise.
            setUnitFloated(unit, SwingUtilities.getWindowAncestor(target) instanceof DockTabGroup);
        }
        catch (PropertyVetoException e) {
            return;
        }
        detach(unit);
        // Tabs go straight into the target. Any other side needs the unit in a container of its
        // own.
        insertBeside(target, side, side == 16 ? (JComponent) unit : wrap(unit));
        if (side == 16) {
            ((DockContainer) target).setSelectedComponent(frame);
        }
        cleanup();
    }

    /**
     * Puts unit at the side of target: into target's split pane when its orientation fits, else into a new split pane
     * taking target's place. Side 16 adds unit's frames as tabs of the target container.
     */
    void insertBeside(Component target, int side, JComponent unit) {
        if (side == 16) {
            ArrayList frames = new ArrayList();
            if (unit instanceof DockContainer) {
                frames.addAll(DockingUtilities.collectTabFrames((DockContainer) unit));
            }
            else {
                frames.add(unit);
            }
            for (int i = 0; i < frames.size(); i++) {
                ((DockContainer) target).addTab((DockableFrame) frames.get(i));
            }
            return;
        }
        // Sides 4 and 8 split horizontally, 1 and 2 vertically. 4 and 2 put the unit after the
        // target.
        int orientation = side == 4 || side == 8 ? DockSplitPane.HORIZONTAL_SPLIT : DockSplitPane.VERTICAL_SPLIT;
        boolean after = side == 4 || side == 2;
        Container parent = target.getParent();
        // the new pane asks at most half of the target's length along the split
        int half = (orientation == DockSplitPane.HORIZONTAL_SPLIT ? target.getWidth() : target.getHeight()) / 2;
        Dimension size = unit.getPreferredSize();
        // For example, a target 600 wide and a unit preferring 400 give a unit preferring 300. A
        // target not yet laid out gives half 0 and no cap.
        if (half > 0 && orientation == DockSplitPane.HORIZONTAL_SPLIT && size.width > half) {
            unit.setPreferredSize(new Dimension(half, size.height));
        }
        else if (half > 0 && orientation == DockSplitPane.VERTICAL_SPLIT && size.height > half) {
            unit.setPreferredSize(new Dimension(size.width, half));
        }
        // The target's own split pane is used first, then its parent's, before a new one is
        // nested, so panes of the same orientation stay in one split pane.
        if (target instanceof DockSplitPane && ((DockSplitPane) target).getOrientation() == orientation) {
            DockSplitPane split = (DockSplitPane) target;
            split.insertPane(unit, after ? split.getPaneCount() : 0);
        }
        else if (parent instanceof DockSplitPane && ((DockSplitPane) parent).getOrientation() == orientation) {
            DockSplitPane split = (DockSplitPane) parent;
            split.insertPane(unit, split.indexOfPane(target) + (after ? 1 : 0));
        }
        else {
            DockSplitPane split = new DockSplitPane(this, orientation);
            if (target.getWidth() > 0 && target.getHeight() > 0) {
                // the new split pane takes the target's place at the target's size
                split.setPreferredSize(target.getSize());
            }
            replace(parent, target, split);
            // The target goes in first, so index 0 or 1 places the unit before or after it.
            split.insertPane((JComponent) target, 0);
            split.insertPane(unit, after ? 1 : 0);
        }
    }

    /**
     * Docks unit next to the docked frames already at that side of the workspace, else at that edge of the docked
     * area.
     */
    private void dockAtSide(JComponent unit, int side) {
        side = validSide(side);
        // Only searched while the docked area is showing. Otherwise the unit goes to that edge of
        // the root split.
        Container target = _dockedFrameContainer.isShowing() ? DockingUtilities.findTargetContainer(side, _dockedFrameContainer, _workspace) : null;
        if (target != null) {
            // Beside frames at the top or bottom the unit goes to their right (4); beside frames
            // at the left or right it goes below them (2).
            insertBeside(target, side == 1 || side == 2 ? 4 : 2, unit);
        }
        else {
            insertBeside(rootSplit(), side, unit);
        }
    }

    /**
     * Puts the frame back in the mode, at the place the state describes when that place still exists.
     */
    private void restoreFrame(DockableFrame frame, PreviousState state, int mode) {
        // A state recorded in another mode is ignored.
        if (state != null && state.dockingMode != mode) {
            state = null;
        }
        try {
            if (mode == DockContext.STATE_AUTOHIDE || mode == DockContext.STATE_AUTOHIDE_SHOWING) {
                frame.setAutohide(true);
                detach(frame);
                int side = validSide(state == null ? frame.getContext().getCurrentDockSide() : state.dockSide);
                frame.getContext().setCurrentDockSide(side);
                // validSide makes the side one of the four bars, so the lookup never returns null.
                getAutoHideContaner(side).addFrame(frame, state == null ? -1 : state.groupIndex);
            }
            else if (mode == DockContext.STATE_FLOATING) {
                frame.setFloated(true);
                detach(frame);
                DockTabGroup group = state == null ? null : findFloatingGroup(state.parentDockID);
                DockContainer rest = restoreInto(group == null ? null : group.getContentPane(), frame, state);
                if (rest != null) {
                    createFloatingWindow(rest, state == null || state.bounds == null ? defaultFloatBounds(frame, frame) : state.bounds);
                }
            }
            else {
                frame.setDocked(true);
                detach(frame);
                // Only a state whose parent was the docked area (ID 2) is used to dock back into
                // it.
                DockContainer rest = restoreInto(state == null || state.parentDockID != 2 ? null : _dockedFrameContainer, frame, state);
                if (rest != null) {
                    dockAtSide(rest, state == null ? frame.getContext().getInitSide() : state.dockSide);
                }
            }
        }
        catch (PropertyVetoException e) {
            // the frame stays as it is
        }
    }

    /**
     * Puts the frame among its former tab mates, else beside the former neighbours of its container, walking the
     * split panes outwards. Returns null when placed, else a container holding the frame for the caller to place.
     */
    private DockContainer restoreInto(Container root, DockableFrame frame, PreviousState state) {
        // root is non-null only when state is. If the former tab container still exists under its
        // ID, the frame rejoins it as a tab.
        if (root != null && PreviousState.findComponentByDockID(root, state.workspaceDockID) instanceof DockContainer && state.workspaceGroups != null) {
            DockingUtilities.insertFrameIntoTabs(root, state, frame);
            return null;
        }
        DockContainer container = wrap(frame);
        if (root == null || state == null) {
            return container;
        }
        if (state.workspaceDockID != 0) {
            // The new container takes the former container's ID, so later states that name it
            // still match. 0 means no ID was recorded.
            container.setDockID(state.workspaceDockID);
        }
        for (int i = 0; state.entries != null && i < state.entries.size(); i++) {
            PreviousState.GroupEntry entry = (PreviousState.GroupEntry) state.entries.get(i);
            // Entries are tried in order; the first one that places the container ends the search.
            if (entry.children != null && entry.children.contains(new Integer(entry.side)) && DockingUtilities.dockFrameInto(root, entry, container, false)) {
                return null;
            }
        }
        return container;
    }

    private void createFloatingWindow(DockContainer container, Rectangle bounds) {
        DockTabGroup group = new DockTabGroup(this, mainWindow());
        group.getContentPane().add(container, BorderLayout.CENTER);
        DockingUtilities.setBorderRecursive(group.getContentPane(), resizeBorder());
        group.setBounds(outerBounds(bounds));
        _floatingGroups.add(group);
        ArrayList frames = DockingUtilities.collectTabFrames(container);
        for (int i = 0; i < frames.size(); i++) {
            ((DockableFrame) frames.get(i)).getContext().setUndockedBounds(new Rectangle(bounds));
        }
        group.setVisible(true);
    }

    /**
     * Takes the unit out of its place: from its container or split pane, a side bar or the sliding layer.
     */
    private void detach(Component unit) {
        // Any maximize ends before the layout changes, so the hidden siblings are restored.
        restoreMaximized();
        // A sliding frame stops its animation and the press listener is removed.
        if (unit == _autohideShowingFrame) {
            if (_animator != null) {
                _animator.stop();
            }
            setAutohideShowingFrame(null);
        }
        if (unit instanceof DockableFrame) {
            for (int i = 0; i < _autoHideContainers.length; i++) {
                // The frame is removed from all four bars, because it may sit on any of them.
                _autoHideContainers[i].removeFrame((DockableFrame) unit);
            }
            ((DockableFrame) unit).setBorder(null);
        }
        Container parent = unit.getParent();
        if (parent != null) {
            parent.remove(unit);
            parent.validate();
            parent.repaint();
        }
    }

    /**
     * Drops empty containers and split panes, closes empty floating windows, gives docked frames the side they now lie
     * at and the containers their borders. A split pane left with one pane stays, so that the previous states that
     * name it can put frames back into it.
     */
    void cleanup() {
        normalize(_dockedFrameContainer);
        DockingUtilities.applyWorkspace(_dockedFrameContainer, _workspace);
        DockingUtilities.setBorderRecursive(_dockedFrameContainer, null);
        // Iterates backwards so that removing by index does not skip a window.
        for (int i = _floatingGroups.size() - 1; i >= 0; i--) {
            DockTabGroup group = (DockTabGroup) _floatingGroups.get(i);
            Container content = group.getContentPane();
            normalize(content);
            if (content.getComponentCount() == 0) {
                // Empty floating windows are disposed and forgotten.
                group.dispose();
                _floatingGroups.remove(i);
            }
            else {
                DockingUtilities.setBorderRecursive(content, resizeBorder());
                group.validate();
                group.repaint();
            }
        }
        _dockedFrameContainer.revalidate();
        _dockedFrameContainer.repaint();
    }

    private void normalize(Container container) {
        Component[] children = container.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof DockSplitPane) {
                DockSplitPane split = (DockSplitPane) children[i];
                normalize(split);
                // Empty split panes are dropped, except one directly in a DockFloatingGroup, so
                // the root split always stays as component 0.
                if (split.getPaneCount() == 0 && !(container instanceof DockFloatingGroup)) {
                    container.remove(split);
                }
            }
            else if (children[i] instanceof DockContainer && ((DockContainer) children[i]).getTabCount() == 0) {
                container.remove(children[i]);
            }
        }
    }

    private void replace(Container parent, Component old, Component replacement) {
        if (parent instanceof DockSplitPane) {
            DockSplitPane split = (DockSplitPane) parent;
            int index = split.indexOfPane(old);
            split.remove(old);
            // Inserted at the old index, so the order of the panes is kept.
            split.insertPane((JComponent) replacement, index);
        }
        else {
            parent.remove(old);
            // Outside a split pane the replacement goes to the CENTER of a BorderLayout parent.
            parent.add(replacement, BorderLayout.CENTER);
        }
    }

    // ---------------------------------------------------------------- helpers

    /**
     * Keeps the placement of the frame (or of all tabs of the unit's container) before it leaves its mode.
     */
    private void saveState(DockableFrame frame, Component unit) {
        // The state covers the frame alone when it moved by itself or has no tabbed container.
        boolean single = unit == frame || !(frame.getParent() instanceof DockContainer);
        if (frame.isDocked()) {
            DockingUtilities.updateDockPreviousState(frame, single);
        }
        else if (frame.isFloated()) {
            DockingUtilities.updateFloatPreviousState(frame, single);
        }
        else if (frame.isAutohide() || frame.isAutohideShowing()) {
            DockingUtilities.updateAutohidePreviousState(frame);
        }
    }

    private void setUnitFloated(Component unit, boolean floated) throws PropertyVetoException {
        if (unit instanceof DockableFrame) {
            if (floated) {
                ((DockableFrame) unit).setFloated(true);
            }
            else {
                ((DockableFrame) unit).setDocked(true);
            }
        }
        else if (floated) {
            DockingUtilities.floatChildren((Container) unit);
        }
        else {
            DockingUtilities.dockizeChildrenOf((Container) unit);
        }
    }

    /**
     * @return the frame, or its tabbed container when not single and it holds other frames too
     */
    private Component unitOf(DockableFrame frame, boolean single) {
        Container parent = frame.getParent();
        // A container holding one tab is not used; the frame itself is the unit.
        return !single && parent instanceof DockContainer && ((DockContainer) parent).getTabCount() > 1 ? parent : frame;
    }

    private DockContainer wrap(Component unit) {
        if (unit instanceof DockContainer) {
            return (DockContainer) unit;
        }
        DockContainer container = new DockContainer(this);
        container.addTab((DockableFrame) unit);
        return container;
    }

    private boolean holdsOnly(DockTabGroup group, Component unit) {
        Container content = group.getContentPane();
        if (content.getComponentCount() != 1) {
            return false;
        }
        Component child = content.getComponent(0);
        return child == unit || (child == unit.getParent() && ((DockContainer) child).getTabCount() == 1);
    }

    private Rectangle defaultFloatBounds(DockableFrame frame, Component unit) {
        PreviousState state = frame.getFloatPreviousState();
        if (state != null && state.bounds != null) {
            // A copy, because callers change the bounds (floatFrame clamps y).
            return new Rectangle(state.bounds);
        }
        if (unit.isShowing()) {
            Point p = unit.getLocationOnScreen();
            // Offset 30 pixels down and right of the current place, at least 150 by 100.
            return new Rectangle(p.x + 30, p.y + 30, Math.max(unit.getWidth(), 150), Math.max(unit.getHeight(), 100));
        }
        Rectangle bounds = frame.getUndockedBounds();
        return bounds != null ? new Rectangle(bounds) : new Rectangle(100, 100, frame.getDockedWidth(), frame.getDockedHeight());
    }

    /**
     * Window bounds around inside bounds: the inverse of the shrink by the resize border in PreviousState.
     */
    private Rectangle outerBounds(Rectangle inside) {
        // The border is asked for its insets on an empty panel.
        Insets insets = resizeBorder().getBorderInsets(new JPanel());
        return new Rectangle(inside.x - insets.left, inside.y - insets.top, inside.width + insets.left + insets.right,
                inside.height + insets.top + insets.bottom);
    }

    private Border resizeBorder() {
        return UIManager.getBorder("DockableFrame.resizeBorder");
    }

    private DockTabGroup findFloatingGroup(int dockID) {
        for (int i = 0; i < _floatingGroups.size(); i++) {
            if (((DockTabGroup) _floatingGroups.get(i)).getDockID() == dockID) {
                return (DockTabGroup) _floatingGroups.get(i);
            }
        }
        return null;
    }

    private DockSplitPane rootSplit() {
        // The root split made in the constructor, kept at index 0 by normalize.
        return (DockSplitPane) _dockedFrameContainer.getComponent(0);
    }

    private Window mainWindow() {
        return _rootPaneContainer instanceof Window ? (Window) _rootPaneContainer : SwingUtilities.getWindowAncestor((Component) _rootPaneContainer);
    }

    private static int validSide(int side) {
        // Any side other than 1, 2 or 4 becomes 8.
        return side == 1 || side == 2 || side == 4 ? side : 8;
    }
}
