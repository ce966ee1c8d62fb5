package com.jidesoft.grid;

import com.jidesoft.converter.ObjectConverterManager;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Renders a cell whose value is a {@link Property}: a category row shows its name in bold on the grid
 * color, any other property shows its value as text converted with its own class and converter
 * context. The text is handed to the actual renderer when one is set.
 */
public class PropertyTableCellRenderer extends DefaultTableCellRenderer {
    private TableCellRenderer _actualCellRenderer;

    public TableCellRenderer getActualCellRenderer() {
        return _actualCellRenderer;
    }

    public void setActualCellRenderer(TableCellRenderer actualCellRenderer) {
        _actualCellRenderer = actualCellRenderer;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Values that are not properties render as plain cells.
        if (!(value instanceof Property)) {
            return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }
        Property property = (Property) value;
        if (property.isCategoryRow()) {
            Component c = super.getTableCellRendererComponent(table, property.getDisplayName(), isSelected, hasFocus, row, column);
            c.setFont(table.getFont().deriveFont(Font.BOLD));
            if (!isSelected) {
                // A selected category row keeps the selection background.
                c.setBackground(table.getGridColor());
            }
            return c;
        }
        // The property's own class and context pick the conversion, not the runtime class of the
        // value.
        String text = ObjectConverterManager.toString(property.getValue(), property.getType(), property.getConverterContext());
        // A renderer that is this one is ignored, since delegating to itself would recurse without
        // end.
        TableCellRenderer renderer = _actualCellRenderer != null && _actualCellRenderer != this ? _actualCellRenderer : null;
        if (renderer != null) {
            return renderer.getTableCellRendererComponent(table, text, isSelected, hasFocus, row, column);
        }
        Component c = super.getTableCellRendererComponent(table, text, isSelected, hasFocus, row, column);
        // Plain rows use the table's font, not the bold one a category row set on this same
        // component.
        c.setFont(table.getFont());
        return c;
    }
}
