/*
 * Animates a dockable frame sliding out from one edge of a container, driven by a Swing Timer
 * whose ticks call actionPerformed. When autohideFrame is set, one tick marks that frame
 * autohidden and removes it from its parent. Otherwise each tick runs animateStep on frame, sizing
 * currentBounds to stepCount/steps of startBounds along the axis picked by side. Those two fields
 * carry over between ticks and reset once stepCount reaches steps; the frame then either gets its
 * final bounds and is registered with the DockingManager, or is removed. Callers construct, call
 * start(), and may stop() or interrupt() early.
 */
package com.jidesoft.docking;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;

import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

class AutohideAnimator implements ActionListener {
    private Container container;

    private DockableFrame frame;

    private Rectangle startBounds;

    private int side;

    private int stepCount;

    private boolean animated;

    private DockingManager dockingManager;

    private DockableFrame autohideFrame;

    private Timer timer;

    /**
     * Working copy of startBounds changed on each tick; null means the next tick begins from a
     * fresh copy.
     */
    private Rectangle currentBounds;

    private int steps;

    public AutohideAnimator(DockingManager dockingManager, Container container, DockableFrame frame, Rectangle startBounds, int side, boolean animated,
                            int delay) {
        // Uses a 5 ms timer period and 5 steps; the caller's delay becomes only the initial delay
        // before the first tick.
        this(dockingManager, container, frame, startBounds, side, animated, 5, 5, delay);
    }

    public AutohideAnimator(DockingManager dockingManager, Container container, DockableFrame frame, Rectangle startBounds, int side, boolean animated,
                            int delay, int step, int timerDelay) {
        this(dockingManager, container, frame, startBounds, side, animated, delay, step, timerDelay, null, null, 0);
    }

    /**
     * This variation will call autohideFrame.setAutohide(true) when the timer fires.
     */
    public AutohideAnimator(DockingManager dockingManager, Container container, DockableFrame frame, Rectangle startBounds, int side, boolean animated,
                            int delay, DockableFrame autohideFrame, Rectangle bounds, int add) {
        this(dockingManager, container, frame, startBounds, side, animated, 5, 5, delay, autohideFrame, bounds, add);
    }

    /**
     * This variation will call autohideFrame.setAutohide(true) when the timer fires.
     */
    public AutohideAnimator(DockingManager dockingManager, Container container, DockableFrame frame, Rectangle startBounds, int side, boolean animated,
                            int delay, int steps, int timerDelay, DockableFrame autohideFrame, Rectangle bounds, int add) {
        this.dockingManager = dockingManager;
        this.container = container;
        this.frame = frame;
        this.startBounds = startBounds;
        this.side = side;
        this.autohideFrame = autohideFrame;
        this.steps = steps;
        this.animated = animated;
        stepCount = 0;
        timer = new Timer(delay, this);
        timer.setInitialDelay(timerDelay);
    }

    /**
     * True if either the focus owner or the permanent focus owner lies inside the given container;
     * a null owner counts as not inside.
     */
    protected boolean containerContainsFocus(Container frame) {
        Component focus = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        Component permanentFocus = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
        return (focus == null ? false : SwingUtilities.isDescendingFrom(focus, frame)) || (permanentFocus == null ? false :
                SwingUtilities.isDescendingFrom(permanentFocus, frame));
    }

    /*
    * Timer event
    */
    public void actionPerformed(ActionEvent e) {
        // Hide case: finishes in one tick and resets the run state, but does not stop the timer
        // itself.
        if (autohideFrame != null) // this is the case we actually hide a frame.
        {
            try {
                autohideFrame.setAutohide(true);
            }
            catch (PropertyVetoException e1) {
                // ignore
            }
            if (autohideFrame.getParent() != null) {
                // The manager is told no frame is showing before the frame is detached and its
                // area repainted.
                dockingManager.setAutohideShowingFrame(null);
                Container parent = autohideFrame.getParent();
                if (parent != null) {
                    parent.remove(autohideFrame);
                    parent.repaint();
                }
            }
            currentBounds = null;
            stepCount = 0;
            autohideFrame = null;
        }
        else if (frame != null) { // this is the case we really show a frame
            animate(frame);
        }
    }

    private void animate(DockableFrame aframe) {
        animateStep(aframe, startBounds, side, animated);
    }

