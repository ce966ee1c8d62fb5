/*
 * Edits a table cell's date through one shared date combo box: getTableCellEditorComponent styles
 * it like the table and loads the cell value, picking a date ends editing through
 * itemStateChanged, and getCellEditorValue reads the chosen date back.
 */
package com.jidesoft.grid;

import com.jidesoft.combobox.DateComboBox;
import com.jidesoft.swing.JideSwingUtilities;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JTable;

/**
 * A Default cell editor for editing Date.
 */
class DateCellEditor extends ContextSensitiveCellEditor implements ItemListener {
    private DateComboBox comboBox = new DateComboBox();

    /**
     * Creates default cell editor for Date.
     */
    public DateCellEditor() {
        comboBox.setBorder(BorderFactory.createEmptyBorder());
    }

    /**
     * {@inheritDoc}
     */
    public Object getCellEditorValue() {
        // Pushes the text typed in the combo's editor into the selection first, so a typed date is
        // returned and not only a picked one.
        comboBox.setSelectedItem(comboBox.getEditor().getItem());
        return comboBox.getDate();
    }

    /**
     * {@inheritDoc}
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        if (table != null) {
            JideSwingUtilities.installColorsAndFont(comboBox, table.getBackground(), table.getForeground(), table.getFont());
        }
        comboBox.setConverterContext(getConverterContext());
        // The listener is off while the cell value is loaded, so this selection is not taken as a
        // user choice that ends editing at once.
        comboBox.removeItemListener(this);
        comboBox.setSelectedItem(value);
        comboBox.addItemListener(this);

        return comboBox;
    }

    public boolean stopCellEditing() {
        comboBox.setPopupVisible(false);
        return super.stopCellEditing();
    }

    public void itemStateChanged(ItemEvent itemEvent) {
        int itemStateChanged = itemEvent.getStateChange();
        if (itemStateChanged == ItemEvent.SELECTED) {
            // Detached before stopping, so later selection changes on this combo do not stop
            // editing again until the next cell is loaded.
            comboBox.removeItemListener(this);
            stopCellEditing();
        }
    }
}
