package com.jidesoft.combobox;

import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

/**
 * An editable combo box whose drop-down is a list of items of one class; typed text is converted to
 * that class.
 */
public class ListComboBox extends AbstractComboBox {
    public ListComboBox(Object[] items, Class type) {
        this(new DefaultComboBoxModel(items), type);
    }

    public ListComboBox(Vector items, Class type) {
        this(new DefaultComboBoxModel(items), type);
    }

    public ListComboBox(ComboBoxModel model, Class type) {
        // false keeps the standard list drop-down. Items are still shown as converted text.
        super(model, type, false);
    }
}