    /*
    * When Timer triggered timer action performed
    */
    private void animateStep(DockableFrame aframe, Rectangle suggestedBounds, int side, boolean suggestedAnimated) {
        if (!aframe.isVisible()) {
            aframe.setVisible(true);
        }

        // Copied so the caller's startBounds stays unchanged while the working rectangle is
        // resized.
        if (currentBounds == null) {
            currentBounds = new Rectangle(suggestedBounds);
        }

        // First tick of a run: in animated mode the frame is added to the palette layer, and its
        // content may be hidden until the run ends.
        if (stepCount == 0) {
            if (animated) {
                container.add(aframe, JLayeredPane.PALETTE_LAYER);
            }
            if (dockingManager.isAuthideShowingContentHidden()) {
                aframe.getContentPane().setVisible(false);
            }
        }

        if (suggestedAnimated) {
            // grow by one step
            stepCount++;

            // Sides 1 and 8 grow height or width with the top-left corner fixed; 2 and 4 also move
            // y or x so the bottom or right edge stays at startBounds' edge; other values leave
            // the size as it is.
            switch (side) {
				case 1:
					// Example with steps 5 and height 200: tick 1 gives 40, tick 3 gives 120, tick
					// 5 gives the full 200.
					currentBounds.height = (suggestedBounds.height * stepCount) / steps;
					break;
				case 2:
					currentBounds.height = (suggestedBounds.height * stepCount) / steps;
					// With y 100 and height 200, a height of 40 gives y 260, keeping the bottom
					// edge at 300.
					currentBounds.y = suggestedBounds.y + suggestedBounds.height - currentBounds.height;
					break;
				case 4:
					currentBounds.width = (suggestedBounds.width * stepCount) / steps;
					currentBounds.x = suggestedBounds.x + suggestedBounds.width - currentBounds.width;
					break;
				case 8:
					currentBounds.width = (suggestedBounds.width * stepCount) / steps;
					break;
				default:
					break;
            }
            aframe.setBounds(currentBounds);
        }
        else {
            // shrink by five steps
            stepCount += 5;
            switch (side) {
				case 1:
					// Shrinks by the remaining fraction: with steps 10 and height 200, stepCount 5
					// gives 100, then 10 gives 0; with 5 steps the first tick already gives 0.
					currentBounds.height = ((steps - stepCount) * suggestedBounds.height) / steps;
					break;
				case 2:
					currentBounds.height = ((steps - stepCount) * suggestedBounds.height) / steps;
					currentBounds.y = suggestedBounds.y + suggestedBounds.height - currentBounds.height;
					break;
				case 4:
					currentBounds.width = ((steps - stepCount) * suggestedBounds.width) / steps;
					currentBounds.x = suggestedBounds.x + suggestedBounds.width - currentBounds.width;
					break;
				case 8:
					currentBounds.width = ((steps - stepCount) * suggestedBounds.width) / steps;
					break;
				default:
					break;
            }
            aframe.setBounds(currentBounds);
            // The whole startBounds area is repainted, since the shrunken frame no longer covers
            // all of it.
            container.repaint(suggestedBounds.x, suggestedBounds.y, suggestedBounds.width, suggestedBounds.height);
            aframe.repaint();
        }

        // The run ends here; the timer is stopped only when no hide is pending, and stepCount and
        // currentBounds are reset for a later run.
        if (stepCount >= steps) {
            if (autohideFrame == null) {
                this.stop();
            }

            currentBounds = null;
            stepCount = 0;
            autohideFrame = null;

            // Grow finished: the dock side is recorded, the content shown again, startBounds
            // applied, and the frame marked showing and registered with the manager.
            if (suggestedAnimated) {
                aframe.getContext().setCurrentDockSide(side);
                if (dockingManager.isAuthideShowingContentHidden()) {
                    aframe.getContentPane().setVisible(true);
                }
                aframe.setBounds(suggestedBounds);
                try {
                    aframe.setAutohideShowing(true);
                }
                catch (PropertyVetoException e) {
                    // ignore
                }
                dockingManager.setAutohideShowingFrame(aframe);
                return;
            }
            // Shrink finished: a showing frame is switched back to autohidden; a veto is ignored
            // and the removal below still goes ahead.
            try {
                if (aframe.isAutohideShowing()) {
                    aframe.setAutohide(true);
                }
            }
            catch (PropertyVetoException e) {
                // ignore
            }

            Container c = aframe.getParent();
            if (c == null) {
                return;
            }
            dockingManager.setAutohideShowingFrame(null);
            c = aframe.getParent();

            if (dockingManager.isAuthideShowingContentHidden()) {
                aframe.getContentPane().setVisible(true);
            }

            if (c == null) {
                return;
            }
            c.remove(aframe);
            c.repaint();
        }
    }

    public void start() {
        if (timer == null) {
            return;
        }
        timer.start();
    }

    public void stop() {
        if (timer == null) {
            return;
        }
        timer.stop();
    }

    public void interrupt() {
        stop();

        // A frame that already reached its showing state stays where it is; otherwise it is
        // detached and its area repainted.
        if (frame.isAutohideShowing()) {
            return;
        }

        container.remove(frame);
        Rectangle r = frame.getBounds();
        container.repaint(r.x, r.y, r.width, r.height);
        // With frame null, later ticks take no animation step.
        frame = null;
    }

    public boolean isRunning() {
        if (timer == null) {
            return false;
        }
        return timer.isRunning();
    }

    private DockableFrameRunnable runnable = new DockableFrameRunnable() {
        public void run() {
        }

        public void run(DockableFrame frame) {
            animate(frame);
        }
    };
}
