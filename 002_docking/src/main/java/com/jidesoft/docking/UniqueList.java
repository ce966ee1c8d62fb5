/*
 * An ArrayList whose add throws IllegalStateException on a duplicate instead of adding it.
 */
package com.jidesoft.docking;

import java.util.ArrayList;

/**
 * A list that refuses duplicate entries.
 */
class UniqueList extends ArrayList {
    /**
     * contains uses equals, so each add scans the list.
     */
    public boolean add(Object value) {
        boolean b = false;
        if (contains(value)) {
            throw new IllegalStateException("duplicate entry of: " + value);
        }
        else {
            b = super.add(value);
        }

        return b;
    }

}
