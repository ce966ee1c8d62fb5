package com.jidesoft.docking;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The bar along one side of the main window that holds the auto hidden frames of that side, as one button each, in
 * groups (the frames hidden together). A press on a button slides its frame out, a second press slides it back. The bar
 * shows only while it holds frames.
 */
class AutoHideContainer extends JPanel {
    private DockingManager _dockingManager;

    /**
     * One of the DockContext DOCK_SIDE_* values.
     */
    private int _side;

    private ArrayList _groups = new ArrayList();

    AutoHideContainer(DockingManager dockingManager, int side) {
        _dockingManager = dockingManager;
        _side = side;
        // The axis is fixed here, because the side never changes.
        setLayout(new BoxLayout(this, isVertical() ? BoxLayout.Y_AXIS : BoxLayout.X_AXIS));
        // Hidden until the first frame arrives.
        setVisible(false);
    }

    int getSide() {
        return _side;
    }

    private boolean isVertical() {
        // East (4) and west (8) bars run vertically.
        return _side == 4 || _side == 8;
    }

    /**
     * @return the index of the frame's group, or -1 when the frame is not here
     */
    int getGroupIndex(DockableFrame frame) {
        for (int i = 0; i < _groups.size(); i++) {
            if (((DockableList) _groups.get(i)).contains(frame)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * @return a copy of the frames in the frame's group (empty when the frame is not here)
     */
    DockableList getGroup(DockableFrame frame) {
        // A copy, so changes by the caller leave the groups as they are.
        DockableList group = new DockableList();
        int index = getGroupIndex(frame);
        if (index != -1) {
            group.addAll((DockableList) _groups.get(index));
        }
        return group;
    }

    /**
     * Adds the frame to the group at groupIndex, or as a new last group when the index is out of range.
     */
    void addFrame(DockableFrame frame, int groupIndex) {
        // An index of -1, as getGroupIndex returns for an absent frame, starts a new group.
        if (groupIndex >= 0 && groupIndex < _groups.size()) {
            ((DockableList) _groups.get(groupIndex)).add(frame);
        }
        else {
            DockableList group = new DockableList();
            group.add(frame);
            _groups.add(group);
        }
        rebuild();
    }

    void removeFrame(DockableFrame frame) {
        int index = getGroupIndex(frame);
        if (index == -1) {
            return;
        }
        DockableList group = (DockableList) _groups.get(index);
        group.remove(frame);
        // An empty group is dropped, so it leaves no gap and does not keep the bar visible.
        if (group.isEmpty()) {
            _groups.remove(index);
        }
        rebuild();
    }

    private void rebuild() {
        // All buttons are rebuilt on every change. A 10 pixel strut separates groups, with none
        // before the first.
        removeAll();
        for (int i = 0; i < _groups.size(); i++) {
            if (i > 0) {
                add(isVertical() ? Box.createVerticalStrut(10) : Box.createHorizontalStrut(10));
            }
            DockableList group = (DockableList) _groups.get(i);
            for (int j = 0; j < group.size(); j++) {
                add(new SideButton((DockableFrame) group.get(j)));
            }
        }
        setVisible(!_groups.isEmpty());
        revalidate();
        repaint();
    }

    /**
     * A button with the frame's icon and title, turned upright on the left and right bars.
     */
    private class SideButton extends JComponent {
        private DockableFrame _frame;

        SideButton(DockableFrame frame) {
            _frame = frame;
            setToolTipText(frame.getTitle());
            setAlignmentX(LEFT_ALIGNMENT);
            setAlignmentY(TOP_ALIGNMENT);
            addMouseListener(new MouseAdapter() {
                public void mousePressed(MouseEvent e) {
                    _dockingManager.showAutohideFrame(_frame);
                }
            });
        }

        private int length() {
            Icon icon = _frame.getIcon();
            // 12 pixels of padding plus the title plus, with an icon, its width and a 4 pixel gap.
            // A 50 pixel title with a 16 pixel icon gives 12 + 50 + 20 = 82.
            return 12 + getFontMetrics(getFont()).stringWidth(_frame.getTitle()) + (icon == null ? 0 : icon.getIconWidth() + 4);
        }

        public Dimension getPreferredSize() {
            // 22 pixels across the bar, length along it.
            return isVertical() ? new Dimension(22, length()) : new Dimension(length(), 22);
        }

        public Dimension getMaximumSize() {
            // Keeps BoxLayout from stretching the button past its preferred size.
            return getPreferredSize();
        }

        protected void paintComponent(Graphics g) {
            // Works on a copy, so the rotation does not reach the caller's graphics. The copy is
            // disposed at the end.
            Graphics2D g2 = (Graphics2D) g.create();
            if (isVertical()) {
                // draw as on a horizontal bar, turned a quarter clockwise
                g2.rotate(Math.PI / 2);
                // The rotation alone maps the drawing left of the component. Shifting y by the
                // width brings it back, so (x, y) lands at (width - y, x).
                g2.translate(0, -getWidth());
            }
            // In rotated coordinates the bar's length is the component's height.
            int width = isVertical() ? getHeight() : getWidth();
            int height = isVertical() ? getWidth() : getHeight();
            // White marks the frame that is currently slid out.
            g2.setColor(_frame == _dockingManager.getAutohideShowingFrame() ? Color.WHITE : getBackground());
            // Width - 3 keeps the outline's right edge, drawn one pixel past the width, inside the
            // component.
            g2.fillRect(1, 2, width - 3, height - 4);
            g2.setColor(Color.GRAY);
            g2.drawRect(1, 2, width - 3, height - 4);
            int x = 6;
            Icon icon = _frame.getIcon();
            if (icon != null) {
                icon.paintIcon(this, g2, x, (height - icon.getIconHeight()) / 2);
                x += icon.getIconWidth() + 4;
            }
            g2.setColor(getForeground());
            FontMetrics fm = g2.getFontMetrics(getFont());
            // A baseline that centres the text vertically.
            g2.drawString(_frame.getTitle(), x, (height - fm.getHeight()) / 2 + fm.getAscent());
            g2.dispose();
        }
    }
}
