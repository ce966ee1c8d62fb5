/*
 * Checks that the docking manager moves frames between the docked, autohidden, hidden and floating
 * states and returns them to where they were: the same split pane and pane index, tab index and
 * autohide group. Each test makes its own manager. The manager sits either on a JInternalFrame
 * root, so the test runs without a display, or on a shown JFrame on the event dispatch thread.
 * Frames come in through add, which sets the starting side and index in the frame's context before
 * addFrame.
 */
package com.jidesoft.docking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/**
 * Frames leaving a place and coming back to it through the docking manager.
 */
public class DockingManagerTest {
    /**
     * Set by each test before add is called, since add registers frames with it.
     */
    private DockingManager _manager;

    /**
     * The Output frame added with side 2 later reports current dock side 2, so these context
     * values take effect in addFrame.
     */
    private DockableFrame add(String title, int side, int index) {
        DockableFrame frame = new DockableFrame(title);
        frame.getContext().setInitSide(side);
        frame.getContext().setInitIndex(index);
        _manager.addFrame(frame);
        return frame;
    }

    private void headlessManager() {
        JInternalFrame root = new JInternalFrame();
        _manager = new DockingManager(root, root.getContentPane());
    }

    @Test
    public void autoHiddenFrameDocksBackIntoItsSplitPane() {
        headlessManager();
        DockableFrame project = add("Project", 8, 0);
        DockableFrame output = add("Output", 2, 0);
        // The frame sits in a container whose parent is the split pane; the pane index is taken
        // now so it can be compared after docking back.
        DockSplitPane split = (DockSplitPane) output.getParent().getParent();
        int index = split.indexOfPane(output.getParent());
        assertEquals(2, output.getContext().getCurrentDockSide());

        _manager.autohideFrame(output, false);
        assertTrue(output.isAutohide());
        assertEquals(0, _manager.getAutoHideContaner(2).getGroupIndex(output));
        // The saved state records the docked mode and the split's dock ID, and dockFrame then
        // returns the frame to that split at the same index.
        PreviousState state = output.getDockPreviousState();
        assertEquals(DockContext.STATE_FRAMEDOCKED, state.dockingMode);
        assertEquals(split.getDockID(), ((PreviousState.GroupEntry) state.entries.get(0)).dockID);

        _manager.dockFrame(output, false);
        assertTrue(output.isDocked());
        assertSame(split, output.getParent().getParent());
        assertEquals(index, split.indexOfPane(output.getParent()));
        // The container the frame returns into carries the workspace dock ID saved in the state.
        assertEquals(state.workspaceDockID, ((DockContainer) output.getParent()).getDockID());
        assertEquals(-1, _manager.getAutoHideContaner(2).getGroupIndex(output));
        assertTrue(project.isDocked());
    }

    @Test
    public void hiddenFrameShowsAgainAtItsTabAndItsAutohideGroup() {
        headlessManager();
        DockableFrame a = add("A", 8, 0);
        DockableFrame b = add("B", 8, 0);
        DockableFrame c = add("C", 8, 0);
        // Three frames with the same side and index share one tab container.
        DockContainer tabs = (DockContainer) a.getParent();
        assertEquals(3, tabs.getTabCount());

        _manager.hideFrame(b);
        assertTrue(b.isHidden());
        assertEquals(2, tabs.getTabCount());
        _manager.showFrame(b);
        assertTrue(b.isDocked());
        // B returns to index 1, between A and C, not to the end.
        assertEquals(1, tabs.indexOfComponent(b));

        // all three hidden together form one group; one of them hidden and shown returns to it
        _manager.autohideFrame(a, false);
        AutoHideContainer bar = _manager.getAutoHideContaner(8);
        assertEquals(0, bar.getGroupIndex(c));
        // Hiding C takes it out of group 0; showing it restores both the autohidden state and the
        // group, which again holds three frames.
        _manager.hideFrame(c);
        assertEquals(-1, bar.getGroupIndex(c));
        _manager.showFrame(c);
        assertTrue(c.isAutohide());
        assertEquals(0, bar.getGroupIndex(c));
        assertEquals(3, bar.getGroup(a).size());
    }

    /**
     * Adding a frame the manager already holds throws IllegalStateException.
     */
    @Test(expected = IllegalStateException.class)
    public void aFrameIsAddedOnce() {
        headlessManager();
        DockableFrame a = add("A", 8, 0);
        _manager.addFrame(a);
    }

    @Test
    public void tabbedContainerFloatsInItsOwnWindowAndDocksBack() throws Exception {
        // Skipped without a display, since this test shows a real window.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        // invokeAndWait rethrows a failed assertion wrapped in an InvocationTargetException, so
        // the test still fails.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                JFrame window = new JFrame();
                try {
                    _manager = new DockingManager(window, window.getContentPane());
                    DockableFrame a = add("A", 8, 0);
                    DockableFrame b = add("B", 8, 0);
                    add("C", 4, 0);
                    window.setSize(600, 400);
                    window.setVisible(true);
                    DockContainer tabs = (DockContainer) a.getParent();
                    DockSplitPane split = (DockSplitPane) tabs.getParent();

                    // Floating A takes its whole tab container, B included, into one DockTabGroup
                    // window at the given bounds, and the container leaves the split (-1).
                    _manager.floatFrame(a, new Rectangle(50, 60, 200, 150), false);
                    Window floating = SwingUtilities.getWindowAncestor(a);
                    assertTrue(floating instanceof DockTabGroup);
                    assertSame(floating, SwingUtilities.getWindowAncestor(b));
                    assertTrue(a.isFloated() && b.isFloated());
                    assertEquals(-1, split.indexOfPane(tabs));
                    // Taken while floating, the state records the window's dock ID and its bounds.
                    PreviousState floatState = PreviousState.createPreviousState(a);
                    assertEquals(((DockTabGroup) floating).getDockID(), floatState.parentDockID);
                    assertEquals(new Rectangle(50, 60, 200, 150), floatState.bounds);

                    // Docking A brings B along into one container at split index 0 and disposes
                    // the floating window.
                    _manager.dockFrame(a, false);
                    assertTrue(a.isDocked() && b.isDocked());
                    assertSame(a.getParent(), b.getParent());
                    assertEquals(0, split.indexOfPane(a.getParent()));
                    assertFalse(floating.isDisplayable());

                    // one tab floats alone, the other stays docked
                    _manager.floatFrame(b, null, true);
                    assertTrue(b.isFloated() && a.isDocked());
                    assertNotSame(SwingUtilities.getWindowAncestor(a), SwingUtilities.getWindowAncestor(b));
                }
                finally {
                    // Disposed in finally so a failed assertion does not leave the window open.
                    window.dispose();
                }
            }
        });
    }
}
