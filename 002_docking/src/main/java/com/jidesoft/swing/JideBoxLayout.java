package com.jidesoft.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.io.Serializable;
import java.util.HashMap;

/**
 * Lays out the visible children in one row (X_AXIS) or column (Y_AXIS), each across the full height or width. Along
 * the axis a child first gets its preferred size; the space left over (or missing) then goes, by the child's
 * constraint, to the {@link #VARY} children (shared equally), else to the {@link #FLEXIBLE} ones in proportion to their
 * preferred sizes. {@link #FIX} children change only when the others cannot absorb a shortage.
 */
public class JideBoxLayout implements LayoutManager2, Serializable {
    public static final int X_AXIS = 0;

    public static final int Y_AXIS = 1;

    /**
     * Keeps the preferred size along the axis.
     */
    public static final String FIX = "fix";

    /**
     * Shares extra space in proportion to the preferred size; the default.
     */
    public static final String FLEXIBLE = "flexible";

    /**
     * Takes the extra space first.
     */
    public static final String VARY = "vary";

    protected Container _target;

    protected int _axis;

    /**
     * A child with no entry counts as FLEXIBLE.
     */
    protected HashMap _constraintMap = new HashMap();

    public JideBoxLayout(Container target, int axis) {
        _target = target;
        _axis = axis;
    }

    /**
     * The constraint of each child, keyed by the child.
     *
     * @return the map the layout reads; changing it changes the next layout
     */
    public HashMap getConstraintMap() {
        return _constraintMap;
    }

    public int getAxis() {
        return _axis;
    }

    public void addLayoutComponent(Component comp, Object constraints) {
        // A null or non-String constraint is stored as FLEXIBLE. Any other string is kept as
        // given, and such a child matches none of the three passes, so it always keeps its
        // preferred size.
        _constraintMap.put(comp, constraints instanceof String ? constraints : FLEXIBLE);
    }

    public void addLayoutComponent(String name, Component comp) {
        addLayoutComponent(comp, name);
    }

    public void removeLayoutComponent(Component comp) {
        _constraintMap.remove(comp);
    }

    public Dimension preferredLayoutSize(Container parent) {
        return layoutSize(parent, true);
    }

    public Dimension minimumLayoutSize(Container parent) {
        return layoutSize(parent, false);
    }

    public Dimension maximumLayoutSize(Container target) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public float getLayoutAlignmentX(Container target) {
        return 0.5f;
    }

    public float getLayoutAlignmentY(Container target) {
        return 0.5f;
    }

    public void invalidateLayout(Container target) {
    }

    /**
     * Sums along the axis and takes the largest size across; invisible children count for nothing.
     * Example: X_AXIS, children 50x20 and 30x40, insets of 2 all round give 84x44.
     */
    private Dimension layoutSize(Container parent, boolean preferred) {
        int along = 0;
        int across = 0;
        for (int i = 0; i < parent.getComponentCount(); i++) {
            Component c = parent.getComponent(i);
            if (c.isVisible()) {
                Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
                along += _axis == X_AXIS ? d.width : d.height;
                across = Math.max(across, _axis == X_AXIS ? d.height : d.width);
            }
        }
        Insets insets = parent.getInsets();
        return _axis == X_AXIS ? new Dimension(along + insets.left + insets.right, across + insets.top + insets.bottom)
                : new Dimension(across + insets.left + insets.right, along + insets.top + insets.bottom);
    }

    public void layoutContainer(Container parent) {
        Insets insets = parent.getInsets();
        int width = parent.getWidth() - insets.left - insets.right;
        int height = parent.getHeight() - insets.top - insets.bottom;
        int n = parent.getComponentCount();
        // Indexed like the children; invisible ones stay at zero and are skipped when placed.
        int[] sizes = new int[n];
        int sum = 0;
        for (int i = 0; i < n; i++) {
            Component c = parent.getComponent(i);
            if (c.isVisible()) {
                Dimension d = c.getPreferredSize();
                sizes[i] = _axis == X_AXIS ? d.width : d.height;
                sum += sizes[i];
            }
        }
        // Positive means room left over, negative means a shortage.
        int extra = (_axis == X_AXIS ? width : height) - sum;
        // VARY takes the whole amount first; a pass returns the amount unchanged when no child has
        // its kind, and otherwise only what shrinking to zero could not absorb.
        extra = distribute(parent, sizes, VARY, extra);
        extra = distribute(parent, sizes, FLEXIBLE, extra);
        // FIX children only ever shrink, and only for a shortage the others could not absorb.
        // Whatever is still left after this pass is dropped and the children run past the parent.
        if (extra < 0) {
            distribute(parent, sizes, FIX, extra);
        }
        // Children sit back to back from the leading inset, with no gaps.
        int position = _axis == X_AXIS ? insets.left : insets.top;
        for (int i = 0; i < n; i++) {
            Component c = parent.getComponent(i);
            if (!c.isVisible()) {
                continue;
            }
            if (_axis == X_AXIS) {
                c.setBounds(position, insets.top, sizes[i], height);
            }
            else {
                c.setBounds(insets.left, position, width, sizes[i]);
            }
            position += sizes[i];
        }
    }

    /**
     * Spreads amount over the visible children with the constraint kind, never below zero, and returns the part that
     * could not be placed.
     */
    private int distribute(Container parent, int[] sizes, String kind, int amount) {
        // Nothing to share; also keeps the loops from running for nothing.
        if (amount == 0) {
            return 0;
        }
        long weights = 0;
        int last = -1;
        for (int i = 0; i < sizes.length; i++) {
            if (isKind(parent.getComponent(i), kind)) {
                // VARY children weigh one each; the others weigh their preferred size, at least
                // one, so zero-sized children still get a share and the total is never zero.
                weights += VARY.equals(kind) ? 1 : Math.max(sizes[i], 1);
                last = i;
            }
        }
        if (last == -1) {
            return amount;
        }
        int left = amount;
        int unplaced = 0;
        for (int i = 0; i <= last; i++) {
            if (!isKind(parent.getComponent(i), kind)) {
                continue;
            }
            long weight = VARY.equals(kind) ? 1 : Math.max(sizes[i], 1);
            // Shares truncate toward zero and the last child takes the rest, so the shares always
            // add up to amount. Example: amount 10, sizes 10 and 20 give 3 and 7. The long product
            // keeps amount times weight from overflowing int.
            int share = i == last ? left : (int) (amount * weight / weights);
            left -= share;
            sizes[i] += share;
            // A size is never left below zero; the part that did not fit is summed and handed to
            // the next pass.
            if (sizes[i] < 0) {
                unplaced += sizes[i];
                sizes[i] = 0;
            }
        }
        return unplaced;
    }

    private boolean isKind(Component c, String kind) {
        Object constraint = _constraintMap.get(c);
        // Invisible children never match, so they get no share.
        return c.isVisible() && kind.equals(constraint == null ? FLEXIBLE : constraint);
    }
}
