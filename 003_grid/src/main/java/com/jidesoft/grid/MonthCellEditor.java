package com.jidesoft.grid;

import com.jidesoft.combobox.MonthComboBox;
import com.jidesoft.swing.JideSwingUtilities;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JTable;

/**
 * Cell editor for month and year values, using a month combo box and returning the chosen
 * Calendar.
 */
@SuppressWarnings({"PublicField"})
public class MonthCellEditor extends ContextSensitiveCellEditor implements ItemListener {
    /**
     * The editor context.
     */
    public static final EditorContext CONTEXT = new EditorContext("Month/Year");

    // One combo box is reused for every cell this editor edits.
    private MonthComboBox monthComboBox = new MonthComboBox();

    /**
     * Default constructor.
     */
    public MonthCellEditor() {
        monthComboBox.setBorder(BorderFactory.createEmptyBorder());
    }

    public Object getCellEditorValue() {
        // Commits typed text first, so a month typed but not picked from the drop down is still
        // returned.
        monthComboBox.setSelectedItem(monthComboBox.getEditor().getItem());
        return monthComboBox.getCalendar();
    }

    /**
     * Prepares the month combo box with the table's colors and font, the
     * converter context and the given value, and returns it.
     *
     * @param table      the <code>JTable</code> that is asking the
     *                   editor to edit; can be <code>null</code>
     * @param value      the value of the cell to be edited
     * @param isSelected true if the cell is to be rendered with highlighting
     * @param row        the row of the cell being edited
     * @param column     the column of the cell being edited
     * @return the component for editing
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // With a null table the combo box keeps its current colors and font.
        if (table != null) {
            JideSwingUtilities.installColorsAndFont(monthComboBox, table.getBackground(), table.getForeground(), table.getFont());
        }

        monthComboBox.setConverterContext(getConverterContext());

        // The value is set before the listener is added, so loading it does not end editing.
        monthComboBox.removeItemListener(this);
        monthComboBox.setSelectedItem(value);
        // Added on each edit after the value is set, and removed when an item is selected.
        monthComboBox.addItemListener(this);
        return monthComboBox;
    }

    /**
     * Hides the drop down and stops editing.
     *
     * @return the result of stopping the cell editing.
     */
    public boolean stopCellEditing() {
        monthComboBox.setPopupVisible(false);
        return super.stopCellEditing();
    }

    // Selecting a month ends editing at once; the listener is removed first to avoid calling back
    // in while stopping.
    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            monthComboBox.removeItemListener(this);
            stopCellEditing();
        }
    }
}
