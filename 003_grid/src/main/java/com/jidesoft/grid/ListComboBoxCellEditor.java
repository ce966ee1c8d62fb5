package com.jidesoft.grid;

import com.jidesoft.combobox.ListComboBox;
import com.jidesoft.swing.JideSwingUtilities;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * ListComboBoxCellEditor is a cell editor that uses a ListComboBox, whose
 * drop down part is a list.
 */
@SuppressWarnings({"PublicField"})
public class ListComboBoxCellEditor extends ContextSensitiveCellEditor implements TableCellEditor, ItemListener {
    // A single combo box is reused for every cell this editor edits.
    private ListComboBox comboBox;

    /**
     * Constructs a default List ComboBox Cell Editor.
     *
     * @param items the item contained in the combo box.
     */
    public ListComboBoxCellEditor(Object[] items) {
        this(items, Object.class);
    }

    /**
     * Constructs a default List ComboBox Cell Editor.
     *
     * @param items the list of items contained in the combo box.
     */
    public ListComboBoxCellEditor(Vector items) {
        this(items, Object.class);
    }

    /**
     * Constructs a default List ComboBox Cell Editor.
     *
     * @param model the model of the combo box.
     */
    public ListComboBoxCellEditor(ComboBoxModel model) {
        this(model, Object.class);
    }

    /**
     * Constructs a default List ComboBox Cell Editor.
     *
     * @param items      the item contained in the combo box.
     * @param objectType the underlying type of this combo box.
     */
    public ListComboBoxCellEditor(Object[] items, Class objectType) {
        // Built from an array of items and given an empty border so it fits inside the cell.
        comboBox = new ListComboBox(items, objectType);
        installBorder();
    }

    /**
     * Constructs a default List ComboBox Cell Editor.
     *
     * @param items      the list of items contained in the combo box.
     * @param objectType the underlying type of this combo box.
     */
    public ListComboBoxCellEditor(Vector items, Class objectType) {
        comboBox = new ListComboBox(items, objectType);
        installBorder();
    }

    /**
     * Constructs a default List ComboBox Cell Editor.
     *
     * @param model      the model of the combo box.
     * @param objectType the underlying type of this combo box.
     */
    public ListComboBoxCellEditor(ComboBoxModel model, Class objectType) {
        // Same empty border as installBorder, set directly.
        comboBox = new ListComboBox(model, objectType);
        comboBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    }

    private void installBorder() {
        comboBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    }

    /**
     * Returns the value contained in the editor.
     *
     * @return the value contained in the editor.
     */
    public Object getCellEditorValue() {
        // Pushes any typed text into the selection first, so a value typed but not chosen from the
        // list is still returned.
        comboBox.setSelectedItem(comboBox.getEditor().getItem());
        return comboBox.getSelectedItem();
    }


    /**
     * Prepares the combo box with the table's colors and font, the converter
     * context and the given value, and returns it.
     *
     * @param table      the JTable that is asking the editor to edit; can be
     *                   null
     * @param value      the value of the cell to be edited
     * @param isSelected true if the cell is to be rendered with highlighting
     * @param row        the row of the cell being edited
     * @param column     the column of the cell being edited
     * @return the component for editing
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // With a null table the combo box keeps its current colors and font.
        if (table != null) {
            JideSwingUtilities.installColorsAndFont(comboBox, table.getBackground(), table.getForeground(), table.getFont());
        }

        // The context is applied before the value so the value is converted with the current
        // converter context.
        comboBox.setConverterContext(getConverterContext());

        // The value is set before the listener is added, so loading the cell value does not end
        // editing at once.
        comboBox.removeItemListener(this);
        comboBox.setSelectedItem(value);
        // Added once on every edit, after the value is set, and removed after a selection.
        comboBox.addItemListener(this);
        return comboBox;
    }

    /**
     * Hides the drop down and stops editing.
     *
     * @return the result of stopping the cell editing.
     */
    public boolean stopCellEditing() {
        // Closes the popup first so it does not stay open after the editor leaves the table.
        comboBox.setPopupVisible(false);
        return super.stopCellEditing();
    }

    // Picking an item ends editing at once; the listener is removed first so the change made while
    // stopping does not call back in.
    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            comboBox.removeItemListener(this);
            stopCellEditing();
        }
    }
}
