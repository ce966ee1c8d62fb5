package com.jidesoft.grid;

import java.util.ResourceBundle;

/**
 * Resource bundle for the grid package.
 */
class GridResources {
    /**
     * The bundle loads once, at class initialization; a missing bundle fails that initialization.
     */
    static final ResourceBundle bundle = ResourceBundle.getBundle("com.jidesoft.grid.grid");
}
