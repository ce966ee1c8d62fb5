/*
 * Edits cells holding any Number as formatted text, each editor getting its own default-locale
 * number format; the Number class is looked up once and cached.
 */
package com.jidesoft.grid;

import java.text.NumberFormat;

class NumberCellEditor extends FormattedTextFieldCellEditor {
    static Class type;

    public NumberCellEditor() {
        super(type != null ? type : (type = loadClass("java.lang.Number")), NumberFormat.getNumberInstance());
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
