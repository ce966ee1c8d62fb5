/*
 * Edits Float cells as formatted text with one number format shared by every instance of this
 * editor.
 */
package com.jidesoft.grid;

import java.text.DecimalFormat;
import java.text.NumberFormat;

class FloatCellEditor extends FormattedTextFieldCellEditor {
    static NumberFormat format = DecimalFormat.getNumberInstance();

    static {
        // Raised from the default limit of three fraction digits so shown values keep their
        // decimals.
        format.setMaximumFractionDigits(340);
    }

    static Class type;

    public FloatCellEditor() {
        // The class is looked up once and cached in type for later editors.
        super(type != null ? type : (type = loadClass("java.lang.Float")), format);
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
