package com.jidesoft.utils;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.MouseEvent;

/**
 * Calls whose form differs between JDK versions, answered with the JDK 1.4+ API.
 */
public class PortingUtils {
    private PortingUtils() {
    }

    /**
     * Gets the component that has the keyboard focus when the event is dispatched.
     *
     * @param event the event being dispatched (key events, whose source is a component)
     * @return the focus owner, or the event's source component when no component owns the focus.
     */
    public static Component getCurrentFocusComponent(AWTEvent event) {
        Component owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        // When focus rests in another application or nowhere, the event's own component is used
        // instead.
        if (owner == null && event != null && event.getSource() instanceof Component) {
            return (Component) event.getSource();
        }
        return owner;
    }

    /**
     * Gets the modifiers of a mouse event in the extended form (InputEvent.*_DOWN_MASK bits), which
     * tells the buttons and keys held during a drag.
     *
     * @param e the mouse event
     * @return the extended modifiers.
     */
    public static int getMouseModifiers(MouseEvent e) {
        // Test the result against the InputEvent *_DOWN_MASK constants, not the older *_MASK ones.
        return e.getModifiersEx();
    }
}
