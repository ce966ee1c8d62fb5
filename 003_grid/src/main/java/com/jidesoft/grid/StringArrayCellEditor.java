package com.jidesoft.grid;

import com.jidesoft.combobox.StringArrayComboBox;
import com.jidesoft.swing.JideSwingUtilities;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * <code>StringArrayCellEditor</code> is the editor for cells of string arrays.
 */
public class StringArrayCellEditor extends ContextSensitiveCellEditor implements TableCellEditor {

    private StringArrayComboBox comboBox;

    /**
     * Constructs a <code>StringArrayCellEditor</code> object and initializes it with a <code>StringArrayComboBox</code>
     * object.
     */
    public StringArrayCellEditor() {
        comboBox = new StringArrayComboBox();
        comboBox.setBorder(BorderFactory.createEmptyBorder());
    }

    /**
     * Returns string array of items in <code>StringArrayComboBox</code>.
     *
     * @return string array of items.
     */
    public Object getCellEditorValue() {
        // Commits any text still in the combo editor as the selection before reading the array, so
        // a value typed but not yet confirmed is not lost.
        comboBox.setSelectedItem(comboBox.getEditor().getItem());
        return comboBox.getArray();
    }

    /**
     * Gets the component for editing the cell.
     *
     * @param table      the JTable that is asking the editor to edit; can be null
     * @param value      the value of the cell to be edited; it is up to the specific editor to interpret and draw the
     *                   value.
     * @param isSelected true if the cell is to be rendered with highlighting
     * @param row        the row of the cell being edited
     * @param column     the column of the cell being edited
     * @return the component for editing
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // The table may be null. In that case the combo box keeps its current colors and font.
        if (table != null) {
            JideSwingUtilities.installColorsAndFont(comboBox, table.getBackground(), table.getForeground(), table.getFont());
        }
        // The cell value must be a String array or null; any other type throws ClassCastException.
        comboBox.setArray((String[]) value);
        comboBox.setConverterContext(getConverterContext());
        return comboBox;
    }

    /**
     * Stops the cell editing.
     *
     * @return the result of the superclass's <code>stopCellEditing</code>
     */
    public boolean stopCellEditing() {
        // Closes the popup before stopping the edit, so it does not stay open after the editor is
        // removed.
        comboBox.setPopupVisible(false);
        return super.stopCellEditing();
    }
}
