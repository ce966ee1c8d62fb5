package com.jidesoft.grid;

import java.util.EventListener;

/**
 * Listens to the changes of a {@link Filter}: enabled, disabled, renamed or content changed (the ids of
 * {@link FilterEvent}).
 */
public interface FilterListener extends EventListener {
    /**
     * Called after the filter changed.
     *
     * @param event the event; its id tells the kind of change.
     */
    void filterChanged(FilterEvent event);
}
