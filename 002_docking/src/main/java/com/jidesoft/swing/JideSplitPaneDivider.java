package com.jidesoft.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.event.MouseInputAdapter;

/**
 * The bar between two panes of a split container laid out by a {@link JideBoxLayout}. Dragging it moves the space
 * between the pane before and the pane after it: both get new preferred sizes along the split and the parent is laid
 * out again.
 */
public class JideSplitPaneDivider extends JComponent {
    /**
     * Orientation of a split whose panes sit side by side (the divider moves left and right).
     */
    public static final int HORIZONTAL_SPLIT = 1;

    /**
     * Orientation of a split whose panes are stacked (the divider moves up and down).
     */
    public static final int VERTICAL_SPLIT = 0;

    private int _orientation;

    /**
     * Both the preferred and minimum size, in either orientation.
     */
    private int _dividerSize = 5;

    private Point _pressPoint;

    private Component _before;

    private Component _after;

    private int _beforeSize;

    private int _afterSize;

    public JideSplitPaneDivider(int orientation) {
        _orientation = orientation;
        setCursor(JideCursors.getPredefinedCursor(orientation == HORIZONTAL_SPLIT ? JideCursors.HSPLIT_CURSOR : JideCursors.VSPLIT_CURSOR));
        MouseInputAdapter handler = new MouseInputAdapter() {
            public void mousePressed(MouseEvent e) {
                // Screen coordinates, because the divider itself moves during the drag and
                // coordinates relative to it would shift with it.
                startDragging(e.getLocationOnScreen());
            }

            public void mouseDragged(MouseEvent e) {
                dragDivider(e.getLocationOnScreen());
            }

            public void mouseReleased(MouseEvent e) {
                // Cleared so that drag events are ignored until the next press.
                _pressPoint = null;
            }
        };
        addMouseListener(handler);
        addMouseMotionListener(handler);
    }

    public int getOrientation() {
        return _orientation;
    }

    public Dimension getPreferredSize() {
        return new Dimension(_dividerSize, _dividerSize);
    }

    public Dimension getMinimumSize() {
        return getPreferredSize();
    }

    /**
     * Remembers the neighbours and their sizes at the press.
     */
    protected void startDragging(Point screenPoint) {
        Container parent = getParent();
        int index = -1;
        for (int i = 0; parent != null && i < parent.getComponentCount(); i++) {
            if (parent.getComponent(i) == this) {
                index = i;
            }
        }
        // Also covers a divider without a parent or not found (index -1); the check stops before
        // parent is read. A divider at either end has no pair of neighbours and does not drag.
        if (index <= 0 || index >= parent.getComponentCount() - 1) {
            return;
        }
        _before = parent.getComponent(index - 1);
        _after = parent.getComponent(index + 1);
        // Read from the neighbours' actual bounds at the press, not from their preferred sizes.
        _beforeSize = length(_before);
        _afterSize = length(_after);
        _pressPoint = screenPoint;
    }

    /**
     * Moves the divider by the distance from the press point, keeping both neighbours at zero or more.
     */
    protected void dragDivider(Point screenPoint) {
        if (_pressPoint == null) {
            return;
        }
        // Measured from the press point, not from the last event, so every step starts again from
        // the sizes at the press.
        int delta = _orientation == HORIZONTAL_SPLIT ? screenPoint.x - _pressPoint.x : screenPoint.y - _pressPoint.y;
        // Both neighbours stay at zero or more and their sum stays fixed. Example: sizes 100 and
        // 60 with a delta of 80 give 160 and 0.
        delta = Math.max(-_beforeSize, Math.min(_afterSize, delta));
        setLength(_before, _beforeSize + delta);
        setLength(_after, _afterSize - delta);
        // Invalidated first so that validate lays the parent out again with the new preferred
        // sizes.
        getParent().invalidate();
        getParent().validate();
        getParent().repaint();
    }

    private int length(Component c) {
        return _orientation == HORIZONTAL_SPLIT ? c.getWidth() : c.getHeight();
    }

    private void setLength(Component c, int length) {
        // The size across the split is kept at the current one.
        c.setPreferredSize(_orientation == HORIZONTAL_SPLIT ? new Dimension(length, c.getHeight()) : new Dimension(c.getWidth(), length));
    }
}
