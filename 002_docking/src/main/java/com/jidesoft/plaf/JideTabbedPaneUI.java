/*
 * Gives a tabbed pane a single row of tabs drawn in a strip along the bottom, with the selected
 * page filling the space above it. installUI must run first: it creates the tab panel, sets the
 * layout, and adds the mouse and change listeners that the other methods depend on. A press on the
 * tab panel is converted to tab pane coordinates and matched against getTabBounds. TabbedLayout
 * and TabPanel both use those same bounds, so positioning, painting and hit testing stay
 * consistent. uninstallUI undoes every step and clears both fields.
 */
package com.jidesoft.plaf;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.TabbedPaneUI;
import javax.swing.plaf.UIResource;

import com.jidesoft.swing.JideTabbedPane;

/**
 * UI of {@link JideTabbedPane}: the selected page fills the pane above a strip of tabs, the tab panel, which is a child
 * component of its own so that listeners can tell presses on the tabs from presses on the pages. A press on a tab
 * selects it.
 */
public class JideTabbedPaneUI extends TabbedPaneUI {
    /**
     * Height of the tab strip.
     */
    public static final int TAB_HEIGHT = 22;

    /**
     * Set by installUI and cleared by uninstallUI; the inner classes and listeners read it without
     * a null check.
     */
    protected JTabbedPane _tabPane;

    /**
     * Child of _tabPane; getTabBounds measures from its position, so tab bounds are only valid
     * after a layout pass.
     */
    protected JComponent _tabPanel;

    private MouseAdapter _tabSelector;

    private ChangeListener _repainter;

    public static ComponentUI createUI(JComponent c) {
        return new JideTabbedPaneUI();
    }

    /**
     * @return the component showing the tabs
     */
    public Component getTabPanel() {
        return _tabPanel;
    }

