package com.jidesoft.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.KeyboardFocusManager;
import java.util.Collections;

/**
 * Small static helpers shared by the Swing components of the library.
 */
public class JideSwingUtilities {
    private JideSwingUtilities() {
    }

    /**
     * Copies the colors and the font onto a component, e.g. a cell editor taking those of its table. A null argument
     * leaves that attribute as it is.
     *
     * @param component  the component to change
     * @param background the background, or null
     * @param foreground the foreground, or null
     * @param font       the font, or null
     */
    public static void installColorsAndFont(Component component, Color background, Color foreground, Font font) {
        // A null font leaves the font as it is, just as null colors do.
        installColors(component, background, foreground);
        if (font != null) {
            component.setFont(font);
        }
    }

    /**
     * Copies the colors onto a component. A null color leaves that attribute as it is.
     *
     * @param component  the component to change
     * @param background the background, or null
     * @param foreground the foreground, or null
     */
    public static void installColors(Component component, Color background, Color foreground) {
        if (background != null) {
            component.setBackground(background);
        }
        if (foreground != null) {
            component.setForeground(foreground);
        }
    }

    /**
     * Makes TAB and shift-TAB plain keys of the component instead of focus traversal keys, so that they reach the key
     * bindings of its ancestors (a table editor's TAB then moves to the next cell). Calling it again does no harm.
     *
     * @param component the component, usually an editor's text field
     */
    public static void registerTabKey(Component component) {
        // Empty sets leave no key that moves focus on from this component, in either direction.
        component.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, Collections.EMPTY_SET);
        component.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, Collections.EMPTY_SET);
    }
}
