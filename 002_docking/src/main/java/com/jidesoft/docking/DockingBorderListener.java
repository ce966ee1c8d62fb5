/*
 * Turns mouse events on a dockable frame or a tabbed dock container into the docking manager's
 * drag, resize, state-toggle and context-menu calls. Each instance serves the single component
 * given to its constructor. A press records the start point, click ratios and bounds, then either
 * begins a frame drag from a title pane or tab panel, or picks a resize edge and begins a resize.
 * Drags feed the manager new mouse positions or clamped bounds, and the release ends whichever
 * operation the press began and resets that state. Mouse moves only set edge cursors and double
 * clicks toggle frame state; press, drag and release must arrive in that order because they share
 * fields.
 */
package com.jidesoft.docking;

import com.jidesoft.plaf.JideTabbedPaneUI;
import com.jidesoft.swing.JideCursors;
import com.jidesoft.swing.JideTabbedPane;
import com.jidesoft.utils.PortingUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JApplet;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

/**
 * <code>DockingBorderListener</code> is responsible for the dragging of both {@link DockContainer
 * DockContainer} and {@link DockableFrame DockableFrame}, depending on how
 * <code>DockingBorderListener</code> was instantiated, as well as resizing the component.
 */
class DockingBorderListener extends MouseInputAdapter implements SwingConstants {

    // the starting x,y point of mouse press in the root pane container
    private int startX, startY;

    // the starting mouse press point
    private int pressX, pressY;

    // the ratio of pressX to the width of the component
    private double ratioX;

    // the ratio of pressY to the height of the component, plus the tab height when tabs are shown
    private double ratioY;

    // the bounds when mouse is pressed
    private static Rectangle pressBounds;

    // the docking manager
    private DockingManager dockingManager;

    // the resizing direction: RESIZE_NONE or one of 1 to 8
    private int resizeDirection;

    // set when a press on the component hits no resize edge
    private boolean resizePending = false;

    /**
     * Default value for resizeDirection.
     */
    protected static final int RESIZE_NONE = 0;

    /**
     * Length in pixels of the corner zone along an edge: a press on an edge within this distance
     * of a neighbouring edge picks the diagonal direction instead of the straight one.
     */
    private int resizeMargin = 16;
    /**
     * Set only by the frame constructor; null when the listener serves a dock container.
     */
    private DockableFrame frame;
    /**
     * Set only by the container constructor, so exactly one of frame and tabbedPane is non-null.
     */
    private JideTabbedPane tabbedPane;
    /**
     * The component passed to whichever constructor ran; all resizing, cursor changes and
     * top-level lookups act on it.
     */
    private JComponent component;
    /**
     * Tab rectangles captured at press time in the tab panel's coordinates, used by mouseDragged
     * to find which tab the pointer is over while reordering.
     */
    private Rectangle[] tabBounds;

    /**
     * Listener for a single frame: title-pane presses drag the frame, and presses on the frame's
     * own border resize it.
     */
    public DockingBorderListener(DockableFrame component) {
        this.frame = component;
        this.component = component;
    }

    /**
     * Listener for a tabbed container: tab-panel presses drag its selected frame or reorder tabs,
     * and presses on the right or bottom border resize it.
     */
    public DockingBorderListener(DockContainer component) {
        this.tabbedPane = component;
        this.component = component;
    }

    /**
     * Fetches the docking manager from the component once and caches it, so later calls in the
     * same gesture reuse it.
     */
    private void initDockingManager() {
        if (this.dockingManager != null)
            return;
        if (this.component instanceof Dockable) {
            this.dockingManager = ((Dockable) component).getDockingManager();
        }
        else {
            new IllegalStateException("Internal Error: Non-dockable is passed to BorderListener.");
        }
    }