    public void installUI(JComponent c) {
        _tabPane = (JTabbedPane) c;
        _tabPanel = new TabPanel();
        _tabPane.setLayout(new TabbedLayout());
        // a UIResource is added as a plain child, not as a tab
        _tabPane.add(_tabPanel);
        _tabSelector = new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                // The press point is in tab panel coordinates, but getTabBounds returns tab pane
                // coordinates, so it is converted before the hit test.
                Rectangle r = SwingUtilities.convertRectangle(_tabPanel, new Rectangle(e.getX(), e.getY(), 0, 0), _tabPane);
                int index = tabForCoordinate(_tabPane, r.x, r.y);
                // Presses on empty strip space (index -1) or on disabled tabs leave the selection
                // unchanged.
                if (index != -1 && _tabPane.isEnabledAt(index)) {
                    _tabPane.setSelectedIndex(index);
                }
            }
        };
        _tabPanel.addMouseListener(_tabSelector);
        _repainter = new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // Revalidating lets the layout place the newly selected page, and also hide or
                // show the strip when isTabShown changes.
                _tabPane.revalidate();
                _tabPanel.repaint();
            }
        };
        _tabPane.addChangeListener(_repainter);
        _tabPane.setFont(UIManager.getFont("TabbedPane.font"));
    }

    public void uninstallUI(JComponent c) {
        _tabPane.removeChangeListener(_repainter);
        _tabPanel.removeMouseListener(_tabSelector);
        _tabPane.remove(_tabPanel);
        // With the TabbedLayout gone, a later installUI can set its own layout.
        _tabPane.setLayout(null);
        _tabPanel = null;
        _tabPane = null;
    }

    public int getTabRunCount(JTabbedPane pane) {
        // There is no wrapping, so all tabs share one row.
        return 1;
    }

    /**
     * Tabs are laid out left to right in the tab panel, each as wide as its icon and title plus padding.
     */
    public Rectangle getTabBounds(JTabbedPane pane, int index) {
        FontMetrics fm = pane.getFontMetrics(pane.getFont());
        // Each earlier tab's width is added to a 2-pixel start, so the cost grows with the index.
        int x = _tabPanel.getX() + 2;
        for (int i = 0; i < index; i++) {
            x += tabWidth(pane, i, fm);
        }
        return new Rectangle(x, _tabPanel.getY(), tabWidth(pane, index, fm), _tabPanel.getHeight());
    }

    public int tabForCoordinate(JTabbedPane pane, int x, int y) {
        for (int i = 0; i < pane.getTabCount(); i++) {
            // Each call to getTabBounds re-sums the widths of earlier tabs, so the scan does
            // quadratic work in the tab count.
            if (getTabBounds(pane, i).contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    private int tabWidth(JTabbedPane pane, int index, FontMetrics fm) {
        Icon icon = pane.getIconAt(index);
        String title = pane.getTitleAt(index);
        // Padding is 6 pixels on each side. For example, a 16-pixel icon and a 40-pixel title give
        // 12 + 20 + 40 = 72.
        return 12 + (icon == null ? 0 : icon.getIconWidth() + 4) + (title == null ? 0 : fm.stringWidth(title));
    }

    private boolean isTabShown() {
        // A plain JTabbedPane shows the strip only while it has at least one tab.
        return _tabPane instanceof JideTabbedPane ? ((JideTabbedPane) _tabPane).isTabShown() : _tabPane.getTabCount() > 0;
    }

    /**
     * Paints the tabs; the selected one is raised and joined to the page above.
     */
    private class TabPanel extends JComponent implements UIResource {
        protected void paintComponent(Graphics g) {
            g.setColor(_tabPane.getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(Color.GRAY);
            g.drawLine(0, 0, getWidth(), 0);
            FontMetrics fm = g.getFontMetrics(_tabPane.getFont());
            g.setFont(_tabPane.getFont());
            for (int i = 0; i < _tabPane.getTabCount(); i++) {
                Rectangle r = getTabBounds(_tabPane, i);
                // Bounds are in tab pane space, so subtracting the panel's own position puts them
                // in this component's coordinates.
                r.translate(-getX(), -getY());
                boolean selected = i == _tabPane.getSelectedIndex();
                if (selected) {
                    g.setColor(UIManager.getColor("TabbedPane.highlight") == null ? Color.WHITE : UIManager.getColor("TabbedPane.highlight"));
                    // The fill stops 2 pixels short and the outline has no top edge, so the
                    // selected tab joins the page above it.
                    g.fillRect(r.x, 0, r.width, r.height - 2);
                    g.setColor(Color.GRAY);
                    g.drawLine(r.x, 0, r.x, r.height - 2);
                    g.drawLine(r.x, r.height - 2, r.x + r.width, r.height - 2);
                    g.drawLine(r.x + r.width, 0, r.x + r.width, r.height - 2);
                }
                else if (i + 1 != _tabPane.getSelectedIndex()) {
                    g.setColor(Color.LIGHT_GRAY);
                    g.drawLine(r.x + r.width, 4, r.x + r.width, r.height - 5);
                }
                int x = r.x + 6;
                Icon icon = _tabPane.getIconAt(i);
                if (icon != null) {
                    icon.paintIcon(this, g, x, (r.height - icon.getIconHeight()) / 2);
                    x += icon.getIconWidth() + 4;
                }
                String title = _tabPane.getTitleAt(i);
                if (title != null) {
                    g.setColor(selected ? _tabPane.getForeground() : Color.DARK_GRAY);
                    // The text is centred vertically, with a 1-pixel upward nudge.
                    g.drawString(title, x, (r.height - fm.getHeight()) / 2 + fm.getAscent() - 1);
                }
            }
        }
    }

    /**
     * The selected page takes the inside of the pane less the tab strip at the bottom.
     */
    private class TabbedLayout implements LayoutManager {
        /**
         * These are no-ops: the layout reads pages from the tab pane, not from registered
         * components.
         */
        public void addLayoutComponent(String name, Component comp) {
        }

        public void removeLayoutComponent(Component comp) {
        }

        public Dimension preferredLayoutSize(Container parent) {
            return size(parent, true);
        }

        public Dimension minimumLayoutSize(Container parent) {
            return size(parent, false);
        }

        private Dimension size(Container parent, boolean preferred) {
            Dimension d = new Dimension();
            for (int i = 0; i < _tabPane.getTabCount(); i++) {
                Component c = _tabPane.getComponentAt(i);
                if (c != null) {
                    // Uses the largest page in each dimension, so switching tabs never needs more
                    // room.
                    Dimension s = preferred ? c.getPreferredSize() : c.getMinimumSize();
                    d.width = Math.max(d.width, s.width);
                    d.height = Math.max(d.height, s.height);
                }
            }
            Insets insets = parent.getInsets();
            d.width += insets.left + insets.right;
            d.height += insets.top + insets.bottom + (isTabShown() ? TAB_HEIGHT : 0);
            return d;
        }

        public void layoutContainer(Container parent) {
            Insets insets = parent.getInsets();
            int tabHeight = isTabShown() ? TAB_HEIGHT : 0;
            int width = parent.getWidth() - insets.left - insets.right;
            // Clamped so a pane shorter than the strip gives the page a height of 0 rather than a
            // negative one. For example, a 200-pixel pane with no insets puts the page at 0–178
            // and the strip at 178–200.
            int height = Math.max(0, parent.getHeight() - insets.top - insets.bottom - tabHeight);
            // When no tabs are shown, the strip still gets bounds, but with a height of 0.
            _tabPanel.setBounds(insets.left, insets.top + height, width, tabHeight);
            Component selected = _tabPane.getSelectedComponent();
            // Only the selected page is given bounds; other pages keep whatever bounds they had.
            if (selected != null) {
                selected.setBounds(insets.left, insets.top, width, height);
            }
        }
    }
}
