package com.jidesoft.grid;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverterManager;
import com.jidesoft.swing.JideSwingUtilities;

import java.awt.Color;
import java.awt.Component;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Edits numbers in a text field with a number format. The typed text must be a whole number of the
 * editor's class (e.g. no fraction for Integer); otherwise editing does not stop and the field is
 * outlined in red.
 */
public class FormattedTextFieldCellEditor extends ContextSensitiveCellEditor {
    private JTextField _field = new JTextField();
    private Class _type;

    /**
     * @param type   the class of the edited values, e.g. Integer
     * @param format the format that shows and reads the values
     */
    public FormattedTextFieldCellEditor(Class type, NumberFormat format) {
        _type = type;
        // The context is named after the class and carries the format, so text is written and read
        // through the NumberFormat rather than the default decimal form.
        setConverterContext(new ConverterContext(type.getName(), format));
        _field.setHorizontalAlignment(SwingConstants.TRAILING);
        _field.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
    }

    /**
     * @return the typed value converted to the editor's class, null when empty or not readable.
     */
    public Object getCellEditorValue() {
        // Fractions and out-of-range values give null, for example "1.5" or "3,000,000,000" for
        // Integer.
        return ObjectConverterManager.fromString(_field.getText(), _type, getConverterContext());
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        if (table != null) {
            JideSwingUtilities.installColorsAndFont(_field, table.getBackground(), table.getForeground(), table.getFont());
        }
        _field.setText(ObjectConverterManager.toString(value, _type, getConverterContext()));
        // Resets the red outline that a refused stop in an earlier edit may have left.
        _field.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
        return _field;
    }

    /**
     * Stops only when the text is empty or a value of the editor's class.
     */
    public boolean stopCellEditing() {
        // Blank text passes and commits null. Non-blank text that does not convert keeps the
        // editor open.
        if (_field.getText().trim().length() > 0 && getCellEditorValue() == null) {
            _field.setBorder(BorderFactory.createLineBorder(Color.red));
            return false;
        }
        return super.stopCellEditing();
    }
}
