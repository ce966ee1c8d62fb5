package com.jidesoft.docking;

/**
 * A part of a docking layout that a {@link PreviousState} can find again by its dock ID.
 */
public interface Dockable {
    /**
     * @return the ID, unique within the docking manager
     */
    int getDockID();

    /**
     * @return the docking manager the part belongs to, or null
     */
    DockingManager getDockingManager();
}
