/*
 * Edits Integer cells as formatted text with one number format shared by every instance of this
 * editor.
 */
package com.jidesoft.grid;

import java.text.DecimalFormat;
import java.text.NumberFormat;

class IntegerCellEditor extends FormattedTextFieldCellEditor {
    static NumberFormat format = DecimalFormat.getNumberInstance();

    static {
        // Zero fraction digits, so a value is shown as a whole number with no decimal part.
        format.setMaximumFractionDigits(0);
    }

    static Class type;

    public IntegerCellEditor() {
        // The class is looked up once and cached in type for later editors.
        super(type != null ? type : (type = loadClass("java.lang.Integer")), format);
    }

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
