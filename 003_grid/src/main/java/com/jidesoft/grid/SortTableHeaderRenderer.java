/*
 * Paints every header cell with this one label: it copies the header's colors and font, finds the
 * sortable model behind the table's model, and when the cell's column is sorted picks the
 * direction icon and, if more than one column is sorted, appends the column's rank. The two icons
 * are static, so they are loaded once and shared by all instances.
 */
package com.jidesoft.grid;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

/**
 * Header renderer of a sortable table: the column name with an arrow that tells the sort direction
 * (icons/sort_ascending.png, icons/sort_descending.png) and, when several columns are sorted, the
 * column's rank in the sort ("Name 2").
 */
public class SortTableHeaderRenderer extends DefaultTableCellRenderer {
    /**
     * Filled on the first call to getAscendingIcon and kept for the life of the class.
     */
    private static Icon _ascendingIcon;
    private static Icon _descendingIcon;

    public SortTableHeaderRenderer() {
        setHorizontalAlignment(SwingConstants.CENTER);
        setHorizontalTextPosition(SwingConstants.LEADING);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        String text = value == null ? "" : value.toString();
        Icon icon = null;
        if (table != null) {
            JTableHeader header = table.getTableHeader();
            if (header != null) {
                setForeground(header.getForeground());
                setBackground(header.getBackground());
                setFont(header.getFont());
            }
            SortableTableModel model = SortableTableModel.getSortableTableModel(table.getModel());
            // The view index is converted because columns can be moved on screen, while the
            // model's sort state is kept per model column.
            int modelColumn = table.convertColumnIndexToModel(column);
            if (model != null && model.isColumnSorted(modelColumn)) {
                icon = model.isColumnAscending(modelColumn) ? getAscendingIcon() : getDescendingIcon();
                if (model.getSortingColumns().size() > 1) {
                    // The rank is counted from 0, so a column with rank 1 among two sorted columns
                    // is labelled "2".
                    text = text + " " + (model.getColumnSortRank(modelColumn) + 1);
                }
            }
        }
        setText(text);
        setIcon(icon);
        // Set on every call because the same label is returned for every header cell.
        setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        return this;
    }

    static Icon getAscendingIcon() {
        if (_ascendingIcon == null) {
            _ascendingIcon = GridIcons.getImageIcon("icons/sort_ascending.png");
        }
        return _ascendingIcon;
    }

    static Icon getDescendingIcon() {
        if (_descendingIcon == null) {
            _descendingIcon = GridIcons.getImageIcon("icons/sort_descending.png");
        }
        return _descendingIcon;
    }
}
