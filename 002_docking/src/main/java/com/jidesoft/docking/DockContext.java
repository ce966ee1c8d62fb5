package com.jidesoft.docking;

import java.awt.Rectangle;

/**
 * The docking state of one frame: its mode, the side it is docked at, its sizes in each mode and where it was first
 * placed.
 */
public class DockContext {
    /**
     * Values of the current mode. Hidden (0) is the default of a new context.
     */
    public static final int STATE_HIDDEN = 0;

    public static final int STATE_FLOATING = 1;

    public static final int STATE_AUTOHIDE = 2;

    public static final int STATE_AUTOHIDE_SHOWING = 3;

    public static final int STATE_FRAMEDOCKED = 4;

    /**
     * Sides, as used throughout the docking classes.
     */
    public static final int DOCK_SIDE_NORTH = 1;

    public static final int DOCK_SIDE_SOUTH = 2;

    /**
     * AutoHideContainer treats east (4) and west (8) as vertical bars.
     */
    public static final int DOCK_SIDE_EAST = 4;

    public static final int DOCK_SIDE_WEST = 8;

    private int _currentMode = STATE_HIDDEN;

    /**
     * A new frame counts as docked at the west side until told otherwise.
     */
    private int _currentDockSide = DOCK_SIDE_WEST;

    private int _initSide = DOCK_SIDE_WEST;

    /**
     * 0 until set, so frames added at the same side without an index share a container.
     */
    private int _initIndex;

    /**
     * Default sizes until set: 200x150 docked and 200 deep when auto hidden.
     */
    private int _dockedWidth = 200;

    private int _dockedHeight = 150;

    private int _autohideWidth = 200;

    /**
     * Null until set.
     */
    private Rectangle _undockedBounds;

    public int getCurrentMode() {
        return _currentMode;
    }

    public void setCurrentMode(int currentMode) {
        _currentMode = currentMode;
    }

    public int getCurrentDockSide() {
        return _currentDockSide;
    }

    public void setCurrentDockSide(int currentDockSide) {
        _currentDockSide = currentDockSide;
    }

    /**
     * @return the side the frame is docked at when first added
     */
    public int getInitSide() {
        return _initSide;
    }

    public void setInitSide(int initSide) {
        _initSide = initSide;
    }

    /**
     * @return frames added with the same initial side and index share one tabbed container
     */
    public int getInitIndex() {
        return _initIndex;
    }

    public void setInitIndex(int initIndex) {
        _initIndex = initIndex;
    }

    public int getDockedWidth() {
        return _dockedWidth;
    }

    public void setDockedWidth(int dockedWidth) {
        _dockedWidth = dockedWidth;
    }

    public int getDockedHeight() {
        return _dockedHeight;
    }

    public void setDockedHeight(int dockedHeight) {
        _dockedHeight = dockedHeight;
    }

    /**
     * @return the depth of the sliding frame, across its side
     */
    public int getAutohideWidth() {
        return _autohideWidth;
    }

    public void setAutohideWidth(int autohideWidth) {
        _autohideWidth = autohideWidth;
    }

    /**
     * @return the screen bounds of the floating window's inside, or null before the frame first floats
     */
    public Rectangle getUndockedBounds() {
        return _undockedBounds;
    }

    public void setUndockedBounds(Rectangle undockedBounds) {
        _undockedBounds = undockedBounds;
    }
}
