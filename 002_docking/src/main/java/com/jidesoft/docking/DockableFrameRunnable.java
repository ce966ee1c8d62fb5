package com.jidesoft.docking;

/**
 * A piece of work on a dockable frame.
 */
public interface DockableFrameRunnable extends Runnable {
    /**
     * Receives the frame the work applies to; the no-argument run() inherited from Runnable still
     * has to be implemented.
     */
    void run(DockableFrame frame);
}
