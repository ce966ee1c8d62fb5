package com.jidesoft.swing;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTabbedPane;

import com.jidesoft.plaf.JideTabbedPaneUI;

/**
 * A tabbed pane whose tabs sit in a strip below the pages. The strip shows only while there is a choice, that is with
 * more than one tab.
 */
public class JideTabbedPane extends JTabbedPane {
    public JideTabbedPane() {
        // Tabs go below the pages.
        super(BOTTOM);
    }

    /**
     * Installs the library's own tabbed pane UI, whatever the look and feel.
     */
    public void updateUI() {
        // Every look and feel change installs a fresh JideTabbedPaneUI.
        setUI(new JideTabbedPaneUI());
    }

    /**
     * @return true when the tab strip is shown, i.e. with more than one tab
     */
    public boolean isTabShown() {
        // Counts tabs only; whether the strip is actually drawn is up to the UI.
        return getTabCount() > 1;
    }

    /**
     * @param x x in this pane's coordinates
     * @param y y in this pane's coordinates
     * @return the index of the tab at the point, or -1
     */
    public int getTabAtLocation(int x, int y) {
        return getUI().tabForCoordinate(this, x, y);
    }

    /**
     * Moves the selected tab, with its title, icon and tooltip, to the index; it stays selected.
     *
     * @param index the new index
     */
    public void moveSelectedTabTo(int index) {
        int selected = getSelectedIndex();
        // Does nothing when no tab is selected, the index is the current one or it is out of
        // range. The index is the tab's final position: after the removal, insertTab also accepts
        // the old last index.
        if (selected == -1 || index == selected || index < 0 || index >= getTabCount()) {
            return;
        }
        Component component = getComponentAt(selected);
        // Read before removeTabAt, which takes them away with the tab.
        String title = getTitleAt(selected);
        Icon icon = getIconAt(selected);
        String tip = getToolTipTextAt(selected);
        removeTabAt(selected);
        insertTab(title, icon, component, tip, index);
        // Removing the tab moves the selection, so it is set again.
        setSelectedIndex(index);
    }
}
