package com.jidesoft.swing;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;

/**
 * Cursors beyond the predefined AWT ones: split cursors for dragging a divider or the edge of a sliding frame.
 */
public class JideCursors {
    /**
     * A cursor for moving a vertical split line left or right.
     */
    public static final int HSPLIT_CURSOR = 20;

    /**
     * A cursor for moving a horizontal split line up or down.
     */
    public static final int VSPLIT_CURSOR = 21;

    /**
     * One slot per custom type, indexed by type minus HSPLIT_CURSOR, filled on first use and kept
     * for good.
     */
    private static final Cursor[] _cursors = new Cursor[2];

    private JideCursors() {
    }

    /**
     * Returns the cursor of the type: the AWT cursor for the types of {@link Cursor}, a drawn split cursor for {@link
     * #HSPLIT_CURSOR} and {@link #VSPLIT_CURSOR} (the nearest resize cursor where custom cursors are not supported).
     *
     * @param type a Cursor type or one of the constants here
     * @return the cursor
     */
    public static Cursor getPredefinedCursor(int type) {
        // Types below HSPLIT_CURSOR go straight to AWT.
        if (type < HSPLIT_CURSOR) {
            return Cursor.getPredefinedCursor(type);
        }
        if (type > VSPLIT_CURSOR) {
            throw new IllegalArgumentException("illegal cursor type: " + type);
        }
        // Locked so that concurrent callers all get the same cursor instance.
        synchronized (_cursors) {
            if (_cursors[type - HSPLIT_CURSOR] == null) {
                _cursors[type - HSPLIT_CURSOR] = createSplitCursor(type == HSPLIT_CURSOR);
            }
            return _cursors[type - HSPLIT_CURSOR];
        }
    }

    /**
     * Draws two bars with an arrow on each side, pointing left/right (horizontal) or up/down.
     */
    private static Cursor createSplitCursor(boolean horizontal) {
        // Prepared first so that every way out below can return it.
        Cursor fallback = Cursor.getPredefinedCursor(horizontal ? Cursor.E_RESIZE_CURSOR : Cursor.N_RESIZE_CURSOR);
        try {
            if (GraphicsEnvironment.isHeadless()) {
                return fallback;
            }
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            // The platform may offer a size other than 32x32, or none at all; sizes under 16 are
            // treated as unsupported.
            Dimension size = toolkit.getBestCursorSize(32, 32);
            if (size.width < 16 || size.height < 16) {
                return fallback;
            }
            BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = image.createGraphics();
            // Center of the square part of the image and the hotspot. Example: 32x32 gives 16, and
            // the shape spans 7 to 25.
            int c = Math.min(size.width, size.height) / 2;
            if (!horizontal) {
                // A quarter turn about the center makes the same drawing point up and down.
                g.rotate(Math.PI / 2, c, c);
            }
            for (int pass = 0; pass < 2; pass++) {
                // a white outline first, then the black shape, so the cursor shows on any background
                g.setColor(pass == 0 ? Color.WHITE : Color.BLACK);
                g.setStroke(new BasicStroke(pass == 0 ? 3 : 1));
                g.drawLine(c - 2, c - 7, c - 2, c + 7);
                g.drawLine(c + 2, c - 7, c + 2, c + 7);
                g.drawLine(c - 9, c, c - 4, c);
                g.drawLine(c + 4, c, c + 9, c);
                g.drawLine(c - 9, c, c - 6, c - 3);
                g.drawLine(c - 9, c, c - 6, c + 3);
                g.drawLine(c + 9, c, c + 6, c - 3);
                g.drawLine(c + 9, c, c + 6, c + 3);
            }
            g.dispose();
            // The hotspot sits at the center, between the two bars.
            return toolkit.createCustomCursor(image, new Point(c, c), horizontal ? "HSplit" : "VSplit");
        }
        catch (RuntimeException e) {
            return fallback;
        }
    }
}