    /**
     * {@inheritDoc}
     */
    public void mousePressed(MouseEvent e) {
        // The manager must be fetched before anything below calls into it.
        initDockingManager();
        if (e.isPopupTrigger()) {
            showPopupMenu(e);
        }

        // The press point in the component's own coordinates, for example 50 pixels across a 200
        // pixel wide component, gives ratioX 0.25 so the manager can keep the grab point at the
        // same relative spot.
        if (component != null) {
            Point point = SwingUtilities.convertPoint((Component) e.getSource(), e.getPoint(), component);
            pressX = point.x;
            pressY = point.y;
        }
        // pressBounds is static, so every listener instance shares the bounds of the latest press;
        // mouseDragged resizes relative to these, not to the component's live bounds.
        pressBounds = component.getBounds();
        ratioX = (double) pressX / (double) pressBounds.width;
        // For a container with its tabs shown, 22 pixels are added to the height before dividing,
        // so ratioY measures against the taller total.
        ratioY = ((double) pressY) / (double) (pressBounds.height + (tabbedPane == null ? 0 : (tabbedPane.isTabShown() ? 22 : 0)));

        // Starts every press as a non-resize; only the edge tests below can change it, and
        // mouseReleased uses it to decide between ending a drag and ending a resize.
        resizeDirection = RESIZE_NONE;

        if (((Dockable) component).getDockingManager() == null)
            return;
        // The start point is taken in the root pane container's coordinates because the component
        // itself moves during a resize; mouseDragged converts the current point the same way, so
        // the deltas stay stable.
        Point p = SwingUtilities.convertPoint((Component) e.getSource(), e.getX(), e.getY(), (Component) ((Dockable) component).getDockingManager().getRootPaneContainer());
        startX = p.x;
        startY = p.y;

        // Title-pane press: a docked frame that may not be docked elsewhere, an autohidden frame,
        // and a frame currently shown from autohide are not dragged.
        if (frame != null && e.getSource() == frame.getUI().getTitlePane()) {
            if (frame != null && !frame.isDockable() && frame.isDocked()) {
                return;
            }
            if (frame.isAutohide()) {
                return;
            }
            if (frame.isAutohideShowing()) {
                return;
            }
            // The final false marks a drag that does not come from a tab; the tab-panel branch
            // passes true when the press hits a tab.
            dockingManager.beginDraggingFrame(component, startX, startY, ratioX, ratioY, false);
        }
        else if (tabbedPane != null && e.getSource() == ((JideTabbedPaneUI) tabbedPane.getUI()).getTabPanel()) {
            // The hit test needs tab-pane coordinates, while tabBounds are stored in the tab
            // panel's coordinates to match later drag events from that panel.
            Point tabPoint = SwingUtilities.convertPoint((Component) e.getSource(), e.getPoint(), tabbedPane);
            // A press on empty tab-panel space still drags the selected frame, but with the
            // not-from-tab flag.
            if (tabbedPane.getTabAtLocation(tabPoint.x, tabPoint.y) == -1) {
                dockingManager.beginDraggingFrame((DockableFrame) tabbedPane.getSelectedComponent(), startX, startY, ratioX, ratioY, false);
                tabBounds = new Rectangle[tabbedPane.getTabCount()];
                for (int i = 0; i < tabBounds.length; i++) {
                    tabBounds[i] = SwingUtilities.convertRectangle(tabbedPane, tabbedPane.getUI().getTabBounds(tabbedPane, i), (Component) e.getSource());
                }
            }
            else {
                DockableFrame frame = (DockableFrame) tabbedPane.getSelectedComponent();
                dockingManager.beginDraggingFrame(frame, startX, startY, ratioX, ratioY, true);
                tabBounds = new Rectangle[tabbedPane.getTabCount()];
                for (int i = 0; i < tabBounds.length; i++) {
                    tabBounds[i] = SwingUtilities.convertRectangle(tabbedPane, tabbedPane.getUI().getTabBounds(tabbedPane, i), (Component) e.getSource());
                }
            }
        }
        else {
            // Border press on the component: a docked frame outside a tab group is not resized
            // from here.
            if (!(component.getTopLevelAncestor() instanceof DockTabGroup)
                    && component instanceof DockableFrame && ((DockableFrame) component).isDocked()) {
                return;
            }
            // Inside a tab group holding more than one tabbed frame, only a floated frame can be
            // resized from its border.
            if (component.getTopLevelAncestor() instanceof DockTabGroup
                    && !(component instanceof DockableFrame && ((DockableFrame) component).isFloated())
                    && DockingUtilities.countTabbedFrames(
                    ((DockTabGroup) component.getTopLevelAncestor()).getContentPane()) > 1) {
                return;
            }
            // A dock container is resized from its border only when its top-level ancestor is a
            // tab group.
            if (component instanceof DockContainer
                    && !(component.getTopLevelAncestor() instanceof DockTabGroup)) {
                return;
            }
            if (dockingManager.isResizable()) {
                // Edge detection applies only when the press lands on the component itself, that
                // is on its insets, not on a child.
                if (e.getSource() == component) {
                    Insets insets = component.getInsets();
                    // A container tests only its right and bottom edges. Example: width 300, right
                    // inset 4, height 200, bottom inset 4; a press at x 297 is on the right edge,
                    // and with y above 180 (200 minus 16 minus 4) it becomes the south-east
                    // corner, value 4.
                    if (component instanceof DockContainer) {
                        if (insets.right > 0 && e.getX() >= component.getWidth() - insets.right) {
                            if (insets.bottom > 0 && e.getY() > component.getHeight() - resizeMargin - insets.bottom) {
                                resizeDirection = 4;
                            }
                            else {
                                resizeDirection = 3;
                            }
                        }
                        else if (insets.bottom > 0 && e.getY() >= component.getHeight() - insets.bottom) {
                            if (insets.right > 0 && e.getX() > component.getWidth() - resizeMargin - insets.right) {
                                resizeDirection = 4;
                            }
                            else {
                                resizeDirection = 5;
                            }
                        }
                        else {
                            // A press inside the insets hits no edge; the flag makes mouseReleased
                            // return early without ending a drag or resize.
                            resizePending = true;
                            return;
                        }
                    }
                    else {
                        // Frames test left, right, top and bottom in that order, so a press in an
                        // exact corner is resolved by the left or right test. The numbers follow
                        // SwingConstants: 1 north, 2 north-east, 3 east, 4 south-east, 5 south, 6
                        // south-west, 7 west, 8 north-west.
                        if (e.getX() <= insets.left) {
                            if (insets.top > 0 && e.getY() < insets.top + resizeMargin) {
                                resizeDirection = 8;
                            }
                            else if (insets.bottom > 0 && e.getY() > component.getHeight() - resizeMargin - insets.bottom) {
                                resizeDirection = 6;
                            }
                            else {
                                resizeDirection = 7;
                            }
                        }
                        else if (insets.right > 0 && e.getX() >= component.getWidth() - insets.right) {
                            if (insets.top > 0 && e.getY() < insets.top + resizeMargin) {
                                resizeDirection = 2;
                            }
                            else if (insets.bottom > 0 && e.getY() > component.getHeight() - resizeMargin - insets.bottom) {
                                resizeDirection = 4;
                            }
                            else {
                                resizeDirection = 3;
                            }
                        }
                        else if (insets.top > 0 && e.getY() <= insets.top) {
                            if (insets.left > 0 && e.getX() < insets.left + resizeMargin) {
                                resizeDirection = 8;
                            }
                            else if (insets.right > 0 && e.getX() > component.getWidth() - resizeMargin - insets.right) {
                                resizeDirection = 2;
                            }
                            else {
                                resizeDirection = 1;
                            }
                        }
                        else if (insets.bottom > 0 && e.getY() >= component.getHeight() - insets.bottom) {
                            if (insets.left > 0 && e.getX() < insets.left + resizeMargin) {
                                resizeDirection = 6;
                            }
                            else if (insets.right > 0 && e.getX() > component.getWidth() - resizeMargin - insets.right) {
                                resizeDirection = 4;
                            }
                            else {
                                resizeDirection = 5;
                            }
                        }
                        else {
                            resizePending = true;
                            return;
                        }
                    }
                    // Maps the direction to a resize cursor; for the straight edges a frame shown
                    // from autohide gets a library cursor instead of the standard one.
                    Cursor cursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
                    switch (resizeDirection) {
                        case 0: {
                            break;
                        }
                        case 1: {
                            cursor = this.frame == null || !frame.isAutohideShowing() ?
                                    Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR) :
                                    JideCursors.getPredefinedCursor(21);
                            break;
                        }
                        case 2: {
                            cursor = Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR);
                            break;
                        }
                        case 3: {
                            cursor = this.frame == null || !frame.isAutohideShowing() ?
                                    Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR) :
                                    JideCursors.getPredefinedCursor(20);
                            break;
                        }
                        case 4: {
                            cursor = Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR);
                            break;
                        }
                        case 5: {
                            cursor = frame == null ?
                                    Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR) :
                                    frame.isAutohideShowing() ?
                                            JideCursors.getPredefinedCursor(21) :
                                            Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR);
                            break;
                        }
                        case 6: {
                            cursor = Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR);
                            break;
                        }
                        case 7: {
                            cursor = this.frame == null || !frame.isAutohideShowing() ?
                                    Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR) :
                                    JideCursors.getPredefinedCursor(20);
                            break;
                        }
                        case 8: {
                            cursor = Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR);
                            break;
                        }
                    }

                    // The cursor is put on the top-level window's glass pane and the pane is made
                    // visible, so the resize cursor keeps showing wherever the pointer goes during
                    // the drag; mouseReleased hides it again.
                    Container root = component.getTopLevelAncestor();
                    if (root instanceof JFrame) {
                        ((JFrame) root).getGlassPane().setVisible(true);
                        ((JFrame) root).getGlassPane().setCursor(cursor);
                    }
                    else if (root instanceof JApplet) {
                        ((JApplet) root).getGlassPane().setVisible(true);
                        ((JApplet) root).getGlassPane().setCursor(cursor);
                    }
                    else if (root instanceof JWindow) {
                        ((JWindow) root).getGlassPane().setVisible(true);
                        ((JWindow) root).getGlassPane().setCursor(cursor);
                    }
                    else if (root instanceof JDialog) {
                        ((JDialog) root).getGlassPane().setVisible(true);
                        Component glassPane = ((JDialog) root).getGlassPane();
                        glassPane.setCursor(cursor);
                    }

                    // Only reached when an edge was hit, so the manager is told to begin resizing
                    // only with a direction from 1 to 8.
                    dockingManager.beginResizingFrame(component, resizeDirection);
                }
            }
        }

    }

    /**
     * {@inheritDoc}
     */
    public void mouseDragged(MouseEvent e) {
        // Drag events can arrive without a prior press on this listener, so the manager is fetched
        // here too and missing one ends the call.
        initDockingManager();
        if (dockingManager == null) {
            return;
        }

        // While a drag from the title pane or tab panel stays inside that source, the frame drag
        // is paused rather than moved, so a small motion does not undock anything; the real drag
        // resumes once the pointer leaves the source.
        if ((frame == null || frame.isDockable()) && !(e.getSource() instanceof DockableFrame) && !(e.getSource() instanceof DockContainer)
                && ((Component) e.getSource()).contains(e.getPoint())) {
            dockingManager.pauseDragFrame();
            if (tabbedPane == null || e.getSource() != ((JideTabbedPaneUI) tabbedPane.getUI()).getTabPanel()) {
                return;
            }
            else if (tabbedPane.getTabCount() <= 1) {
                return;
            }
            else {
                // Finds which tab rectangle recorded at press time contains the pointer; dragging
                // over another tab moves the selected tab to that index, and the gap between tabs
                // leaves the order unchanged.
                int tabIndex = -1;
                for (int i = 0; i < tabBounds.length; i++) {
                    if (tabBounds[i].contains(e.getPoint())) {
                        tabIndex = i;
                        break;
                    }
                }
                if (tabIndex == -1) {
                    return;
                }
                if (tabIndex != tabbedPane.getSelectedIndex()) {
                    tabbedPane.moveSelectedTabTo(tabIndex);
                }
                return;
            }
        }

        // pressBounds is null after a release or before any press, so stray drag events do
        // nothing.
        if (pressBounds == null) {
            return;
        }

        // Deltas are start minus current, so moving right or down gives negative values; for
        // example a move 30 pixels right gives deltaX -30.
        Point mousePoint = SwingUtilities.convertPoint((Component) e.getSource(), e.getX(), e.getY(), (Component) ((Dockable) component).getDockingManager().getRootPaneContainer());
        int deltaX = startX - mousePoint.x;
        int deltaY = startY - mousePoint.y;

        DockableFrame movedFrame = null;

        // Title-pane drags apply the same refusals as the press, plus maximized frames, and then
        // move the frame.
        if (frame != null && e.getSource() == frame.getUI().getTitlePane()) {
            if (frame != null && !frame.isDockable() && frame.isDocked()) {
                return;
            }
            if (frame.isMaximized()) {
                return;
            }
            if (frame.isAutohide()) {
                return;
            }
            if (frame.isAutohideShowing()) {
                return;
            }
            movedFrame = frame;
        }
        else if (tabbedPane != null && e.getSource() == ((JideTabbedPaneUI) tabbedPane.getUI()).getTabPanel()) {
            // Tab-panel drags act on the currently selected frame with the same refusals.
            DockableFrame frame = (DockableFrame) tabbedPane.getSelectedComponent();
            if (frame != null && !frame.isDockable() && frame.isDocked()) {
                return;
            }
            if (frame.isMaximized()) {
                return;
            }
            if (frame.isAutohide()) {
                return;
            }
            if (frame.isAutohideShowing()) {
                return;
            }

            movedFrame = frame;
        }


        // A frame drag is forwarded only for the left button, but any frame drag returns here so
        // it never falls through to resizing.
        if (movedFrame != null) {
            if (SwingUtilities.isLeftMouseButton(e)) {
                dockingManager.dragFrame(movedFrame, mousePoint.x, mousePoint.y, PortingUtils.getMouseModifiers(e));
            }
            return;
        }

        if (!dockingManager.isResizable()) {
            return;
        }

        // Resizing: each case below turns the deltas into new bounds, clamping first to the
        // minimum and maximum size and then to the parent's edges.
        Dimension minimumSize = component.getMinimumSize();
        Dimension maximumSize = component.getMaximumSize();

        // init with current component values.
        int x = component.getX();
        int y = component.getY();
        int newWidth;
        int newHeight;

        Rectangle parentBound;

        // The unbounded rectangle means the right and bottom clamps never bind for a container;
        // the left and top clamps against zero still do.
        if (component instanceof DockContainer) {
            // a DockContainer is not limited by its parent's bounds
            parentBound = new Rectangle(0, 0, Integer.MAX_VALUE, Integer.MAX_VALUE);
        }
        else {
            // For frames the parent's size limits how far the right and bottom edges may move.
            Container parent = component.getParent();
            parentBound = parent.getBounds();
        }

        switch (resizeDirection) {
            case RESIZE_NONE:
                return;
            // Height grows as the pointer moves up. Example: height 100, minimum 50, pointer moved
            // down 80 gives deltaY -80 and height 20; the clamp resets deltaY to -50, so the
            // height is 50 and the top moves down 50.
            case NORTH:
                newWidth = pressBounds.width;
                newHeight = pressBounds.height + deltaY;

                if (newHeight < minimumSize.height) {
                    deltaY = -(pressBounds.height - minimumSize.height);
                    newHeight = pressBounds.height + deltaY;
                }
                else if (newHeight > maximumSize.height) {
                    deltaY = maximumSize.height - pressBounds.height;
                    newHeight = pressBounds.height + deltaY;
                }

                // The top edge may not pass the parent's top: deltaY becomes pressBounds.y, which
                // puts y at 0.
                if (pressBounds.y - deltaY < 0) {
                    deltaY = pressBounds.y;
                    newHeight = pressBounds.height + deltaY;
                }

                // The bottom edge stays fixed, so y moves opposite to the height change.
                x = pressBounds.x;
                y = pressBounds.y - deltaY;
                break;
            // Combines the north rules for height with the east rules for width; only y changes
            // because the left edge stays fixed.
            case NORTH_EAST:
                newWidth = pressBounds.width - deltaX;
                newHeight = pressBounds.height + deltaY;

                if (newHeight < minimumSize.height) {
                    deltaY = -(pressBounds.height - minimumSize.height);
                    newHeight = pressBounds.height + deltaY;
                }
                else if (newHeight > maximumSize.height) {
                    deltaY = maximumSize.height - pressBounds.height;
                    newHeight = pressBounds.height + deltaY;
                }

                if (pressBounds.y - deltaY < 0) {
                    deltaY = pressBounds.y;
                    newHeight = pressBounds.height + deltaY;
                }

                if (newWidth < minimumSize.width) {
                    deltaX = pressBounds.width - minimumSize.width;
                    newWidth = pressBounds.width - deltaX;
                }
                else if (newWidth > maximumSize.width) {
                    deltaX = -(maximumSize.width - pressBounds.width);
                    newWidth = pressBounds.width - deltaX;
                }

                // Keeps the right edge inside the parent; see the east case for a worked example.
                if (pressBounds.x + pressBounds.width - deltaX > parentBound.width) {
                    deltaX = pressBounds.x + pressBounds.width - parentBound.width;
                    newWidth = pressBounds.width - deltaX;
                }

                x = pressBounds.x;
                y = pressBounds.y - deltaY;

                break;
            // Width grows as the pointer moves right. Example: x 10, width 200, parent width 300,
            // pointer moved right 150 gives deltaX -150 and a right edge at 360; the clamp sets
            // deltaX to 210 minus 300, -90, so the width is 290 and the right edge sits at 300.
            case EAST:
                newWidth = pressBounds.width - deltaX;
                newHeight = pressBounds.height;

                if (newWidth < minimumSize.width) {
                    deltaX = pressBounds.width - minimumSize.width;
                    newWidth = pressBounds.width - deltaX;
                }
                else if (newWidth > maximumSize.width) {
                    deltaX = -(maximumSize.width - pressBounds.width);
                    newWidth = pressBounds.width - deltaX;
                }

                if (pressBounds.x + pressBounds.width - deltaX > parentBound.width) {
                    deltaX = pressBounds.x + pressBounds.width - parentBound.width;
                    newWidth = pressBounds.width - deltaX;
                }

                break;
            // Both the right and bottom edges follow the pointer; the parent clamps adjust only
            // the deltas, so the sizes are recomputed from the final deltas after both clamps.
            case SOUTH_EAST:
                newWidth = pressBounds.width - deltaX;

                if (newWidth < minimumSize.width) {
                    deltaX = pressBounds.width - minimumSize.width;
                    newWidth = pressBounds.width - deltaX;
                }
                else if (newWidth > maximumSize.width) {
                    deltaX = -(maximumSize.width - pressBounds.width);
                    newWidth = pressBounds.width - deltaX;
                }

                if (pressBounds.x + pressBounds.width - deltaX > parentBound.width) {
                    deltaX = pressBounds.x + pressBounds.width - parentBound.width;
                }

                newHeight = pressBounds.height - deltaY;

                if (newHeight < minimumSize.height) {
                    deltaY = pressBounds.height - minimumSize.height;
                    newHeight = pressBounds.height - deltaY;
                }
                else if (newHeight > maximumSize.height) {
                    deltaY = -(maximumSize.height - pressBounds.height);
                    newHeight = pressBounds.height - deltaY;
                }

                if (pressBounds.y + pressBounds.height - deltaY > parentBound.height) {
                    deltaY = pressBounds.y + pressBounds.height - parentBound.height;
                }

                newWidth = pressBounds.width - deltaX;
                newHeight = pressBounds.height - deltaY;
                break;
            // Only the bottom edge moves; the final height is recomputed after the parent clamp,
            // which corrects only deltaY.
            case SOUTH:
                newWidth = pressBounds.width;
                newHeight = pressBounds.height - deltaY;

                if (newHeight < minimumSize.height) {
                    deltaY = pressBounds.height - minimumSize.height;
                    newHeight = pressBounds.height - deltaY;
                }
                else if (newHeight > maximumSize.height) {
                    deltaY = -(maximumSize.height - pressBounds.height);
                    newHeight = pressBounds.height - deltaY;
                }

                if (pressBounds.y + pressBounds.height - deltaY > parentBound.height) {
                    deltaY = pressBounds.y + pressBounds.height - parentBound.height;
                }

                newWidth = pressBounds.width;
                newHeight = pressBounds.height - deltaY;
                break;
            // The left edge follows the pointer with west rules and the bottom edge with south
            // rules, so x shifts opposite to the width change while y stays put.
            case SOUTH_WEST:
                newWidth = pressBounds.width + deltaX;

                if (newWidth < minimumSize.width) {
                    deltaX = -(pressBounds.width - minimumSize.width);
                    newWidth = pressBounds.width + deltaX;
                }
                else if (newWidth > maximumSize.width) {
                    deltaX = maximumSize.width - pressBounds.width;
                    newWidth = pressBounds.width + deltaX;
                }

                // The left edge may not pass the parent's left side: deltaX becomes pressBounds.x,
                // which puts x at 0.
                if (pressBounds.x - deltaX < 0) {
                    deltaX = pressBounds.x;
                    newWidth = pressBounds.width + deltaX;
                }

                newHeight = pressBounds.height - deltaY;

                if (newHeight < minimumSize.height) {
                    deltaY = pressBounds.height - minimumSize.height;
                    newHeight = pressBounds.height - deltaY;
                }
                else if (newHeight > maximumSize.height) {
                    deltaY = -(maximumSize.height - pressBounds.height);
                    newHeight = pressBounds.height - deltaY;
                }

                if (pressBounds.y + pressBounds.height - deltaY > parentBound.height) {
                    deltaY = pressBounds.y + pressBounds.height - parentBound.height;
                }

                x = pressBounds.x - deltaX;
                y = pressBounds.y;

                newWidth = pressBounds.width + deltaX;
                newHeight = pressBounds.height - deltaY;
                break;
            // Width grows as the pointer moves left, and x moves left by the same amount so the
            // right edge stays fixed.
            case WEST:
                newWidth = pressBounds.width + deltaX;
                newHeight = pressBounds.height;

                if (newWidth < minimumSize.width) {
                    deltaX = -(pressBounds.width - minimumSize.width);
                    newWidth = pressBounds.width + deltaX;
                }
                else if (newWidth > maximumSize.width) {
                    deltaX = maximumSize.width - pressBounds.width;
                    newWidth = pressBounds.width + deltaX;
                }

                if (pressBounds.x - deltaX < 0) {
                    deltaX = pressBounds.x;
                    newWidth = pressBounds.width + deltaX;
                }

                x = pressBounds.x - deltaX;
                y = pressBounds.y;

                newWidth = pressBounds.width + deltaX;
                newHeight = pressBounds.height;
                break;
            // Both the left and top edges move, each clamped to the size limits and then to zero,
            // so x and y shift opposite to the size changes.
            case NORTH_WEST:
                newWidth = pressBounds.width + deltaX;
                newHeight = pressBounds.height + deltaY;

                if (newWidth < minimumSize.width) {
                    deltaX = -(pressBounds.width - minimumSize.width);
                    newWidth = pressBounds.width + deltaX;
                }
                else if (newWidth > maximumSize.width) {
                    deltaX = maximumSize.width - pressBounds.width;
                    newWidth = pressBounds.width + deltaX;
                }

                if (pressBounds.x - deltaX < 0) {
                    deltaX = pressBounds.x;
                    newWidth = pressBounds.width + deltaX;
                }

                if (newHeight < minimumSize.height) {
                    deltaY = -(pressBounds.height - minimumSize.height);
                    newHeight = pressBounds.height + deltaY;
                }
                else if (newHeight > maximumSize.height) {
                    deltaY = maximumSize.height - pressBounds.height;
                    newHeight = pressBounds.height + deltaY;
                }

                if (pressBounds.y - deltaY < 0) {
                    deltaY = pressBounds.y;
                    newHeight = pressBounds.height + deltaY;
                }

                x = pressBounds.x - deltaX;
                y = pressBounds.y - deltaY;

                newWidth = pressBounds.width + deltaX;
                newHeight = pressBounds.height + deltaY;
                break;
            // Any other direction value leaves the bounds untouched.
            default:
                return;
        }
        // A frame shown from autohide is held within the docked frame container's area, converted
        // into the frame's parent coordinates; x and y are raised to that area's origin and the
        // sizes capped at its size.
        if (frame != null && frame.isAutohideShowing()) {
            Rectangle sideBound = dockingManager.getDockedFrameContainer().getBounds();
            Rectangle convertedSideBound = SwingUtilities.convertRectangle(dockingManager.getDockedFrameContainer().getParent(), sideBound, component.getParent());
            if (y < convertedSideBound.y)
                y = convertedSideBound.y;
            if (x < convertedSideBound.x)
                x = convertedSideBound.x;
            if (newWidth > convertedSideBound.width)
                newWidth = convertedSideBound.width;
            if (newHeight > convertedSideBound.height)
                newHeight = convertedSideBound.height;
        }
        // The manager applies the computed bounds; this listener never sets the component's bounds
        // directly.
        dockingManager.resizingFrame(component, x, y, newWidth, newHeight);
    }

    /**
     * {@inheritDoc}
     */
    public void mouseReleased(MouseEvent e) {
        // Releases can arrive without a manager being cached yet, so it is fetched and checked
        // first.
        initDockingManager();
        if (dockingManager == null) {
            return;
        }

        if (e.isPopupTrigger()) {
            showPopupMenu(e);
        }
        // Cleared at once so any late drag event from this gesture is ignored.
        pressBounds = null;

        // A press that hit no edge began neither a drag nor a resize, so there is nothing to end.
        if (resizePending) {
            resizePending = false;
            return;
        }

        if (resizeDirection == RESIZE_NONE) {
            // For a frame listener any release without a resize ends the drag, whichever part of
            // the frame sent the event.
            if (frame != null) {
                dockingManager.endDraggingFrame(frame);
                return;
            }
            if (tabbedPane != null && e.getSource() == ((JideTabbedPaneUI) tabbedPane.getUI()).getTabPanel()) {
                DockableFrame frame = (DockableFrame) tabbedPane.getSelectedComponent();
                dockingManager.endDraggingFrame(frame);
                // Tab rectangles are dropped so the next press captures fresh ones.
                tabBounds = null;
                return;
            }
        }
        else {
            // Undoes what mousePressed did when a resize began: resets the glass pane cursor and
            // hides the pane, then ends the resize.
            Container root = component.getTopLevelAncestor();
            if (root instanceof JFrame) {
                ((JFrame) component.getTopLevelAncestor()).getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                ((JFrame) component.getTopLevelAncestor()).getGlassPane().setVisible(false);
            }
            else if (root instanceof JApplet) {
                ((JApplet) root).getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                ((JApplet) root).getGlassPane().setVisible(false);
            }
            else if (root instanceof JWindow) {
                ((JWindow) root).getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                ((JWindow) root).getGlassPane().setVisible(false);
            }
            else if (root instanceof JDialog) {
                ((JDialog) root).getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                Component glassPane = ((JDialog) root).getGlassPane();
                glassPane.setVisible(false);
            }

            dockingManager.endResizingFrame(component);
        }

        // reset parameters
        startX = startY = pressX = pressY = 0;
        // Resetting to no direction means the next release without a new edge press is treated as
        // the end of a drag.
        pressBounds = null;
        resizeDirection = RESIZE_NONE;
    }

    /**
     * {@inheritDoc}
     */
    public void mouseMoved(MouseEvent e) {
        // Cursor feedback runs only for a container or for a frame shown from autohide; other
        // frames return at once.
        if ((frame == null && component == null) || ((frame != null && !frame.isAutohideShowing()))) {
            return;
        }

        initDockingManager();

        // Calls the manager without a null check, so it relies on initDockingManager finding a
        // dockable component.
        if (!dockingManager.isResizable()) {
            return;
        }

        // Pointer over a child, not the component's own insets, so the border cursor is cleared.
        if (e.getSource() != component) {
            component.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            return;
        }

        // The same guards as mousePressed, so the cursor only suggests a resize that a press would
        // actually start.
        if (!(component.getTopLevelAncestor() instanceof DockTabGroup) && component instanceof DockableFrame && ((DockableFrame) component).isDocked()) {
            return;
        }

        if (component instanceof DockContainer && !(component.getTopLevelAncestor() instanceof DockTabGroup)) {
            return;
        }
        if (component.getTopLevelAncestor() instanceof DockTabGroup && !(component instanceof DockableFrame && ((DockableFrame) component).isFloated())
                && DockingUtilities.countTabbedFrames(((DockTabGroup) component.getTopLevelAncestor()).getContentPane()) > 1) {
            return;
        }

        // Mirrors the edge tests of mousePressed but sets the component's own cursor instead of
        // the glass pane's.
        Insets insets = component.getInsets();
        if (component instanceof DockContainer) {
            // The container checks its right edge first, then leaves the default cursor anywhere
            // above the bottom inset; only the bottom band remains, split into the corner zone and
            // the plain south edge.
            if (e.getX() >= component.getWidth() - insets.right) {
                if (insets.bottom > 0 && e.getY() > component.getHeight() - resizeMargin - insets.bottom) {
                    component.setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
                    return;
                }
                else {
                    component.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
                    return;
                }
            }
            else if (e.getY() < component.getHeight() - insets.bottom) {
                component.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                return;
            }
            else if (insets.right > 0 && e.getX() > component.getWidth() - resizeMargin - insets.right) {
                component.setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
                return;
            }
            else {
                component.setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
                return;
            }
        }

        // Left edge: the top or bottom corner zone gives a diagonal cursor, the rest a horizontal
        // one.
        if (e.getX() <= insets.left) {
            if (insets.top > 0 && e.getY() < insets.top + resizeMargin) {
                component.setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
                return;
            }
            else if (insets.bottom > 0 && e.getY() > component.getHeight() - resizeMargin - insets.bottom) {
                component.setCursor(Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
                return;
            }
            else {
                component.setCursor(frame == null || !frame.isAutohideShowing() ?
                                Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR) :
                                JideCursors.getPredefinedCursor(20)
                );
                return;
            }
        }
        else if (e.getX() >= component.getWidth() - insets.right) {
            if (insets.top > 0 && e.getY() < insets.top + resizeMargin) {
                component.setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
                return;
            }
            else if (insets.bottom > 0 && e.getY() > component.getHeight() - resizeMargin - insets.bottom) {
                component.setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
                return;
            }
            else {
                component.setCursor(frame == null || !frame.isAutohideShowing() ?
                                Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR) :
                                JideCursors.getPredefinedCursor(20)
                );
                return;
            }
        }
        else if (e.getY() <= insets.top) {
            if (insets.left > 0 && e.getX() < insets.left + resizeMargin) {
                component.setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
                return;
            }
            else if (insets.right > 0 && e.getX() > component.getWidth() - resizeMargin - insets.right) {
                component.setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
                return;
            }
            else {
                component.setCursor(frame == null || !frame.isAutohideShowing() ?
                                Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR) :
                                JideCursors.getPredefinedCursor(21)
                );
                return;
            }
        }
        else if (e.getY() < component.getHeight() - insets.bottom) {
            component.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            return;
        }
        else if (insets.left > 0 && e.getX() < insets.left + resizeMargin) {
            component.setCursor(Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
            return;
        }
        else if (insets.right > 0 && e.getX() > component.getWidth() - resizeMargin - insets.right) {
            component.setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
            return;
        }
        else {
            component.setCursor(frame == null || !frame.isAutohideShowing() ?
                            Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR) :
                            JideCursors.getPredefinedCursor(21));
            return;
        }
    }

    public void mouseEntered(MouseEvent e) {
    }

    /**
     * Restores the frame's default cursor so a resize cursor set by mouseMoved does not linger
     * after the pointer leaves.
     */
    public void mouseExited(MouseEvent e) {
        if (frame == null) {
            return;
        }
        frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * A click is delivered after its press, which has already fetched the manager used below.
     */
    public void mouseClicked(MouseEvent e) {
        if (e.isPopupTrigger()) {
            showPopupMenu(e);
        }

        // Only left-button double clicks toggle anything.
        if (e.getClickCount() != 2 || !SwingUtilities.isLeftMouseButton(e)) {
            return;
        }

        if (frame != null && e.getSource() == frame.getUI().getTitlePane()) {
            // On a title pane, a double-click action of 0 toggles the frame's state with false, 1
            // toggles its maximized state, and any other value does nothing.
            if (dockingManager.getDoubleClickAction() == 0) {
                dockingManager.toggleState(frame, false);
                return;
            }
            else if (dockingManager.getDoubleClickAction() != 1) {
                return;
            }
            dockingManager.toggleMaximizeState(frame);
        }
        else if (tabbedPane != null && e.getSource() == ((JideTabbedPaneUI) tabbedPane.getUI()).getTabPanel()) {
            DockableFrame frame = (DockableFrame) tabbedPane.getSelectedComponent();
            dockingManager.toggleState(frame, true);
        }
    }

    /**
     * Shows the manager's context menu for a title pane or for the tab under the pointer, and
     * consumes the event on every path, including those that show nothing.
     */
    private void showPopupMenu(MouseEvent e) {
        if (frame != null && e.getSource() == frame.getUI().getTitlePane()) {
            // The false marks a menu raised from a title pane; the tab branch below passes true.
            dockingManager.showContextMenu((Component) e.getSource(), e.getPoint(), frame, false);
            e.consume();
            return;
        }

        if (tabbedPane == null) {
            e.consume();
            return;
        }

        if (e.getSource() != ((JideTabbedPaneUI) tabbedPane.getUI()).getTabPanel()) {
            e.consume();
            return;
        }

        // The tab under the pointer, not the selected one, supplies the frame for the menu; a
        // click on empty tab-panel space shows no menu.
        Point popupPoint = SwingUtilities.convertPoint((Component) e.getSource(), e.getPoint(), tabbedPane);
        int index = tabbedPane.getTabAtLocation(popupPoint.x, popupPoint.y);
        if (index == -1) {
            e.consume();
            return;
        }

        DockableFrame activeFrame = (DockableFrame) tabbedPane.getComponentAt(index);
        dockingManager.showContextMenu((Component) e.getSource(), e.getPoint(), activeFrame, true);
        e.consume();
    }
}
