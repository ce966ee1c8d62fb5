package com.jidesoft.grid;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * A HierarchicalPanel that paints tree-like connecting lines in its top corner.
 */
public class TreeLikeHierarchicalPanel extends HierarchicalPanel {
    /**
     * Creates a HierarchicalPanel object with a null border.
     *
     * @param component the content component.
     */
    public TreeLikeHierarchicalPanel(Component component) {
        this(component, null);
    }

    /**
     * Creates a HierarchicalPanel object.
     *
     * @param component the content component.
     * @param border    the border of the panel.
     */
    public TreeLikeHierarchicalPanel(Component component, Border border) {
        super(component, border);
    }

    /**
     * {@inheritDoc}
     */
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // The color comes from the look and feel's tree line color, so the lines match JTree.
        g.setColor(UIManager.getColor("Tree.hash"));
        if (getComponentOrientation().isLeftToRight()) {
            // This draws an L: down from the top at x=7 to y=14, then right to x=14.
            g.drawLine(7, 0, 7, 14);
            g.drawLine(7, 14, 14, 14);
        }
        else {
            // This is the mirrored L for right-to-left. At width 100 the vertical line is at x=91
            // and the horizontal runs from 91 to 86.
            g.drawLine(getWidth() - 7 - 2, 0, getWidth() - 7 - 2, 14);
            g.drawLine(getWidth() - 7 - 2, 14, getWidth() - 14, 14);
        }
    }
}
