package com.jidesoft.grid;

import com.jidesoft.converter.ObjectConverterManager;
import com.jidesoft.swing.JideSwingUtilities;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

/**
 * TextField CellEditor.
 */
public class TextFieldCellEditor extends ContextSensitiveCellEditor implements TableCellEditor, FocusListener {
    /**
     * One text field is shared by every cell this editor edits.
     */
    private JTextField field;
    private Class valueClass;

    /**
     * Constructor.
     *
     * @param valueClass the base class of the cell editor.
     */
    public TextFieldCellEditor(Class valueClass) {
        this.valueClass = valueClass;
        field = new JTextField();
        // The editor listens to its own field so that focus can select the text.
        field.addFocusListener(this);
        // This gives a 2-pixel left inset only.
        field.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0));
    }

    /**
     * {@inheritDoc}
     */
    public Object getCellEditorValue() {
        // The typed text is turned back into valueClass using the current converter context.
        return ObjectConverterManager.fromString(field.getText(), valueClass, getConverterContext());
    }

    /**
     * {@inheritDoc}
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        if (table != null) {
            JideSwingUtilities.installColorsAndFont(field, table.getBackground(), table.getForeground(), table.getFont());
        }
        // A null value shows as empty text, not as "null".
        field.setText(value == null ? "" : ObjectConverterManager.toString(value, valueClass, getConverterContext()));

        return field;
    }

    /**
     * Called when the TextField gained focus and select all text.
     *
     * @param event the FocusEvent.
     */
    public void focusGained(FocusEvent event) {
        // All text is selected, so typing replaces the old value.
        field.selectAll();
        // This runs on every focus gain, not just once at construction.
        registerTabKey();
    }

    /**
     * Registers the TAB key on the text field.
     */
    protected void registerTabKey() {
        JideSwingUtilities.registerTabKey(field);
    }

    /**
     * Called when the TextField lost focus.
     *
     * @param event the FocusEvent.
     */
    public void focusLost(FocusEvent event) {
    }
}
